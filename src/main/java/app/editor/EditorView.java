/*
 * Decodes an image file at a reduced sample size, turns it upright from its EXIF orientation, and
 * shows a mutable copy of it (previewBitmap) under a pan/zoom matrix that is clamped to the band
 * between the toolbar area and the footer. Crop and straighten build a new transformedBitmap from
 * the current bitmap, replace the preview copy, and scale the host's blur parameters by the area
 * lost. The host's parameter offsets trim every edge of the preview, so all size, border and
 * overlay math works on that visible part. The constructor decodes before resetBitmap copies.
 * fitImageToView sets zoom, after which onMeasure runs layoutPreview once to set topOffset and
 * viewHeightLimit, the bounds clampMatrix applies in every onDraw.
 */
package app.editor;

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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.elvalia.hdrlib.Border;
import com.elvalia.hdrlib.Plasma;
import com.elvalia.straighten.StraightenFragment;

import java.io.IOException;

import androidx.core.view.GestureDetectorCompat;

/**
 * Shows the working image under a pan/zoom matrix, with a before/after split in mode 1 and an
 * optional border. sourceBitmap is the decoded, EXIF-oriented image. Once transformedBitmap is set by a
 * crop or straighten, it replaces sourceBitmap as the current bitmap. previewBitmap is a mutable
 * ARGB_8888 copy that is drawn first. Members carry the names its callers (Plasma,
 * AdjustmentFragment) use.
 */
public class EditorView extends View {

	/**
	 * SRC_IN keeps the drawn pixels only where the layer is already opaque; onDraw uses this to
	 * limit the before image to the left half.
	 */
	public Paint srcInPaint;
	public Paint normalPaint;
	public Paint dimPaint;
	public Paint grayPaint;
	public Paint sepiaPaint;
	/**
	 * Paint used for the previewBitmap draw in onDraw; the constructor sets it to normalPaint,
	 * while grayPaint and sepiaPaint hold the colour-filter variants.
	 */
	public Paint currentPaint;
	public Bitmap previewBitmap;
	/**
	 * A separate mutable copy of previewBitmap, taken once in the constructor right after the
	 * first resetBitmap.
	 */
	public Bitmap backupBitmap;
	/** The preview after the HDR stage, before the adjustments; the adjustment panel fills it. */
	public Bitmap hdrBitmap;
	/** The visible part of previewBitmap: the bitmap less the parameter offsets. */
	public Rect sourceRect = new Rect();
	/** true once a crop or straighten made transformedBitmap the current bitmap. */
	public boolean transformed = false;

	/**
	 * Full size of the current bitmap with no offsets removed; onDraw splits the before/after view
	 * at bitmapWidth / 2.
	 */
	public int bitmapWidth;
	public int bitmapHeight;


	/**
	 * Maps bitmap pixels to view pixels. Pinch, drag and fitImageToView change it, and clampMatrix
	 * corrects it before each draw.
	 */
	public Matrix transform = new Matrix();



	public String imagePath; // The current working image path

	public Paint whitePaint;
	public RectF leftHalfRect;
	public RectF dividerRect;
	public float mLastTouchX;
	public float mLastTouchY;
	public int mode = 1;	/**
	 * 0 1
	 * source 0: dim
	 * source 1: left
	 */

	public int largeScreenLayout;
	public GestureDetectorCompat gestureHandler;
	public ScaleGestureDetector scaleDetector;
	public int imageWidth, imageHeight;
	public Border border;
	public Paint borderColorPaint,clearPaint;
	public Bitmap borderBitmap,sourceBitmap,transformedBitmap;
	public Paint texturePaint,borderOverlayPaint,opacityPaint;
	/**
	 * Top of the allowed image band, set by layoutPreview to toolbar + header + ad height, for
	 * example 56 + 48 + 50 = 154.
	 */
	public int topOffset = 0;
	public RectF previewRect;
	public int activePointerId = 1;
	public Matrix borderMatrix;
	public Context context;
	public boolean hasAdMob = false;

