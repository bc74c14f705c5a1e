/*
 * Draws a bitmap scaled to the screen's width and, directly below it, the same bitmap flipped
 * upside down. The image height is worked out once in the constructor, and onMeasure reports it
 * doubled whatever the parent's measure specs ask for.
 */
package com.elvalia.promodialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * A promo image drawn at the screen's width with its mirror image beneath it.
 */
public class PromoMirrorView extends View {
    private final Bitmap bitmap;
    private final int viewWidth;
    private final int imageHeight;

    public PromoMirrorView(Context context, int screenWidth, int screenHeight, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        viewWidth = screenWidth;
        // The height keeps the bitmap's aspect ratio at the screen width, Math.max avoids a
        // division by zero, and a null bitmap gives 0. For example, a 400x200 bitmap on a
        // 1080-wide screen gives 540, which a 1920-high screen then caps at 480.
        int h = bitmap == null ? 0 : bitmap.getHeight() * screenWidth / Math.max(1, bitmap.getWidth());
        imageHeight = Math.min(h, screenHeight / 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, 2 * imageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        Rect dst = new Rect(0, 0, viewWidth, imageHeight);
        canvas.drawBitmap(bitmap, null, dst, null);
        canvas.save();
        // The flip is about the line y = imageHeight, so the mirror lands on rows imageHeight to
        // 2*imageHeight. That is why onMeasure reserves twice the image height.
        canvas.scale(1, -1, 0, imageHeight);
        canvas.drawBitmap(bitmap, null, dst, null);
        canvas.restore();
    }
}
