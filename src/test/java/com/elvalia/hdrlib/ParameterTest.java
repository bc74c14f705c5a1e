/*
 * Tests the Parameter settings object in three ways. It round-trips values and curve points
 * through a Parcel, and loads three bundled presets to check some of their fields. It also drives
 * each seek-bar setter across its range and checks the matching getter returns the same position.
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.RawIds;

@RunWith(RobolectricTestRunner.class)
public class ParameterTest {

    @Test
    public void parcelRoundTripKeepsSettingsAndCurves() {
        Parameter p = new Parameter();
        p.setPowerValue(35);
        p.setBlurValue(40);
        p.sepiaMode = 2;
        p.offsetLeft = 7;
        p.gamma = 1.5f;
        // Gives curve 2 three points; curve 0 keeps its default point count, which the last
        // assertion expects to be 2.
        p.initPoints(2, 3);
        p.selectPoints(2)[0] = new MyPoint(0, 10);
        p.selectPoints(2)[1] = new MyPoint(128, 150);
        p.selectPoints(2)[2] = new MyPoint(255, 240);
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or creation would start past the written data.
        parcel.setDataPosition(0);
        Parameter q = Parameter.CREATOR.createFromParcel(parcel);
        assertEquals(35, q.power, 0);
        // Blur is compared with the original object's stored value, not with 40, since the setter
        // may store a converted value.
        assertEquals(p.blur, q.blur, 0);
        assertEquals(2, q.sepiaMode);
        assertEquals(7, q.offsetLeft);
        assertEquals(1.5f, q.gamma, 0);
        assertEquals(3, q.selectPoints(2).length);
        assertEquals(150, q.selectPoints(2)[1].y);
        assertEquals(2, q.selectPoints(0).length);
    }

    @Test
    public void presetsLoadDistinctLooks() {
        Context c = RuntimeEnvironment.getApplication();
        Parameter bw = Parameter.loadParametersFromResources(c, RawIds.bw);
        Parameter cartt = Parameter.loadParametersFromResources(c, RawIds.cartt);
        Parameter autumn = Parameter.loadParametersFromResources(c, RawIds.autumn);
        assertEquals(1, bw.sepiaMode);
        assertEquals(255, bw.opacity);
        assertEquals(100, cartt.power, 0);
        assertEquals(30, cartt.contrast);
        assertEquals(1.8f, cartt.getSaturation(), 0.001f);
        assertEquals(25, autumn.temperature);
        // The autumn preset's curve 1 has its middle point raised to (128, 150).
        assertEquals(new MyPoint(128, 150), autumn.selectPoints(1)[1]);
        assertNotEquals(bw.power, cartt.power, 0);
    }

    /** applyParameters sets each seek bar from a getter and its listener calls the setter back. */
    @Test
    public void seekBarGettersInvertTheSetters() {
        Parameter p = new Parameter();
        for (int k = 0; k <= 20; k++) {
            // Blur and power are set in steps of 5, and the getters must return the same step
            // after dividing by 5.
            p.setBlurValue(k * 5);
            p.setPowerValue(k * 5);
            assertEquals(k, p.getSeekBarvalueBlur() / 5);
            assertEquals(k, p.getSeekBarvaluePower() / 5);
        }
        for (int v = 0; v <= 100; v++) {
            // Each of these five setters takes positions 0..100, and its getter must return
            // exactly that position.
            p.setUnsharpMaskBlur(v);
            p.setSaturation(v);
            p.setContrast(v);
            p.setBrightness(v);
            p.setTemperature(v);
            assertEquals(v, p.getSeekBarvalueMaskBlur());
            assertEquals(v, p.getSaturationProgressValue());
            assertEquals(v, p.getSeekBarvalueOfContrast());
            assertEquals(v, p.getSeekBarvalueOfBri());
            assertEquals(v, p.getSeekBarvalueOfTemp());
        }
        // After reset, saturation and contrast both sit at the slider's middle, 50.
        p.reset();
        assertEquals(50, p.getSaturationProgressValue());
        assertEquals(50, p.getSeekBarvalueOfContrast());
    }
}
