/*
 * Shows the image passed in the launching intent with a red border, and lets a seek bar rotate it
 * up to 30 degrees either way, zooming it so the rotated image still covers the frame. onCreate
 * decodes the image, builds the matrices and the overlay view, and then calls rotateImage, which
 * sets imageMatrix from baseMatrix and rotateMatrix and redraws BorderView. The apply button
 * returns the combined matrix values and the isRotated90 flag as the activity result.
 */
package com.elvalia.straighten;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import app.ui.resources.LayoutIds;
import app.ui.resources.StraightenIds;

public class StraightenActivity extends FragmentActivity {
    /**
     * Extra zoom, multiplied into the fit zoom in rotateImage and used by drawBorder to size the
     * border.
     */
    public float scale = 1f;

    public float previewScale = 1f;

    public boolean isRotated90 = false;

    public boolean showResult = false;

    public Bitmap sourceBitmap;

    public Bitmap scaledBitmap;

    public Bitmap resultBitmap;

    public Paint bitmapPaint;

    public int imageWidth = 0;

    public int imageHeight = 0;

    public Matrix baseMatrix, rotateMatrix, imageMatrix;

    public RelativeLayout container;

    public BorderView overlayView;

    public StraightenActivity() {
        bitmapPaint = new Paint();
    }

    /**
     * Every click resets the preview to baseMatrix, which drops the straighten rotation until the
     * seek bar moves again. Only button6 first rebuilds the full matrix and returns it.
     */
    public void myClickHandler(final View view) {
        if (view.getId() == StraightenIds.button6) {
            final Intent intent = new Intent();
            final float[] values = new float[9];
            imageMatrix.set(baseMatrix);
            imageMatrix.postConcat(rotateMatrix);
            imageMatrix.getValues(values);
            intent.putExtra("values", values);
            intent.putExtra("is_rotated_90", isRotated90);
            setResult(RESULT_OK, intent);
            finish();
        }
        imageMatrix.set(baseMatrix);
        overlayView.postInvalidate();
    }

    /**
     * The zoom goes in first and the rotation second, both about the image centre (using integer
     * halves), so the scaled image turns in place and is then applied after baseMatrix.
     */
    public void rotateImage(final float angle) {

        imageMatrix.set(baseMatrix);

        if (rotateMatrix == null) {
            rotateMatrix = new Matrix();
        }
        rotateMatrix.reset();

        final float scaleRatio = calculateScale(angle);
        rotateMatrix.preScale(scaleRatio * scale, scaleRatio * scale, imageWidth / 2, imageHeight / 2);
        rotateMatrix.postRotate(angle, imageWidth / 2, imageHeight / 2);
        imageMatrix.postConcat(rotateMatrix);

        overlayView.postInvalidate();
    }

    /**
     * Returns the half diagonal divided by a, where alpha is the angle of the diagonal from the
     * short side and a = (min/2) / cos(alpha - |angle|). At angle 0, a equals the half diagonal,
     * so the zoom is about 1. For 400x300, alpha is about 53.13 degrees and the half diagonal is
     * 250. At 30 degrees, a = 150 / 0.9196, about 163.1, so the zoom is about 1.53.
     */
    public float calculateScale(final float angle) {
        final float radian = (float) Math.toRadians(angle);
        final float alpha = (float) Math.atan(((float) Math.max(imageWidth, imageHeight)) / Math.min(imageWidth, imageHeight));

        final double a0 = Math.min(imageWidth, imageHeight) / 2, a = a0 / Math.cos(alpha - Math.abs(radian));
        final float diagonal = (float) Math.sqrt(Math.pow((imageWidth / 2), 2) + Math.pow((imageHeight / 2), 2));

        return diagonal / (float) a;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.straighten_main);
        container = findViewById(StraightenIds.straghten_main_layout);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The image arrives as encoded bytes in the byteArray extra. Without extras,
            // sourceBitmap stays null when it is copied below.
            sourceBitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("byteArray"), 0, getIntent().getByteArrayExtra("byteArray").length);
        }

        scaledBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);

        imageWidth = scaledBitmap.getWidth();
        imageHeight = scaledBitmap.getHeight();

        overlayView = new BorderView(getApplicationContext());
        container.addView(overlayView);

        baseMatrix = new Matrix();
        imageMatrix = new Matrix();

        // This call must follow the creation of both matrices and the overlay, because rotateImage
        // sets imageMatrix and invalidates overlayView. Angle 0 gives the initial view.
        rotateImage(0);

        ((SeekBar) findViewById(StraightenIds.seekBar1)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Progress 0 gives -30 degrees, 50 gives 0 and 100 gives 30.
                final float angle = ((((float) progress / 100) - 0.5f) * 60);
                rotateImage(angle);
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
    }

    public class BorderView extends View {
        public Paint borderPaint;

        public BorderView(final Context context) {
            super(context);

            borderPaint = new Paint();
            borderPaint.setColor(Color.RED);
            borderPaint.setStrokeWidth(7);
        }

        /**
         * canvas.setMatrix replaces the previewScale scaling set in onDraw with baseMatrix. The
         * border is therefore an unrotated rectangle, scale times the image size, drawn from the
         * origin while the image turns beneath it.
         */
        public void drawBorder(final Canvas canvas) {
            canvas.setMatrix(baseMatrix);

            int imageRealWidth = (int) (scale * imageWidth);
            int imageRealHeight = (int) (scale * imageHeight);

            float x = 0;
            float y = 0;

            canvas.drawLine(x, y, x, y + imageRealHeight, borderPaint);
            canvas.drawLine(x, y, x + imageRealWidth, y, borderPaint);
            canvas.drawLine(x, y + imageRealHeight, x + imageRealWidth, y + imageRealHeight, borderPaint);
            canvas.drawLine(x + imageRealWidth, y, x + imageRealWidth, y + imageRealHeight, borderPaint);
        }

        @Override
        public void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            canvas.scale(previewScale, previewScale);

            if (!showResult) {
                canvas.drawBitmap(scaledBitmap, imageMatrix, bitmapPaint);
            } else {
                canvas.drawBitmap(resultBitmap, 0, 0, bitmapPaint);
            }

            drawBorder(canvas);
        }
    }
}
