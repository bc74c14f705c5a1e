/*
 * Crop overlay built in code. onCreateView lays a CropView over the whole root with a button bar
 * at the bottom, and hands the bar to the view so that fit can leave room for it. CropView keeps
 * cropRect in bitmap pixels; onDraw and each touch-down recompute scale and offsets with fit and
 * map the rectangle to the screen. ACTION_MOVE converts finger movement back to bitmap pixels for
 * moveEdges. resetCrop runs in both setBitmap and onCreateView, so the bitmap may be set before or
 * after the view exists.
 */
package app.core.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elvalia.hdr.R;

/**
 * Crop overlay: shows the given bitmap fitted into the view with a crop rectangle that is dragged
 * by its corners and edges (or moved by dragging inside it). Crop reports the rectangle in the
 * bitmap's pixels through CropListener.onCrop; Cancel and Back report onCancel.
 */
public class CropFragment extends Fragment {

    /**
     * onCrop gets bitmap pixel coordinates; with nothing cropped, right and bottom equal the
     * bitmap width and height.
     */
    public interface CropListener {
        void onCancel();

        void onCrop(int left, int top, int right, int bottom);
    }

    public CropListener cropListener;
    public Bitmap bitmap;
    /**
     * Created in onCreateView; crop reads its cropRect, so crop needs onCreateView to have run.
     */
    public CropView cropView;

    public void setCropListener(CropListener listener) {
        this.cropListener = listener;
    }

    /** A new bitmap starts with the crop rectangle over the whole bitmap. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before onCreateView there is no view yet; the resetCrop in onCreateView then picks up
        // the bitmap.
        if (cropView != null) {
            cropView.resetCrop();
            cropView.invalidate();
        }
    }

    public void handleBack() {
        if (cropListener != null) cropListener.onCancel();
    }

    /** Reports the current rectangle, rounded to whole bitmap pixels. */
    public void crop() {
        if (cropListener == null) return;
        // With no bitmap there is nothing to crop, so the listener hears a cancel.
        if (bitmap == null) {
            cropListener.onCancel();
            return;
        }
        RectF r = cropView.cropRect;
        // Rounding example: a left edge of 10.4 gives 10 and a right edge of 99.6 gives 100.
        cropListener.onCrop(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF111111);
        // Touches on the overlay stay here and do not reach the editor view below.
        root.setClickable(true);

        cropView = new CropView(context);
        // Covers the whole bitmap if one was set earlier; otherwise the rectangle stays empty
        // until setBitmap.
        cropView.resetCrop();
        root.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setBackgroundColor(0xFF333333);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        Button crop = new Button(context);
        crop.setText(R.string.crop_lib_crop);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        // Zero width with weight 1 on both buttons splits the bar evenly between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // fit subtracts this bar's height, so the image is laid out above the bar, not behind it.
        cropView.buttonBar = buttons;
        return root;
    }

    /**
     * Draws the bitmap fitted above the button bar, darkens what lies outside the crop rectangle
     * and moves the grabbed edges with the finger.
     */
    public class CropView extends View {
        /** The crop rectangle in bitmap pixels. */
        public RectF cropRect = new RectF();
        public View buttonBar;
        /**
         * scale maps bitmap pixels to view pixels, and offsetX and offsetY centre the fitted
         * image.
         */
        public float scale = 1f, offsetX, offsetY;
        /** Which edges the current drag moves; all four when dragging inside the rectangle. */
        public boolean dragLeft, dragTop, dragRight, dragBottom;
        /**
         * Previous touch position in view pixels; each move works from the difference to it.
         */
        public float lastX, lastY;
        public float touchSlop;
        public Paint shadePaint = new Paint(), framePaint = new Paint(), handlePaint = new Paint();

