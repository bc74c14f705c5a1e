/*
 * Robolectric tests for the Plasma editor activity, covering its licence check, slider-driven
 * rendering, saving and progress-dialog cleanup. writePhoto runs before each test: it makes
 * AsyncTask work run inline, writes a 64x48 patterned PNG into the cache directory and prepares
 * the launch intent. Each test sets the isLicensed preference, or leaves it unset, before building
 * the activity, then drains the main looper before it checks bitmaps, toasts, dialogs and files.
 */
package com.elvalia.hdr;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegacyPlasmaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Intent intent;

    @Before
    public void writePhoto() throws Exception {
        // Runnable::run as the executor makes AsyncTask background work run synchronously inside
        // execute, so its results only wait on a main looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                photo.setPixel(x, y, 0xff000000 | (x * 3 << 16) | ((y * 4 + (x % 8) * 10) << 8) | 90);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The launch extras name the photo file and the size options the editor starts with.
        intent = new Intent(app, Plasma.class).putExtra("selectedImagePath", file.getPath())
                .putExtra("MAX_SIZE", 1024).putExtra("SIZE_OPTION", 1);
    }

    @Test
    public void licenceRefusalClosesTheEditor() {
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent).setup().get();
        // With isLicensed never set, the licence check refuses, and the idle runs its posted
        // handling.
        shadowOf(Looper.getMainLooper()).idle();

        // A refusal must finish the editor, show the toast and leave isLicensed false.
        assertTrue(plasma.isFinishing());
        assertEquals("This application is not licensed.", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isLicensed", false));
    }

    @Test
    public void sliderReleaseRendersThroughNative() {
        // commit rather than apply writes the flag synchronously, before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isLicensed", true).commit();
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent).setup().get();
        // Preview pixels before the slider change, for comparison with the render.
        int[] before = pixels(plasma.pv.mBitmap);

        SeekBar power = plasma.findViewById(R.id.seek_bar_power);
        power.setProgress(100);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // directly to start the render that happens on release.
        plasma.mySeekBarListener.onStopTrackingTouch(power);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100f, plasma.parameter.power, 0f);
        int[] rendered = pixels(plasma.pv.mBitmap);
        // Only a change in the pixels is checked, not particular values.
        assertFalse(Arrays.equals(before, rendered));
        assertFalse(plasma.isFinishing());

        // Menu > Save writes the rendered image as a PNG under HDR/
        plasma.findViewById(R.id.button_menu).performClick();
        plasma.menuDialog.findViewById(R.id.button_save_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving goes into HDR under the external storage root, and exactly one file is expected
        // there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HDR").listFiles();
        assertEquals(1, saved.length);
        // The saved PNG decodes to exactly the preview's pixels.
        assertTrue(Arrays.equals(rendered, pixels(BitmapFactory.decodeFile(saved[0].getPath()))));
    }

    @Test
    public void backToBackRendersCloseBothProgressDialogs() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isLicensed", true).commit();
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent).setup().get();
        // Checking unsharp starts a render with its own progress dialog.
        plasma.unsharpEnableCB.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        // Reset parameters unchecks unsharp (one render) and renders once more.
        plasma.findViewById(R.id.button_menu).performClick();
        plasma.menuDialog.findViewById(R.id.button_reset_parameters).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No progress dialog shown during the back-to-back renders may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void savingKeepsThePreviewUnpaintedAndAFailedSaveKeepsTheEditorOpen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isLicensed", true).commit();
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent).setup().get();
        ((RadioGroup) plasma.findViewById(R.id.radiogroup)).check(R.id.radiobutton_sepia);
        // Snapshot after choosing sepia; the save must not draw its result onto the preview
        // bitmap.
        int[] before = pixels(plasma.pv.mBitmap);
        plasma.findViewById(R.id.button_menu).performClick();
        plasma.menuDialog.findViewById(R.id.button_save_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.equals(before, pixels(plasma.pv.mBitmap)));

        // A file where the HDR folder should be: back > Yes cannot save, so the editor stays open.
        File folder = new File(Environment.getExternalStorageDirectory(), "HDR");
        for (File f : folder.listFiles()) f.delete();
        // A plain file with the folder's name makes writing into HDR fail.
        assertTrue(folder.delete() && folder.createNewFile());
        // Storage is marked mounted, so the failure comes from the file standing in the folder's
        // place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        plasma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog that back just opened; its positive button starts the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        // After the failed save, the editor has not finished.
        assertFalse(plasma.isFinishing());
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // Copies every pixel row by row, with the stride equal to the width, into one array for
        // Arrays.equals.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }
}
