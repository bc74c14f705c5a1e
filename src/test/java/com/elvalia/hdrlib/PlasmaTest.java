/*
 * Tests the editor activity end to end under Robolectric at a 480x800 mdpi screen. Each test
 * builds the activity from the extras the photo picker sends, for a 200x120 JPEG that is red on
 * its left half and blue on its right half. Background tasks run inline, and the main looper is
 * drained after every click. Tests check the preview bitmap, the list of recorded transforms, the
 * dialogs and the highlighted buttons. Several static helpers here (editorIntent, layout, idle,
 * touch) are shared with the other editor tests.
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvalia.straighten.StraightenFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import app.core.crop.CropFragment;
import app.editor.EditorView;
import app.editor.ViewIds;
import app.ui.resources.StraightenIds;
import lib.common.pro.ProTestHelper;

/**
 * The qualifiers match the 480x800 size that layout() measures the window to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlasmaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both colours sit far apart in every channel, so near() with a tolerance of 40 never confuses
     * them.
     */
    static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);

    @After
    public void unpaid() {
        // Resets the paid flag after every test, because some tests set it to true.
        ProTestHelper.setPaid(false);
    }

    Intent intent() throws Exception {
        return intent(1);
    }

    /** The extras SelectImageActivity sends, for a 200x120 JPEG: red left half, blue right half. */
    Intent intent(int sizeOption) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        // Fills everything red, then clips a second canvas to x 100..200 and paints that part
        // blue.
        new Canvas(b).drawColor(RED);
        Canvas c = new Canvas(b);
        c.clipRect(100, 0, 200, 120);
        c.drawColor(BLUE);
        File f = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return editorIntent(f, sizeOption);
    }

    /** The four extras SelectImageActivity.startPlasmaActivity hands the editor for a photo. */
    public static Intent editorIntent(File photo, int sizeOption) {
        // MAX_SIZE 2048 is well above the photo's size; size option 1 opens the photo at full
        // size.
        return new Intent().putExtra("selectedImagePath", photo.getAbsolutePath())
                .putExtra("MAX_SIZE", 2048).putExtra("insample_size", 1).putExtra("SIZE_OPTION", sizeOption);
    }

    Plasma open() throws Exception {
        // Renders run on the calling thread, so a drawn preview is finished when it is looked at.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent()).setup().get();
        layout(plasma);
        return plasma;
    }

    static void layout(Plasma plasma) {
        // Drains the looper before and after the forced 480x800 measure and layout, so posted work
        // sees the sizes and its results are applied.
        idle();
        View root = plasma.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean near(int a, int b) {
        // Each channel must differ by less than 40, which allows for JPEG and scaling error.
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    static void click(Plasma plasma, int id) {
        plasma.findViewById(id).performClick();
        idle();
    }

    /** Taps an entry of the adjustment panel's action list, as Crop and Rotate are reached. */
    static void fromList(Plasma plasma, AdjustmentFragment.Adjustment action) {
        ListView list = plasma.adjustmentFragment.actionList;
        // The position comes from the enum's own index, so the test follows the list's order.
        int position = AdjustmentFragment.Adjustment.indexOf(action);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        layout(plasma);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void opensOnTheChosenPhotoAndShowsIt() throws Exception {
        Plasma plasma = open();
        EditorView view = plasma.getRenderer();
        // Size option 1 keeps the full 200x120.
        assertEquals(200, view.getBitmap().getWidth());
        assertEquals(120, view.getBitmap().getHeight());
        assertTrue(view.isShown());

        // "Before" draws the photo itself: both of its colours are on screen.
        click(plasma, ViewIds.button_before);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        plasma.getWindow().getDecorView().draw(new Canvas(shot));
        int red = 0, blue = 0;
        // Every fourth pixel in each direction, so at most 120 * 200 = 24,000 samples, and each
        // colour needs more than 100.
        for (int y = 0; y < 800; y += 4)
            for (int x = 0; x < 480; x += 4) {
                if (near(shot.getPixel(x, y), RED)) red++;
                if (near(shot.getPixel(x, y), BLUE)) blue++;
            }
        assertTrue("red " + red, red > 100);
        assertTrue("blue " + blue, blue > 100);
    }

    @Test
    public void nestedBundleBringsItsOwnImagePath() throws Exception {
        String edited = tmp.newFile("edited.jpg").getAbsolutePath();
        Bundle nested = new Bundle();
        nested.putString("result_path", edited);
        nested.putParcelable("parameter", new Parameter());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent().putExtra("bundle", nested)).setup().get();
        assertEquals(edited, plasma.imagePath);
    }

    @Test
    public void normalSizeOptionOpensAtHalfSize() throws Exception {
        Plasma plasma = Robolectric.buildActivity(Plasma.class, intent(0)).setup().get();
        // Size option 0 halves both sides: 200x120 becomes 100x60.
        assertEquals(100, plasma.getRenderer().getBitmap().getWidth());
        assertEquals(60, plasma.getRenderer().getBitmap().getHeight());
    }

    @Test
    public void modeButtonsSetThePreviewModeAndHighlight() throws Exception {
        Plasma plasma = open();
        assertEquals(1, plasma.getRenderer().mode);
        int[] ids = {ViewIds.button_before, ViewIds.button_before_and_after, ViewIds.button_after};
        // Indices into ids are the mode numbers; the loop ends on mode 1 (after), which is also
        // the mode the editor opens in.
        for (int mode : new int[]{0, 2, 1}) {
            click(plasma, ids[mode]);
            assertEquals(mode, plasma.getRenderer().mode);
            for (int i = 0; i < 3; i++)
                assertEquals(i == mode ? plasma.selectedTextColor : plasma.unselectedTextColor,
                        plasma.modeTextViews[i].getCurrentTextColor());
        }
    }

    static int icon(Plasma plasma, int id) {
        // Reads the icon's pixel (1, 1) as a fingerprint of the image each button currently shows.
        return ((BitmapDrawable) ((ImageView) plasma.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void footerSelectsThePanelsAndTheirIcons() throws Exception {
        Plasma plasma = open();
        click(plasma, ViewIds.button_effect);
        assertTrue(plasma.effectListFragment.isVisible());
        assertFalse(plasma.adjustmentFragment.isVisible());
        int effectOn = icon(plasma, ViewIds.button_effect), adjustOff = icon(plasma, ViewIds.button_adjust);

        click(plasma, ViewIds.button_adjust);
        assertTrue(plasma.adjustmentFragment.isVisible());
        assertFalse(plasma.effectListFragment.isVisible());
        // The selected footer button shows the "on" icon, and the other button shows the "off"
        // one.
        assertEquals(effectOn, icon(plasma, ViewIds.button_adjust));
        assertEquals(adjustOff, icon(plasma, ViewIds.button_effect));
        assertTrue(effectOn != adjustOff);

        click(plasma, ViewIds.button_no_fragment);
        assertFalse(plasma.adjustmentFragment.isVisible());
        assertFalse(plasma.effectListFragment.isVisible());
        assertEquals(adjustOff, icon(plasma, ViewIds.button_adjust));
        assertEquals(adjustOff, icon(plasma, ViewIds.button_effect));
    }

    @Test
    public void backWithNoPanelAsksToSaveAndNoLeaves() throws Exception {
        // The paid flag is set so this test gets the save dialog rather than the ad path tested at
        // the end of this class.
        ProTestHelper.setPaid(true);
        Plasma plasma = open();
        click(plasma, ViewIds.button_no_fragment);
        plasma.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog without closing the editor; the neutral button
        // then finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(plasma.isFinishing());

        plasma.onBackPressed();
        idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(plasma.isFinishing());
    }

    @Test
    public void backOnTheAdjustmentListAsksToSaveToo() throws Exception {
        ProTestHelper.setPaid(true);
        Plasma plasma = open();
        assertTrue(plasma.adjustmentFragment.isVisible());
        plasma.onBackPressed();
        idle();
        // Back with the adjustment list still open also brings up the exit dialog.
        assertTrue(plasma.exitDialog.isShowing());
    }

    @Test
    public void cropOverlayCropsThePreviewAndRecordsATransform() throws Exception {
        Plasma plasma = open();
        fromList(plasma, AdjustmentFragment.Adjustment.Crop);
        CropFragment crop = plasma.cropFragment;
        assertTrue(crop.isVisible());
        CropFragment.CropView view = crop.cropView;
        // fit() places the crop view; toScreenX/Y then map image coordinates to touch points, and
        // scale converts image pixels to screen pixels.
        view.fit();
        // Drag the bottom-right corner half way to the top-left.
        float x = view.toScreenX(200), y = view.toScreenY(120);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The corner moves 100 by 60 image pixels toward the top-left, leaving a 100x60 crop.
        touch(view, MotionEvent.ACTION_MOVE, x - 100 * view.scale, y - 60 * view.scale);
        touch(view, MotionEvent.ACTION_UP, x - 100 * view.scale, y - 60 * view.scale);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.getView()).getChildAt(1);
        // The second button of the crop screen's second child, which these tests use to apply the
        // crop.
        buttons.getChildAt(1).performClick();
        idle();

        Bitmap preview = plasma.getRenderer().getBitmap();
        // A tolerance of 1 allows for the screen-to-image rounding of the dragged corner.
        assertEquals(100, preview.getWidth(), 1);
        assertEquals(60, preview.getHeight(), 1);
        // The kept region is x 0..100 of the photo, all of it red.
        assertTrue(near(preview.getPixel(50, 30), RED));
        assertEquals(1, plasma.transforms.size());
        Transform t = plasma.transforms.get(0);
        assertEquals(Transform.CROP_MODE, t.mode);
        assertEquals(0, t.left);
        // The transform's right edge equals the cropped width because the crop begins at x 0.
        assertEquals(preview.getWidth(), t.right);
        // Applying the crop also removes the crop fragment.
        assertFalse(crop.isAdded());
    }

    @Test
    public void croppingTwiceToTheWholePictureKeepsIt() throws Exception {
        Plasma plasma = open();
        for (int i = 0; i < 2; i++) {
            fromList(plasma, AdjustmentFragment.Adjustment.Crop);
            // With no drag, the crop covers the whole picture; applying that twice must keep all
            // 200 columns.
            plasma.cropFragment.cropView.fit();
            ((ViewGroup) ((ViewGroup) plasma.cropFragment.getView()).getChildAt(1)).getChildAt(1).performClick();
            idle();
        }
        Bitmap preview = plasma.getRenderer().getBitmap();
        assertEquals(200, preview.getWidth());
        assertTrue(near(preview.getPixel(50, 60), RED));
    }

    // a rotation recreates the activity: the preview moves to a view of the new one, crop and all
    @Test
    public void rotationHandsTheCroppedPreviewToTheNewActivity() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<Plasma> controller = Robolectric.buildActivity(Plasma.class, intent()).setup();
        Plasma plasma = controller.get();
        layout(plasma);
        // Narrows the picture to 100 columns before the activity is recreated.
        cropToTheMiddle(plasma);

        plasma = controller.recreate().get();
        layout(plasma);
        // The preview view must belong to the new activity and still hold the 100-wide crop.
        assertSame(plasma, plasma.getRenderer().getContext());
        assertEquals(100, plasma.getRenderer().getBitmap().getWidth());
        assertTrue(plasma.getRenderer().isShown());
    }

    static void clickStraighten(Plasma plasma, int id) {
        plasma.straightenFragment.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void straightenRotatesAndFlipsThePreviewAndRecordsATransform() throws Exception {
        Plasma plasma = open();
        fromList(plasma, AdjustmentFragment.Adjustment.Rotate);
        assertTrue(plasma.straightenFragment.isVisible());
        clickStraighten(plasma, StraightenIds.button_straighten_rotate_left);
        // button6 is the button that applies the straighten choice in these tests.
        clickStraighten(plasma, StraightenIds.button6);

        Bitmap preview = plasma.getRenderer().getBitmap();
        // The quarter turn swaps the sides: 200x120 becomes 120x200.
        assertEquals(120, preview.getWidth());
        assertEquals(200, preview.getHeight());
        // A quarter turn clockwise puts the red (left) half on top.
        assertTrue(near(preview.getPixel(60, 20), RED));
        assertTrue(near(preview.getPixel(60, 180), BLUE));
        Transform t = plasma.transforms.get(0);
        assertEquals(Transform.STRAIGHTEN_MODE, t.mode);
        assertEquals(90, t.rotation);
        assertFalse(plasma.straightenFragment.isAdded());

        fromList(plasma, AdjustmentFragment.Adjustment.Rotate);
        clickStraighten(plasma, StraightenIds.button_straighten_flip_vertical);
        clickStraighten(plasma, StraightenIds.button6);
        preview = plasma.getRenderer().getBitmap();
        // The vertical flip then puts the blue half on top.
        assertTrue(near(preview.getPixel(60, 20), BLUE));
        assertEquals(2, plasma.transforms.size());
        // Each apply adds its own transform, so two now exist and the second one records flipY.
        assertEquals(1, plasma.transforms.get(1).flipY);
    }

    static void drag(CropFragment.CropView view, float x, float y, float dx) {
        // Presses at an image point and drags it dx image pixels horizontally at the same height.
        touch(view, MotionEvent.ACTION_DOWN, view.toScreenX(x), view.toScreenY(y));
        touch(view, MotionEvent.ACTION_MOVE, view.toScreenX(x + dx), view.toScreenY(y));
        touch(view, MotionEvent.ACTION_UP, view.toScreenX(x + dx), view.toScreenY(y));
    }

    /** Crops the 200-wide photo to x 50..150 through the crop screen and applies it. */
    static void cropToTheMiddle(Plasma plasma) {
        fromList(plasma, AdjustmentFragment.Adjustment.Crop);
        CropFragment.CropView view = plasma.cropFragment.cropView;
        view.fit();
        // Drags the left edge from x 0 to 50, then the right edge from 200 to 150.
        drag(view, 0, 60, 50);
        drag(view, 200, 60, -50);
        ((ViewGroup) ((ViewGroup) plasma.cropFragment.getView()).getChildAt(1)).getChildAt(1).performClick();
        idle();
    }

    @Test
    public void fullSizeSaveAppliesCropThenRotation() throws Exception {
        File folder = tmp.newFolder("saved");
        // Points the save folder at a temporary directory, so the test can find the one file
        // written.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("save_image_directory_custom", folder.getAbsolutePath()).commit();
        Plasma plasma = open();
        // Crop to x 50..150 (red left, blue right), then a quarter turn: 120x100, red on top.
        cropToTheMiddle(plasma);
        fromList(plasma, AdjustmentFragment.Adjustment.Rotate);
        clickStraighten(plasma, StraightenIds.button_straighten_rotate_left);
        clickStraighten(plasma, StraightenIds.button6);
        assertEquals(120, plasma.getRenderer().getBitmap().getWidth());

        click(plasma, ViewIds.button_save_image);
        // The size dialog's small option starts the save; layout() then drains the looper until
        // the file is written.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.button_save_small).performClick();
        layout(plasma);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getAbsolutePath());
        // The crop leaves 100x120, and the quarter turn gives 120x100.
        assertEquals(120, saved.getWidth());
        assertEquals(100, saved.getHeight());
        int top = saved.getPixel(60, 10), bottom = saved.getPixel(60, 90);
        // Red and blue must differ by more than 60 at the top and bottom, which shows the crop and
        // the turn were applied in that order.
        assertTrue(Color.red(top) > Color.blue(top) + 60);
        assertTrue(Color.blue(bottom) > Color.red(bottom) + 60);
    }

    @Test
    public void backClosesEachOverlayWithoutApplying() throws Exception {
        Plasma plasma = open();
        fromList(plasma, AdjustmentFragment.Adjustment.Crop);
        plasma.onBackPressed();
        idle();
        assertFalse(plasma.cropFragment.isAdded());

        fromList(plasma, AdjustmentFragment.Adjustment.Rotate);
        plasma.onBackPressed();
        idle();
        assertFalse(plasma.straightenFragment.isAdded());
        // Only the overlay took the press: the adjustment panel is still open.
        assertTrue(plasma.adjustmentFragment.isVisible());
        // Leaving each screen with Back keeps the full 200-wide picture and adds no transform.
        assertEquals(200, plasma.getRenderer().getBitmap().getWidth());
        assertEquals(0, plasma.transforms.size());
    }

    @Test
    public void restoredStateKeepsModeAndStraightenTransforms() throws Exception {
        Intent intent = intent();
        ActivityController<Plasma> controller = Robolectric.buildActivity(Plasma.class, intent).setup();
        Plasma plasma = controller.get();
        layout(plasma);
        click(plasma, ViewIds.button_after);
        fromList(plasma, AdjustmentFragment.Adjustment.Rotate);
        clickStraighten(plasma, StraightenIds.button_straighten_flip_horizontal);
        clickStraighten(plasma, StraightenIds.button6);

        // The saved state goes through a Parcel, as when the process is killed in the background.
        Bundle saved = new Bundle();
        // Saves state and then tears the activity down as the system would.
        controller.saveInstanceState(saved).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing and reading through a Parcel checks that the state really serializes, not just
        // that the same objects are handed back.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the app's class loader, the Parameter and Transform objects in the bundle could
        // not be read back.
        restored.setClassLoader(Plasma.class.getClassLoader());
        plasma = Robolectric.buildActivity(Plasma.class, intent).setup(restored).get();
        layout(plasma);
        // Mode 2 here matches button_after, and its label is the highlighted one.
        assertEquals(2, plasma.beforeAfterMode);
        assertEquals(plasma.selectedTextColor, plasma.modeTextViews[2].getCurrentTextColor());
        Transform t = plasma.transforms.get(0);
        assertEquals(Transform.STRAIGHTEN_MODE, t.mode);
        assertEquals(1, t.flipX);
        // In the array form of the transforms, column 2 of the first row holds flipX.
        assertEquals(1, Transform.getTransformArray(plasma.transforms)[0][2]);
    }

    @Test
    public void backWithAdsShowsTheExitAdDialog() throws Exception {
        Plasma plasma = open();
        // This test leaves the paid flag false, so an exit-ad helper exists.
        assertNotNull(plasma.nativeExitHelper);
        click(plasma, ViewIds.button_no_fragment);
        plasma.onBackPressed();
        idle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // Back with no panel open then shows an ad dialog instead of the usual exit dialog, which
        // is never created.
        assertTrue(plasma.exitDialog == null);
    }
}
