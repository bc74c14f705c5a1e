/*
 * Carries one event from GifController: an INITIALIZE frame with a blank bitmap sized to the
 * image, or an UPDATE frame with a full-canvas pixel array. Each factory method leaves the other
 * field null.
 */
package app.gif;

import android.graphics.Bitmap;

import com.elvalia.gif.FrameState;

public class GifFrame {

    public FrameState state;
    public int[] pixels;
    public Bitmap bitmap;

    public GifFrame(
            FrameState state,
            Bitmap bitmap,
            int[] pixels) {
        this.state = state;
        this.pixels = pixels;
        this.bitmap = bitmap;
    }

    public static GifFrame fromBitmap(Bitmap bitmap) {
        return new GifFrame(FrameState.INITIALIZE, bitmap, null);
    }

    public static GifFrame fromPixels(int[] pixels) {
        return new GifFrame(FrameState.UPDATE, null, pixels);
    }

    public FrameState getState() {
        return state;
    }

    public int[] getPixels() {
        return pixels;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
