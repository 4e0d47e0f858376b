/*
 * Looks up the installed version name through the package manager and shows it, with the app name
 * from resources, in the two labels of the about layout.
 */
package com.jalrivo.free_advanceddatabase;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** Shows the app's name and its installed version. */
public class AboutUsMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        String versionName = "";
        // Looking up the app's own package should succeed. If it throws, versionName keeps its
        // empty default and the label shows only the word Version.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("Version " + versionName);
    }
}
