// Stand-in for the Google Sign-In screen that play-services-auth shows (not in the build). A plain
// stand-in with no Google account behind it: the user types an e-mail address and taps "Sign in";
// it then remembers an account for that address holding the requested scopes and finishes with
// RESULT_OK and that account in the result Intent. "Cancel" or Back finishes with RESULT_CANCELED.
// Needs <activity android:name="com.google.android.gms.auth.api.signin.StandInSignInActivity"
// android:exported="false" /> in the app manifest.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class StandInSignInActivity extends Activity {

    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Sign in (stand-in, no Google account)");
        title.setTextSize(20);
        root.addView(title);

        TextView scopes = new TextView(this);
        scopes.setText("Access asked for: " + requestedScopes());
        root.addView(scopes);

        emailInput = new EditText(this);
        emailInput.setHint("E-mail address");
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(emailInput);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        root.addView(signIn);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);

        setContentView(root);
    }

    private Set<Scope> requestedScopes() {
        Set<Scope> scopes = new LinkedHashSet<>();
        String[] uris = getIntent().getStringArrayExtra(GoogleSignInClient.EXTRA_REQUESTED_SCOPES);
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        if (getIntent().getBooleanExtra(GoogleSignInClient.EXTRA_EMAIL_REQUESTED, false)) {
            scopes.add(new Scope(Scopes.EMAIL));
        }
        return scopes;
    }

    private void signIn() {
        String email = emailInput.getText().toString().trim();
        GoogleSignInAccount account = new GoogleSignInAccount(email, requestedScopes());
        account.remember(this);
        Intent data = new Intent();
        account.writeTo(data);
        setResult(RESULT_OK, data);
        finish();
    }
}
