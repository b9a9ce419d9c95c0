// Stand-in for Play services' com.google.android.gms.auth.GooglePlayServicesAvailabilityException
// (play-services-auth-base), part of the Google sign-in stand-in. GoogleAccountCredential catches
// it; the stand-in GoogleAuthUtil never throws it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
