/*
 * Settings screen for picking the folder where images are saved. From API 11 on it places
 * PrefsFragment in the content area; below that it loads the same preference XML into the activity
 * itself. In both cases the "save_image_button" preference shows the current save directory and
 * starts a file chooser with request code 6384. onActivityResult turns the chosen Uri into a File,
 * shows the path in a toast, updates the preference summary and stores the path under
 * "save_image_directory_custom".
 */
package com.elvalia.hdrlib;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ipaulpro.afilechooser.FileChooserActivity;

import com.ipaulpro.afilechooser.utils.FileUtils;

import app.editor.StringIds;
import app.editor.XmlIds;
import app.ads.AppUtil;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class PrefsActivity extends PreferenceActivity {

    /**
     * Adds no headers; onCreate places the fragment directly.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {

    }

    /**
     * Fragment form of the same preference screen, used from API 11 on.
     */
    public static class PrefsFragment extends PreferenceFragment {
        @Override
        @SuppressLint("NewApi")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(XmlIds.preferences);
            Preference savingImage = findPreference("save_image_button");
            savingImage.setSummary(AppUtil.getSaveDirectory(getActivity(), false, true, false));
            savingImage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), FileChooserActivity.class);
                    try {
                        // Started through the host activity, so the result arrives in
                        // PrefsActivity.onActivityResult rather than in this fragment. If no
                        // chooser activity exists, the click does nothing.
                        getActivity().startActivityForResult(intent, 6384);
                    } catch (ActivityNotFoundException ex) {

                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }
    }
    /**
     * Set only on API 11 and later; onActivityResult uses it to find the preference.
     */
    public PrefsFragment prefsFragment;

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6384 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // Any exception thrown in this block is caught below, so a failure before commit
                // leaves the stored directory unchanged.
                try {
                    File file = FileUtils.getFile(uri);
                    Toast.makeText(this, getString(StringIds.hdr_fx_pref_directory_selected) + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    Preference p = null;
                    // The preference lives in the fragment when one was created; otherwise it is
                    // in the activity's own hierarchy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (prefsFragment != null)
                            p = prefsFragment.findPreference("save_image_button");
                        else
                            p = findPreference("save_image_button");
                    } else {
                        p = findPreference("save_image_button");
                    }
                    p.setSummary(file.getAbsolutePath());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PrefsActivity.this).edit();
                    editor.putString("save_image_directory_custom", file.getAbsolutePath());
                    // commit writes the preference synchronously before the result is passed to
                    // super.
                    editor.commit();
                } catch (Exception e) {

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        try {
            getClass().getMethod("loadHeadersFromResource", int.class, List.class);
            getClass().getMethod("hasHeaders");
        } catch (NoSuchMethodException e) {
        }
        super.onCreate(savedInstanceState);
        // Older APIs load the preferences and wire the chooser click here, the same way
        // PrefsFragment does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            addPreferencesFromResource(XmlIds.preferences);
            Preference savingImage = findPreference("save_image_button");
            savingImage.setSummary(AppUtil.getSaveDirectory(this, false, true, false));
            savingImage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(PrefsActivity.this.getApplicationContext(), FileChooserActivity.class);
                    try {
                        startActivityForResult(intent, 6384);
                    } catch (ActivityNotFoundException ex) {

                    }
                    return true;
                }
            });
        } else {
            // Replaces the whole content view with the fragment.
            prefsFragment = new PrefsFragment();
            android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, prefsFragment);
            transaction.commit();
        }
        setupLayout();
    }
    public final void setupLayout() {

    }

    @Override
    public void onStart() {
        refreshSettings();
        super.onStart();
    }

    @Override
    public void onStop() {
        persistSettings();
        super.onStop();
    }

    public final void refreshSettings() {

    }

    public final void persistSettings() {

    }
}
