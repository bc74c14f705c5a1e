/*
 * Calls Plasma's static native image routines directly on small generated bitmaps and files, then
 * checks chosen pixels. The routines cover tone mapping, unsharp masking, curve/levels/vignette
 * adjustment, histograms, screen/overlay blending, and the full file-to-file render with
 * transforms. Two native libraries are loaded once for the class. Identity 256-entry tables stand
 * in for the curves wherever only one effect is under test.
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The native jobs N1-N5 through Plasma's natives (libplasma, loaded as AdjustmentFragment does). */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The identity lookup table: entry i is i, so a curve built from it leaves every channel
     * unchanged.
     */
    static final int[] ID = new int[256];

    @BeforeClass
    public static void load() {
        // Loaded once before any test, because every test calls native methods.
        System.loadLibrary("ndkMathsDemo");
        System.loadLibrary("plasma");
        for (int i = 0; i < 256; i++) ID[i] = i;
    }

    /** Left half colour a, right half colour b. */
    static Bitmap halves(int w, int h, int a, int b) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bmp.setPixel(x, y, x < w / 2 ? a : b);
        return bmp;
    }

    static void adjust(Bitmap b, int[] rgb, Parameter p, int right) {
        // Passes rgb as the shared curve and ID for the three per-channel curves, and takes every
        // other setting from p. The effect is limited to the region from (0, 0) to (right,
        // height).
        Plasma.applyAdjustment(b, rgb, ID, ID, ID, p.contrast, p.brightness, p.temperature, p.minInput, p.gamma,
                p.maxInput, p.minOutput, p.maxOutput, p.applyVignette, p.range, p.slope, p.shade,
                0, 0, right, b.getHeight(), p.getSaturation());
    }

    @Test
    public void renderPlasma2GivesAnEdgeMoreContrastKeepsFlatGreyAndSetsToneSaturation() {
        Bitmap flat = halves(20, 20, 0xff404040, 0xff404040);
        // With the same strength settings, a flat grey must stay the same everywhere, while a grey
        // step must gain contrast on both sides of the edge.
        Plasma.renderPlasma2(flat, 100, 100, 60, 4, 0, 0, 1, 0);
        assertEquals(flat.getPixel(0, 0), flat.getPixel(10, 10));
        assertEquals(flat.getPixel(0, 0), flat.getPixel(19, 19));

        Bitmap step = halves(40, 20, 0xff505050, 0xffa0a0a0);
        Plasma.renderPlasma2(step, 100, 100, 60, 4, 0, 0, 1, 0);
        assertTrue(Color.red(step.getPixel(19, 10)) < 0x50);
        assertTrue(Color.red(step.getPixel(20, 10)) > 0xa0);

        Bitmap red = halves(4, 4, 0xffc04040, 0xffc04040);
        // With every strength at 0 the colour is not kept: red and blue come out within 1 of each
        // other.
        Plasma.renderPlasma2(red, 0, 0, 0, 0, 0, 0, 1, 0);
        int c = red.getPixel(1, 1);
        assertTrue(Math.abs(Color.red(c) - Color.blue(c)) <= 1);
    }

    @Test
    public void unsharpMaskSharpensAnEdge() {
        Bitmap step = halves(40, 20, 0xff505050, 0xffa0a0a0);
        // Tone-mapping strength is 0 here and the unsharp mask is on, so any overshoot at the edge
        // comes from the sharpening.
        Plasma.renderPlasma2(step, 100, 100, 0, 0, 1, 50, 3, 0);
        assertTrue(Color.green(step.getPixel(19, 10)) < 0x50);
        assertTrue(Color.green(step.getPixel(20, 10)) > 0xa0);
    }

    @Test
    public void applyAdjustmentNeutralKeepsCurveInvertsInRegionVignetteDarkensCorners() {
        Parameter p = new Parameter();
        Bitmap b = halves(10, 10, 0xff336699, 0xff336699);
        // Default parameters with the identity curve over the whole bitmap must give back the
        // exact pixel.
        adjust(b, ID, p, 10);
        assertEquals(0xff336699, b.getPixel(5, 5));

        int[] inv = new int[256];
        for (int i = 0; i < 256; i++) inv[i] = 255 - i;
        // Only the left half (x < 5) is inverted: 0x33 becomes 255 - 51 = 204 = 0xcc, 0x66 becomes
        // 0x99 and 0x99 becomes 0x66.
        adjust(b, inv, p, 5);
        assertEquals(0xffcc9966, b.getPixel(2, 5));
        assertEquals(0xff336699, b.getPixel(7, 5));

        Bitmap v = halves(21, 21, 0xffc0c0c0, 0xffc0c0c0);
        p.setVignetteEnabled(true);
        // On an odd 21x21 square the vignette leaves the centre pixel (10, 10) unchanged and
        // darkens the corner below 0x60.
        adjust(v, ID, p, 21);
        assertEquals(0xffc0c0c0, v.getPixel(10, 10));
        assertTrue(Color.red(v.getPixel(0, 0)) < 0x60);
    }

    @Test
    public void calCulateHistogramCountsTwoColoursInTwoBins() {
        int[] hist = new int[256];
        // A 10x10 image half black and half white fills bin 0 and bin 255 with 50 pixels each and
        // leaves every other bin empty.
        Plasma.calCulateHistogram(halves(10, 10, Color.BLACK, Color.WHITE), hist);
        assertEquals(50, hist[0]);
        assertEquals(50, hist[255]);
        int sum = 0;
        for (int n : hist) sum += n;
        assertEquals(100, sum);
    }

    @Test
    public void applyOverlayBlendsTheFirstOntoTheSecondScreenOrOverlay() {
        Bitmap overlay = halves(2, 2, 0xffc0c0c0, 0xffc0c0c0);
        Bitmap screen = halves(8, 8, 0xff404040, 0xff404040);
        // The blend writes into the second bitmap and returns that same object.
        assertSame(screen, Plasma.applyOverlay(overlay, screen, 1));
        // Screen of 0x40 and 0xc0: 255 - (191 * 63) / 255 ≈ 208 = 0xd0 in each channel.
        assertEquals(0xffd0d0d0, screen.getPixel(7, 7));
        Bitmap over = halves(8, 8, 0xff404040, 0xff404040);
        Plasma.applyOverlay(overlay, over, 0);
        // Mode 0 on a dark base: 2 * 64 * 192 / 255 ≈ 96 = 0x60; the first bitmap itself stays
        // 0xc0.
        assertEquals(0xff606060, over.getPixel(0, 0));
        assertEquals(0xffc0c0c0, overlay.getPixel(0, 0));
    }

    private File jpeg(Bitmap b) throws Exception {
        File in = new File(tmp.getRoot(), "in.jpg");
        FileOutputStream out = new FileOutputStream(in);
        // Quality 100 keeps the two colours near their true values for the pixel checks after
        // decoding.
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return in;
    }

    private float render(File in, File out, int sepiaMode, int inset, int borderColor, int outW, int outH, int[][] t) {
        Parameter p = new Parameter();
        // Default parameters everywhere except the arguments given. An output size of 0x0 is used
        // where the test expects the input's own size. The return value is read as elapsed
        // seconds, and a negative value as a failure.
        return Plasma.render(p.lowSaturation, p.highSaturation, 40, 4, 0, 0, 1, 0, in.getPath(), out.getPath(),
                sepiaMode, ID, ID, ID, ID, p.contrast, p.brightness, p.temperature, p.minInput, p.gamma,
                p.maxInput, p.minOutput, p.maxOutput, 1, inset, inset, inset, inset, borderColor,
                p.applyVignette, p.range, p.slope, p.shade, p.opacity, 0, 0, 0, 0, 1, 0, null, 0, 0,
                outW, outH, null, p.getSaturation(), t);
    }

    @Test
    public void renderWritesAJpegOfTheAskedSizeAfterTheTransformsInOrder() throws Exception {
        File in = jpeg(halves(40, 30, Color.RED, Color.BLUE));
        File out = new File(tmp.getRoot(), "hdr_1.jpg");
        // flip horizontally, then crop the left half: the blue half remains
        float seconds = render(in, out, 0, 0, 0, 16, 24, new int[][]{{1, 0, 1, 0, 0}, {0, 0, 0, 20, 30}});
        assertTrue(seconds >= 0);
        Bitmap res = BitmapFactory.decodeFile(out.getPath());
        // The output is 16x24, the size asked for, rather than the 20x30 crop.
        assertEquals(16, res.getWidth());
        assertEquals(24, res.getHeight());
        int c = res.getPixel(8, 12);
        assertTrue(Color.blue(c) > 200 && Color.red(c) < 60);
    }

    @Test
    public void renderAppliesGrayModeAndTheBorderInsets() throws Exception {
        File in = jpeg(halves(40, 30, Color.RED, Color.RED));
        File out = new File(tmp.getRoot(), "hdr_2.jpg");
        // Sepia mode 1 makes the image grey, and a 5-pixel green border goes inside the unchanged
        // 40-pixel width.
        render(in, out, 1, 5, Color.GREEN, 0, 0, null);
        Bitmap res = BitmapFactory.decodeFile(out.getPath());
        assertEquals(40, res.getWidth());
        int edge = res.getPixel(1, 15), mid = res.getPixel(20, 15);
        assertTrue(Color.green(edge) > 200 && Color.red(edge) < 60);
        // In the middle, red and green lie within 12 of each other, so the pure red input came out
        // grey.
        assertTrue(Math.abs(Color.red(mid) - Color.green(mid)) < 12 && Color.red(mid) < 120);
    }

    @Test
    public void renderOfAMissingFileWritesNothing() {
        File out = new File(tmp.getRoot(), "hdr_3.jpg");
        // A missing input gives a negative result and no output file.
        assertTrue(render(new File(tmp.getRoot(), "none.jpg"), out, 0, 0, 0, 0, 0, null) < 0);
        assertTrue(!out.exists());
    }
}
