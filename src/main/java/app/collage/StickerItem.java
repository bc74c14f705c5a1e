/*
 * Holds one photo placed in a collage cell: its bitmap, the cell polygon as outlinePath, and
 * imageMatrix, which maps bitmap pixels to canvas coordinates. The constructors and reset build
 * the outline from points shifted by offsetX/offsetY, then init derives cropRect and fitRect from
 * its bounds, creates the paints and sets up imageMatrix (initMatrix when editable, fitImage
 * otherwise). Gesture and toolbar calls post transforms onto imageMatrix, then clampScale keeps
 * the scale between minScale and maxScale, and for non-editable items clampToBounds keeps the cell
 * covered when CollageActivity.fillCell is on. drawContent masks the bitmap by the shape inside a
 * saved layer, while drawFrame draws the free-floating editable version with shadow, border,
 * corner icons and guides. borderRect is created only by initMatrix when it does not keep the
 * previous matrix, and both drawFrame and the handle hit tests read it.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;

import com.elvalia.collagelib.CollageActivity;

import config.CollageConfig;

import shape.ShapeStyle;

/**
 * StickerItem: 에딧 모드와 레이아웃 모드에서 서로 다르게 조작되는 사진.
 */
public class StickerItem {

    /**
     * Start angles in degrees, picked by rotationDegreeIdx in initMatrix when a fresh matrix is
     * built; an index outside 0..8 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ROTATION_STEPS = {13, -13, -7, -12, 11, 8, -9, 10, 9};

    /**
     * Cell corners in unshifted coordinates; outlines are built from them in array order and
     * closed back to the first, and computeCornerPoint compares them directly with 0, limitX and
     * limitY.
     */
    public PointF[] points;
    /**
     * Current clip shape in canvas coordinates, possibly shrunk by resizeOutline; basePath is the
     * unpadded copy taken in init, which resizeOutline scales from and drawContent clears with.
     */
    public Path outlinePath;
    public Path basePath;
    public NinePatchDrawable shadowDrawable;

    public Bitmap bitmap;
    public int bitmapWidth, bitmapHeight;

    // 편집 가능 여부
    public boolean editable;

    public Path horizontalGuide;
    public Path verticalGuide;

    /**
     * Bitmap-to-canvas transform that every gesture posts onto; fitImage and the fresh branch of
     * initMatrix replace the object rather than resetting it.
     */
    public Matrix imageMatrix;
    /**
     * Bounds of outlinePath, recomputed after each outline change; the target for fitting, for
     * scale limits and for clampToBounds.
     */
    public RectF cropRect;
    /**
     * Copied from cropRect in init, so it keeps the unpadded cell bounds that resizeOutline
     * measures padding ratios against.
     */
    public RectF fitRect;  //  상호 변경 없이 고정된 RectF
    public Matrix scaleMatrix;
    /**
     * Rectangle that insetOutline shrinks to make a rectangular outline; it must be set before
     * that runs.
     */
    public RectF insetBounds;
    public Paint strokePaint;
    public Paint maskPaint;
    public Paint imagePaint;
    public Paint clearPaint;
    public Paint highlightPaint;
    public Paint patternPaint;

    /**
     * Scale bounds enforced by clampScale against getScale; set by setScaleLimits,
     * updateScaleLimits or setMinScale.
     */
    public float minScale = 1f;
    public float maxScale = 1f;
    /**
     * Outline area clipped to cropRect with integer-truncated bounds; rebuilt in init and
     * setPoints.
     */
    public Region hitRegion;
    public RectF mappedBounds = new RectF();
    public float[] pivotBuffer = new float[2];

    /**
     * Nudge distances for performAction codes 10 to 13; a value of 0.5 or less is replaced on
     * first use by 1% of the bitmap size.
     */
    public float stepX = 0f;
    public float stepY = 0f;
    public float shrinkFactor = 0.95f; // 축소 비율
    public float growFactor = 1.05f;   // 확대 비율
    public Bitmap topLeftIcon;
    public Bitmap bottomRightIcon;
    public Matrix topLeftMatrix;
    public Matrix bottomRightMatrix;
    /**
     * Border stroke width in screen units; scaledHandleWidth divides it by the current scale
     * because the border is drawn inside imageMatrix.
     */
    public float handleWidth = 8f;
    public float scaledHandleWidth = handleWidth;
    public Paint dashedPaint = new Paint();
    /**
     * Width of topLeftIcon, read on the first updateHandles call; 0 means not yet read.
     */
    public int sourceWidth = 0;
    /**
     * Handle hit radius in screen units, set by updateHandles and divided by the scale in the hit
     * tests.
     */
    public float touchRadius = 0f;
    /**
     * Gap between the bitmap edge and the border and handles, in bitmap coordinates; initMatrix
     * sets it to 25 divided by the zoom.
     */
    public float handleOffset = 25f;

    public float[] centerBuffer = new float[2];
    public PointF center = new PointF();
    public RectF borderRect;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Together with shadowPadding this sets how far the shadow reaches past each bitmap edge in
     * drawFrame: 16 + 6 = 22 bitmap pixels.
     */
    public int outlineWidth = 6;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public int shadowPadding = 16;

    /**
     * patternMatrix fits the pattern inside cropRect for the visible shape; tileMatrix fits it
     * inside fitRect for the clearing pass.
     */
    public Matrix patternMatrix = new Matrix();
    public Matrix tileMatrix = new Matrix();
    public Bitmap patternBitmap = null;
    /**
     * Scratch array shared by containsPoint, the handle hit tests and getMappedCenter, so the
     * array getMappedCenter returns is overwritten by the next of these calls.
     */
    public float[] pointBuffer = new float[2];
    public Matrix inverseMatrix = new Matrix();

    /**
     * Scratch for getScale; getRotation uses matrixValues separately.
     */
    public float[] values = new float[9];

    /**
     * Width and height of the edit area; computeCornerPoint treats edges lying on x == limitX or y
     * == limitY as outer border.
     */
    public int limitX;
    public int limitY;

    /**
     * Chooses the outline and draw branches; the constructor taking a style index forces 5, which
     * draws through ShapeStyle.styles[styleIndex].
     */
    public int shapeType;
    public boolean signedCorners = false;
    /**
     * Style index into ShapeStyle.styles; -1 until the style constructor sets it, and it must be
     * valid whenever shapeType is 5 and drawContent runs.
     */
    public int styleIndex = -1;

    public float[] matrixValues = new float[9];
    public RectF insetRect = new RectF();
    /**
     * Inset on each side of fitRect used by the shape-5 clearing pass in drawContent; the local
     * padding in drawFrame shadows it.
     */
    public int padding = 2;
    public RectF visibleRect = new RectF();
    /**
     * Reference size for handle and dash widths; updateHandles replaces a value of 0 or less with
     * 720.
     */
    public int size;

    public int offsetY = 0;
    public int offsetX = 0;