        public CropView(Context context) {
            super(context);
            // 24 dp in pixels, the reach within which a touch grabs an edge: at density 2 it is 48
            // px, and the handles drawn from it are 32 px squares.
            touchSlop = 24 * getResources().getDisplayMetrics().density;
            shadePaint.setColor(0xA0000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            handlePaint.setColor(0xFFFFC800);
        }

        public void resetCrop() {
            if (bitmap != null) cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /** Fits the bitmap into the view, above the button bar, centred. */
        public void fit() {
            // Example: a 1080 by 1800 view with a 200 px bar and a 2000 by 1000 bitmap gives h
            // 1600, scale min(0.54, 1.6) = 0.54, offsetX 0 and offsetY (1600 - 540) / 2 = 530.
            int barHeight = buttonBar == null ? 0 : buttonBar.getHeight();
            float w = getWidth(), h = getHeight() - barHeight;
            scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
            offsetX = (w - bitmap.getWidth() * scale) / 2f;
            offsetY = (h - bitmap.getHeight() * scale) / 2f;
        }

        public float toScreenX(float x) {
            return offsetX + x * scale;
        }

        public float toScreenY(float y) {
            return offsetY + y * scale;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) return;
            fit();
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
            float l = toScreenX(cropRect.left), t = toScreenY(cropRect.top);
            float r = toScreenX(cropRect.right), b = toScreenY(cropRect.bottom);
            // Bounds of the fitted image; the shade covers a top band and a bottom band across the
            // full width, then left and right strips between t and b, so no area is darkened
            // twice.
            float il = toScreenX(0), it = toScreenY(0);
            float ir = toScreenX(bitmap.getWidth()), ib = toScreenY(bitmap.getHeight());
            canvas.drawRect(il, it, ir, t, shadePaint);
            canvas.drawRect(il, b, ir, ib, shadePaint);
            canvas.drawRect(il, t, l, b, shadePaint);
            canvas.drawRect(r, t, ir, b, shadePaint);
            canvas.drawRect(l, t, r, b, framePaint);
            float hs = touchSlop / 3f;
            canvas.drawRect(l - hs, t - hs, l + hs, t + hs, handlePaint);
            canvas.drawRect(r - hs, t - hs, r + hs, t + hs, handlePaint);
            canvas.drawRect(l - hs, b - hs, l + hs, b + hs, handlePaint);
            canvas.drawRect(r - hs, b - hs, r + hs, b + hs, handlePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (bitmap == null) return false;
            float x = ev.getX(), y = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    fit();
                    float l = toScreenX(cropRect.left), t = toScreenY(cropRect.top);
                    float r = toScreenX(cropRect.right), b = toScreenY(cropRect.bottom);
                    // inX and inY widen the rectangle by touchSlop, so an edge is grabbed only
                    // near its own span, not anywhere along its line.
                    boolean inY = y > t - touchSlop && y < b + touchSlop;
                    boolean inX = x > l - touchSlop && x < r + touchSlop;
                    dragLeft = inY && Math.abs(x - l) < touchSlop;
                    // When both side edges are within reach (a narrow rectangle) the left one
                    // wins, and likewise top wins over bottom; a corner grabs one side edge and
                    // one top or bottom edge.
                    dragRight = inY && !dragLeft && Math.abs(x - r) < touchSlop;
                    dragTop = inX && Math.abs(y - t) < touchSlop;
                    dragBottom = inX && !dragTop && Math.abs(y - b) < touchSlop;
                    // Inside the rectangle but near no edge, all four flags are set and the whole
                    // rectangle moves.
                    if (!dragLeft && !dragRight && !dragTop && !dragBottom && x > l && x < r && y > t && y < b) {
                        dragLeft = dragRight = dragTop = dragBottom = true;
                    }
                    lastX = x;
                    lastY = y;
                    // Returning false when nothing was grabbed means this view gets no further
                    // events of that gesture.
                    return dragLeft || dragRight || dragTop || dragBottom;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Screen movement divided by scale gives bitmap pixels: at scale 0.5, a 10 px
                    // move is 20 bitmap pixels.
                    moveEdges((x - lastX) / scale, (y - lastY) / scale);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                }
                default:
                    return true;
            }
        }

        /**
         * Moves the grabbed edges by dx, dy bitmap pixels, keeping the rectangle inside the bitmap
         * and at least minSide pixels wide and high. A whole-rectangle move keeps its size.
         */
        public void moveEdges(float dx, float dy) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Example: a 2000 by 1000 bitmap gives a minSide of 100; tiny bitmaps fall back to 1.
            float minSide = Math.max(1f, Math.min(bw, bh) / 10f);
            if (dragLeft && dragRight) {
                // Clamped to keep the rectangle within 0..bw: with left 50, right 450 and bw 500,
                // a dx of 80 becomes 50.
                dx = Math.max(-cropRect.left, Math.min(bw - cropRect.right, dx));
                cropRect.offset(dx, 0);
            } else if (dragLeft) {
                cropRect.left = Math.max(0, Math.min(cropRect.right - minSide, cropRect.left + dx));
            } else if (dragRight) {
                cropRect.right = Math.min(bw, Math.max(cropRect.left + minSide, cropRect.right + dx));
            }
            if (dragTop && dragBottom) {
                dy = Math.max(-cropRect.top, Math.min(bh - cropRect.bottom, dy));
                cropRect.offset(0, dy);
            } else if (dragTop) {
                cropRect.top = Math.max(0, Math.min(cropRect.bottom - minSide, cropRect.top + dy));
            } else if (dragBottom) {
                cropRect.bottom = Math.min(bh, Math.max(cropRect.top + minSide, cropRect.bottom + dy));
            }
        }
    }
}
