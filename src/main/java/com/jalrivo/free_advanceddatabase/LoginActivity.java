/*
 * Checks the typed name and then the email, stores both through AppDefaults and sets the entry
 * status to true before closing. Sign-out only blanks the three stored details when the screen
 * opens. The entry status is not changed until a later valid sign-in sets it.
 */
package com.jalrivo.free_advanceddatabase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

/**
 * Signs the user in with the name and email typed: stores the entry status and the details
 * through AppDefaults, then finishes. Opened with "isSignOut" true, it first clears the details.
 */
public class LoginActivity extends AppCompatActivity {
    EditText nameText, emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getIntent().getBooleanExtra("isSignOut", false)) {
            // Only the name, email and picture URI are cleared here; the entry status is left as
            // it was.
            storeUser("", "");
        }
        nameText = (EditText) findViewById(R.id.login_name);
        emailText = (EditText) findViewById(R.id.login_email);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed first, so a name of only spaces counts as empty and the
                // email is matched without surrounding blanks.
                String name = nameText.getText().toString().trim();
                String email = emailText.getText().toString().trim();
                if (name.isEmpty()) {
                    nameText.setError("Enter your name");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailText.setError("Enter a valid email");
                } else {
                    storeUser(name, email);
                    AppDefaults.setEntryStatus(LoginActivity.this, true);
                    finish();
                }
            }
        });
    }

    private void storeUser(String name, String email) {
        AppDefaults.setUserDetail(this, AppDefaults.USER_PROFILE_NAME, name);
        AppDefaults.setUserDetail(this, AppDefaults.USER_PROFILE_EMAIL, email);
        // The picture URI is reset to empty on both sign-in and sign-out.
        AppDefaults.setUserDetail(this, AppDefaults.USER_PROFILE_PIC_URI, "");
    }
}
