// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient
// (play-services-auth, not in the build). A plain stand-in: its sign-in Intent opens the stand-in
// sign-in screen (StandInSignInActivity) with the requested scopes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInClient {

    static final String EXTRA_REQUESTED_SCOPES =
            "com.google.android.gms.auth.api.signin.standin.REQUESTED_SCOPES";
    static final String EXTRA_EMAIL_REQUESTED =
            "com.google.android.gms.auth.api.signin.standin.EMAIL_REQUESTED";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String[] scopes = new String[options.scopes.size()];
        int i = 0;
        for (Scope scope : options.scopes) {
            scopes[i++] = scope.getScopeUri();
        }
        Intent intent = new Intent(activity, StandInSignInActivity.class);
        intent.putExtra(EXTRA_REQUESTED_SCOPES, scopes);
        intent.putExtra(EXTRA_EMAIL_REQUESTED, options.emailRequested);
        return intent;
    }
}
