/*
 * Shows an image file as a zoomable, pannable picture in which the unprocessed source can appear
 * beside or over the processed working bitmap. The file is decoded subsampled and turned upright
 * by its EXIF orientation into sourceBtm, and crop and straighten steps replace cropBtm. mBitmap
 * is the mutable copy of whichever of the two is current that gets drawn. setMatrix fits the image
 * between toolbar, header and footer, setTopHeightOffset then fixes that vertical band and the
 * border rectangles, and each onDraw clamps bitmapMatrix with checkScreenBounds before drawing.
 * The owning Plasma's parameter offsets feed every size calculation, and its blur values are
 * scaled down by each crop.
 */
package com.elvalia.hdrlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import androidx.core.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.elvalia.straighten.StraightenFragment;

import java.io.IOException;

import app.photo.BitmapUtils;

class PlasmaView extends View {

    private static final String TAG = "PlasmaView2";

    /**
     * Frame decoded by setBorder for states 2 and 3; onDraw multiplies it onto the image for state
     * 3 and paints it over everything for state 2.
     */
    Bitmap borderBitmap;

    /**
     * Size of the current cropBtm or sourceBtm, refreshed whenever that bitmap changes; the split
     * between before and after sits at half of bitmapWidth.
     */
    int bitmapHeight;
    int bitmapWidth;
    Rect src;

    Rect dst;
    boolean isScreenLayoutXlarge = false;

    /**
     * Rounded ratio of the file's width to the decoded width, at least 1; getRealWidth and
     * getRealHeight multiply by it to report full-resolution sizes.
     */
    public int blurScale = 1;
    public float blurScaleF = 1;
    /**
     * Stays 0 until setMatrix runs its fit block; onMeasure treats a nonzero value as the sign
     * that offsets can be computed.
     */
    float scaleS = 0;
    int sizeOption = 2;
    boolean isPackageLite = false;
    /**
     * Set by setMatrix: myMid is half the screen width and serves as the scale pivot, and myLeft
     * is a left edge in bitmap units used by the border rectangles.
     */
    int myLeft, myMid;

    float imageHeightScale = 1.0f;
    Plasma plasmaActivity;
    Context activityContext;
    /**
     * checkScreenBounds uses this as the leftmost allowed x for an image wider than the screen.
     */
    int rightWidthOffset = 0;

    boolean isTopHeightOffsetSet = false;
    int bottomHeightOffset = 0;
    float footerHeight = 0;
    public Paint normalPaint;
    public Paint halfPaint;
    public Paint fullPaint;
    public Paint grayPaint;
    public Paint sepiaPaint;
    public Paint mBitmapPaint;
    int previousIndex;
    public Bitmap cropBtm;
    float beforeAndAfterHeight;
    ScaleGestureDetector scaleGestureDetector;
    RectF outerborderRect;
    RectF innerBorderRect;
    public Bitmap sourceBtm;


    /**
     * Half-width of the split divider, in screen pixels, when the image is shown at the fit scale.
     */
    float defaultBeforeAfterSize = 4;
    public Paint innerBorderPaint;
    public Paint outerBorderPaint;
    float toolbarHeight;


    private Matrix borderMatrix;
    String selectedPath;
    int inSampleSize;
    private GestureDetectorCompat mDetector;
    private ScaleGestureDetector mScaleDetector;
    float mLastTouchX;
    float mLastTouchY;
    PointF midPoint = new PointF();
    float oldX, oldY;
    Border plasmaBorder;
    boolean move = false;


    private static final int INVALID_POINTER_ID = 1;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Scratch array for reading and writing bitmapMatrix's nine entries, shared by onDraw and
     * checkScreenBounds.
     */
    float[] values = new float[9];
    public Bitmap mBitmap;
    float mScaleFactor = 1.f;
    float currentScale = 1.f;
    /**
     * Fit-to-screen scale recomputed by setMatrix; checkScreenBounds keeps the matrix scale
     * between this and MAX_ZOOM.
     */
    float MIN_ZOOM = 0.1f;
    float MAX_ZOOM = 6.0f;
    PointF leftTopCorner = new PointF();
    PointF rightBottomCorner = new PointF();
    /**
     * 1 draws the source in the left half with a divider, 0 draws the source over the whole image,
     * and any other value shows only mBitmap.
     */
    public int showHalf = 1;
    Paint halfBarPaint;
    float beforeAfterLineWidth = 2f;
    public Bitmap curveBackupBitmap;