    /**
     * The outline is built before init because init reads outlinePath, and the bitmap size is
     * cached first because fitImage and initMatrix use it; init always receives false for keeping
     * the previous matrix, so a new item is freshly fitted.
     */
    public StickerItem(PointF[] points, Bitmap bitmap, int[] offset, int offsetX, int offsetY, boolean editable, int rotationDegreeIdx, boolean shouldKeepPrev, Bitmap topLeftIcon, Bitmap bottomRightIcon, int size, int shapeType, boolean signedCorners, int limitX, int limitY) {
        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.topLeftIcon = topLeftIcon;
        this.bottomRightIcon = bottomRightIcon;
        this.size = size;

        this.editable = editable;
        buildOutline(false);
        outlinePath.offset(offsetX, offsetY);

        this.bitmap = bitmap;
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();

        this.shapeType = shapeType;
        this.signedCorners = signedCorners;
        this.limitX = limitX;
        this.limitY = limitY;
        init(editable, rotationDegreeIdx, false, 0, 0);
    }

    /**
     * Reuses the current bitmap and, for editable items, the current imageMatrix, which init only
     * pulls back if it lies wholly outside the new edit area; the editable argument picks the init
     * branch but the editable field keeps its earlier value.
     */
    public void reset(PointF[] points, int[] offset, int offsetX, int offsetY, boolean editable, int rotationDegreeIdx, int limitX, int limitY) {

        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        buildOutline(false);
        outlinePath.offset(offsetX, offsetY);

        this.limitX = limitX;
        this.limitY = limitY;

        init(editable, rotationDegreeIdx, true, limitX, limitY);
    }

    /**
     * Same setup as the other constructor, but shapeType is fixed at 5 and the shape comes from
     * ShapeStyle.styles[styleIdx].
     */
    public StickerItem(PointF[] points, Bitmap bitmap, int[] offset, int offsetX, int offsetY, boolean editable, int rotationDegreeIdx, boolean shouldKeepPrev, Bitmap topLeftIcon, Bitmap bottomRightIcon, int size, boolean signedCorners, int styleIdx, int limitX, int limitY) {
        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.topLeftIcon = topLeftIcon;
        this.bottomRightIcon = bottomRightIcon;
        this.size = size;

        this.editable = editable;
        buildOutline(false);
        outlinePath.offset(offsetX, offsetY);

        this.bitmap = bitmap;
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();

        this.shapeType = 5;
        this.signedCorners = signedCorners;
        this.styleIndex = styleIdx;
        this.limitX = limitX;
        this.limitY = limitY;
        init(editable, rotationDegreeIdx, false, 0, 0);
    }

    /**
     * The main bitmap is recycled unless already recycled; the pattern bitmap is not recycled
     * here, and its reference is cleared when it is still live.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
            patternBitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Scales the bitmap to cover fitRect (shouldFit) or cropRect and centres the overflow.
     * Example: bitmap 1000x500, target 400x400 at (100,100): ratios 0.4 and 0.8 give 0.8, so the
     * bitmap becomes 800x400; offsetX = 100 - (800-400)/2 = -100 and offsetY = 100 - 0 = 100.
     */
    public final void fitImage(boolean shouldFit) {
        RectF target = (shouldFit) ? fitRect : cropRect;
        float scale = getFitRatio(target);

        float offsetY = target.top - (bitmapHeight * scale - target.height()) / 2;
        float offsetX = target.left - (bitmapWidth * scale - target.width()) / 2;

        imageMatrix = new Matrix();
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(offsetX, offsetY);

        // The pattern must be refitted whenever the crop area is, so shape 3 follows cropRect.
        if (shapeType == 3) {
            updatePattern();
        }

        setScaleLimits(scale);
    }


    /**
     * Maps the bitmap centre through imageMatrix into the shared center object, so the returned
     * PointF changes on the next call.
     */
    public final PointF getCenter() {
        if (center == null) {
            center = new PointF();
        }

        if (centerBuffer == null) {
            centerBuffer = new float[2];
        }

        centerBuffer[0] = bitmapWidth / 2f;
        centerBuffer[1] = bitmapHeight / 2f;

        imageMatrix.mapPoints(centerBuffer);
        center.set(centerBuffer[0], centerBuffer[1]);
        return center;
    }
    /**
     * Length of the matrix's first column, which stays the uniform scale under rotation and
     * mirroring. Example: scale 2 rotated 30°: sqrt(1.732² + 1²) = 2. A zero result becomes 1 so
     * callers that divide by it stay finite.
     */
    public float getScale() {
        imageMatrix.getValues(values);

        float scale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
        if (scale <= 0f) {
            scale = 1f;
        }

        return scale;
    }

    // imageMatrix 기준 중심점 반환.
    public float[] getMappedCenter() {
        // Integer halves, so an odd width of 101 gives 50; the result is the shared pointBuffer.
        pointBuffer[0] = bitmapWidth / 2;
        pointBuffer[1] = bitmapHeight / 2;

        imageMatrix.mapPoints(pointBuffer, pointBuffer);
        return pointBuffer;
    }

    /**
     * init Guidelines.
     */
    public void initGuides() {
        // Guides are in bitmap coordinates through the centre, reaching a fifth past each edge;
        // for a 500-pixel-high bitmap the vertical one runs from -100 to 600, using integer
        // arithmetic.
        if (verticalGuide == null) {
            verticalGuide = new Path();
        }

        verticalGuide.reset();
        verticalGuide.moveTo(bitmapWidth / 2, -bitmapHeight / 5);
        verticalGuide.lineTo(bitmapWidth / 2, bitmapHeight * 6 / 5);

        if (horizontalGuide == null) {
            horizontalGuide = new Path();
        }

        horizontalGuide.reset();
        horizontalGuide.moveTo(-bitmapWidth / 5, bitmapHeight / 2);
        horizontalGuide.lineTo(bitmapWidth * 6 / 5, bitmapHeight / 2);
    }

    /**
     * corner handle buttons.
     */
    public final void updateHandles() {
        // Rebuilds both icon matrices so each icon is centred on a borderRect corner at a fixed
        // on-screen size. Target width is size/10: with size 720 that is 72, so a 48-pixel icon
        // gets ratio 1.5 and touchRadius becomes 72/1.4 ≈ 51.4. The final scale by 1/getScale
        // about each corner cancels imageMatrix's zoom because drawFrame draws the icons inside
        // it. topLeftIcon and borderRect must be non-null.
        if (topLeftMatrix == null) {
            topLeftMatrix = new Matrix();
        }
        if (bottomRightMatrix == null) {
            bottomRightMatrix = new Matrix();
        }

        topLeftMatrix.reset();
        bottomRightMatrix.reset();

        if (sourceWidth == 0) {
            sourceWidth = topLeftIcon.getWidth();
        }

        if (size <= 0) { size = 720; }
        float targetWidth = (size / 20f) * 2f;
        float ratio = targetWidth / sourceWidth;

        // 아이콘 크기에 맞춘 터치 가능 반경 설정.
        touchRadius = sourceWidth * ratio / 1.4f;

        topLeftMatrix.postScale(ratio, ratio);
        // Places the icon centre at (-handleOffset, -handleOffset), which is exactly borderRect's
        // top-left, so the later scale about that corner keeps it centred.
        topLeftMatrix.postTranslate(-handleOffset - sourceWidth * ratio / 2f, -handleOffset - sourceWidth * ratio / 2f);
        bottomRightMatrix.postScale(ratio, ratio);
        bottomRightMatrix.postTranslate(bitmapWidth + handleOffset - sourceWidth * ratio / 2f, bitmapHeight + handleOffset - sourceWidth * ratio / 2f);

        float inverseScale = 1f / getScale();
        bottomRightMatrix.postScale(inverseScale, inverseScale, borderRect.right, borderRect.bottom);
        topLeftMatrix.postScale(inverseScale, inverseScale, borderRect.left, borderRect.top);

        // size is positive by this point, so handleWidth is always updated, for example 720 / 120
        // = 6.
        if (size > 0) {
            handleWidth = size / 120f;
        }

    }

