/*
 * Lets the user straighten a bitmap. Quarter turns and flips live in baseMatrix, and the seek-bar
 * angle with its corner-hiding zoom lives in scaleMatrix. displayMatrix, used for drawing, is
 * baseMatrix followed by scaleMatrix. GridOverlayView centres the bitmap above the seek bar at
 * baseScale and draws a frame, plus an 8x8 grid while the seek bar is dragged. setBitmap and
 * setCallback must come before onActivityCreated, which reads the bitmap size and wires the seek
 * bar and buttons. onResume then measures the seek bar to size the image. Apply hands the angle,
 * scaleMatrix values, zoom, flags and total rotation to the callback.
 */
package com.elvalia.straighten;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.ui.resources.LayoutIds;
import app.ui.resources.StraightenIds;

public class StraightenFragment extends Fragment {
  public boolean isFlippedHorizontal = false;
  public boolean isFlippedVertical = false;
  public Bitmap bitmap;
  public int screenWidth;
  public int screenHeight;
  /**
   * Scale that fits the bitmap into the available display area.
   */
  public float baseScale = 1f;
  public StraightenCallback callback;
  public RelativeLayout container;
  /**
   * The Y coordinate of the seek bar on screen, measured at runtime.
   */
  public int seekBarTop;
  /**
   * Whole degrees from -30 to 30 set by the seek bar, reset to 0 by the rotate and flip buttons.
   */
  public int straightenAngle = 0;
  public GridOverlayView overlayView;
  public boolean isTracking = false;
  public SeekBar seekBar;
  /**
   * This progress value maps to 0 degrees. The buttons move the seek bar here, which fires
   * onProgressChanged only if the progress actually changes.
   */
  public int seekBarCenter = 50;
  public boolean isRotated90 = false;
  /**
   * Net quarter turns in degrees, unbounded in both directions. applyTransform reduces it into
   * 0..359, and it is kept in the saved instance state.
   */
  public int rotationDegrees = 0;
  public Matrix baseMatrix, scaleMatrix;
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(final View view) {

      int id = view.getId();

      // Each rotate or flip button updates its flag or rotationDegrees, clears the straighten zoom
      // and angle, and recentres the seek bar. It then rebuilds baseMatrix from that state through
      // applyTransform.
      if (id == StraightenIds.button_straighten_rotate_left) {
        baseMatrix.postRotate(90f, bitmapWidth / 2, bitmapHeight / 2);
        isRotated90 = !isRotated90;
        scaleMatrix.reset();
        rotationDegrees = rotationDegrees + 90;
        seekBar.setProgress(seekBarCenter);
        straightenAngle = 0;
        currentScale = 1f;
        applyTransform();
      }

      if (id == StraightenIds.button_straighten_rotate_right) {
        baseMatrix.postRotate(-90f, bitmapWidth / 2, bitmapHeight / 2);
        isRotated90 = !isRotated90;
        scaleMatrix.reset();
        rotationDegrees = rotationDegrees - 90;
        seekBar.setProgress(seekBarCenter);
        straightenAngle = 0;
        currentScale = 1f;
        applyTransform();
      }

      if (id == StraightenIds.button_straighten_flip_horizontal) {
        baseMatrix.postScale(-1f, 1f, bitmapWidth / 2, bitmapHeight / 2);
        scaleMatrix.reset();
        isFlippedHorizontal = !isFlippedHorizontal;
        seekBar.setProgress(seekBarCenter);
        straightenAngle = 0;
        currentScale = 1f;
        applyTransform();
      }

      if (id == StraightenIds.button_straighten_flip_vertical) {
        baseMatrix.postScale(1f, -1f, bitmapWidth / 2, bitmapHeight / 2);
        scaleMatrix.reset();
        isFlippedVertical = !isFlippedVertical;
        seekBar.setProgress(seekBarCenter);
        straightenAngle = 0;
        currentScale = 1f;
        applyTransform();
      }

      // Only scaleMatrix is reported as matrix values. The quarter turns and flips go out as
      // rotationDegrees and the flags.
      if (id == StraightenIds.button6) {
        float[] values = new float[9];
        scaleMatrix.getValues(values);
        callback.onApply(straightenAngle, values, currentScale, isRotated90, isFlippedHorizontal,
            isFlippedVertical, rotationDegrees);
      }

      // Runs for every click, including apply. The display drops the straighten rotation and zoom
      // until the seek bar moves again.
      displayMatrix.set(baseMatrix);
      overlayView.postInvalidate();
    }
  };
  public Matrix displayMatrix;
  /**
   * The straightening scale: how much the image is zoomed beyond the in-view
   * display scale to avoid showing empty corners when rotated.
   */
  public float currentScale = 1f;
  public int bitmapWidth = 0;
  public int bitmapHeight = 0;
  public Paint paint;

  public StraightenFragment() {
    paint = new Paint();
  }

  public void setCallback(final StraightenCallback callback) {
    this.callback = callback;
  }

  /**
   * baseScale maps the longer bitmap side onto displaySize, so 640 for a 1280x960 bitmap gives
   * 0.5. Does nothing while bitmap is null.
   */
  public final void computeBaseScale(final int displaySize) {
    if (bitmap != null) {
      bitmapWidth = bitmap.getWidth();
      bitmapHeight = bitmap.getHeight();
      int maxDim = Math.max(bitmapWidth, bitmapHeight);
      baseScale = ((float) displaySize) / maxDim;
    }
  }

  /**
   * Measures the seek bar's position on screen and recalculates baseScale.
   */
  public void updateScale() {
    int[] loc = new int[2];
    seekBar.getLocationOnScreen(loc);
    seekBarTop = loc[1];
    if (seekBarTop <= 0) {
      // View not laid out yet, fall back to screenHeight
      seekBarTop = screenHeight;
    }
    // The image must fit both the screen width and the space above the seek bar, less a 20-pixel
    // margin. Width 1080 and seekBarTop 1600 give 1060, so a 1280-pixel side scales to about 0.83.
    int displaySize = Math.min(screenWidth, seekBarTop) - 20;
    computeBaseScale(displaySize);
  }

  /**
   * Calculates the zoom needed so the image rotated by {@code angle} degrees
   * covers the grid area with no empty corners.
   */
  public float calculateFitScale(final int angle) {
    // At angle 0, a equals the half diagonal, giving about 1. For 400x300, alpha is about 53.13
    // degrees and the half diagonal is 250. At 30 degrees, a = 150 / cos(23.13°), about 163.1, so
    // the zoom is about 1.53. The diagonal uses integer halves of the bitmap size.
    final float radian = (float) Math.toRadians(angle);
    final float W = Math.max(bitmapWidth, bitmapHeight);
    final float H = Math.min(bitmapWidth, bitmapHeight);
    final float alpha = (float) Math.atan(W / H);
    final double a0 = H / 2f, a = a0 / Math.cos(alpha - Math.abs(radian));
    final float diagonal = (float) Math.sqrt(Math.pow((bitmapWidth / 2), 2) + Math.pow((bitmapHeight / 2), 2));
    return diagonal / (float) a;
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    container = getView().findViewById(StraightenIds.straghten_main_layout);

    if (bitmap == null) {
      callback.onNoBitmap();
    }

    baseMatrix = new Matrix();
    baseMatrix.reset();

    displayMatrix = new Matrix();
    displayMatrix.reset();

    bitmapWidth = bitmap.getWidth();
    bitmapHeight = bitmap.getHeight();

    // Restores the quarter turns and flips. isRotated90 is derived rather than saved: 270 gives
    // 270 % 180 = 90, so it is true, while -180 gives false.
    if (savedInstanceState != null) {
      rotationDegrees =
          savedInstanceState.getInt("straighten_rotate", rotationDegrees);
      isRotated90 = (rotationDegrees % 180) != 0;
      isFlippedHorizontal =
          savedInstanceState.getBoolean("flip_verticle", isFlippedHorizontal);
      isFlippedVertical =
          savedInstanceState.getBoolean("flip_horizontal", isFlippedVertical);

      applyTransform();
    }

    // The overlay is created before applyStraighten(0), which invalidates it. The footer and seek
    // bar are then brought in front of it.
    overlayView = new GridOverlayView(getActivity());
    container.addView(overlayView);

    applyStraighten(0);

    getView().findViewById(StraightenIds.straighten_footer).bringToFront();
    seekBar = getView().findViewById(StraightenIds.seekBar1);
    seekBar.bringToFront();

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(final SeekBar seekBar, final int progress,
          final boolean fromUser) {
        straightenAngle = (int) ((((float) progress / 100) - 0.5f) * 60);
        applyStraighten(straightenAngle);
      }

      public void onStartTrackingTouch(final SeekBar seekBar) {
        isTracking = true;
      }

      public void onStopTrackingTouch(final SeekBar seekBar) {
        isTracking = false;
        overlayView.postInvalidate();
      }
    });

    View rotateLeftButton =
        getView().findViewById(StraightenIds.button_straighten_rotate_left);
    View rotateRightButton =
        getView().findViewById(StraightenIds.button_straighten_rotate_right);
    View flipVerticalButton =
        getView().findViewById(StraightenIds.button_straighten_flip_vertical);
    View flipHorizontalButton =
        getView().findViewById(StraightenIds.button_straighten_flip_horizontal);
    View applyButton = getView().findViewById(StraightenIds.button6);

    rotateLeftButton.setOnClickListener(clickListener);
    rotateRightButton.setOnClickListener(clickListener);
    flipVerticalButton.setOnClickListener(clickListener);
    flipHorizontalButton.setOnClickListener(clickListener);
    applyButton.setOnClickListener(clickListener);

    // seekBarTop is set to screenHeight as an unmeasured marker. onDraw sees the match and calls
    // updateScale once the layout exists.
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    seekBarTop = screenHeight;
  }

  @Override public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {

    return inflater.inflate(LayoutIds.straighten_main, container, false);
  }

  @Override public void onResume() {

    super.onResume();
    updateScale();
  }

  @Override public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("straighten_rotate", rotationDegrees);
    outState.putBoolean("flip_verticle", isFlippedHorizontal);
    outState.putBoolean("flip_horizontal", isFlippedVertical);
  }

  public void setBitmap(final Bitmap bm) {
    this.bitmap = bm;
    computeBaseScale(640);
  }

  /**
   * For an image of {@code width} x {@code height} rotated by {@code angle} degrees,
   * returns the x and y components, along the image diagonal, of the difference
   * between the half diagonal and the fitted half size, followed by the ratio of
   * the fitted half size to the half diagonal.
   */
  public static float[] calculateCropValues(final float angle, final float width, final float height) {
    // For 400x300 at 0 degrees, fitted equals the half diagonal of 250, giving {0, 0, 1}. At 30
    // degrees, fitted is about 163.1 and gap about 86.9. Since cos(alpha) = 0.6 and sin(alpha) =
    // 0.8, the result is about {52.1, 69.5, 0.65}.
    final float radian = (float) Math.toRadians(angle);
    final float max = Math.max(width, height);
    final float min = Math.min(width, height);
    final float alpha = (float) Math.atan(max / min);
    final double halfMin = min / 2f;
    final float fitted = (float) (halfMin / Math.cos(alpha - Math.abs(radian)));
    final float diagonal = (float) Math.sqrt(Math.pow(width / 2f, 2) + Math.pow(height / 2f, 2));
    final double gap = diagonal - fitted;
    return new float[]{(float) (Math.cos(alpha) * gap), (float) (Math.sin(alpha) * gap), fitted / diagonal};
  }

  public void applyStraighten(final int angle) {
    // Apply the straighten rotation, zoomed to hide empty corners, on top of the base matrix.
    displayMatrix.set(baseMatrix);
    if (scaleMatrix == null) {
      scaleMatrix = new Matrix();
    }
    // scaleMatrix is rebuilt from scratch each time, with zoom first and then rotation, both about
    // the bitmap centre, so earlier angles never add up.
    scaleMatrix.reset();
    currentScale = calculateFitScale(angle);
    scaleMatrix.preScale(currentScale, currentScale, bitmapWidth / 2, bitmapHeight / 2);
    scaleMatrix.postRotate(angle, bitmapWidth / 2, bitmapHeight / 2);
    displayMatrix.postConcat(scaleMatrix);
    overlayView.postInvalidate();
  }

  public void applyTransform() {
    // Reset to identity then apply cumulative rotation + flip in one matrix.
    baseMatrix.reset();
    int deg = rotationDegrees % 360;
    if (deg < 0) {
      deg += 360;
    }
    // Rotation goes in before the flips, so a flip mirrors the already rotated image about the
    // bitmap centre.
    baseMatrix.postRotate(deg, bitmapWidth / 2, bitmapHeight / 2);
    if (isFlippedHorizontal) {
      baseMatrix.postScale(-1f, 1f, bitmapWidth / 2, bitmapHeight / 2);
    }
    if (isFlippedVertical) {
      baseMatrix.postScale(1f, -1f, bitmapWidth / 2, bitmapHeight / 2);
    }
  }

  public void notifyNoBitmap() {
    callback.onCancel();
  }

  /**
   * Back on the overlay cancels it: nothing is applied.
   */
  public void handleBack() {
    callback.onCancel();
  }

  /**
   * onApply receives the straighten angle, the scaleMatrix values, the fit zoom, the quarter-turn
   * and flip state, and the total rotation. notifyNoBitmap and handleBack call onCancel, and
   * onActivityCreated raises onNoBitmap.
   */
  public interface StraightenCallback {
    void onApply(int angle, float[] matrixValues, float scale, boolean isRotated90,
        boolean flipHorizontal, boolean flipVertical, int rotateAngle);

    void onCancel();

    void onNoBitmap();
  }

  public class GridOverlayView extends View {
    public float strokeWidth = 6f;
    public float baseStrokeWidth = 6f;
    public Paint linePaint;
    public Paint gridPaint;

    public GridOverlayView(final Context context) {
      super(context);
      linePaint = new Paint();
      linePaint.setColor(0xFFBBBBBB);
      linePaint.setStrokeWidth(strokeWidth);
      gridPaint = new Paint(linePaint);
    }

    public void drawGrid(final Canvas canvas) {
      // Keep border and grid lines at a constant screen-pixel thickness.
      strokeWidth = baseStrokeWidth / baseScale;
      linePaint.setStrokeWidth(strokeWidth);
      gridPaint.setStrokeWidth(strokeWidth * 0.5f);

      float w = bitmapWidth;
      float h = bitmapHeight;
      float x1 = 0;
      float y1;
      float gridTop;
      float gridLeft;
      float gridBottom = h + (strokeWidth / 2f);
      float gridRight = w + (strokeWidth / 2f);
      if (isRotated90) {
        // Width and height swap, and the frame stays centered on the bitmap.
        float diff = h - w;
        x1 = -diff / 2f;
        y1 = diff / 2f;
        w = bitmapHeight;
        h = bitmapWidth;
        gridTop = y1;
        gridLeft = x1;
        gridBottom = y1 + h;
        gridRight = x1 + w;
      } else {
        y1 = 0;
        gridLeft = 0;
        gridTop = 0;
      }
      float y2 = y1 + h;
      float x2 = x1 + w;
      // Each border line sits half a stroke outside the frame, so it does not cover the image
      // edge.
      canvas.drawLine(x1 - (strokeWidth / 2f), y1 - (strokeWidth / 2f), x1 - (strokeWidth / 2f), y2, linePaint);
      canvas.drawLine(x1, y1 - (strokeWidth / 2f), x2, y1 - (strokeWidth / 2f), linePaint);
      canvas.drawLine(x1, y2 + (strokeWidth / 2f), x2 + (strokeWidth / 2f), y2 + (strokeWidth / 2f), linePaint);
      canvas.drawLine(x2 + (strokeWidth / 2f), y1, x2 + (strokeWidth / 2f), y2, linePaint);
      if (isTracking) {
        // Seven lines each way at eighths of the frame form an 8x8 grid, with x1 and y1 stepping
        // from the frame's top-left corner.
        float xd = w / 8;
        float yd = h / 8;
        for (int i = 0; i < 7; i++) {
          x1 = x1 + xd;
          y1 = y1 + yd;
          canvas.drawLine(x1, gridTop, x1, gridBottom, gridPaint);
          canvas.drawLine(gridLeft, y1, gridRight, y1, gridPaint);
        }
      }
    }

    @Override public void onDraw(final Canvas canvas) {
      if (seekBarTop == screenHeight) {
        updateScale();
      }
      // Centres the scaled bitmap horizontally on the screen and vertically in the space above the
      // seek bar. A screen width of 1080 and a scaled bitmap 1060 wide leave 10 pixels on each
      // side.
      canvas.translate((screenWidth - bitmapWidth * baseScale) / 2f,
          (seekBarTop - bitmapHeight * baseScale) / 2f);
      canvas.scale(baseScale, baseScale);
      super.onDraw(canvas);
      if (bitmap != null) {
        canvas.drawBitmap(bitmap, displayMatrix, paint);
      }
      drawGrid(canvas);
    }
  }
}