    int myWidth;

    /**
     * Full pixel size of the file from the bounds-only decode, swapped for 90 and 270 degree EXIF
     * turns.
     */
    int realHeight, realWidth;
    Matrix bitmapMatrix = new Matrix();
    float SCALE_CONSTANT = 1.0f;

    /**
     * Top of the screen band the image may occupy; bottomHeightOffset is its bottom, and both are
     * set by setTopHeightOffset.
     */
    private int topHeightOffset = 0;
    int scrHeight, scrWidth;
    Paint texturePaint;
    Paint regularTexPaint;
    /**
     * Alpha 0, so anything drawn with it leaves no visible mark.
     */
    Paint opacityPaint;
    float density;
    private float totalHeight = 0;
    RectF halfRBitmap;
    RectF halfR;
    public boolean isSepia, isGray;


    public PlasmaView(Context context, String path,
                      int inSampleSize, int sizeOption, int screenWidth, int screenHeight, boolean isLiteApp) {
        super(context);

        // Large and extra-large screen layouts both set isScreenLayoutXlarge.
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            isScreenLayoutXlarge = true;


        } else if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            isScreenLayoutXlarge = true;
        }
        // The context must be a Plasma. Its parameter offsets and blur values are read and
        // changed throughout.
        plasmaActivity = (Plasma) context;
        imageHeightScale = SCALE_CONSTANT;
        selectedPath = path;
        this.inSampleSize = inSampleSize;
        this.sizeOption = sizeOption;
        // Decodes the file into sourceBtm first, because setSourceBitmap() below builds mBitmap
        // from it.
        setSourceBitmap(path, inSampleSize, sizeOption);

        activityContext = context;
        scrHeight = screenHeight;
        scrWidth = screenWidth;
        halfPaint = new Paint();
        normalPaint = new Paint();
        fullPaint = new Paint();
        // SRC_IN keeps source pixels only where the layer already has content, which onDraw uses
        // to confine the before image to the left half.
        halfPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        grayPaint = convertToGrayScale();
        sepiaPaint = convertToSepia();
        mBitmapPaint = normalPaint;
        density = getResources().getDisplayMetrics().density;
        setSourceBitmap();
        curveBackupBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // toolbarHeight and footerHeight are still 0 here, so setMatrix skips the block that sets
        // scaleS. onMeasure and onDraw call setMatrix again while isTopHeightOffsetSet is false.
        setMatrix(false);

        outerBorderPaint = new Paint();
        outerBorderPaint.setColor(Color.WHITE);
        outerBorderPaint.setAntiAlias(true);

        innerBorderPaint = new Paint();
        innerBorderPaint.setAntiAlias(true);


        innerBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));


        // Read after the first setMatrix, so that call computed the free height with toolbar,
        // footer and header heights of 0.
        toolbarHeight = context.getResources().getDimension(R.dimen.toolbar_height);

        footerHeight = getContext().getResources().getDimension(R.dimen.footer_height);
        // A negative dimension is treated as no footer.
        if (footerHeight < 0) {
            footerHeight = 0;

        }
        beforeAndAfterHeight = context.getResources().getDimension(R.dimen.before_and_after_header_height);

        isPackageLite = Utility.isPackageLite(context);

        // State 0 draws no frame in onDraw.
        plasmaBorder = new Border(0, 0);
        plasmaBorder.setState(0);

        borderMatrix = new Matrix();
        texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        texturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        regularTexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        opacityPaint = new Paint();
        opacityPaint.setAlpha(0);
        halfBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        halfBarPaint.setColor(Color.WHITE);

        mDetector = new GestureDetectorCompat(context, new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Until setTopHeightOffset runs, the band's bottom is the full screen height.
        bottomHeightOffset = scrHeight;


    }

    /**
     * Takes new screen dimensions and reloads the toolbar and header heights, which restores
     * beforeAndAfterHeight after setMatrix zeroed it in landscape. The fit only changes on the
     * next setMatrix call.
     */
    public void setScreenSizes(int scrWidth, int srcHeight) {
        this.scrHeight = srcHeight;
        this.scrWidth = scrWidth;
        toolbarHeight = getResources().getDimension(R.dimen.toolbar_height);
        beforeAndAfterHeight = getResources().getDimension(R.dimen.before_and_after_header_height);
    }

    /**
     * Resets mBitmap to the current unedited image, cropBtm if present, else sourceBtm, and
     * re-decodes the file when neither exists. A same-size mBitmap is overwritten in place so the
     * object stays the same; otherwise a new mutable copy replaces it and the old one is recycled.
     */
    public void setSourceBitmap() {
        Bitmap source = cropBtm;
        if (source == null) {
            source = sourceBtm;
        }

        if (mBitmap == null || mBitmap.isRecycled()) {
            if (source == null) {
                setSourceBitmap(selectedPath, inSampleSize, sizeOption);
                source = sourceBtm;
            }
            mBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            if (mBitmap.getWidth() == source.getWidth() && mBitmap.getHeight() == source.getHeight()) {
                Canvas cvs = new Canvas(mBitmap);
                cvs.drawBitmap(source, 0, 0, new Paint());
            } else {
                Bitmap temp = mBitmap;
                mBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                temp.recycle();
            }
        }
        bitmapHeight = source.getHeight();
        bitmapWidth = source.getWidth();
        BitmapUtils.logFreeMemory(activityContext);
    }


    /**
     * Cuts the rectangle from the current image into a new cropBtm and a fresh mBitmap, recycling
     * both old ones. right and bottom are clamped to the current size; left and top are used as
     * given. Blur radii scale by the square root of the area ratio: cropping 500x400 from 1000x800
     * gives sqrt(0.5 * 0.5) = 0.5, which halves both.
     */
    public void setCropBitmap(int left, int top, int right, int bottom) {
        Bitmap source = cropBtm;
        if (source == null) {
            source = sourceBtm;
        }
        // Held so the old crop is recycled only after createBitmap has read from it, since source
        // may be this same bitmap.
        Bitmap temp = cropBtm;
        if (right > bitmapWidth) {
            right = bitmapWidth;
        }
        if (bottom > bitmapHeight) {
            bottom = bitmapHeight;
        }
        double scale = (double) ((right - left)) / (double) source.getWidth();
        scale *= (double) ((bottom - top)) / (double) source.getHeight();
        scale = Math.sqrt(scale);
        plasmaActivity.parameter.blur *= scale;
        plasmaActivity.parameter.umBlur *= scale;
        cropBtm = Bitmap.createBitmap(source, left, top, (right - left), (bottom - top));
        if (temp != null)
            temp.recycle();
        temp = mBitmap;
        mBitmap = cropBtm.copy(Bitmap.Config.ARGB_8888, true);
        if (temp != null)
            temp.recycle();
        bitmapHeight = cropBtm.getHeight();
        bitmapWidth = cropBtm.getWidth();
    }

    /**
     * Returns the current unedited image itself, cropBtm when set, else sourceBtm.
     */
    public Bitmap getCropBitmap() {
        Bitmap source = cropBtm;
        if (source == null) {
            source = sourceBtm;
        }
        return source;
    }

    /**
     * Rebuilds cropBtm by applying, in order, the quarter-turn rot, optional mirror and flip, and
     * a straighten by angle about the centre. It then crops to the rectangle from
     * StraightenFragment.calculateCropValues, and blur radii are multiplied by the crop scale.
     */
    public void setStraightenBitmap(float[] values, int angle, float scale, boolean alternate, boolean mirror, boolean flip, int rot) {
        Bitmap source = cropBtm;
        if (source == null) {
            source = sourceBtm;
        }
        float finalScale = 1.0f / scale;
        float w, h;
        w = bitmapWidth;
        h = bitmapHeight;
        // Brings rot into 0..359: -90 % 360 is -90, and adding 360 gives 270.
        int rotation = (rot % 360);
        if (rotation < 0) {
            rotation += 360;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A quarter-turn moves the image into negative coordinates, and the translation puts its
        // top-left back at the origin; at 90 degrees x spans -h..0 and is shifted by h.
        if (rotation == 90) {
            matrix.postTranslate(h, 0);
        }
        if (rotation == 180) {
            matrix.postTranslate(w, h);
        }
        if (rotation == 270) {
            matrix.postTranslate(0, w);
        }

        // From here on, w and h describe the turned image when alternate is set.
        if (alternate) {
            w = bitmapHeight;
            h = bitmapWidth;
        }
        // Each reflection is followed by a shift by the full size so the image returns to positive
        // coordinates.
        if (mirror) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(w, 0);
        }
        if (flip) {
            matrix.postScale(1, -1);
            matrix.postTranslate(0, h);
        }

        matrix.postRotate(angle, w / 2, h / 2);

        // positions[0] and positions[1] are used as the crop's top-left, and positions[2] as its
        // scale.
        float[] positions = StraightenFragment.calculateCropValues(angle, w, h);
        float newScale = positions[2];
        float tranX = Math.round(positions[0]);
        float tranY = Math.round(positions[1]);

        // The crop never exceeds the full size.
        if (newScale > 1) {
            newScale = 1;
        }

        int finalWidth = Math.round(w * newScale);
        int finalHeight = Math.round(h * newScale);

        // For landscape images the returned offsets are remapped: with a positive angle x becomes
        // w minus y minus the crop width, otherwise x and y swap.
        if (w > h) {
            if (angle > 0) {
                float temp = tranX;
                tranX = w - tranY - finalWidth;
                tranY = temp;
            } else {
                float temp = tranX;
                tranX = tranY;
                tranY = temp;
            }
        }
        // Shifting by the crop's top-left puts it at the origin, so drawing into a finalWidth x
        // finalHeight bitmap keeps only the crop.
        matrix.postTranslate(-tranX, -tranY);

        Bitmap result = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(source, matrix, paint1);
        Bitmap temp = cropBtm;
        cropBtm = result;
        if (temp != null)
            temp.recycle();
        temp = mBitmap;
        mBitmap = cropBtm.copy(Bitmap.Config.ARGB_8888, true);
        if (temp != null)
            temp.recycle();
        bitmapHeight = cropBtm.getHeight();
        bitmapWidth = cropBtm.getWidth();
        plasmaActivity.parameter.blur *= newScale;
        plasmaActivity.parameter.umBlur *= newScale;
    }


    /**
     * Cropped width at file resolution: the decoded width in the lite package, otherwise that
     * width times blurScale, e.g. 1000 x 4 = 4000.
     */
    public int getRealWidth() {
        return Utility.isPackageLite(activityContext) ? getCroppedWidth() : getCroppedWidth() * blurScale;

    }

    public int getRealHeight() {
        return Utility.isPackageLite(activityContext) ? getCroppedHeight() : getCroppedHeight() * blurScale;

    }

    /**
     * Decodes the file into sourceBtm, turned upright by its EXIF orientation, and records 90, 180
     * or 270 in rotation when it turns the image. An unreadable or missing tag decodes the image
     * as is.
     */
    private void setSourceBitmap(String path, int sampleSize, int sizeOption) {
        String orientation = "";
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (orientation == null) {
            orientation = "";
        }

        // EXIF orientations 6, 8 and 3 are handled here as 90, 270 and 180 degree turns.
        if (orientation.contentEquals("6")) {

            rotation = 90;
            Bitmap bitmap = decodeFile(path, sampleSize, sizeOption);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            sourceBtm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
            bitmap.recycle();
            // decodeFile recorded the file's unturned size, so a quarter-turn swaps it.
            int temp = realHeight;
            realHeight = realWidth;
            realWidth = temp;
        } else if (orientation.contentEquals("8")) {
            rotation = 270;
            Bitmap bitmap = decodeFile(path, sampleSize, sizeOption);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            sourceBtm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
            bitmap.recycle();
            int temp = realHeight;
            realHeight = realWidth;
            realWidth = temp;
        } else if (orientation.contentEquals("3")) {
            rotation = 180;
            Bitmap bitmap = decodeFile(path, sampleSize, sizeOption);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            sourceBtm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
            bitmap.recycle();
        } else {
            sourceBtm = decodeFile(path, sampleSize, sizeOption);
        }
    }

    int rotation = 0;

    /**
     * Computes MIN_ZOOM as the largest scale that fits the cropped image in the screen width and
     * in the height left after toolbar, footer, before/after header, the lite ad and 20 pixels on
     * the one manufacturer checked. It then resets bitmapMatrix to that scale about the band's
     * centre. E.g. width 1080, free height 1500 and a 2000x1500 crop give min(0.54, 1.0) = 0.54.
     */
    void setMatrix(boolean cropImage) {

        // Landscape drops the before/after header; the field stays 0 until setScreenSizes reloads
        // it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            beforeAndAfterHeight = 0;
        }

        totalHeight = scrHeight - toolbarHeight - footerHeight - beforeAndAfterHeight;
        if (isPackageLite) {

            int adHeight = (int) (getResources().getDimension(R.dimen.admob_height));
            totalHeight -= adHeight;
        }

        if ("amazon".compareToIgnoreCase(Build.MANUFACTURER) == 0) {
            totalHeight -= 20;
        }
        MIN_ZOOM = Math.min((float) scrWidth / getCroppedWidth(), (totalHeight) / getCroppedHeight());

        // Dividing by the fit scale keeps the divider's on-screen half-width at
        // defaultBeforeAfterSize at that zoom.
        beforeAfterLineWidth = defaultBeforeAfterSize / MIN_ZOOM;
        bitmapMatrix.reset();
        // The anchors are computed only once toolbarHeight is known or a crop forces it; the
        // constructor's call skips this, leaving myMid at 0.
        if (toolbarHeight != 0 || cropImage) {
            scaleS = MIN_ZOOM;
            imageHeightScale = MIN_ZOOM;
            int myWidth = (int) (scrWidth / scaleS);
            // myWidth is the screen width in bitmap units, and myLeft centres the cropped width in
            // it: with bitmapWidth 1200 and offsets of 100 each, (2000 - 1200 + 200) / 2 = 500.
            myLeft = ((myWidth - bitmapWidth) + plasmaActivity.parameter.offsetLeft + plasmaActivity.parameter.offsetRight) / 2;
            myMid = scrWidth / 2;
        }

        bitmapMatrix.postScale(MIN_ZOOM, MIN_ZOOM, myMid, (topHeightOffset + bottomHeightOffset) / 2);
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once, after setMatrix has set scaleS, because offsets depend on myLeft and myMid.
        // Before any draw has set it, setMatrix runs here first.
        if (!isTopHeightOffsetSet && scaleS == 0f)
            setMatrix(false);
        if (!isTopHeightOffsetSet && scaleS != 0f) {
            isTopHeightOffsetSet = true;
            setTopHeightOffset();
        }
        this.postInvalidate();
    }

    /**
     * State 1 insets innerBorderRect from the crop by each side's thickness times
     * Border.getBorderScale and takes the border colour. States 2 and 3 decode the frame resource
     * at half size and stretch it through borderMatrix to the cropped width and height. Any state
     * is stored for onDraw.
     */
    public void setBorder(Border border) {

        if (border.state == 1) {
            float scale = Border.getBorderScale(activityContext, getCroppedWidth(), getCroppedHeight());
            innerBorderRect = new RectF(myLeft + (border.leftThickness * scale), topHeightOffset + (border.topThickness * scale),
                    myMid + (getCroppedWidth() / 2) - (border.rightThickness * scale), topHeightOffset + getCroppedHeight() - (border.bottomThickness * scale));
            outerBorderPaint.setColor(border.color);

        } else if (border.state == 2 || border.state == 3) {

            // The previous frame is recycled before a new one replaces it.
            if (borderBitmap != null)
                borderBitmap.recycle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            borderBitmap = BitmapFactory.decodeResource(getResources(), border.resourceID, options);
            float xScale = ((float) (getCroppedWidth())) / ((float) (borderBitmap.getWidth()));
            float yScale = ((float) (getCroppedHeight())) / ((float) borderBitmap.getHeight());
            borderMatrix.reset();
            borderMatrix.postScale(xScale, yScale);
        }
        plasmaBorder = border;
        this.postInvalidate();
    }

    /**
     * Blends overlay onto btm, stretched to the cropped size and shifted by the left and top
     * offsets, with SCREEN for mode 1 and OVERLAY for any other mode.
     */
    @SuppressLint("NewApi")
    public void applyOverlay(Bitmap overlay, Bitmap btm, int mode) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuff.Mode mode1 = PorterDuff.Mode.OVERLAY;
        if (mode == 1) {
            mode1 = PorterDuff.Mode.SCREEN;
        }
        p.setXfermode(new PorterDuffXfermode(mode1));
        Matrix matrix = new Matrix();
        matrix.reset();
        float xScale = ((float) (getCroppedWidth())) / ((float) (overlay.getWidth()));
        float yScale = ((float) (getCroppedHeight())) / ((float) overlay.getHeight());
        matrix.postScale(xScale, yScale);
        matrix.postTranslate(plasmaActivity.parameter.offsetLeft, plasmaActivity.parameter.offsetTop);
        Canvas canvas = new Canvas(btm);
        canvas.drawBitmap(overlay, matrix, p);
    }

    /**
     * Width left after the left and right offsets, e.g. 1200 - 100 - 100 = 1000; mBitmap has to
     * exist.
     */
    int getCroppedWidth() {
        return mBitmap.getWidth() - plasmaActivity.parameter.offsetLeft - plasmaActivity.parameter.offsetRight;
    }

    int getCroppedHeight() {
        return mBitmap.getHeight() - plasmaActivity.parameter.offsetTop - plasmaActivity.parameter.offsetBottom;
    }

    /**
     * Draws through bitmapMatrix after clamping it. The order is mBitmap, a state-3 frame
     * multiplied on it, then the source in the left half or over everything, the divider, and
     * finally a state-2 frame on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap source = cropBtm;
        if (source == null) {
            source = sourceBtm;
        }

        if (mBitmap != null) {
            // Until the offsets are set, the fit is redone on every frame.
            if (!isTopHeightOffsetSet) {
                setMatrix(false);
            }

            checkScreenBounds();
            bitmapMatrix.getValues(values);
            canvas.setMatrix(bitmapMatrix);
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            if (plasmaBorder.state == 3) {
                canvas.drawBitmap(borderBitmap, borderMatrix, texturePaint);
            }

            // opacityPaint has alpha 0, so this pass adds nothing visible.
            canvas.drawBitmap(source, 0, 0, opacityPaint);
            // The layer covers only the left half, so the rectangle and SRC_IN draw below confine
            // the source there; restoreToCount composites the layer over mBitmap.
            int saveCount = canvas.saveLayer(0, 0, bitmapWidth / 2, getCroppedHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            if (showHalf == 1) {


                if (halfRBitmap == null) {
                    halfRBitmap = new RectF(0, 0, bitmapWidth / 2, bitmapHeight);
                } else {
                    halfRBitmap.set(0, 0, bitmapWidth / 2, bitmapHeight);
                }
                // normalPaint's opaque default colour marks the area, and halfPaint then keeps
                // source pixels only there.
                canvas.drawRect(halfRBitmap, normalPaint);

                canvas.drawBitmap(source, 0, 0, halfPaint);
            }

            canvas.restoreToCount(saveCount);

            if (showHalf == 0) {

                canvas.drawBitmap(source, 0, 0, fullPaint);
            }

            if (showHalf == 1) {
                if (halfR == null) {
                    // Centred on x = bitmapWidth / 2 and 2 x beforeAfterLineWidth wide, spanning
                    // the cropped height.
                    halfR = new RectF(bitmapWidth / 2 - beforeAfterLineWidth, 0, bitmapWidth / 2 + beforeAfterLineWidth, getCroppedHeight());
                } else {
                    halfR.set(bitmapWidth / 2 - beforeAfterLineWidth, 0, bitmapWidth / 2 + beforeAfterLineWidth, getCroppedHeight());
                }
                canvas.drawRect(halfR, halfBarPaint);
            }

            if (plasmaBorder.state == 2) {
                canvas.drawBitmap(borderBitmap, borderMatrix, regularTexPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.postInvalidate();
    }

    /**
     * Returns a paint whose colour matrix mixes RGB into sepia tones and passes alpha through.
     */
    public Paint convertToSepia() {
        ColorMatrix cmMulti = new ColorMatrix(); //Sepia tone
        float[] mat = new float[]{.393f, .769f, .189f, 0, 0,
                .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0,
                0, 0, 0, 1f, 0,
                0, 0, 0, 0, 1f};
        cmMulti.set(mat);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                cmMulti);
        Paint temp = new Paint();
        temp.setColorFilter(filter);
        return temp;
    }

    /**
     * Saturation 0 reduces every colour to its grey level.
     */
    public Paint convertToGrayScale() {

        ColorMatrix cmMulti = new ColorMatrix();
        cmMulti.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                cmMulti);
        Paint temp = new Paint();
        temp.setColorFilter(filter);
        return temp;
    }

    /**
     * Two passes: the bounds-only decode records the file's own size in realWidth/realHeight, then
     * the real decode is subsampled. sizeOption 0 doubles the sample. blurScale and blurScaleF never
     * drop below 1.
     */
    private Bitmap decodeFile(String path, int sampleSize, int sizeOption) {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        realWidth = o.outWidth;
        realHeight = o.outHeight;

        if (sampleSize < 1) {
            sampleSize = 1;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // Decode with inSampleSize
        if (sizeOption == 0) {
            sampleSize *= 2;
        }
        o2.inSampleSize = sampleSize;
        if (o2.inSampleSize < 1) {
            o2.inSampleSize = 1;
        }
        Bitmap tempBitmap = BitmapFactory.decodeFile(path, o2);
        // The ratio uses the width actually decoded, so it reflects the sample the decoder
        // applied, e.g. 4000 / 1000 = 4.
        blurScale = Math.round(((float) o.outWidth / (float) tempBitmap.getWidth()));
        blurScaleF = (float) o.outWidth / (float) tempBitmap.getWidth();
        if (blurScale < 1) {
            blurScale = 1;
        }
        if (blurScaleF < 1) {
            blurScaleF = 1;
        }
        return tempBitmap;
    }

    /**
     * After a crop or straighten, refits when anglesChanged, then recomputes the band and border
     * geometry.
     */
    void updateOffsetsForCrop(boolean anglesChanged) {
        if (anglesChanged) {
            setMatrix(true);
        }
        setTopHeightOffset();
        this.postInvalidate();
    }

    /**
     * Places the band's top below the toolbar, header and lite ad, and its bottom above the
     * footer; the outer rectangle spans the cropped image starting at myLeft. It ends by
     * reapplying the current border so the border geometry follows the new band, which re-decodes
     * the frame for states 2 and 3.
     */
    void setTopHeightOffset() {
        topHeightOffset = 0;
        int adHeight = 0;
        if (Utility.isPackageLite(activityContext)) {
            adHeight = (int) (getResources().getDimension(R.dimen.admob_height));
        }


        Log.e(TAG, "ad height" + adHeight);
        topHeightOffset = (int) (toolbarHeight + beforeAndAfterHeight + adHeight);
        outerborderRect = new RectF(myLeft, topHeightOffset, myMid + (getCroppedWidth() / 2), topHeightOffset + getCroppedHeight());

        innerBorderRect = new RectF(outerborderRect);


        bottomHeightOffset = scrHeight;

        bottomHeightOffset = (int) (bottomHeightOffset - footerHeight);
        setBorder(plasmaBorder);
    }

    /**
     * Both detectors see every event before the one-finger pan below, so a pinch also pans by the
     * tracked pointer's movement. Returning true keeps the rest of the gesture coming to this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);
        // let the GestureDetector inspect all events.
        mDetector.onTouchEvent(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                mLastTouchX = x;
                mLastTouchY = y;
                mActivePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer's movement since the last event is added to bitmapMatrix;
                // checkScreenBounds corrects any overshoot at the next draw.
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                bitmapMatrix.postTranslate(dx, dy);

                mLastTouchX = x;
                mLastTouchY = y;

                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);


                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        return true;
    }

    /**
     * Clamps the scale to MIN_ZOOM..MAX_ZOOM about the screen centre, then fixes the translation
     * on each axis. An image larger than its span moves only until an edge meets the span's edge,
     * and a smaller one is centred. Only MSCALE_X is read because every scale this class applies
     * is uniform.
     */
    public void checkScreenBounds() {


        int sWidth = getCroppedWidth();
        int sHeight = getCroppedHeight();
        bitmapMatrix.getValues(values);

        if (values[Matrix.MSCALE_X] < MIN_ZOOM) {
            bitmapMatrix.postScale(MIN_ZOOM / values[Matrix.MSCALE_X], MIN_ZOOM / values[Matrix.MSCALE_X], scrWidth / 2, scrHeight / 2);
            bitmapMatrix.getValues(values);
        }
        if (values[Matrix.MSCALE_X] > MAX_ZOOM) {
            bitmapMatrix.postScale(MAX_ZOOM / values[Matrix.MSCALE_X], MAX_ZOOM / values[Matrix.MSCALE_X], scrWidth / 2, scrHeight / 2);
            bitmapMatrix.getValues(values);
        }

        leftTopCorner.x = values[Matrix.MTRANS_X];
        leftTopCorner.y = values[Matrix.MTRANS_Y];
        rightBottomCorner.x = values[Matrix.MTRANS_X] + (sWidth) * values[Matrix.MSCALE_X];
        rightBottomCorner.y = values[Matrix.MTRANS_Y] + (sHeight) * values[Matrix.MSCALE_X];
        midPoint.x = (leftTopCorner.x + rightBottomCorner.x) / 2;
        midPoint.y = (leftTopCorner.y + rightBottomCorner.y) / 2;
        // E.g. scale 0.5 on height 1500 gives 750, less than a 200..1900 band of 1700, so the top
        // becomes (2100 - 750) / 2 = 675.
        if ((sHeight) * values[Matrix.MSCALE_X] > (bottomHeightOffset - topHeightOffset)) {
            if (leftTopCorner.y > topHeightOffset) {
                values[Matrix.MTRANS_Y] = topHeightOffset; //1st case scrolled up
            }
            if (rightBottomCorner.y < bottomHeightOffset) { //case scrolled down
                values[Matrix.MTRANS_Y] = bottomHeightOffset - (sHeight) * values[Matrix.MSCALE_X];
            }
        } else if (midPoint.y != (bottomHeightOffset + topHeightOffset) / 2) {
            values[Matrix.MTRANS_Y] = (bottomHeightOffset + topHeightOffset - (sHeight) * values[Matrix.MSCALE_X]) / 2;
        }
        // Horizontally the span runs from rightWidthOffset to scrWidth.
        if (sWidth * values[Matrix.MSCALE_X] > scrWidth - rightWidthOffset) {
            if (leftTopCorner.x > rightWidthOffset) { //1st case scrolled left
                values[Matrix.MTRANS_X] = rightWidthOffset;
            }

            if (rightBottomCorner.x < scrWidth) { //case scrolled right
                values[Matrix.MTRANS_X] = scrWidth - (sWidth) * values[Matrix.MSCALE_X];
            }
        } else if (midPoint.x != scrWidth / 2) {
            values[Matrix.MTRANS_X] = (scrWidth - (sWidth) * values[Matrix.MSCALE_X]) / 2;
        }

        bitmapMatrix.setValues(values);

    }

    /**
     * Taps are only logged; returning true reports them as handled.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            Log.d(DEBUG_TAG, "onSingleTapConfirmed: ");
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            Log.d(DEBUG_TAG, "onSingleTapUp: ");
            return true;
        }

    }

    /**
     * Scales about the pinch focus. Limits are applied by checkScreenBounds on the next draw.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor = detector.getScaleFactor();
            float mFocusX = detector.getFocusX();
            float mFocusY = detector.getFocusY();

            detector.isInProgress();

            // Running product of every pinch factor.
            currentScale *= mScaleFactor;

            bitmapMatrix.postScale(mScaleFactor, mScaleFactor, mFocusX, mFocusY);
            invalidate();


            return true;
        }
    }

}
