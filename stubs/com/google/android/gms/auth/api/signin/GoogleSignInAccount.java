// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth, not in the build). A plain stand-in: an account is an e-mail address, the
// scopes granted at the stand-in sign-in screen, and a stand-in token derived from the address.
// It travels in the sign-in result Intent and is remembered in a private preferences file.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class GoogleSignInAccount {

    static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.standin.EMAIL";
    static final String EXTRA_TOKEN = "com.google.android.gms.auth.api.signin.standin.TOKEN";
    static final String EXTRA_SCOPES = "com.google.android.gms.auth.api.signin.standin.SCOPES";
    private static final String PREFS = "com.google.android.gms.auth.api.signin.standin";
    private static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final String idToken;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, String idToken, Set<Scope> grantedScopes) {
        this.email = email;
        this.idToken = idToken;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    /** A new account for email; the token is the same on every sign-in with that address. */
    static GoogleSignInAccount create(String email, Set<Scope> grantedScopes) {
        String token = "standin-" + UUID.nameUUIDFromBytes(
                ("google-sign-in:" + email).getBytes(StandardCharsets.UTF_8));
        return new GoogleSignInAccount(email, token, grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in token that DriveServiceHelper sends as the bearer token. */
    public String getIdToken() {
        return idToken;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, ACCOUNT_TYPE);
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_TOKEN, idToken);
        intent.putExtra(EXTRA_SCOPES, scopeUris(grantedScopes).toArray(new String[0]));
    }

    /** The account carried by a sign-in result, or null if it carries none. */
    static GoogleSignInAccount readFrom(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_TOKEN) == null) {
            return null;
        }
        String[] uris = intent.getStringArrayExtra(EXTRA_SCOPES);
        Set<Scope> scopes = new LinkedHashSet<>();
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        return new GoogleSignInAccount(intent.getStringExtra(EXTRA_EMAIL),
                intent.getStringExtra(EXTRA_TOKEN), scopes);
    }

    /** Remembers this account as the last signed-in one. */
    void remember(Context context) {
        prefs(context).edit()
                .putString(EXTRA_EMAIL, email)
                .putString(EXTRA_TOKEN, idToken)
                .putStringSet(EXTRA_SCOPES, scopeUris(grantedScopes))
                .commit();
    }

    /** The remembered account, or null if nobody has signed in. */
    static GoogleSignInAccount remembered(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(EXTRA_TOKEN, null);
        if (token == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getStringSet(EXTRA_SCOPES, Collections.<String>emptySet())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(prefs.getString(EXTRA_EMAIL, null), token, scopes);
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

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + email + ", " + grantedScopes + "}";
    }
}
