package com.elvalia.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elvalia.hdr.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.collage.CollageLayout;
import app.collage.CutLine;
import app.storage.SaveFolderUtils;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        CollageActivity.fillCell = true;
    }

    /** A 300x150 photo: left half red, right half blue. */
    private CollageActivity start() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, 150, 150);
        c.drawColor(Color.RED);
        File f = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the intent PhotoActivity.openCollage sends once a photo is picked
        Intent intent = new Intent().putExtra("selectedImagePath", f.getAbsolutePath());
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    /** The colour the collage view shows at collage point (x, y). */
    private static int pixel(CollageActivity a, float x, float y) {
        CollageActivity.CollageView v = a.collageView;
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        float[] p = {x, y};
        v.viewMatrix.mapPoints(p);
        return shot.getPixel((int) p[0], (int) p[1]);
    }

    private static boolean reddish(int c) {
        return Color.red(c) > 180 && Color.blue(c) < 80;
    }

    private static boolean bluish(int c) {
        return Color.blue(c) > 180 && Color.red(c) < 80;
    }

    private static void touch(CollageActivity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        a.collageView.dispatchTouchEvent(e);
        e.recycle();
    }

    // the photo fills the plain layout's cell; the strip offers the 12 layouts
    @Test
    public void opensWithThePhotoInTheCell() throws Exception {
        CollageActivity a = start();
        assertEquals(12, a.iconAdapter.getItemCount());
        assertTrue(a.collageView.getWidth() > 0);
        // the photo covers the square cell: its red half on the left, its blue half on the right
        assertTrue(reddish(pixel(a, 5, 5)));
        assertTrue(bluish(pixel(a, 1019, 1019)));
    }

    // a masked layout chosen from the strip shapes the photo with its mask
    @Test
    public void maskedLayoutChangesTheShape() throws Exception {
        CollageActivity a = start();
        a.layoutStrip.findViewHolderForAdapterPosition(1).itemView.performClick(); // butterfly
        assertEquals(1, a.layoutIndex);
        assertEquals(3, a.item.shapeType);
        // the corner is outside the butterfly now (white), the wing is still photo
        assertEquals(Color.WHITE, pixel(a, 5, 5));
        assertTrue(reddish(pixel(a, 300, 330)));
    }

    // one finger drags the photo inside its cell
    @Test
    public void dragMovesThePhoto() throws Exception {
        CollageActivity a = start();
        // the red/blue border of the photo sits at the cell's centre; a point right of it is blue
        assertTrue(bluish(pixel(a, 600, 512)));
        float s = a.collageView.viewScale;
        touch(a, MotionEvent.ACTION_DOWN, 100, 100);
        touch(a, MotionEvent.ACTION_MOVE, 100 + 50 * s, 100);
        touch(a, MotionEvent.ACTION_MOVE, 100 + 200 * s, 100);
        touch(a, MotionEvent.ACTION_UP, 100 + 200 * s, 100);
        assertTrue(reddish(pixel(a, 600, 512)));
    }

    // fill keeps the cell covered; with Fill off the photo is fitted inside the cell
    @Test
    public void fillKeepsTheCellCoveredAndFitLeavesMargins() throws Exception {
        CollageActivity a = start();
        float s = a.collageView.viewScale;
        // dragged far left, the photo stops where its right edge meets the cell's: no white shows
        touch(a, MotionEvent.ACTION_DOWN, 300, 100);
        touch(a, MotionEvent.ACTION_MOVE, 299, 100);
        touch(a, MotionEvent.ACTION_MOVE, 300 - 900 * s, 100);
        touch(a, MotionEvent.ACTION_UP, 300 - 900 * s, 100);
        assertTrue(bluish(pixel(a, 1019, 512)));

        a.findViewById(R.id.collage_fill_button).performClick();
        assertEquals(false, CollageActivity.fillCell);
        // 300x150 fitted into 1024x1024: white bands above and below, photo in the middle
        assertEquals(Color.WHITE, pixel(a, 512, 100));
        assertTrue(reddish(pixel(a, 100, 512)));
    }

    // Save writes the collage as a JPEG in the save folder
    @Test
    public void saveWritesAJpeg() throws Exception {
        CollageActivity a = start();
        a.findViewById(R.id.collage_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] files = new File(SaveFolderUtils.getSaveFolder(a, false, false, false))
                .listFiles((dir, name) -> name.startsWith("collage_") && name.endsWith(".jpg"));
        assertNotNull(files);
        assertEquals(1, files.length);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(files[0])) {
            in.read(head);
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap saved = CollageActivity.decodeFile(files[0].getAbsolutePath(), new BitmapFactory.Options());
        assertEquals(CollageActivity.COLLAGE_SIZE, saved.getWidth());
        assertTrue(reddish(saved.getPixel(10, 512)));
    }

    // a cut line is near a point by its distance in pixels, whatever the segment's length
    @Test
    public void cutLineNearnessIsADistance() {
        CutLine line = new CutLine(new PointF(0, 0), new PointF(100, 0), new Point(0, 0), new Point(0, 1));
        assertTrue(line.isNear(new PointF(50, 1)));
        assertTrue(!line.isNear(new PointF(50, 2)));
    }

    // dragging the slanted edge down: its end on the horizontal edge slides down, not off to infinity
    @Test
    public void draggingALineKeepsItsPointsFinite() {
        ArrayList<ArrayList<PointF>> grid = new ArrayList<>();
        grid.add(new ArrayList<>(Arrays.asList(new PointF(0, 0), new PointF(500, 0), new PointF(1000, 250),
                new PointF(1000, 1000), new PointF(0, 1000))));
        CollageLayout layout = new CollageLayout(grid, 1000, 1000, false);
        layout.rebuildLines();
        for (int i = 0; i < layout.cutLines.size(); i++)
            if (layout.cutLines.get(i).points.contains(grid.get(0).get(1))) layout.selectedLine = i;
        layout.moveSelected(0, 50);
        assertEquals(500, grid.get(0).get(1).x, 0.01);
        assertEquals(50, grid.get(0).get(1).y, 0.01);
    }
}