    /**
     * update pattern image.
     */
    public final void updatePattern() {

        // Both matrices fit the pattern inside their rectangle (smaller ratio) and centre it.
        // Example: pattern 200x100 in a 300x300 cropRect: scale min(1.5, 3) = 1.5 gives 300x150,
        // and offsetY = top - (150-300)/2 = top + 75.
        if (patternBitmap == null) {
            return;
        }

        int imageWidth = patternBitmap.getWidth();
        int imageHeight = patternBitmap.getHeight();

        float scale = Math.min(cropRect.width() / imageWidth, cropRect.height() / imageHeight);

        float offsetY = cropRect.top - (imageHeight * scale - cropRect.height()) / 2;
        float offsetX = cropRect.left - (imageWidth * scale - cropRect.width()) / 2;

        patternMatrix = new Matrix();
        patternMatrix.reset();
        patternMatrix.postScale(scale, scale);
        patternMatrix.postTranslate(offsetX, offsetY);

        float tileScaleX = fitRect.width() / imageWidth;
        float tileScaleY = fitRect.height() / imageHeight;

        float tileScale = Math.min(tileScaleX, tileScaleY);

        float tileOffsetY = fitRect.top - (imageHeight * tileScale - fitRect.height()) / 2;
        float tileOffsetX = fitRect.left - (imageWidth * tileScale - fitRect.width()) / 2;

        tileMatrix = new Matrix();
        tileMatrix.reset();
        tileMatrix.postScale(tileScale, tileScale);
        tileMatrix.postTranslate(tileOffsetX, tileOffsetY);
    }

    /**
     * Fits the whole bitmap inside cropRect, shrunk further by CollageConfig.editScale for
     * editable items, and centres it; it resets the existing imageMatrix, which must already
     * exist.
     */
    public void fitCenter() {

        float targetSize = Math.min(cropRect.width() / bitmapWidth, cropRect.height() / bitmapHeight);

        if (editable) {
            targetSize *= CollageConfig.editScale;
        }

        float offsetY = cropRect.top + (cropRect.height() - bitmapHeight * targetSize) / 2;
        float offsetX = cropRect.left + (cropRect.width() - bitmapWidth * targetSize) / 2;

        imageMatrix.reset();
        imageMatrix.postScale(targetSize, targetSize);
        imageMatrix.postTranslate(offsetX, offsetY);

    }

    /**
     * With fillCell the minimum becomes the cover scale, the image is enlarged if smaller and slid
     * to cover the cell; without it only the limits change and the image stays where it is.
     */
    public void applyDefaultZoom() {
        if (CollageActivity.fillCell) {
            updateScaleLimits();
            clampScale();
            clampToBounds(false);
        } else {
            float scale = getFitRatio(cropRect);
            setScaleLimits(scale);
        }
    }

    public void updateScaleLimits() {
        this.minScale = getFitScale();
        this.maxScale = this.minScale * 4f;
    }

    // 회전을 고려해 영역을 꽉 채우는 배율.
    public final float getFitScale() {
        float scale;
        float rotation = getRotation(imageMatrix);
        if (rotation == 90f || rotation == 270f || rotation == -90f || rotation == -270f) {
            scale = Math.max(cropRect.width() / bitmapHeight, cropRect.height() / bitmapWidth);
        } else {
            scale = Math.max(cropRect.width() / bitmapWidth, cropRect.height() / bitmapHeight);
        }

        return scale;
    }

    /**
     * Smallest Manhattan distance between any two distinct points, starting from 1500 and halved
     * for shapes 3, 4 and 5. A square of side 200 gives 200 (diagonals give 400), or 100 for shape
     * 4; duplicate points give 0, and fewer than two points leave 1500 (or 750).
     */
    public float getMinDistance() {
        float minDistance = 1500f;
        float currentDistance;
        for (int i = 0; i < points.length; i++) {
            for (int k = 0; k < points.length; k++) {
                if (i == k) {
                    continue;
                }
                currentDistance = (Math.abs(points[i].x - points[k].x) + Math.abs(points[i].y - points[k].y));
                if (currentDistance < minDistance) {
                    minDistance = currentDistance;
                }
            }
        }

        if (shapeType == 3 || shapeType == 4 || shapeType == 5) {
            minDistance = minDistance / 2;
        }

        return minDistance;
    }

    /**
     * Example with fitScale 0.8: non-editable with fillCell gives min 0.8 and max 3.2; editable
     * gives min 0.4 and max 1.6.
     */
    public void setScaleLimits(float fitScale) {
        if (!editable && CollageActivity.fillCell) {
            minScale = fitScale;
        } else {
            minScale = fitScale / 2f;
        }
        if (editable) {
            maxScale = fitScale * 2f;
        } else {
            maxScale = fitScale * 4f;
        }
    }

    /**
     * insetBounds is used as is with no offset added, unlike buildOffsetPath; the outline becomes
     * a plain rectangle.
     */
    public void insetOutline(float insetSize) {
        float top = insetBounds.top;
        float left = insetBounds.left;
        float bottom = insetBounds.bottom;
        float right = insetBounds.right;

        insetRect.set(left + insetSize, top + insetSize, right - insetSize, bottom - insetSize);

        outlinePath.rewind();
        outlinePath.addRect(insetRect, Path.Direction.CCW);
    }

