/*
 * Robolectric test that hosts a PatternDeleteFragment in a bare FragmentActivity and drives a
 * row's delete button through its confirmation dialog. start attaches the fragment with a listener
 * that stores any reported path in the deleted field. pressDelete clicks a row's button, then a
 * button of the newest dialog, then drains the main looper so the outcome is in place before the
 * test asserts.
 */
package app.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.res.PatternViewIds;

@RunWith(RobolectricTestRunner.class)
public class PatternDeleteFragmentTest {
    /**
     * Path passed to onPatternDeleted; it stays null until a deletion is reported, which the
     * Cancel check depends on.
     */
    private String deleted;

    private PatternDeleteFragment start(FragmentActivity activity) {
        PatternDeleteFragment f = new PatternDeleteFragment();
        f.setListener(new PatternHost.Listener() {
            @Override
            public void onPatternDownloaded(String iconPath) {
            }

            @Override
            public void onPatternDeleted(String path) {
                deleted = path;
            }
        });
        // commitNow attaches the fragment synchronously, so its recyclerView and adapter exist
        // when start returns; the idle then drains work posted to the main looper during attach.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static void pressDelete(PatternDeleteFragment f, int row, int button) {
        f.recyclerView.findViewHolderForAdapterPosition(row).itemView
                .findViewById(PatternViewIds.pattern_delete_row_button).performClick();
        // The row button opens the dialog, and getLatestDialog returns the most recently shown
        // one, so this is the dialog just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs whatever the chosen dialog button posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A pack's delete button asks first; Cancel keeps it, Yes deletes its folder and reports it
    @Test
    public void deletesAPackAfterTheDialog() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File pack = new File(activity.getFilesDir(), "pattern/stripes");
        assertTrue(pack.mkdirs());
        assertTrue(new File(pack, "pattern_icon.png").createNewFile());
        // One saved name matching the folder on disk; the adapter then shows the single row
        // asserted below.
        PatternState.savedPaths = new ArrayList<String>(Arrays.asList("stripes"));
        PatternDeleteFragment f = start(activity);
        assertEquals(1, f.adapter.getItemCount());

        // Cancel must leave the folder in place and report nothing.
        pressDelete(f, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(pack.isDirectory());
        assertEquals(null, deleted);

        pressDelete(f, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(pack.exists());
        assertTrue(PatternState.savedPaths.isEmpty());
        assertEquals(0, f.adapter.getItemCount());
        // Canonical paths are compared so that two spellings of the same folder still match.
        assertEquals(pack.getCanonicalPath(), new File(deleted).getCanonicalPath());
    }
}
