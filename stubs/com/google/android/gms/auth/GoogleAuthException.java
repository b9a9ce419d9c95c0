// Stand-in for Play services' com.google.android.gms.auth.GoogleAuthException
// (play-services-auth-base), part of the Google sign-in stand-in: GoogleAuthUtil.getToken's refusal.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
