package com.elvalia.hdr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * The legacy editor's preview. tempBtm is the decoded photo and mBitmap the working copy that
 * renderPlasma2 changes in place; it is drawn with mBitmapPaint (paint, grayPaint or sepiaPaint),
 * scaled to the screen width and the upper part of the screen. Once a render has run, showHalf
 * shows the original photo in the left half.
 */
public class PlasmaView extends View {

    public boolean showHalf = false;
    /** Set when a native render has been asked for, so there is a result to compare. */
    public boolean render = false;
    public Paint paint;
    public Paint grayPaint;
    public Paint sepiaPaint;
    public Paint mBitmapPaint;
    public Bitmap mBitmap;
    public Bitmap tempBtm;

    Parameter parameter;
    int screenWidth;
    int screenHeight;
    float scale = 1f;
    final Matrix bitmapMatrix = new Matrix();
    final Paint dividerPaint = new Paint();

    public PlasmaView(Context context, Parameter parameter, String path, int maxSize, int sizeOption,
                      int screenWidth, int screenHeight) {
        super(context);
        this.parameter = parameter;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        grayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(gray));
        ColorMatrix sepia = new ColorMatrix(new float[]{.393f, .769f, .189f, 0, 0,
                .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0,
                0, 0, 0, 1f, 0});
        sepiaPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepia));
        mBitmapPaint = paint;
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStrokeWidth(3);

        tempBtm = decodeFile(path, maxSize, sizeOption);
        setBitmap();
        setMatrix();
    }

    /**
     * Subsamples so the longer side is at most maxSize (when given); size option 0 (normal) halves
     * once more.
     */
    static Bitmap decodeFile(String path, int maxSize, int sizeOption) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (maxSize > 0 && longer / sample > maxSize) {
            sample *= 2;
        }
        if (sizeOption == 0) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Puts the photo back into mBitmap (same object when the size is unchanged). */
    public void setBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled() && mBitmap.getWidth() == tempBtm.getWidth()
                && mBitmap.getHeight() == tempBtm.getHeight()) {
            mBitmap.eraseColor(Color.TRANSPARENT);
            new Canvas(mBitmap).drawBitmap(tempBtm, 0, 0, null);
        } else {
            mBitmap = tempBtm.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** Fits the bitmap into the screen width and the upper 55% of the screen. */
    public void setMatrix() {
        scale = Math.min((float) screenWidth / mBitmap.getWidth(),
                screenHeight * 0.55f / mBitmap.getHeight());
        bitmapMatrix.setScale(scale, scale);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(mBitmap.getWidth() * scale), Math.round(mBitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, bitmapMatrix, mBitmapPaint);
        if (showHalf && render) {
            float half = mBitmap.getWidth() * scale / 2;
            canvas.save();
            canvas.clipRect(0, 0, half, getHeight());
            canvas.drawBitmap(tempBtm, bitmapMatrix, paint);
            canvas.restore();
            canvas.drawLine(half, 0, half, getHeight(), dividerPaint);
        }
    }
}
