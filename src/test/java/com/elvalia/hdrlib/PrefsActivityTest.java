/*
 * Drives the settings flow under Robolectric: the start screen's settings button must start
 * PrefsActivity, whose save-folder preference shows the current folder and, when clicked, starts
 * the file chooser for a result. A folder Uri returned as that result must be stored under the
 * custom-directory key, shown as the summary, announced in a toast and then returned by
 * AppUtil.getSaveDirectory. A second test checks that a cancelled result leaves the folder as it
 * was.
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.ipaulpro.afilechooser.FileChooserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ads.AppUtil;
import app.editor.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    /**
     * Each test gets a fresh temporary folder, so the chosen folder cannot exist before the test
     * and is removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Settings -> file chooser -> the chosen folder is stored, shown and used as the save folder
    @Test
    public void chosenFolderBecomesTheSaveFolder() throws Exception {
        SelectImageActivity start = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        start.findViewById(ViewIds.btn_settings).performClick();
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(new ComponentName(start, PrefsActivity.class), settings.getComponent());

        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, settings).setup().get();
        // Runs work posted to the main looper during setup before the preferences fragment is
        // queried for its entry.
        shadowOf(Looper.getMainLooper()).idle();
        Preference p = prefs.prefsFragment.findPreference("save_image_button");
        assertEquals(AppUtil.getSaveDirectory(prefs, false, true, false), p.getSummary().toString());
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        ShadowActivity.IntentForResult chooser = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals(6384, chooser.requestCode);
        assertEquals(FileChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());

        File folder = tmp.newFolder("photos");
        // receiveResult routes the result back through the activity's onActivityResult, matched to
        // the chooser intent and its request code.
        shadowOf(prefs).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        String path = folder.getAbsolutePath();
        assertEquals(path, PreferenceManager.getDefaultSharedPreferences(prefs).getString("save_image_directory_custom", null));
        assertEquals(path, p.getSummary().toString());
        assertEquals("Save folder: " + path, ShadowToast.getTextOfLatestToast());
        // These two calls differ only in the third argument: with true the path comes back as is,
        // and with false it ends in a separator.
        assertEquals(path, AppUtil.getSaveDirectory(prefs, false, true, false));
        assertEquals(path + File.separator, AppUtil.getSaveDirectory(prefs, false, false, false));
    }

    // S6 branch: a cancelled chooser keeps the default folder
    @Test
    public void cancelledChooserKeepsTheFolder() throws Exception {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        String before = AppUtil.getSaveDirectory(prefs, false, true, false);
        // The data Uri names a real folder, so an unchanged result shows that the cancel code
        // alone keeps anything from being stored.
        prefs.onActivityResult(6384, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(tmp.newFolder("other"))));
        assertEquals(before, AppUtil.getSaveDirectory(prefs, false, true, false));
    }
}
