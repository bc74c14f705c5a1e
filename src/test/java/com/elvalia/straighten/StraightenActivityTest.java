/*
 * Drives the straighten screen under Robolectric on a blank 40x30 image sent as PNG bytes in the
 * intent. It sets the tilt seek bar, presses the apply button and reads back the 3x3 matrix and
 * the rotation flag that the activity returns as its result. Another test checks that the second
 * screen shows the straighten fragment once pending main-looper work has run.
 */
package com.elvalia.straighten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;

import app.ui.resources.StraightenIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StraightenActivityTest {

    /** The screen on a 40x30 (landscape) image. */
    static StraightenActivity open() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank landscape image is enough here, because the tests read only the returned matrix
        // and not the pixels.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StraightenActivity.class)
                .putExtra("byteArray", bytes.toByteArray());
        return Robolectric.buildActivity(StraightenActivity.class, intent).setup().get();
    }

    @Test
    public void applyReturnsTheTiltMatrix() {
        StraightenActivity activity = open();

        ((SeekBar) activity.findViewById(StraightenIds.seekBar1)).setProgress(75); // +15 degrees
        // Applying should finish the activity with RESULT_OK and the matrix as nine floats in
        // Matrix value order.
        activity.findViewById(StraightenIds.button6).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        float[] values = shadow.getResultIntent().getFloatArrayExtra("values");
        assertEquals(9, values.length);
        // a 15 degree turn: the matrix's skew terms are sin(15) times the zoom, with opposite signs
        assertEquals(Math.tan(Math.toRadians(15)), values[3] / values[0], 1e-4);
        assertEquals(-values[3], values[1], 1e-5);
        // The default here is true, so reading false shows that the extra was set to false.
        assertFalse(shadow.getResultIntent().getBooleanExtra("is_rotated_90", true));
    }

    @Test
    public void landscapeImageWithNoTiltIsNotZoomed() {
        StraightenActivity activity = open();
        activity.findViewById(StraightenIds.button6).performClick();
        float[] values = shadowOf(activity).getResultIntent().getFloatArrayExtra("values");
        // With no tilt, both scale entries stay at 1. A non-zoomed result therefore has 1 on the
        // diagonal.
        assertEquals(1f, values[0], 1e-5);
        assertEquals(1f, values[4], 1e-5);
    }

    @Test
    public void secondScreenHostsTheStraightenFragment() {
        StraightenActivity2 activity = Robolectric.buildActivity(StraightenActivity2.class).setup().get();
        activity.addStraightenFragment(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Idling runs work queued on the main looper, such as a committed fragment transaction,
        // before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.stFragment.isVisible());
    }
}
