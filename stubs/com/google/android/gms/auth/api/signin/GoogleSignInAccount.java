// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth, not in the build). A plain stand-in: an account is an e-mail address and the
// scopes granted at the stand-in sign-in screen. It travels in the sign-in result Intent and is
// remembered in a private preferences file; GoogleAuthUtil gives its access token.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInAccount {

    static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.standin.EMAIL";
    static final String EXTRA_SCOPES = "com.google.android.gms.auth.api.signin.standin.SCOPES";
    private static final String PREFS = "com.google.android.gms.auth.api.signin.standin";
    private static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, Set<Scope> grantedScopes) {
        this.email = email;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    public String getEmail() {
        return email;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Account getAccount() {
        return new Account(email, ACCOUNT_TYPE);
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_SCOPES, scopeUris(grantedScopes).toArray(new String[0]));
    }

    /** The account carried by a sign-in result, or null if it carries none. */
    static GoogleSignInAccount readFrom(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_EMAIL) == null) {
            return null;
        }
        String[] uris = intent.getStringArrayExtra(EXTRA_SCOPES);
        Set<Scope> scopes = new LinkedHashSet<>();
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        return new GoogleSignInAccount(intent.getStringExtra(EXTRA_EMAIL), scopes);
    }

    /** Remembers this account as the last signed-in one. */
    void remember(Context context) {
        prefs(context).edit()
                .putString(EXTRA_EMAIL, email)
                .putStringSet(EXTRA_SCOPES, scopeUris(grantedScopes))
                .commit();
    }

    /** The remembered account, or null if nobody has signed in. */
    static GoogleSignInAccount remembered(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString(EXTRA_EMAIL, null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getStringSet(EXTRA_SCOPES, Collections.<String>emptySet())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, scopes);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> scopeUris(Set<Scope> scopes) {
        Set<String> uris = new LinkedHashSet<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return uris;
    }
}