	/**
	 * Bottom of the allowed image band. layoutPreview sets it to viewHeight minus footerHeight,
	 * and clampMatrix keeps the image's lower edge against or above it.
	 */
	public int viewWidth, viewHeight,viewHeightLimit = 0;
	public float toolbarHeight, headerHeight, availableHeight = 0f,footerHeight=0.0f;
	public int originX, viewCenterX;
	/**
	 * scale is the rounded ratio of the file width to the decoded width, kept at 1 or more, and
	 * getOriginalWidth/Height use it. rotation holds the degrees that loadRotatedImage applied
	 * from EXIF.
	 */
	public int scale = 1, rotation = 0;
	public float sampleScale = 1f;
	public boolean measured = false;
	/**
	 * Stays 0 until fitImageToView runs with a nonzero toolbarHeight or resized true. onMeasure
	 * waits for a nonzero value before laying out.
	 */
	public float zoom = .0f;
	public float screenHalfLineWidth = 4f;
	public float minZoom = 0.1f;
	/**
	 * Half the divider width in bitmap pixels, set to screenHalfLineWidth / minZoom. At minZoom
	 * 0.5 it becomes 8, which shows as 4 screen pixels at the fit zoom.
	 */
	public float halfLineWidth = 2.0f;
	/**
	 * Scratch buffer shared by clampMatrix and onDraw. Index 0 is the x scale and 2 and 5 are the
	 * translations.
	 */
	public float[] matrixValues = new float[9];
	public int minX = 0;
	public Plasma host;
	public float scaleFactor=1.0f;
	public float totalScale=1.0f;
	/**
	 * Upper bound on the matrix scale; clampMatrix pulls a larger pinch back to this around the
	 * view centre.
	 */
	public float maxScale=6.0f;
	public PointF imageOrigin = new PointF();
	public PointF imageBottomRight = new PointF();
	public PointF imageCenter = new PointF();

	/**
	 * Mode 0 makes decodeSampled double the requested sample size; any other value uses it
	 * unchanged.
	 */
	public int sampleSizeMode=2;
	public int sampleSize;
	
	/**
	 * The order matters. The image must be decoded before resetBitmap copies it.
	 * fitImageToView(false) runs while toolbarHeight is still 0, so zoom stays 0 and onMeasure
	 * defers layoutPreview until a later fit sets it.
	 */
	public EditorView(Context context,String imagePath,int sampleSize,int inputSampleSizeMode,int w,int h,boolean toRotate) {

		super(context);

		largeScreenLayout = Configuration.SCREENLAYOUT_SIZE_XLARGE;
		int currentSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (currentSize != largeScreenLayout) {
		}


		// The context must be a Plasma. host.parameter supplies the edge offsets that every size
		// method reads.
		this.host = (Plasma) context;
		
		this.imagePath = imagePath;
		this.sampleSize =sampleSize;
		sampleSizeMode = inputSampleSizeMode;
		// Sets sourceBitmap, imageWidth/Height, scale and rotation before anything copies or
		// measures the bitmap.
		loadRotatedImage(imagePath,sampleSize,inputSampleSizeMode);

		this.context = context;
		viewHeight = h;
		viewWidth = w;

		srcInPaint = new Paint();
		normalPaint = new Paint();
		dimPaint = new Paint();
		srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		grayPaint = createGrayscalePaint();
		sepiaPaint = createSepiaPaint();
		currentPaint = normalPaint;

		// context is assigned above this line, which matters because resetBitmap passes it to
		// DeviceUtils.refreshAdState.
		resetBitmap();
		backupBitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888,true);

		fitImageToView(false);