    /**
     * true resets the existing Path object in place, false allocates a new one; points are used
     * unshifted, so callers add offsetX/offsetY, and an empty array throws on points[0].
     */
    public void buildOutline(boolean isClip) {
        if (isClip) {
            if (outlinePath != null) {
                outlinePath.reset();
            } else {
                outlinePath = new Path();
            }
        } else {
            outlinePath = new Path();
        }
        outlinePath.setFillType(Path.FillType.EVEN_ODD);
        outlinePath.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            outlinePath.lineTo(points[i].x, points[i].y);
        }
        outlinePath.lineTo(points[0].x, points[0].y);
        outlinePath.close();
    }

    /**
     * Rebuilds the outline in place and recomputes cropRect and hitRegion; basePath and fitRect
     * keep the values from init.
     */
    public void setPoints(PointF[] points) {
        this.points = points;
        buildOutline(true);
        outlinePath.offset(offsetX, offsetY);
        outlinePath.computeBounds(cropRect, true);

        hitRegion = new Region();
        hitRegion.setPath(outlinePath, new Region((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom));
    }

    /**
     * Editable items move freely; others are pulled back over the cell when fillCell is on.
     */
    public void translate(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        if (!editable) {
            clampToBounds(false);
        }
    }

    /**
     * Maps the touch back into bitmap space so the test follows rotation and scale, with edges
     * counted as inside. If imageMatrix cannot be inverted, Matrix.invert leaves the freshly reset
     * identity in place.
     */
    public boolean containsPoint(float x, float y) {
        pointBuffer[0] = x;
        pointBuffer[1] = y;

        inverseMatrix.reset();
        imageMatrix.invert(inverseMatrix);

        inverseMatrix.mapPoints(pointBuffer, pointBuffer);

        x = pointBuffer[0];
        y = pointBuffer[1];

        return (x >= 0 && x <= bitmapWidth && y >= 0 && y <= bitmapHeight);
    }

    // 가로/세로 비율 중 더 큰 값.
    public final float getFitRatio(RectF targetRect) {
        float widthRatio = targetRect.width() / bitmapWidth;
        float heightRatio = targetRect.height() / bitmapHeight;

        return (widthRatio < heightRatio) ? heightRatio : widthRatio;
    }


    /**
     * Shapes drawn with imagePaint and clearPaint get the same corner treatment, so the fill and
     * the clearing pass stay aligned.
     */
    public void setCornerEffect(CornerPathEffect cornerEffect) {
        imagePaint.setPathEffect(cornerEffect);
        clearPaint.setPathEffect(cornerEffect);
    }

    public void fitWithZoom(boolean useRatio) {
        float fitRatio = getFitRatio(cropRect);
        setMinScale(fitRatio, useRatio);
        clampScale();
    }

    /**
     * Order matters: cropRect comes from the already-offset outline, basePath and fitRect are
     * snapshots taken before any resize, and the matrix setup then reads cropRect and fitRect.
     * maskPaint's SRC_IN keeps bitmap pixels only where the shape was drawn into the layer, and
     * clearPaint's CLEAR erases.
     */
    public void init(boolean editable, int rotationDegreeIdx, boolean shouldKeepPrev, int limitX, int limitY) {
        cropRect = new RectF();
        basePath = new Path(outlinePath);
        outlinePath.computeBounds(cropRect, true);

        fitRect = new RectF(cropRect);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        strokePaint.setStrokeWidth(ShapeStyle.borderWidth);
        strokePaint.setColor(ShapeStyle.borderColor);


        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setFilterBitmap(true);

        patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        patternPaint.setFilterBitmap(true);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.GREEN);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(10f);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFilterBitmap(true);

        // 에디터/레이아웃에서 matrix 초기화 방식이 다름
        if (editable) {
            initMatrix(rotationDegreeIdx, shouldKeepPrev, limitX, limitY);
        } else {
            // fillCell off passes true and covers fitRect; fillCell on covers cropRect.
            fitImage(!CollageActivity.fillCell);
        }

        // Rounds outline corners with radius 3, replacing any effect set earlier through
        // setCornerEffect.
        CornerPathEffect pathEffect = new CornerPathEffect(3);
        imagePaint.setPathEffect(pathEffect);

        scaleMatrix = new Matrix();

        hitRegion = new Region();

        hitRegion.setPath(outlinePath, new Region((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom));

        if (editable) {
            dashedPaint.setColor(Color.GRAY);
            dashedPaint.setStyle(Paint.Style.STROKE);

            // Dash width and gap equal the stroke width: size/120 (720 gives 6), or 5 when size is
            // not positive.
            float scaleVal = 5f;
            if (size > 0) {
                scaleVal = size / 120f;
            }

            if (scaleVal <= 0) {
                scaleVal = 5f;
            }

            dashedPaint.setStrokeWidth(scaleVal);
            dashedPaint.setPathEffect(new DashPathEffect(new float[] {scaleVal, scaleVal}, 0));

            verticalGuide = new Path();
            horizontalGuide = new Path();

            initGuides();
        }

    }

    /**
     * The touch is compared in bitmap space with borderRect's bottom-right corner, so the radius
     * is divided by the scale. Example: touchRadius 51.4 at scale 2 gives 25.7 bitmap pixels.
     * touchRadius is 0 until updateHandles has run from drawFrame, and then no touch hits.
     */
    public boolean isOnBottomRightHandle(float x, float y) {
        pointBuffer[0] = x;
        pointBuffer[1] = y;

        imageMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(pointBuffer, pointBuffer);

        x = pointBuffer[0];
        y = pointBuffer[1];

        float scale = getScale();
        float radiusSquared = touchRadius * touchRadius / (scale * scale); // 배율을 고려한 터치 반경의 제곱

        if ((x - borderRect.right) * (x - borderRect.right) + (y  - borderRect.bottom) * (y - borderRect.bottom) < radiusSquared) {
            return true;
        }

        return false;
    }

    /**
     * borderRect must already exist, since it is read here.
     */
    public void setShadowDrawable(NinePatchDrawable shadow) {
        shadowDrawable = shadow;

        Rect borderBounds = new Rect();
        borderRect.round(borderBounds);
    }

    /**
     * Same test as isOnBottomRightHandle against borderRect's top-left corner.
     */
    public boolean isOnTopLeftHandle(float x, float y) {
        pointBuffer[0] = x;
        pointBuffer[1] = y;

        imageMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(pointBuffer, pointBuffer);

        x = pointBuffer[0];
        y = pointBuffer[1];

        float scale = getScale();
        float radiusSquared = touchRadius * touchRadius / (scale * scale); // 배율을 고려한 터치 반경의 제곱

        if ((x - borderRect.left) * (x - borderRect.left) + (y - borderRect.top) * (y - borderRect.top) < radiusSquared) {
            return true;
        }

        return false;
    }

    /**
     * home true keeps the current matrix for the new bitmap; otherwise it is refitted as in init.
     * The old bitmap is not recycled here.
     */
    public void setBitmap(Bitmap bitmap, boolean home) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        if (!home) {
            fitImage(!CollageActivity.fillCell);
        }
    }

    /**
     * get rotated degree.
     */
    public float getRotation(Matrix matrix) {
        matrix.getValues(matrixValues);
        return Math.round(Math.atan2(matrixValues[1], matrixValues[0]) * (180 / Math.PI));
    }

    /**
     * isUnlocked lets a non-editable item keep the full fit as its minimum even when fillCell is
     * off.
     */
    public void setMinScale(float newMinScale, boolean isUnlocked) {
        if (!editable && (CollageActivity.fillCell || isUnlocked)) {
            minScale = newMinScale;
        } else {
            minScale = newMinScale / 2f;
        }
    }

    /**
     * Shapes 1 and 4 get a polygon offset (4 with doubled padding), shape 2 a rectangle inset, and
     * others basePath scaled about fitRect's centre so each side moves in by 2*padding. Example:
     * fitRect 400 wide, padding 10: ratio 360/400 = 0.9, which is 40 narrower, 20 per side.
     */
    public void resizeOutline(float padding, float width, float height) {
        if (shapeType == 1 || shapeType == 4) {
            if (shapeType == 4) {
                padding *= 2;
            }
            buildOffsetPath(points, outlinePath, padding);
        } else if (shapeType == 2) {
            insetOutline(padding);
        } else {
            float innerWidth = fitRect.width() - padding * 4;
            float fullWidth = fitRect.width();

            float widthRatio = innerWidth / fullWidth;
            float heightRatio = (fitRect.height() - padding * 4) / fitRect.height();

            scaleMatrix.reset();
            scaleMatrix.setScale(widthRatio, heightRatio, fitRect.centerX(), fitRect.centerY());
            basePath.transform(scaleMatrix, outlinePath);
        }

        outlinePath.computeBounds(cropRect, true);

        if (shapeType == 3) {
            updatePattern();
        }
    }

    /**
     * Needs at least two points; the offset is added after the corners are computed because
     * computeCornerPoint compares unshifted coordinates with 0, limitX and limitY.
     */
    public void buildOffsetPath(PointF[] points, Path path, float padding) {
        path.rewind();                                          // start fresh
        path.setFillType(Path.FillType.EVEN_ODD); // even-odd fill: winding direction of the points does not matter

        int n = points.length;
        int last = n - 1;
        // first corner: (last, 0, 1)
        PointF offset = computeCornerPoint(points[last], points[0], points[1], padding);
        path.moveTo(offset.x, offset.y);
        for (int cur = 1; cur < n; cur++) {
            // Wraps so that the last corner uses the first point as its next neighbour.
            int nxt = (cur + 1 == n) ? 0 : cur + 1;
            offset = computeCornerPoint(points[cur - 1], points[cur], points[nxt], padding);
            path.lineTo(offset.x, offset.y);
        }
        // close back at the first corner
        offset = computeCornerPoint(points[last], points[0], points[1], padding);
        path.lineTo(offset.x, offset.y);
        path.close();
        path.offset(offsetX, offsetY);
    }

    /**
     * Shifts both edges meeting at pt by the offset and returns the intersection of the shifted
     * lines. Example with limits 200: prev (50,50), pt (150,50), next (150,150), offset 10: the
     * edge toward next shifts to x = 140 and the edge from prev to y = 60, giving (140,60), 10 in
     * from both edges; the cross product is positive, so no mirroring. Duplicate consecutive
     * points give a zero-length normal and NaN coordinates.
     */
    public PointF computeCornerPoint(PointF ptPrev, PointF pt, PointF ptNxt, float offset) {

        // with signed corners, concave corners are mirrored around pt at the end
        int crossProductSign = signedCorners ? (int) Math.signum(((pt.x - ptPrev.x) * (ptNxt.y - pt.y)) - ((ptNxt.x - pt.x) * (pt.y - ptPrev.y))) : 1;

        // edges lying on the outer border get a doubled offset
        float fixOffsetX_curNext = offset;
        float fixOffsetY_curNext = offset;
        float fixOffsetX_prevCur = offset;
        float fixOffsetY_prevCur = offset;

        if (ptNxt.x == 0 && pt.x == 0) {
            fixOffsetX_curNext = 2 * offset;
        }
        if (ptNxt.y == 0 && pt.y == 0) {
            fixOffsetY_curNext = 2 * offset;
        }
        if (ptNxt.x == limitX && pt.x == limitX) {
            fixOffsetX_curNext = 2 * offset;
        }
        if (ptNxt.y == limitY && pt.y == limitY) {
            fixOffsetY_curNext = 2 * offset;
        }

        if (ptPrev.x == 0 && pt.x == 0) {
            fixOffsetX_prevCur = 2 * offset;
        }
        if (ptPrev.y == 0 && pt.y == 0) {
            fixOffsetY_prevCur = 2 * offset;
        }
        if (ptPrev.x == limitX && pt.x == limitX) {
            fixOffsetX_prevCur = 2 * offset;
        }
        if (ptPrev.y == limitY && pt.y == limitY) {
            fixOffsetY_prevCur = 2 * offset;
        }

        // for each pair of ab-cd, compute 2 types of offsets
        PointF ptPca = new PointF(-(ptNxt.y - pt.y), ptNxt.x - pt.x);
        PointF ptPac = new PointF(ptNxt.y - pt.y, -(ptNxt.x - pt.x));
        float norm_curNext = ptPca.length();
        ptPca.set(ptPca.x / norm_curNext, ptPca.y / norm_curNext); // normalize
        PointF offPtNxt_curNext = new PointF(ptNxt.x + fixOffsetX_curNext * ptPca.x, ptNxt.y + fixOffsetY_curNext * ptPca.y);
        PointF offPtCur_curNext = new PointF(pt.x + fixOffsetX_curNext * ptPca.x, pt.y + fixOffsetY_curNext * ptPca.y);
        norm_curNext = ptPac.length();
        ptPac.set(ptPac.x / norm_curNext, ptPac.y / norm_curNext); // normalize
        PointF offPtNxt_curNextP = new PointF(ptNxt.x + fixOffsetX_curNext  * ptPac.x, ptNxt.y + fixOffsetY_curNext * ptPac.y);
        PointF offPtCur_curNextP = new PointF(pt.x + fixOffsetX_curNext * ptPac.x, pt.y + fixOffsetY_curNext * ptPac.y);

        // Of the two shifted copies, keeps the one whose far end lies nearer the previous point,
        // which decides which side of the edge the offset goes to.
        float dist1 = (ptPrev.x - offPtNxt_curNext.x) * (ptPrev.x - offPtNxt_curNext.x) + (ptPrev.y - offPtNxt_curNext.y) * (ptPrev.y - offPtNxt_curNext.y);
        float dist2 = (ptPrev.x - offPtNxt_curNextP.x) * (ptPrev.x - offPtNxt_curNextP.x) + (ptPrev.y - offPtNxt_curNextP.y) * (ptPrev.y - offPtNxt_curNextP.y);
        if (dist1 < dist2) {
            offPtCur_curNextP = offPtCur_curNext;
            offPtNxt_curNextP = offPtNxt_curNext;
        }

        // for each pair of ab-cd, compute 2 types of offsets
        PointF ptPca2 = new PointF(-(pt.y - ptPrev.y), pt.x - ptPrev.x);
        PointF ptPac2 = new PointF(pt.y - ptPrev.y, -(pt.x - ptPrev.x));
        float norm_prevCur = ptPca2.length();
        ptPca2.set(ptPca2.x / norm_prevCur, ptPca2.y / norm_prevCur); // normalize
        PointF offPtNxt_prevCur = new PointF(pt.x + fixOffsetX_prevCur * ptPca2.x, pt.y + fixOffsetY_prevCur * ptPca2.y);
        PointF offPtCur_prevCur = new PointF(ptPrev.x + fixOffsetX_prevCur * ptPca2.x, ptPrev.y + fixOffsetY_prevCur * ptPca2.y);
        norm_prevCur = ptPac2.length();
        ptPac2.set(ptPac2.x / norm_prevCur, ptPac2.y / norm_prevCur); // normalize
        PointF offPtNxt_prevCurP = new PointF(pt.x + fixOffsetX_prevCur  * ptPac2.x, pt.y + fixOffsetY_prevCur * ptPac2.y);
        PointF offPtCur_prevCurP = new PointF(ptPrev.x + fixOffsetX_prevCur * ptPac2.x, ptPrev.y + fixOffsetY_prevCur * ptPac2.y);

        // Same choice for the incoming edge, judged by distance to the next point.
        dist1 = (ptNxt.x - offPtNxt_prevCur.x) * (ptNxt.x - offPtNxt_prevCur.x) + (ptNxt.y - offPtNxt_prevCur.y) * (ptNxt.y - offPtNxt_prevCur.y);
        dist2 = (ptNxt.x - offPtNxt_prevCurP.x) * (ptNxt.x - offPtNxt_prevCurP.x) + (ptNxt.y - offPtNxt_prevCurP.y) * (ptNxt.y - offPtNxt_prevCurP.y);
        if (dist1 < dist2) {
            offPtCur_prevCurP = offPtCur_prevCur;
            offPtNxt_prevCurP = offPtNxt_prevCur;
        }

        // line intersection, finally we get the final computed point
        PointF inter = intersectLines(offPtNxt_curNextP, offPtCur_curNextP, offPtNxt_prevCurP, offPtCur_prevCurP);
        PointF correctPt = new PointF();
        correctPt.set(inter);
        if (crossProductSign < 0) {
            correctPt.set((2 * pt.x - correctPt.x), (2 * pt.y - correctPt.y)); // mirror around pt
        }
        return correctPt;
    }

    /**
     * Writes each line as a·x + b·y + c = 0 with a = y1-y2, b = x2-x1, and solves the pair by
     * Cramer's rule; y comes from whichever line is not vertical. Example: x = 140 through
     * (140,150)-(140,50) and y = 60 through (150,60)-(50,60) give (140,60). Parallel lines make
     * the denominator zero, so float division yields infinite or NaN coordinates.
     */
    public PointF intersectLines(PointF p1, PointF p2, PointF p3, PointF p4) {
        float x1 = p1.x;
        float y1 = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        float x3 = p3.x;
        float y3 = p3.y;
        float x4 = p4.x;
        float y4 = p4.y;

        // p1-p2 line
        float subY1Y2 = y1 - y2;
        float subX2X1 = x2 - x1;
        float subX1Y2_X2Y1 = (x1 - x2) * y1 + (y2 - y1) * x1;
        // p3-p4 line
        float subY3Y4 = y3 - y4;
        float subX4X3 = x4 - x3;
        float subX3Y4_X4Y3 = (x3 - x4) * y3 + (y4 - y3) * x3;

        // p1p2 line vs p3p4 line intersection
        float interX = (subX4X3 * subX1Y2_X2Y1 - subX2X1 * subX3Y4_X4Y3) / (subX2X1 * subY3Y4 - subX4X3 * subY1Y2);
        float interY;
        if (subX2X1 != 0) {
            interY = (-subY1Y2 * interX - subX1Y2_X2Y1) / (subX2X1);
        } else {
            interY = (-subY3Y4 * interX - subX3Y4_X4Y3) / (subX4X3);
        }
        return new PointF(interX, interY);
    }
    /**
     * Two phases. With shouldMask, the cell area is erased from the layer the caller saved as
     * maskLayer and that layer is restored. Then a new layer is saved over the mapped bitmap area,
     * the shape is drawn opaque, and the bitmap is drawn with SRC_IN so it shows only inside the
     * shape when the layer is restored. The border is drawn last, outside any layer.
     */
    public void drawContent(Canvas canvas, int parentWidth, int parentHeight, int maskLayer, boolean shouldMask, boolean shouldSkipContentAreaClipping, boolean shouldAdjustStroke) {
        if (shouldMask) {
            if (shapeType == 5) {
                ShapeStyle style = ShapeStyle.styles[styleIndex];
                // The clear area is fitRect inset by padding on each side: a 400-wide fitRect with
                // padding 2 gives 396 starting at left + 2.
                style.drawShape(canvas, fitRect.width() - padding * 2, fitRect.height() - padding * 2, fitRect.left + padding, fitRect.top + padding, true);
            } else if (shapeType == 3) {
                if (patternBitmap != null && !patternBitmap.isRecycled()) {
                    canvas.drawBitmap(patternBitmap, tileMatrix, clearPaint);
                }
            } else {
                canvas.drawPath(basePath, clearPaint);
            }
            canvas.restoreToCount(maskLayer);
        }

        visibleRect.set(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(visibleRect);
        if (!shouldSkipContentAreaClipping) {
            // RectF.intersect leaves visibleRect unchanged when there is no overlap, so a bitmap
            // wholly off-screen still gets a layer of its full mapped size.
            visibleRect.intersect(0, 0, parentWidth, parentHeight);
        }

        maskLayer = canvas.saveLayer(visibleRect, null, Canvas.ALL_SAVE_FLAG);

        if (shapeType == 5) {
            ShapeStyle style = ShapeStyle.styles[styleIndex];
            style.drawShape(canvas, cropRect.width(), cropRect.height(), cropRect.left, cropRect.top, false);
        } else {
            if (shapeType == 3) {
                if (patternBitmap != null && !patternBitmap.isRecycled()) {
                    canvas.drawBitmap(patternBitmap, patternMatrix, patternPaint);
                }
            } else {
                canvas.drawPath(outlinePath, imagePaint);
            }
        }

        canvas.drawBitmap(bitmap, imageMatrix, maskPaint);

        canvas.restoreToCount(maskLayer);

        if (shouldAdjustStroke && ShapeStyle.borderWidth > 0) {
            if (shapeType == 5) {
                ShapeStyle style = ShapeStyle.styles[styleIndex];
                style.drawBorder(canvas, cropRect.width(), cropRect.height(), cropRect.left, cropRect.top, false);
            } else {
                strokePaint.setStrokeWidth(ShapeStyle.borderWidth);
                strokePaint.setColor(ShapeStyle.borderColor);

                canvas.drawPath(outlinePath, strokePaint);
            }
        }
    }

    /**
     * The pivot is given in canvas coordinates, for example a pinch focus; the result is then
     * clamped.
     */
    public void scaleAt(float scaleX, float scaleY, float scaleCenterX, float scaleCenterY) {


        imageMatrix.postScale(scaleX, scaleY, scaleCenterX, scaleCenterY);

        clampScale();
    }

    /**
     * Pivots about the mapped bitmap centre, using integer halves as in getMappedCenter.
     */
    public void scaleFromCenter(float scaleX, float scaleY) {
        pivotBuffer[0] = bitmapWidth / 2;
        pivotBuffer[1] = bitmapHeight / 2;

        imageMatrix.mapPoints(pivotBuffer);

        imageMatrix.postScale(scaleX, scaleY, pivotBuffer[0], pivotBuffer[1]);
        clampScale();
    }

    /**
     * Rescales uniformly about the mapped centre. Example: scale 0.3 with minScale 0.4 posts
     * 0.4/0.3 ≈ 1.33. Both checks use the scale read before any correction, so only one applies
     * while minScale ≤ maxScale.
     */
    public void clampScale() {
        float scale = getScale();
        PointF center = getCenter();
        if (scale < minScale) {
            imageMatrix.postScale(minScale / scale, minScale / scale, center.x, center.y);
        }

        if (scale > maxScale) {
            imageMatrix.postScale(maxScale / scale, maxScale / scale, center.x, center.y);
        }
    }

    /**
     * Runs only with fillCell or isPortrait. It compares the axis-aligned mapped bounds with
     * cropRect and slides so no edge leaves a gap: mapped left 120 against a cell left of 100
     * gives offsetX = -20. If the image is narrower than the cell, the right-edge case is assigned
     * last and wins.
     */
    public void clampToBounds(boolean isPortrait) {
        if (!CollageActivity.fillCell && !isPortrait) {
            return;
        }

        mappedBounds.set(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(mappedBounds);

        float offsetX = 0f;
        float offsetY = 0f;

        float leftBound = cropRect.left;
        float topBound = cropRect.top;
        float rightBound = cropRect.right;
        float bottomBound = cropRect.bottom;

        if (mappedBounds.left > leftBound) {
            offsetX = leftBound - mappedBounds.left;
        }

        if (mappedBounds.top > topBound) {
            offsetY = topBound - mappedBounds.top;
        }

        if (mappedBounds.right < rightBound) {
            offsetX = rightBound - mappedBounds.right;
        }

        if (mappedBounds.bottom < bottomBound) {
            offsetY = bottomBound - mappedBounds.bottom;
        }

        imageMatrix.postTranslate(offsetX, offsetY);
    }

    /**
     * Copies the nine matrix entries into the caller's array, which needs room for nine floats.
     */
    public void getMatrixValues(float[] values) {
        imageMatrix.getValues(values);
    }
    /**
     * Rotates about the mapped bitmap centre without clamping the scale or position.
     */
    public void rotate(float degrees) {
        pivotBuffer[0] = bitmapWidth / 2;
        pivotBuffer[1] = bitmapHeight / 2;

        imageMatrix.mapPoints(pivotBuffer);
        imageMatrix.postRotate(degrees, pivotBuffer[0], pivotBuffer[1]);
    }

    // 반환값: 0 = 수행됨, 1~6 = 배율/이동 한계로 수행되지 않은 동작
    public int performAction(int action) {

        // Example: a 1200-pixel-wide bitmap gives 12-pixel horizontal nudges.
        if (stepX <= 0.5f) {
            stepX = bitmapWidth / 100f;
        }

        if (stepY <= 0.5f) {
            stepY = bitmapHeight / 100f;
        }

        PointF center = getCenter();

        if (action == 0) {
            fitCenter();
        } else if (action == 1) {
            fitImage(false);
        } else if (action == 3) {
            // A quarter turn swaps the covered width and height, so for non-editable fillCell
            // items the cover scale is recomputed and the image is set to exactly that scale.
            imageMatrix.postRotate(-90, center.x, center.y);
            if (!editable && CollageActivity.fillCell) {
                updateScaleLimits();
                float scale = getScale();
                imageMatrix.postScale(minScale / scale, minScale / scale, center.x, center.y);
            }
        } else if (action == 2) {
            imageMatrix.postRotate(90, center.x, center.y);
            if (!editable && CollageActivity.fillCell) {
                updateScaleLimits();
                float scale = getScale();
                imageMatrix.postScale(minScale / scale, minScale / scale, center.x, center.y);
            }
        } else if (action == 4) {
            imageMatrix.postScale(-1, 1, center.x, center.y);
        } else if (action == 5) {
            imageMatrix.postScale(1, -1, center.x, center.y);
        }
        else if (action == 6) {
            imageMatrix.postRotate(-10, center.x, center.y);
        }
        else if (action == 7) {
            imageMatrix.postRotate(10, center.x, center.y);
        }
        else if (action == 8) {
            // The limit is checked before growing, so one step can overshoot maxScale; clampScale
            // below brings it back.
            if (getScale() < maxScale) {
                imageMatrix.postScale(growFactor, growFactor, center.x, center.y);
            } else {
                return 1;
            }
        } else if (action == 9) {
            if (getScale() > minScale) {
                imageMatrix.postScale(shrinkFactor, shrinkFactor, center.x, center.y);
            } else {
                return 2;
            }
        } else if (action == 10) {
            mappedBounds.set(0, 0, bitmapWidth, bitmapHeight);
            imageMatrix.mapRect(mappedBounds);
            // Non-editable fillCell items may move left only while the bitmap still extends past
            // the cell's right edge; codes 11 to 13 apply the same rule to their edges.
            if (mappedBounds.right > cropRect.right) {
                imageMatrix.postTranslate(-stepX, 0);
            } else if (editable || !CollageActivity.fillCell) {
                imageMatrix.postTranslate(-stepX, 0);
            } else {
                return 3;
            }
        } else if (action == 11) {
            mappedBounds.set(0, 0, bitmapWidth, bitmapHeight);
            imageMatrix.mapRect(mappedBounds);
            if (mappedBounds.left < cropRect.left) {
                imageMatrix.postTranslate(stepX, 0);
            } else if (editable || !CollageActivity.fillCell) {
                imageMatrix.postTranslate(stepX, 0);
            } else {
                return 4;
            }
        } else if (action == 12) {
            mappedBounds.set(0, 0, bitmapWidth, bitmapHeight);
            imageMatrix.mapRect(mappedBounds);
            if (mappedBounds.bottom > cropRect.bottom) {
                imageMatrix.postTranslate(0, -stepY);
            } else if (editable || !CollageActivity.fillCell) {
                imageMatrix.postTranslate(0, -stepY);
            } else {
                return 5;
            }
        } else if (action == 13) {
            mappedBounds.set(0, 0, bitmapWidth, bitmapHeight);
            imageMatrix.mapRect(mappedBounds);
            if (mappedBounds.top < cropRect.top) {
                imageMatrix.postTranslate(0, stepY);
            } else if (editable || !CollageActivity.fillCell) {
                imageMatrix.postTranslate(0, stepY);
            } else {
                return 6;
            }
        }

        clampScale();

        if (!editable) {
            clampToBounds(false);
        }

        return 0;
    }

    /**
     * Keeping the previous matrix leaves borderRect, paints and handleOffset as they were and only
     * pulls a wholly outside image back vertically. It measures toward the top edge when the first
     * mapped corner is above offsetY, otherwise toward the bottom edge. Example: offsetY 0 and
     * nearest corner at y = -300 give a shift of 420, landing it at y = 120.
     */
    public final void initMatrix(int rotationDegreeIdx, boolean shouldKeepPrev, int limitX, int limitY) {
        if (shouldKeepPrev) {
            int w = bitmapWidth;
            int h = bitmapHeight;

            float[] dstTest = new float[8];

            dstTest[0] = 0;
            dstTest[1] = 0;

            dstTest[2] = w;
            dstTest[3] = 0;

            dstTest[4] = w;
            dstTest[5] = h;

            dstTest[6] = 0;
            dstTest[7] = h;

            imageMatrix.mapPoints(dstTest); //get vertex array
            RectF editArea = new RectF(offsetX, offsetY, limitX + offsetX, limitY + offsetY);

            // 이미지가 편집 영역 밖으로 완전히 벗어나면 가장 가까운 꼭짓점이 영역 안 120px 지점에 오도록 세로로 되돌림
            if (!editArea.contains(dstTest[0], dstTest[1]) && !editArea.contains(dstTest[2], dstTest[3]) && !editArea.contains(dstTest[4], dstTest[5]) && !editArea.contains(dstTest[6], dstTest[7])) {
                PointF topLeft = new PointF(offsetX, offsetY);
                PointF topRight = new PointF(limitX + offsetX, offsetY);

                PointF pt = new PointF();

                float[] dist = new float[4];

                if (dstTest[1] < offsetY) {

                    pt.set(dstTest[0], dstTest[1]);
                    dist[0] = distanceToLine(topLeft, topRight, pt);
                    pt.set(dstTest[2], dstTest[3]);
                    dist[1] = distanceToLine(topLeft, topRight, pt);
                    pt.set(dstTest[4], dstTest[5]);
                    dist[2] = distanceToLine(topLeft, topRight, pt);
                    pt.set(dstTest[6], dstTest[7]);
                    dist[3] = distanceToLine(topLeft, topRight, pt);

                    float t = dist[0];
                    int n = 0;
                    // Picks the corner with the smallest perpendicular distance to the chosen edge
                    // line; ties keep the lower index.
                    for (int i = 1; i < 4; i++) {
                        if (dist[i] < t) {
                            t = dist[i];
                            n = i;
                        }
                    }
                    imageMatrix.postTranslate(0, (offsetY + 120) - dstTest[2 * n + 1]);

                } else {
                    PointF bottomLeft = new PointF(offsetX, limitY + offsetY);
                    PointF bottomRight = new PointF(limitX + offsetX, limitY + offsetY);

                    pt.set(dstTest[0], dstTest[1]);
                    dist[0] = distanceToLine(bottomLeft, bottomRight, pt);
                    pt.set(dstTest[2], dstTest[3]);
                    dist[1] = distanceToLine(bottomLeft, bottomRight, pt);
                    pt.set(dstTest[4], dstTest[5]);
                    dist[2] = distanceToLine(bottomLeft, bottomRight, pt);
                    pt.set(dstTest[6], dstTest[7]);
                    dist[3] = distanceToLine(bottomLeft, bottomRight, pt);

                    float t = dist[0];
                    int n = 0;
                    for (int i = 1; i < 4; i++) {
                        if (dist[i] < t) {
                            t = dist[i];
                            n = i;
                        }
                    }

                    imageMatrix.postTranslate(0, (offsetY + limitY - 120) - dstTest[2 * n + 1]);
                }
            }

        } else {
            // A fresh fit, then scale limits from the fitted scale, before the tilt is applied.
            imageMatrix = new Matrix();
            fitCenter();

            float zoomScale = getScale();
            setScaleLimits(zoomScale);

            // Dividing by the zoom keeps border width and handle gap constant on screen: zoom 0.5
            // gives handleOffset 50 bitmap pixels, which is 25 on screen.
            float inverseZoom = 1 / zoomScale;
            scaledHandleWidth = handleWidth * inverseZoom;
            handleOffset = 25 * inverseZoom;

            // After fitCenter the bitmap is centred in cropRect, so tilting about cropRect's
            // centre turns it in place.
            imageMatrix.postRotate(ROTATION_STEPS[rotationDegreeIdx], cropRect.left + cropRect.width() / 2, cropRect.top + cropRect.height() / 2);

            borderRect = new RectF(-handleOffset, -handleOffset, bitmapWidth + handleOffset, bitmapHeight + handleOffset);
            borderPaint.setColor(0xffec4f4f);
            borderPaint.setFilterBitmap(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(scaledHandleWidth);

            outlinePaint.setColor(0xffffffff);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(outlineWidth);
            outlinePaint.setAntiAlias(true);
        }
    }

    /**
     * Cross product over the segment length gives the perpendicular distance to the infinite line
     * through begin and end. Example: line (0,0)-(100,0), point (30,-40): |30·0 - (-40)·100| / 100
     * = 40. Equal endpoints divide by zero.
     */
    public float distanceToLine(PointF begin, PointF end, PointF point) {
        float normalLength = (float) Math.sqrt(((end.x - begin.x) * (end.x - begin.x)) + ((end.y - begin.y) * (end.y - begin.y)));
        return Math.abs((point.x - begin.x) * (end.y - begin.y) - (point.y - begin.y) * (end.x - begin.x)) / normalLength;
    }

    /**
     * Everything is drawn in bitmap coordinates after concat(imageMatrix), so shadow, border,
     * icons and guides follow rotation and scale. shadowDrawable and borderRect must be set, and
     * the guides appear only when both shouldDrawIcon and isWarning are true.
     */
    public void drawFrame(Canvas canvas, int deviceWidth, int deviceHeight, boolean shouldDrawIcon, boolean isWarning) {
        borderRect.set(-handleOffset, -handleOffset, bitmapWidth + handleOffset, bitmapHeight + handleOffset);

        canvas.save();
        canvas.concat(imageMatrix);

        int padding = shadowPadding + outlineWidth;

        shadowDrawable.setBounds(-padding, -padding, bitmapWidth + padding, bitmapHeight + padding);
        shadowDrawable.draw(canvas);

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        if (shouldDrawIcon) {
            // The stroke width is divided by the zoom so the border looks the same on screen at
            // any scale.
            float inverseZoom = 1 / getScale();

            scaledHandleWidth = handleWidth * inverseZoom;
            borderPaint.setStrokeWidth(scaledHandleWidth);

            canvas.drawRect(borderRect, borderPaint);

            // Recomputes icon placement and touchRadius on each frame, so the handle hit tests use
            // values from the last frame drawn with icons.
            updateHandles();

            if (topLeftIcon != null && !topLeftIcon.isRecycled()) {
                canvas.drawBitmap(topLeftIcon, topLeftMatrix, borderPaint);
            }

            if (bottomRightIcon != null && !bottomRightIcon.isRecycled()) {
                canvas.drawBitmap(bottomRightIcon, bottomRightMatrix, borderPaint);
            }

            if (isWarning) {
                canvas.drawPath(verticalGuide, dashedPaint);
                canvas.drawPath(horizontalGuide, dashedPaint);
            }
        }

        // The outline straddles the bitmap edge by half its width; integer division makes -6/2
        // equal -3.
        canvas.drawRect(-outlineWidth / 2, -outlineWidth / 2, bitmapWidth + outlineWidth / 2, bitmapHeight + outlineWidth / 2, outlinePaint);

        canvas.restore();
    }

    /**
     * Delegates to setShadowDrawable.
     */
    public void setShadow(NinePatchDrawable shadow) {
        setShadowDrawable(shadow);
    }

}
