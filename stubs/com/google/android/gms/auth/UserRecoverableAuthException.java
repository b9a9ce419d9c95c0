// Stand-in for Play services' com.google.android.gms.auth.UserRecoverableAuthException
// (play-services-auth-base), part of the Google sign-in stand-in. GoogleAccountCredential catches
// it; the stand-in GoogleAuthUtil never throws it.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {

    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
