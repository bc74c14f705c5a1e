/*
 * Builds a centred, padded column in code that holds the app's label and a version line formatted
 * from a string resource. open is the static entry that other screens use to start it.
 */
package com.elvalia.photoactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalia.hdr.R;

/** About screen: the app's name and version. */
public class AboutActivity extends Activity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public TextView nameView;
    public TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels: at density 2.0 this is 48 px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        nameView = new TextView(this);
        nameView.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // Sizes are in sp, setTextSize's default unit, so they follow the user's font scale.
        nameView.setTextSize(28);
        nameView.setGravity(Gravity.CENTER);
        layout.addView(nameView);

        versionView = new TextView(this);
        // getVersion's result is the format argument of start_about_version.
        versionView.setText(getString(R.string.start_about_version, getVersion()));
        versionView.setTextSize(16);
        versionView.setGravity(Gravity.CENTER);
        layout.addView(versionView);

        setContentView(layout);
        setTitle(R.string.start_about);
    }

    /** versionName of the package, or its versionCode when it has no name. */
    public String getVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName != null ? info.versionName : String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            // "?" is shown when the package lookup throws.
            return "?";
        }
    }
}
