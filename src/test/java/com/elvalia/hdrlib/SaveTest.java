/*
 * Checks the save and share path of the Plasma editor: the size dialog, the JPEG it writes, the
 * hand-off to SaveImageActivity and the save on exit. Before each test a 160x120 gradient JPEG is
 * opened in Plasma, and the custom save-folder preference points at a fresh temporary folder. Each
 * test then reads its output from that folder through saved().
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.elvalia.imagesavelib.SaveImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.ViewIds;
import app.storage.SaveFolderUtils;

/** Save and share (E8, E9): the size dialog, the JPEG written at that size, the save screen, the exit path. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Plasma plasma;
    File photo, folder;

    @Before
    public void open() throws Exception {
        // Replaces the AsyncTask executor with one that runs each task on the calling thread, so
        // the file write happens during the click and no background thread has to be awaited.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = tmp.newFolder("saved");
        // Written before Plasma is built so the editor sees this folder; commit stores the value
        // before returning, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("save_image_directory_custom", folder.getAbsolutePath()).commit();
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Red runs from 40 to 199 across and green from 60 to 179 down, giving a gradient that a
        // contrast edit visibly moves.
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 160; x++)
                b.setPixel(x, y, Color.rgb(40 + x, 60 + y, 120));
        photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        plasma = Robolectric.buildActivity(Plasma.class, PlasmaTest.editorIntent(photo, 1)).setup().get();
        layout();
    }

    void layout() {
        PlasmaTest.layout(plasma);
    }

    /** The single hdr_<millis>.jpg in the save folder. */
    File saved() {
        // Only names of the form hdr_, digits, .jpg count, and exactly one must exist, so a test
        // that saves more than once has to empty the folder between saves.
        File[] files = folder.listFiles((d, n) -> n.matches("hdr_\\d+\\.jpg"));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    void sizeButton(int id) {
        // Presses a button in the most recent dialog, the size chooser, then lets the screen
        // settle after the click.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        layout();
    }

    @Test
    public void eachSizeWritesAnEditedJpegOfThatSizeAndOpensTheSaveScreen() {
        // An edit: full contrast.
        plasma.adjustmentFragment.contrastSeekBar.setProgress(100);
        // Each row holds a button id, the expected width and the expected height; small is
        // expected to keep the full 160x120, while middle gives 94x70 and large 62x47.
        int[][] sizes = {{ViewIds.button_save_small, 160, 120}, {ViewIds.button_save_middle, 94, 70},
                {ViewIds.button_save_large, 62, 47}};
        for (int[] s : sizes) {
            for (File f : folder.listFiles()) f.delete();
            plasma.findViewById(ViewIds.button_save_image).performClick();
            layout();
            sizeButton(s[0]);
            File out = saved();
            Bitmap bmp = BitmapFactory.decodeFile(out.getAbsolutePath());
            assertEquals(s[1], bmp.getWidth());
            assertEquals(s[2], bmp.getHeight());
            // Pixels are compared only at full size, where (20,20) is the same spot in both
            // images. The source there is rgb(60,80,120), and the edit must move red and green by
            // more than 20 in total.
            if (s[1] == 160) {
                Bitmap orig = BitmapFactory.decodeFile(photo.getAbsolutePath());
                int p = bmp.getPixel(20, 20), q = orig.getPixel(20, 20);
                assertTrue(Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) > 20);
            }
            // Each save also starts the save screen for a result, carrying the written file's path
            // as imagePath.
            ShadowActivity.IntentForResult started = shadowOf(plasma).getNextStartedActivityForResult();
            assertEquals(1522, started.requestCode);
            assertEquals(SaveImageActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(out.getAbsolutePath(), started.intent.getStringExtra("imagePath"));
        }
    }

    @Test
    public void customSizeReachesTheSave() {
        // The share button also leads to the size dialog, reached here through its custom entry.
        plasma.findViewById(ViewIds.button_share_image_button).performClick();
        layout();
        sizeButton(ViewIds.button_save_custom);
        Dialog custom = ShadowDialog.getLatestDialog();
        ((SeekBar) custom.findViewById(ViewIds.slider)).setProgress(50);
        // With the slider at 50, the width is 160 x 0.8125 = 130 and the height is 120 x 0.8125 =
        // 97.5, which rounds up to 98.
        custom.findViewById(ViewIds.custom_save_apply).performClick();
        layout();
        // 100/160 + (1 - 100/160) * 0.5 = 0.8125 of 160x120, rounded up.
        Bitmap bmp = BitmapFactory.decodeFile(saved().getAbsolutePath());
        assertEquals(130, bmp.getWidth());
        assertEquals(98, bmp.getHeight());
    }

    @Test
    public void exitDialogOkSavesAndFinishes() {
        // Back opens an exit alert, and its positive button leads into the same size dialog. After
        // the middle size is saved, the editor must finish and a toast must name the save folder.
        plasma.onBackPressed();
        layout();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        sizeButton(ViewIds.button_save_middle);
        assertTrue(saved().exists());
        assertTrue(plasma.isFinishing());
        assertEquals(plasma.getString(app.editor.StringIds.save_image_lib_image_saved_message,
                SaveFolderUtils.getSaveFolder(plasma, false, false, false)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveScreenShowsTheImageSharesItAndGoesBack() throws Exception {
        // The save screen is built directly from an intent with imagePath and folder extras,
        // without the editor.
        File f = tmp.newFile("hdr_1.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("imagePath", f.getAbsolutePath()).putExtra("folder", "/pictures/HDR/");
        SaveImageActivity screen = Robolectric.buildActivity(SaveImageActivity.class, intent).setup().get();
        assertNotNull(screen.imageView.getDrawable());
        assertEquals("/pictures/HDR/", screen.folderText.getText().toString());

        screen.shareButton.performClick();
        // Share starts a chooser wrapping an ACTION_SEND intent, and its stream Uri must open
        // through the content resolver.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(screen.getContentResolver().openInputStream(uri));

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
        // Back finishes with RESULT_OK for the activity that started this screen for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