		borderColorPaint = new Paint();
		borderColorPaint.setColor(Color.WHITE);
		borderColorPaint.setAntiAlias(true);

		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));


		toolbarHeight = context.getResources().getDimension(DimenIds.toolbar_height);
		footerHeight = getContext().getResources().getDimension(DimenIds.footer_height);
		// A negative footer dimension is clamped to 0 so that it cannot enlarge availableHeight in
		// fitImageToView.
		if(footerHeight<0) footerHeight = 0;
		headerHeight = context.getResources().getDimension(DimenIds.before_and_after_header_height);




		// Read once here. fitImageToView uses this field, while layoutPreview and getOriginal* ask
		// DeviceUtils again on each call.
		hasAdMob = DeviceUtils.shouldShowAds(context);

		border = new Border(0, 0f);
		border.setState(0);

		borderMatrix = new Matrix();
		texturePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
		texturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		borderOverlayPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
		opacityPaint=new Paint();
		opacityPaint.setAlpha(0);

		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(Color.WHITE);

		gestureHandler = new GestureDetectorCompat(context, new TapListener());
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		// Until layoutPreview subtracts the footer, the clamp band reaches the full view height.
		viewHeightLimit = viewHeight;
	}
	/**
	 * onDraw returns without drawing while this is false.
	 */
	public boolean drawEnabled = true;
	// AdjustmentFragment suspends drawing while it resets and re-renders the preview.
	public void setDrawEnabled(boolean enabled){
		drawEnabled = enabled;
	}
	public void setTransformed(boolean transformed){
		this.transformed = transformed;
	}
	/**
	 * Only stores the new sizes and reloads toolbar and header heights, which undoes the header
	 * being zeroed in landscape. minZoom and the matrix change only on a later fitImageToView, for
	 * example through refreshLayout(true).
	 */
	public void setViewSize(int w,int h){
		viewHeight = h;
		viewWidth = w;
		toolbarHeight = getResources().getDimension(DimenIds.toolbar_height);
		headerHeight = getResources().getDimension(DimenIds.before_and_after_header_height);
	}


	/**
	 * EXIF orientation 6, 8 and 3 are turned into 90, 270 and 180 degree rotations. Any other
	 * value, a missing tag or an IOException leaves the image unrotated. sampleSize and
	 * sampleSizeMode are passed on to decodeSampled.
	 */
	public final void loadRotatedImage(final String imagePath, int sampleSize,
			int sampleSizeMode) {
		String orientation = "";
		ExifInterface exif;
		try {
			exif = new ExifInterface(imagePath);
			if (exif != null)
				orientation = exif
						.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {

			e.printStackTrace();
		}
		// getAttribute returns null when the tag is missing; an empty string then falls through to
		// the unrotated decode.
		if (orientation == null)
			orientation = "";
		if (orientation.contentEquals("6")) {
			rotation = 90;
			final Bitmap roughBitmap = decodeSampled(imagePath,
					sampleSize, sampleSizeMode);
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			sourceBitmap = Bitmap.createBitmap(roughBitmap, 0, 0,
					roughBitmap.getWidth(), roughBitmap.getHeight(), matrix,
					false);
			roughBitmap.recycle();
			// decodeSampled recorded the unrotated bounds. A quarter turn swaps them so
			// imageWidth/Height describe the upright image. The 180 branch keeps them.
			int tw = imageHeight;
			imageHeight = imageWidth;
			imageWidth = tw;
			orientation = "";
		} else if (orientation.contentEquals("8")) {
			rotation = 270;
			final Bitmap roughBitmap = decodeSampled(imagePath,
					sampleSize, sampleSizeMode);
			Matrix matrix = new Matrix();
			matrix.postRotate(270);
			sourceBitmap = Bitmap.createBitmap(roughBitmap, 0, 0,
					roughBitmap.getWidth(), roughBitmap.getHeight(), matrix,
					false);
			roughBitmap.recycle();
			int tw = imageHeight;
			imageHeight = imageWidth;
			imageWidth = tw;
			orientation = "";
		} else if (orientation.contentEquals("3")) {
			rotation = 180;
			final Bitmap roughBitmap = decodeSampled(imagePath,
					sampleSize, sampleSizeMode);
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			sourceBitmap = Bitmap.createBitmap(roughBitmap, 0, 0,
					roughBitmap.getWidth(), roughBitmap.getHeight(), matrix,
					false);
			roughBitmap.recycle();
			orientation = "";

		} else  {

			// The rotation field is not touched here and keeps whatever value it held before.
			sourceBitmap = decodeSampled(imagePath, sampleSize,
					sampleSizeMode);

		}
	}
	public Paint createSepiaPaint() {
		ColorMatrix cm = new ColorMatrix();
		// Each output red, green and blue value is a weighted sum of the input red, green and
		// blue. Alpha passes through unchanged.
		float[] matrixValues = new float[] {
				0.393f, 0.769f, 0.189f, 0f, 0f,
				0.349f, 0.686f, 0.168f, 0f, 0f,
				0.272f, 0.534f, 0.131f, 0f, 0f,
				0f, 0f, 0f, 1f, 0f,
				0f, 0f, 0f, 0f, 1f };
		cm.set(matrixValues);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
		Paint paint = new Paint();
		paint.setColorFilter(colorFilter);
		return paint;
	}
	public Bitmap getBitmap(){
		Bitmap bmp;
		if(transformedBitmap==null) {
			bmp = sourceBitmap;
		}else{
			bmp = transformedBitmap;
		}
		return bmp;
	}
	public int getBitmapHeight(){
		// Visible height is the preview height less both vertical offsets, for example 1000 - 50 -
		// 30 = 920. previewBitmap must already exist.
		return previewBitmap.getHeight()-host.parameter.offsetTop-host.parameter.offsetBottom;
	}
	public int getBitmapWidth(){
		return previewBitmap.getWidth()-host.parameter.offsetLeft-host.parameter.offsetRight;
	}

	/**
	 * Without ads, the sampled height is multiplied back by scale to approximate the source
	 * size.
	 */
	public int getOriginalHeight(){
		if(DeviceUtils.shouldShowAds(context)){
			return getBitmapHeight();

		}
		else {
			// For example, a visible height of 920 with scale 3 reports 2760.
			return getBitmapHeight() * scale;
		}
	}

	public int getOriginalWidth(){
		if(DeviceUtils.shouldShowAds(context)){
			return getBitmapWidth();

		}
		else {
			return getBitmapWidth() * scale;
		}
	}

	/**
	 * When the sizes match, previewBitmap's pixels are overwritten in place so no new bitmap is
	 * allocated.
	 */
	public void resetBitmap(){

		Bitmap currentBitmap;

		if(transformedBitmap==null){
			currentBitmap = sourceBitmap;
		}
		else{
			currentBitmap = transformedBitmap;
		}


		// A missing or recycled preview is rebuilt. If neither bitmap exists either, the file is
		// decoded again first.
		if(previewBitmap==null||previewBitmap.isRecycled()){
			if(currentBitmap==null){
				loadRotatedImage(imagePath,sampleSize,sampleSizeMode);
				currentBitmap = sourceBitmap;
			}
			previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888,true);
		}
		else{
			// Drawing with a default paint composites the current bitmap over the old preview
			// pixels rather than reallocating them.
			if(previewBitmap.getWidth()==currentBitmap.getWidth()&&previewBitmap.getHeight()==currentBitmap.getHeight()){
				Canvas canvas = new Canvas(previewBitmap);
				canvas.drawBitmap(currentBitmap,0,0,new Paint());
			}
			else {
				// The new copy is made before the old preview is recycled, so previewBitmap is
				// never left pointing at a recycled bitmap.
				Bitmap btmp = previewBitmap;
				previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
				btmp.recycle();
			}

		}
		bitmapHeight = currentBitmap.getHeight();
		bitmapWidth = currentBitmap.getWidth();
		// sourceRect spans from the left/top offsets across the visible size, for example (20, 50)
		// to (20 + 960, 50 + 920).
		sourceRect.set(host.parameter.offsetLeft, host.parameter.offsetTop,
				host.parameter.offsetLeft+getBitmapWidth(), host.parameter.offsetTop+getBitmapHeight());

		DeviceUtils.refreshAdState(context);
	}
	public void layoutPreview(){
		topOffset = 0;
		int adHeight = 0;

		if (DeviceUtils.shouldShowAds(context)) {

			adHeight = (int) getResources().getDimension(
					DimenIds.admob_height);
		}

		// headerHeight may already be 0 here if fitImageToView ran in landscape.
		topOffset = (int) (toolbarHeight + headerHeight + adHeight);

		previewRect = new RectF(originX, topOffset, viewCenterX + getBitmapWidth() / 2, topOffset + getBitmapHeight());
		viewHeightLimit = viewHeight;

		// The footer is subtracted from a fresh viewHeight each time, so repeated calls do not
		// keep shrinking the band.
		viewHeightLimit = (int)(viewHeightLimit - footerHeight);
		// Re-fits any texture border to the current visible size.
		setBorder(border);
	}

	public void clampMatrix() {

		int visibleWidth = getBitmapWidth();
		int visibleHeight = getBitmapHeight();

		transform.getValues(matrixValues);

		// Only postScale and postTranslate ever touch this matrix, so index 0 holds the uniform
		// scale. Rescaling by minZoom / current brings it back to the bound around the view
		// centre.
		if(matrixValues[0] < minZoom) {
			transform.postScale(minZoom/matrixValues[0], minZoom/matrixValues[0], viewWidth / 2, viewHeight / 2);
			transform.getValues(matrixValues);
		}

		if(matrixValues[0] > maxScale) {
			transform.postScale(maxScale/matrixValues[0], maxScale/matrixValues[0], viewWidth / 2, viewHeight / 2);
			transform.getValues(matrixValues);
		}

		imageOrigin.x = matrixValues[2];
		imageOrigin.y = matrixValues[5];

		// The image edges use the visible size, which excludes the offsets, times the scale.
		imageBottomRight.x = matrixValues[2] + (matrixValues[0] * visibleWidth);
		imageBottomRight.y = matrixValues[5] + (matrixValues[0] * visibleHeight);

		imageCenter.x = (imageOrigin.x + imageBottomRight.x) / 2;
		imageCenter.y = (imageOrigin.y + imageBottomRight.y) / 2;

		// An image taller than the band is pinned so that no gap shows at the top or bottom. A
		// shorter one is centred in the band. For example, a height of 500 in the band 154..1800
		// gives ty = (1954 - 500) / 2 = 727.
		if((matrixValues[0] * visibleHeight) > (viewHeightLimit - topOffset)) {

			if(imageOrigin.y > topOffset) {
				matrixValues[5] = topOffset;
			}

			if(imageBottomRight.y < viewHeightLimit) {
				matrixValues[5] = viewHeightLimit - (visibleHeight * matrixValues[0]);
			}

		} else {
			// The centre is compared with an integer-divided midpoint, so this branch can rewrite
			// the translation by up to half a pixel on each pass.
			if(imageCenter.y != (viewHeightLimit + topOffset) / 2) {
				matrixValues[5] = ((viewHeightLimit + topOffset) - (visibleHeight * matrixValues[0])) / 2;
			}
		}


		// Horizontally the same rule applies between minX and viewWidth: pin the edges when the
		// image is wider, centre it otherwise.
		if((matrixValues[0] * visibleWidth) > (viewWidth - minX)) {

			if(imageOrigin.x > minX) {
				matrixValues[2] = minX;
			}

			if(imageBottomRight.x < viewWidth) {
				matrixValues[2] = viewWidth - (visibleWidth * matrixValues[0]);
			}

		} else {
			if(imageCenter.x != viewWidth / 2) {
				matrixValues[2] = (viewWidth - (visibleWidth * matrixValues[0])) / 2;
			}
		}

		transform.setValues(matrixValues);

	}

	@Override
	public void onDraw(Canvas canvas) {
		Bitmap currentBitmap;
		if(transformedBitmap==null){
			currentBitmap = sourceBitmap;
		}
		else{
			currentBitmap = transformedBitmap;
		}

		// Nothing is drawn until a preview exists and drawing is enabled.
		if(previewBitmap==null||!drawEnabled){
			return;
		}
		if (!measured) {
			// Until onMeasure sets measured, every frame refits and resets the matrix, so pans
			// made before then are dropped.
			fitImageToView(false);
		}

		clampMatrix();	//Clamp the matrix and adjust if scale of boundaries are wrong

		transform.getValues(matrixValues);



		// From here on all coordinates are bitmap pixels, which lets the split and the divider use
		// bitmapWidth directly.
		canvas.setMatrix(transform);


		canvas.drawBitmap(previewBitmap, 0, 0, currentPaint);

		// Draw border (state 3: multiplied below the image)
		if(border.state == 3) {
			canvas.drawBitmap(borderBitmap, borderMatrix, texturePaint);
		}
		canvas.drawBitmap(currentBitmap, 0, 0,opacityPaint);



		// The layer covers the left half in bitmap pixels, using integer division; a width of 1001
		// gives 500.
		int saveCount = canvas.saveLayer(0, 0, (float)(bitmapWidth / 2), (float) (getBitmapHeight()), null, Canvas.ALL_SAVE_FLAG);
		if (mode == 1) {
			if (leftHalfRect == null) {
				leftHalfRect = new RectF(0, 0, (float) (bitmapWidth / 2), (float) bitmapHeight);
			} else {
				leftHalfRect.set(0, 0, (float) (bitmapWidth / 2), (float) bitmapHeight);
			}
			// An opaque rect gives the layer full alpha across the left half, so the SRC_IN draw
			// below keeps currentBitmap only there. The left half therefore shows currentBitmap,
			// which the edits made to previewBitmap do not reach.
			canvas.drawRect(leftHalfRect, normalPaint);



			// restoreToCount then composites this half-width before image over the edited preview.
			canvas.drawBitmap(currentBitmap, 0, 0,srcInPaint);

		}
		canvas.restoreToCount(saveCount);

		// Mode 0 draws the whole current bitmap over the preview with the plain dimPaint.
		if (mode == 0) {
			canvas.drawBitmap(currentBitmap, 0, 0, dimPaint);
		}

		if (mode == 1) {
			if (dividerRect == null) {
				// The divider is centred on the split. A width of 1000 with halfLineWidth 8 spans
				// 492..508.
				dividerRect = new RectF((float) (bitmapWidth / 2) - halfLineWidth, 0, (float) (bitmapWidth / 2) + halfLineWidth, (float) (getBitmapHeight()));
			} else {
				dividerRect.set((float) (bitmapWidth / 2) - halfLineWidth, 0, (float) (bitmapWidth / 2) + halfLineWidth, (float) (getBitmapHeight()));
			}
			canvas.drawRect(dividerRect, whitePaint);
		}


		// Draw border (state 2: overlay on top)
		if(border.state == 2) {
			canvas.drawBitmap(borderBitmap, borderMatrix, borderOverlayPaint);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// layoutPreview runs only once, and only after fitImageToView has set a nonzero zoom.
		// Every measure still schedules a redraw.
		if (!measured && zoom != 0) {
			measured = true;
			 layoutPreview();
		}
		postInvalidate();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		postInvalidate();
	}
	//pinch
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		int pointerIndex;
		int pointerId;

		// Both detectors see every event before the drag handling, so a pinch also moves the
		// matrix through ACTION_MOVE of the tracked pointer.
		scaleDetector.onTouchEvent(ev);

		gestureHandler.onTouchEvent(ev);

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();

				mLastTouchX = x;
				mLastTouchY = y;
				activePointerId = ev.getPointerId(0);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				pointerIndex = ev.findPointerIndex(activePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);

				// Calculate the distance moved
				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				// The translation is applied without limits; clampMatrix pulls it back into bounds
				// on the next onDraw.
				transform.postTranslate(dx, dy);

				// Remember this touch position for the next move event
				mLastTouchX = x;
				mLastTouchY = y;
				invalidate();
				break;
			}

			case MotionEvent.ACTION_UP: {
				activePointerId = 1;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				activePointerId = 1;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// Extracts the index of the pointer that went up from the packed action value.
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					// The replacement is index 1 when pointer 0 lifted, otherwise index 0.
					// Resetting the last position keeps the next move from jumping.
					mLastTouchX = ev.getX(newPointerIndex);
					mLastTouchY = ev.getY(newPointerIndex);
					activePointerId = ev.getPointerId(newPointerIndex);
				}
				break;
			}
		}

		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	public void applyCrop(int x, int y, int x2, int y2) {

		Bitmap currentBitmap;
		if(transformedBitmap==null){
			currentBitmap = sourceBitmap;
		}
		else{
			currentBitmap = transformedBitmap;
		}
		Bitmap btmp =  transformedBitmap;
		// Only the far corner is limited to the bitmap size.
		if(x2>bitmapWidth)
			x2 = bitmapWidth;
		if(y2>bitmapHeight)
			y2=bitmapHeight;
		int newWidth = x2-x;
		int newHeight = y2-y;
		// recalculate blur
		double ratioX = ((double) newWidth/(double) currentBitmap.getWidth());
		double ratioY = ((double) newHeight/(double) currentBitmap.getHeight());
		// Blur shrinks by the geometric mean of the two ratios. Cropping 1000x800 to 500x400 gives
		// sqrt(0.5 * 0.5) = 0.5, so a blur of 10 becomes 5.
		double ratio = Math.sqrt((ratioX*ratioY));

		host.parameter.blur = (float)((double)host.parameter.blur*ratio);
		host.parameter.umBlur = (float)((double)host.parameter.umBlur*ratio);

		transformedBitmap = Bitmap.createBitmap(currentBitmap,x,y,newWidth,newHeight);
		// createBitmap hands back an immutable bitmap itself when the crop covers all of it; a copy
		// keeps transformedBitmap apart from the bitmap recycled below and from sourceBitmap.
		if(transformedBitmap==currentBitmap)
			transformedBitmap = currentBitmap.copy(currentBitmap.getConfig(),false);

		// The previous transformedBitmap is recycled only after createBitmap has read from it, because it
		// may be the source.
		if(btmp!=null)
			btmp.recycle();
		// The preview becomes a mutable copy of the crop. sourceRect is not recomputed here;
		// resetBitmap recomputes it.
		btmp=previewBitmap;
		previewBitmap = transformedBitmap.copy(Bitmap.Config.ARGB_8888,true);
		if(btmp!=null)
			btmp.recycle();
		// New full size for the split, the clamp and later crops.
		bitmapHeight = transformedBitmap.getHeight();
		bitmapWidth = transformedBitmap.getWidth();
	}


	public void applyStraighten(float[] straightenParams, int straightenDegrees, float scale, boolean rotate90,
								 boolean flipHorizontal, boolean flipVertical, int rotation) {

		// Maps the angle into 0..359, so -90 becomes 270 and 450 becomes 90.
		rotation = rotation % 360;
		rotation = rotation < 0 ? rotation + 360 : rotation;

		Bitmap currentBitmap;
		if(transformedBitmap==null){
			currentBitmap = sourceBitmap;
		}
		else {
			currentBitmap = transformedBitmap;
		}

		float width = bitmapWidth;
		float height = bitmapHeight;

		Matrix transformation = new Matrix();

		transformation.postRotate(rotation);
		// A rotation about the origin moves the image into negative coordinates. These
		// translations move it back. A quarter turn sends x to -y, so the image is shifted right
		// by the old height.
		if(rotation==90){
			transformation.postTranslate(height,0);
		}
		if(rotation==180){
			transformation.postTranslate(width,height);
		}
		if(rotation==270){
			transformation.postTranslate(0,width);
		}
		// After a quarter turn the flips and the straighten centre must use the swapped size.
		if(rotate90){
			width=bitmapHeight;
			height = bitmapWidth;
		}

		// A mirror about x = 0 followed by a shift by the width keeps the image in 0..width. The
		// vertical flip does the same with the height.
		if(flipHorizontal) {
			transformation.postScale(-1f, 1f);
			transformation.postTranslate(width, 0);
		}
		if(flipVertical) {
			transformation.postScale(1f, -1f);
			transformation.postTranslate(0, height);
		}

		// The straighten angle turns the image about its centre, after the rotation and any flips.
		transformation.postRotate(straightenDegrees, width / 2f, height / 2f);

		// [0] and [1] are crop offsets, [2] is the scale of the cropped image
		float[] cropValues = StraightenFragment.calculateCropValues(straightenDegrees, width, height);
		float scaleFactor = cropValues[2];
		float firstOffset = Math.round(cropValues[0]);
		float secondOffset = Math.round(cropValues[1]);


		// A scale above 1 is capped, so the output is never larger than the input.
		scaleFactor = scaleFactor>1?1:scaleFactor;

		// For example, 1000x800 with scaleFactor 0.9 gives a 900x720 output.
		int newWidth = Math.round((width*scaleFactor));
		int newHeight = Math.round((height*scaleFactor));

		// crop offset
		float widthToCrop;
		float heightToCrop;
		// For wider images the horizontal offset depends on the sign of the angle; otherwise the
		// two offsets are used as they come.
		if(width>height) {
			widthToCrop = straightenDegrees > 0 ? width - secondOffset - newWidth : secondOffset;
			heightToCrop = firstOffset;
		}
		else{
			widthToCrop = firstOffset;
			heightToCrop = secondOffset;
		}

		// Shifts the crop window so that its corner lands at the origin of the new bitmap.
		transformation.postTranslate(-widthToCrop,-heightToCrop);

		Bitmap resizedBitmap =Bitmap.createBitmap(newWidth,newHeight,Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resizedBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

		// The filter and anti-alias flags smooth the rotated edges as the pixels are resampled.
		canvas.drawBitmap(currentBitmap, transformation, paint);

		Bitmap btmp = transformedBitmap;
		transformedBitmap = resizedBitmap;
		if(btmp!=null)
			btmp.recycle();
		btmp=previewBitmap;
		previewBitmap = transformedBitmap.copy(Bitmap.Config.ARGB_8888,true);
		if(btmp!=null)
			btmp.recycle();

		bitmapHeight = transformedBitmap.getHeight();
		bitmapWidth = transformedBitmap.getWidth();
		// recalculate blur and umblur
		host.parameter.blur =host.parameter.blur*scaleFactor;
		host.parameter.umBlur =host.parameter.umBlur*scaleFactor;

	}



	public Paint createGrayscalePaint() {
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps every colour to its grey.
		cm.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		Paint grayscalePaint = new Paint();
		grayscalePaint.setColorFilter(filter);
		return grayscalePaint;
	}

	public void refreshLayout(boolean reset) {
		// reset rebuilds minZoom and the matrix before layout; false keeps the current pan and
		// zoom.
		if (reset) {
			fitImageToView(true);
		}
		layoutPreview();
		postInvalidate();
	}


	public void fitImageToView(boolean resized) {

		int orientation = getResources().getConfiguration().orientation;

		// In landscape the header is dropped. It stays 0 until setViewSize reloads it.
		if(orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE){
			headerHeight = 0;
		}
		availableHeight = (float) viewHeight - toolbarHeight - footerHeight
				- headerHeight;

		if (hasAdMob) {
			int adHeight = (int) getResources().getDimension(
					DimenIds.admob_height);
			availableHeight -= adHeight;
		}
		// On devices whose manufacturer string matches this literal, ignoring case, another 20
		// pixels are taken off.
		if (0 == "amazon".compareToIgnoreCase(Build.MANUFACTURER)) {
			availableHeight -= 20;
		}



		// The fit zoom is the smaller of the two ratios. A 1080-wide view with 1500 available and
		// a 2000x1500 visible image gives min(0.54, 1.0) = 0.54.
		minZoom = Math.min(((float) viewWidth / (float) getBitmapWidth()),
				availableHeight / (float) getBitmapHeight());
		halfLineWidth = screenHalfLineWidth / minZoom;

		transform.reset();

		// zoom, originX and viewCenterX are set only once toolbarHeight is known or on a resize.
		// With the numbers above, originX = (2000 - 2000 + 0) / 2 = 0.
		if (toolbarHeight != 0 || resized) {
			zoom = minZoom;
			originX = (((int) (viewWidth / minZoom) - bitmapWidth
					+ host.parameter.offsetLeft+host.parameter.offsetRight)/2 );
			viewCenterX = viewWidth / 2;

		}


		// The pivot is approximate; clampMatrix recentres the image on the next draw anyway.
		transform.postScale(minZoom, minZoom, viewCenterX, (topOffset + viewHeightLimit) / 2);

		postInvalidate();
	}

	public void setBorder(Border border) {
		// State 1 sets the colour paint. States 2 and 3 load a texture. Any other state is only
		// stored.
		if(border.state == 1) {
			float scale = Border.getBorderScale(context, getBitmapWidth(), getBitmapHeight());
			RectF previewRectScaled = new RectF(originX,topOffset,  (getBitmapWidth() / 2) + viewCenterX, topOffset + getBitmapHeight());

			previewRectScaled.left+= border.leftThickness*scale;
			previewRectScaled.top+= border.topThickness*scale;
			previewRectScaled.right -= border.rightThickness*scale;
			previewRectScaled.bottom -= border.bottomThickness*scale;

			borderColorPaint.setColor(border.color);
		}
		else if(border.state == 2|| border.state == 3) {
			if(borderBitmap!=null)
				borderBitmap.recycle();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The texture is decoded at half resolution, then stretched to the visible size.
			options.inSampleSize = 2;
			borderBitmap = BitmapFactory.decodeResource(getResources(), border.resourceID, options);
			// fit the border
			float scaleX = (float)getBitmapWidth()/(float)borderBitmap.getWidth();
			float scaleY = (float)getBitmapHeight()/(float)borderBitmap.getHeight();

			borderMatrix.reset();
			borderMatrix.postScale(scaleX, scaleY);
		}
		// The border is stored after it is loaded, so onDraw sees a new state only once
		// borderBitmap is ready.
		this.border = border;
		postInvalidate();
	}
	@SuppressLint("NewApi")
	public void applyOverlay(Bitmap bitmap1, Bitmap bitmap2, int blendModeId) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PorterDuff.Mode blendMode = PorterDuff.Mode.OVERLAY;
		// Id 1 selects SCREEN; every other id uses OVERLAY.
		if(blendModeId==1) {
			blendMode = PorterDuff.Mode.SCREEN;
		}
		else {
			blendMode = PorterDuff.Mode.OVERLAY;
		}

		paint.setXfermode(new PorterDuffXfermode(blendMode));

		Matrix matrix = new Matrix();
		matrix.reset();
		float scaleX = (float)getBitmapWidth()/(float)bitmap1.getWidth();
		float scaleY = (float)getBitmapHeight()/(float)bitmap1.getHeight();
		matrix.postScale(scaleX, scaleY);
		// bitmap1 is stretched to the visible size and shifted by the offsets, so it covers
		// exactly sourceRect on bitmap2.
		matrix.postTranslate(host.parameter.offsetLeft, host.parameter.offsetTop);

		// bitmap2 is drawn into in place and must be mutable.
		Canvas workCanvas = new Canvas(bitmap2);
		workCanvas.drawBitmap(bitmap1, matrix, paint);


	}

	/**
	 * The bounds-only pass records the source size even when the full decode later fails, and then
	 * null is returned with scale unchanged.
	 */
	public final Bitmap decodeSampled(String source, int inputSampleSize, int inputSampleSizeMode) {
		BitmapFactory.Options o = new BitmapFactory.Options();

		// This pass reads only the dimensions and returns no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source, o);

		// These are the unrotated file dimensions; loadRotatedImage swaps them for quarter turns.
		imageWidth = o.outWidth;
		imageHeight = o.outHeight;
		int sampleSize = inputSampleSize;
		if (sampleSize < 1)
			sampleSize = 1;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Mode 0 doubles the sample, so sampleSize 2 decodes at 4.
		options.inSampleSize = (inputSampleSizeMode==0)?sampleSize*2:sampleSize;
		if (options.inSampleSize < 1)
			options.inSampleSize = 1;

		Bitmap bitmap = BitmapFactory.decodeFile(source, options);
		if (bitmap == null)
			return bitmap;

		// scale rounds the ratio and sampleScale keeps it exact. A 4000-wide file decoded to 1333
		// gives 3 and about 3.0008.
		scale = Math.round((float) o.outWidth / (float) bitmap.getWidth());
		sampleScale = (float)o.outWidth / (float)bitmap.getWidth();

		if (scale < 1)
			scale = 1;
		if (sampleScale < 1)
			sampleScale = 1;

		return bitmap;
	}


	public class TapListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Taps are consumed with no action.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {

			return true;

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}

	}

	// scale listeners here
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Each callback scales by the step since the last event, about the pinch focus.
			// totalScale accumulates the product, and the zoom bounds are applied later by
			// clampMatrix.
			scaleFactor= detector.getScaleFactor();
			float focusX = detector.getFocusX();
			float focusY = detector.getFocusY();
			// user scale
			totalScale=totalScale*scaleFactor;
			transform.postScale(scaleFactor, scaleFactor, focusX, focusY);

			invalidate();
			return true;
		}
	}
}
