/*
 * Robolectric tests for TiltFragment's mode buttons, drag handling and OK and Cancel callbacks.
 * start hosts the fragment with a solid red original and a solid blue bitmap as the blurred image,
 * so each pixel of a drawn TiltView shows which image won there; blurAt reads blue over red as
 * blur. shot draws the view into a bitmap of its recorded size, and click presses a button and
 * then advances the main looper clock by three seconds before the next draw.
 */
package app.tilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.elvalia.tiltshift.TiltContext;
import com.elvalia.tiltshift.TiltView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ui.filter.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class TiltFragmentTest {
    /**
     * Last context passed to onApply, later compared by identity with the controller's current
     * context.
     */
    private TiltContext applied;
    private boolean cancelled;

    /** Hosts the screen with a red photo and a blue "blur". */
    private TiltFragment start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TiltFragment f = new TiltFragment();
        Bitmap original = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
        // The blurred bitmap differs in size from the original (200 against 100 pixels square);
        // the assertions read only colour.
        Bitmap blurred = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blurred.eraseColor(Color.BLUE);
        f.setBitmaps(original, blurred);
        f.setListener(new TiltFragment.TiltListener() {
            @Override
            public void onApply(TiltContext context) {
                applied = context;
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static void click(TiltFragment f, int id) {
        f.getView().findViewById(id).performClick();
        // lets the mode change's overlay fade run to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Bitmap shot(TiltView v) {
        // Sized from TiltView's own viewWidth and viewHeight fields, the same values the tests use
        // for their sample coordinates.
        Bitmap b = Bitmap.createBitmap(v.viewWidth, v.viewHeight, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean blurAt(Bitmap b, int x, int y) {
        // A blended pixel counts as blur once blue outweighs red; for example, blue 192 over red
        // 64 is blur, and the reverse is not.
        return Color.blue(b.getPixel(x, y)) > Color.red(b.getPixel(x, y));
    }

    // None shows the photo; Linear blurs above and below a band; Radial blurs outside a circle
    @Test
    public void modeButtonsChangeTheMask() {
        TiltFragment f = start();
        TiltView v = f.tiltView;
        int w = v.viewWidth, h = v.viewHeight;

        click(f, ViewIds.tilt_button_none);
        assertEquals(TiltContext.TiltMode.NONE, v.tiltController.currentContext.mode);
        Bitmap none = shot(v);
        // In NONE mode, both the corner at (2,2) and the centre show the red original.
        assertTrue(!blurAt(none, 2, 2) && !blurAt(none, w / 2, h / 2));

        click(f, ViewIds.tilt_button_linear);
        Bitmap linear = shot(v);
        // Linear: the middle of the top edge is blurred, while the centre and the left edge at
        // mid-height, both inside the band, stay sharp.
        assertTrue(blurAt(linear, w / 2, 2));
        assertTrue(!blurAt(linear, w / 2, h / 2) && !blurAt(linear, 2, h / 2));

        click(f, ViewIds.tilt_button_radial);
        Bitmap radial = shot(v);
        // Radial: the corner and the left edge at mid-height lie outside the centred circle and
        // blur, while the centre stays sharp.
        assertTrue(blurAt(radial, 2, 2) && blurAt(radial, 2, h / 2));
        assertTrue(!blurAt(radial, w / 2, h / 2));
    }

    // A drag moves the mask; OK reports the context in use, Cancel reports a cancel
    @Test
    public void dragMovesTheMaskAndOkReportsTheContext() {
        TiltFragment f = start();
        TiltView v = f.tiltView;
        click(f, ViewIds.tilt_button_linear);
        int cx = v.viewWidth / 2, cy = v.viewHeight / 2;
        long t = SystemClock.uptimeMillis();
        // A 150-pixel downward drag from the view's centre, with one timestamp for all three
        // events.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx, cy + 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy + 150, 0));
        // Runs anything the touch handling posted before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap moved = shot(v);
        // With the band moved down 150 pixels, the old centre is now blurred and the new position
        // is sharp.
        assertTrue(blurAt(moved, cx, cy));
        assertTrue(!blurAt(moved, cx, cy + 150));

        click(f, ViewIds.tilt_ok);
        // assertSame: OK must hand over the controller's own current context object.
        assertSame(v.tiltController.currentContext, applied);
        assertEquals(TiltContext.TiltMode.LINEAR, applied.mode);
        // Cancel still reaches the listener after OK has been reported.
        click(f, ViewIds.tilt_cancel);
        assertTrue(cancelled);
    }

    // with no listener set, OK and Cancel report to no one
    @Test
    public void okAndCancelWithoutAListenerDoNothing() {
        TiltFragment f = start();
        // With a null listener, the clicks must not throw, and the fragment is still added
        // afterwards.
        f.setListener(null);
        click(f, ViewIds.tilt_ok);
        click(f, ViewIds.tilt_cancel);
        assertTrue(f.isAdded());
    }
}
