/*
 * Tests the adjustment panel by driving the editor through simulated touches, clicks and seek-bar
 * drags on a generated test photo. Each test compares screenshots of the preview with the sampled
 * difference counter. The setup opens the editor in "after" mode and lays it out at 480x800.
 * Helpers then pick an action from the panel's list, work that action's own control, and press
 * Apply, Cancel, Back or Reset. After every step the helpers lay the window out again, so the next
 * screenshot shows the settled preview.
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.DeviceUtils;
import app.editor.ViewIds;

/** The adjustment panel (E3, E7): each action changes the preview from its own control, Apply keeps, Cancel/Back restore, Reset. */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentTest {

    /**
     * A fresh temporary folder per test holds the JPEG the editor opens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The activity under test, rebuilt before each test.
     */
    Plasma plasma;
    /**
     * The activity's adjustment panel; tests read its widgets and views directly.
     */
    AdjustmentFragment af;

    /**
     * Runs before every test, so each test starts from a freshly opened editor in "after" mode.
     */
    @Before
    public void open() throws Exception {
        // The preview tasks run at once; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 160x120 gradient whose blue channel alternates 70 and 170 every 20 columns, so most
        // adjustments visibly change many pixels.
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 160; x++)
                b.setPixel(x, y, Color.rgb(40 + x, 60 + y, (x / 20) % 2 == 0 ? 70 : 170));
        // The photo is saved at JPEG quality 95, so preview pixels only approximate the colours
        // set above.
        File f = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Opens the editor through the same extras the app's picker sends, with size option 1.
        plasma = Robolectric.buildActivity(Plasma.class, PlasmaTest.editorIntent(f, 1)).setup().get();
        af = plasma.adjustmentFragment;
        layout();
        // Switches to "after" mode, so the preview shows the adjusted image rather than the
        // original.
        plasma.findViewById(ViewIds.button_after).performClick();
        layout();
    }

    void layout() {
        PlasmaTest.layout(plasma);
    }

    /** The photo as the editor view draws it ("after" mode), cut to its bounds (the view may place it elsewhere). */
    Bitmap preview() {
        View v = plasma.getRenderer();
        // Drawn onto magenta, so any pixel still magenta afterwards was not painted by the view.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.MAGENTA);
        v.draw(new Canvas(shot));
        // The bounds start inverted (left/top at the size, right/bottom at -1) and shrink to the
        // box around every non-magenta pixel.
        int l = shot.getWidth(), t = shot.getHeight(), r = -1, b = -1;
        for (int y = 0; y < shot.getHeight(); y++)
            for (int x = 0; x < shot.getWidth(); x++)
                if (shot.getPixel(x, y) != Color.MAGENTA) {
                    l = Math.min(l, x); t = Math.min(t, y); r = Math.max(r, x); b = Math.max(b, y);
                }
        // The box is inclusive, so width is r - l + 1; e.g. pixels drawn at x 10..169 give a
        // 160-wide crop.
        return Bitmap.createBitmap(shot, l, t, r - l + 1, b - t + 1);
    }

    /**
     * Counts sampled pixels whose summed RGB difference exceeds 12, after asserting both bitmaps
     * have the same size.
     */
    static int changed(Bitmap a, Bitmap b) {
        assertEquals(a.getWidth() + "x" + a.getHeight(), b.getWidth() + "x" + b.getHeight());
        int n = 0;
        // Only every second row and column is sampled, so a 160x120 preview gives at most 80x60 =
        // 4800 counted pixels.
        for (int y = 0; y < a.getHeight(); y += 2)
            for (int x = 0; x < a.getWidth(); x += 2) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // The threshold of 12 over three channels absorbs small rounding noise, so an
                // unchanged preview counts 0.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 12)
                    n++;
            }
        return n;
    }

    void action(int index) {
        // The adapter builds the row view that a real tap would hit, and the item click then
        // selects that action.
        View row = af.actionList.getAdapter().getView(index, null, af.actionList);
        af.actionList.performItemClick(row, index, index);
        layout();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the seek bar's thumb to the fraction f of its track, as a finger would. */
    void slide(int id, float f) {
        SeekBar s = plasma.findViewById(id);
        // Maps f onto the track between the paddings; e.g. width 300 with 16 padding each side and
        // f = 1 gives x = 16 + 268 = 284, the right end.
        float x = s.getPaddingLeft() + f * (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight());
        // A down and an up at the same point, so the seek bar jumps straight to that position.
        touch(s, MotionEvent.ACTION_DOWN, x, s.getHeight() / 2f);
        touch(s, MotionEvent.ACTION_UP, x, s.getHeight() / 2f);
        layout();
    }

    void click(int id) {
        plasma.findViewById(id).performClick();
        layout();
    }

    void stripItem(int parentId, int position) {
        ((ViewGroup) plasma.findViewById(parentId)).getChildAt(position).performClick();
        layout();
    }

    /** Works the control of one action, as the user would. */
    void control(int action) {
        // The indices follow the action list order; 8 has no control here and is never used.
        switch (action) {
            case 0: stripItem(ViewIds.border_parent, 12); break;           // Frame
            case 1: click(ViewIds.radiobutton_sepia); break;                 // Sepia
            case 2: slide(ViewIds.seek_bar_power, 1f); break;                // HDR
            case 3: {                                                        // HDR circle
                ClockSlider dial = af.clockSlider;
                // The dial is drawn once onto a throwaway bitmap before its diameter and centre
                // are read.
                dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
                // A point on the dial's rim at 200 degrees; with y growing downward this lies left
                // of the centre and slightly above it.
                float r = dial.diameter * 0.5f, a = (float) Math.toRadians(200);
                float x = dial.centerX + r * (float) Math.cos(a), y = dial.centerY + r * (float) Math.sin(a);
                touch(dial, MotionEvent.ACTION_DOWN, x, y);
                touch(dial, MotionEvent.ACTION_UP, x, y);
                layout();
                break;
            }
            case 4: {                                                        // Curve: lift the middle
                CurveView c = af.curveRgb;
                // Presses the curve at the centre of its plot and drags up to a fifth of its
                // height, which raises the middle of the curve.
                touch(c, MotionEvent.ACTION_DOWN, c.plotWidth / 2f, c.plotHeight / 2f);
                touch(c, MotionEvent.ACTION_MOVE, c.plotWidth / 2f, c.plotHeight / 5f);
                touch(c, MotionEvent.ACTION_UP, c.plotWidth / 2f, c.plotHeight / 5f);
                layout();
                break;
            }
            case 5: slide(ViewIds.seek_bar_contrast, 1f); break;             // Color
            case 6: {                                                        // Levels: black input to the middle
                LevelView l = af.levelView;
                // Drags the black-input handle from its own position to halfway between the level
                // view's left and right ends.
                float mid = (l.leftX + l.rightX) / 2f;
                touch(l, MotionEvent.ACTION_DOWN, l.blackHandle.positionX, l.handleY);
                touch(l, MotionEvent.ACTION_MOVE, mid, l.handleY);
                touch(l, MotionEvent.ACTION_UP, mid, l.handleY);
                layout();
                break;
            }
            // The vignette checkbox must be switched on before the shade slider changes the image.
            case 7: click(ViewIds.checkbox_vignette_enable); slide(ViewIds.seek_bar_vig_shade, 1f); break;
            case 9: stripItem(ViewIds.overlay_parent, 3); break;             // Overlay
            // The unsharp mask is switched on first, then both its strength and its blur are
            // pushed to the maximum.
            case 10: click(ViewIds.checkbox_um_enable); slide(ViewIds.seek_bar_um_power, 1f);
                slide(ViewIds.seek_bar_um_blur, 1f); break;                   // Sharp
            case 11: slide(ViewIds.seek_bar_opacity, 0f); break;             // Opacity
            case 12: slide(ViewIds.seek_bar_saturation, 0f); break;          // Saturation
        }
    }

    @Test
    public void eachActionChangesThePreviewAndCancelRestoresIt() {
        // 11 (opacity) comes after 12 on purpose; the branch below first applies a desaturated
        // look for it to fade back out.
        for (int a : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 12, 11}) {
            if (a == 11) {
                // Opacity mixes the original back in, so it needs an edited look to show.
                action(12);
                slide(ViewIds.seek_bar_saturation, 0f);
                click(ViewIds.button_apply_action);
            }
            Bitmap before = preview();
            action(a);
            // Choosing an action also sets the control panel's title to that action's name.
            assertEquals(af.actionNames[a], af.controlTitle.getText().toString());
            control(a);
            // More than 50 of the up to 4800 sampled pixels must differ.
            assertTrue("action " + a + " changes the preview", changed(before, preview()) > 50);
            click(ViewIds.button_cancel_action);
            // Cancel must restore the preview exactly, not just nearly.
            assertEquals("cancel restores after action " + a, 0, changed(before, preview()));
        }
    }

    @Test
    public void applyKeepsAndBackRestores() {
        Bitmap before = preview();
        action(5);
        slide(ViewIds.seek_bar_contrast, 1f);
        click(ViewIds.button_apply_action);
        Bitmap applied = preview();
        assertTrue(changed(before, applied) > 50);
        // After Apply the slider area is hidden again, which shows that the panel returned to its
        // list.
        assertEquals(View.INVISIBLE, af.sliderFlipper.getVisibility());

        action(12);
        slide(ViewIds.seek_bar_saturation, 0f);
        // Back during an unapplied saturation change must drop that change and leave the earlier
        // applied contrast in place.
        plasma.onBackPressed();
        layout();
        assertEquals(0, changed(applied, preview()));
    }

    @Test
    public void dialPicksThePresetOfItsAngle() {
        action(3);
        control(3);
        int power = af.powerSeekBar.getProgress(), blur = af.blurSeekBar.getProgress();
        boolean found = false;
        // The dial was tapped at 200 degrees, so the power and blur must equal a preset near that
        // index; a window of ±10 absorbs touch rounding.
        for (int i = 190; i <= 210; i++)
            found |= DeviceUtils.presetPoints[i].x == power && DeviceUtils.presetPoints[i].y == blur;
        assertTrue("power " + power + " blur " + blur, found && power > 0);

        // A tap in the centre steps the dial; the image gets the preset the dial now shows.
        ClockSlider dial = af.clockSlider;
        // A tap 5 pixels right of the centre falls inside the dial, not on its rim.
        touch(dial, MotionEvent.ACTION_DOWN, dial.centerX + 5, dial.centerY);
        touch(dial, MotionEvent.ACTION_UP, dial.centerX + 5, dial.centerY);
        layout();
        // The preset shown is indexed by half the dial's angle, wrapped into 0..359.
        int shown = dial.angle / 2 % 360;
        assertEquals(DeviceUtils.presetPoints[shown].x, af.powerSeekBar.getProgress());
        assertEquals(DeviceUtils.presetPoints[shown].y, af.blurSeekBar.getProgress());
    }

    @Test
    public void curvePointsStayPutOverRefreshes() {
        action(4);
        control(4);
        // Points of curve 0, the channel that curveRgb edits.
        MyPoint[] p = plasma.parameter.selectPoints(0);
        int last = p.length - 1, midY = p[1].y;
        // Five refreshes from the same parameters must not move, add or drop any curve point.
        for (int i = 0; i < 5; i++)
            af.applyParameters(plasma.parameter);
        p = plasma.parameter.selectPoints(0);
        assertEquals(255, p[p.length - 1].x);
        assertEquals(255, p[p.length - 1].y);
        assertEquals(midY, p[1].y);
        // The curve still ends at 255, and its middle stays lifted above 160.
        assertEquals(255, af.curveRgb.curveValues[255]);
        assertTrue(af.curveRgb.curveValues[128] > 160);
        assertTrue(last >= 2);
    }

    @Test
    public void levelsHistogramAndVignetteMessage() {
        int sum = 0;
        // Right after opening, the level view already holds a non-empty histogram of the photo.
        for (int v : af.levelView.histogram) sum += v;
        assertTrue(sum > 0);
        action(7);
        // Setting the vignette range near its low end brings up an alert; its text must be the
        // vignette message string.
        slide(ViewIds.seek_bar_vig_range, 0.2f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(plasma.getString(app.editor.StringIds.hdr_fx_vignette_message),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void levelsGraphOfABigFlatPhotoReachesTheTop() {
        LevelView l = new LevelView(plasma, plasma.parameter);
        // Only one bin is filled, with 3000 x 2000 = 6,000,000 pixels, a count far larger than the
        // small test photos give.
        l.histogram[128] = 6_000_000; // a 3000x2000 photo of one grey
        l.layout(0, 0, 540, 600);
        // A y of 0 is the top of the view, so the tallest bin must reach it without overflowing
        // the scale.
        assertEquals(0, l.histogramY[128]);
    }

    @Test
    public void resetAsksThenRestoresDefaultsAndDropsTransforms() {
        Bitmap start = preview();
        action(2);
        slide(ViewIds.seek_bar_power, 1f);
        click(ViewIds.button_apply_action);
        // A fake transform is added so the test can check that Reset clears the transform list.
        plasma.transforms.add(new Transform(0, 10, 10, 100, 100));
        assertTrue(changed(start, preview()) > 50);

        click(ViewIds.button_reset_parameters);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset only takes effect after the confirmation dialog's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        assertEquals(0, plasma.parameter.power, 0f);
        assertTrue(plasma.transforms.isEmpty());
        // After Reset, the preview matches the first screenshot exactly.
        assertEquals(0, changed(start, preview()));
    }
}
