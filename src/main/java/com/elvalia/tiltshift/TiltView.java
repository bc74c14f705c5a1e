/*
 * Draws the photo scaled into a fixed width x height box. It hands the blurred overlay and all
 * touch handling to a TiltController, which the constructor builds from this view, the photo, the
 * TiltContext and the same sizes. onDraw paints the sharp photo first and then lets the controller
 * draw over it.
 */
package com.elvalia.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.tilt.TiltController;

/**
 * Shows the photo at width x height with the masked blur over it; touches move the mask.
 * The blurred bitmap is expected at 1 / TiltController.SCALE of that size.
 */
public class TiltView extends View {
    public TiltController tiltController;
    public Bitmap originalBitmap;
    public Bitmap blurredBitmap;
    public int viewWidth;
    public int viewHeight;
    /**
     * FILTER_BITMAP_FLAG smooths the photo when it is scaled into destRect.
     */
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Rect destRect;

    public TiltView(Context context, Bitmap originalBitmap, Bitmap blurredBitmap, int width, int height, TiltContext tiltContext) {
        super(context);
        this.originalBitmap = originalBitmap;
        this.blurredBitmap = blurredBitmap;
        this.viewWidth = width;
        this.viewHeight = height;
        destRect = new Rect(0, 0, width, height);
        // The controller is created after the size fields are set, and it gets the same width and
        // height as the view.
        tiltController = new TiltController(this, originalBitmap, tiltContext, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A missing or recycled photo is skipped rather than drawn, but the tilt layer is still
        // drawn.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            canvas.drawBitmap(originalBitmap, null, destRect, paint);
        }
        tiltController.drawTilt(canvas, blurredBitmap, viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller's return value decides whether this view goes on receiving the rest of
        // the gesture.
        return tiltController.onTouchEvent(event);
    }
}
