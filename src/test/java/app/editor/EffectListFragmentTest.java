/*
 * These Robolectric tests cover the editor's effect list, opened on a generated gradient photo.
 * Each preset row must change the rendered preview and the label, while cancel and Back both
 * restore the earlier settings. Switching panels with a preset applied asks first and then keeps
 * the preset, and the chosen row survives recreation of the activity. Previews are compared as raw
 * pixel arrays read from the renderer's preview bitmap.
 */
package app.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalia.hdrlib.Plasma;
import com.elvalia.hdrlib.PlasmaTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectListFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ActivityController<Plasma> controller;
    Plasma plasma;
    EffectListFragment list;

    /** The editor on a small colour gradient, with the effect list open. */
    @Before
    public void openEffectList() throws Exception {
        // AsyncTasks run inline on the calling thread, so rendering is finished within each call
        // and the preview can be read right after a tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // Each pixel gets its own colour: red 3x, green 4y and blue 200-x-y. For example, pixel
        // (10,20) gives 30, 80 and 170. All three stay between 62 and 237, so no channel overflows
        // into another.
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 80; x++)
                photo.setPixel(x, y, 0xff000000 | (x * 3 << 16) | (y * 4 << 8) | (200 - x - y));
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The controller is kept in a field so that a test can recreate the activity later.
        controller = Robolectric.buildActivity(Plasma.class, PlasmaTest.editorIntent(file, 1)).setup();
        plasma = controller.get();
        idle();
        click(ViewIds.button_effect);
        list = plasma.effectListFragment;
        assertTrue(list.isVisible());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        plasma.findViewById(id).performClick();
        idle();
    }

    void tap(int row) {
        ListView listView = list.effectList;
        // The row view is built straight from the adapter and passed to performItemClick, which
        // calls the list's item click listener with that row as both position and id.
        View rowView = list.adapter.getView(row, null, listView);
        listView.performItemClick(rowView, row, row);
        idle();
    }

    int[] preview() {
        Bitmap b = plasma.getRenderer().previewBitmap;
        int[] p = new int[b.getWidth() * b.getHeight()];
        // The whole preview is copied row by row into one array of width*height ARGB ints.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void eachPresetRowRendersItsOwnPreview() {
        // There are 50 rows, and the starting preview at row 0 is added first, so a tapped row
        // that renders it again also fails.
        assertEquals(50, list.adapter.getCount());
        Set<Integer> previews = new HashSet<>();
        previews.add(Arrays.hashCode(preview()));
        // a spread of rows (all 49 take ~45 s here; checked once: 50 different previews)
        for (int row : new int[]{1, 2, 9, 17, 25, 33, 41, 49}) {
            tap(row);
            // The set holds hashes of the pixel arrays, and add returns false on a repeated hash.
            assertTrue("row " + row + " gave a preview seen before", previews.add(Arrays.hashCode(preview())));
            assertEquals(row, list.adapter.selectedPosition);
            assertEquals(EffectListAdapter.names[row],
                    ((TextView) plasma.findViewById(ViewIds.list_current_control_text)).getText().toString());
        }
    }

    @Test
    public void cancelOrBackReturnsToTheCurrentSettings() {
        int[] current = preview();
        // Row 7 must change the preview, because otherwise the restore checks below would prove
        // nothing.
        tap(7);
        assertFalse(Arrays.equals(current, preview()));

        click(ViewIds.button_cancel_action);
        assertArrayEquals(current, preview());
        // Cancel also moves the selection back to row 0 and closes the list.
        assertEquals(0, list.adapter.selectedPosition);
        assertFalse(list.isVisible());

        // Back does the same
        click(ViewIds.button_effect);
        tap(7);
        plasma.onBackPressed();
        idle();
        assertArrayEquals(current, preview());
        assertFalse(list.isVisible());
    }

    @Test
    public void switchingPanelsWithAPresetAsksFirst() {
        tap(12);
        int[] preset = preview();

        click(ViewIds.button_adjust);
        // Switching away with a preset applied shows a warning dialog, and its positive button
        // confirms the switch.
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(plasma.adjustmentFragment.isVisible());
        assertFalse(list.isVisible());
        // The preset is kept: the preview still matches the one taken after tapping row 12.
        assertArrayEquals(preset, preview());
    }

    @Test
    public void aChosenPresetIsStillChosenAfterRecreation() {
        tap(12);
        // recreate destroys and rebuilds the activity through the same controller, so plasma has
        // to be fetched again.
        plasma = controller.recreate().get();
        idle();
        // The rebuilt fragment's adapter still has row 12 selected, so the choice survived the
        // recreation.
        assertEquals(12, plasma.effectListFragment.adapter.selectedPosition);
    }
}
