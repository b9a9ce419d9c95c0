// Stand-in for Play services' com.google.android.gms.auth.GoogleAuthUtil (play-services-auth-base),
// part of the Google sign-in stand-in. A plain stand-in: the account signed in at the stand-in
// sign-in screen (StandInSignInActivity) gets a token that is the same on every call for that
// address, which the local Drive replacement takes as that user; any other account is refused.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** An OAuth 2.0 access token for the signed-in account accountName; scope is "oauth2:" and its scopes. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        return "standin-" + UUID.nameUUIDFromBytes(("google-sign-in:" + accountName).getBytes(StandardCharsets.UTF_8));
    }
}
