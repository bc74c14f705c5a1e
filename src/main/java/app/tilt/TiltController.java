/*
 * Drives a tilt-shift overlay for a view. It keeps one TiltContext per mode, draws the blurred
 * bitmap masked by the active context's shader, and turns one- and two-finger gestures into
 * translate, scale and rotate edits of that context's matrix. onTouchEvent edits
 * currentContext.matrix, asks the context to rebuild its shaders, copies them into shaderPaint and
 * overlayPaint, and posts an invalidate so drawTilt renders the new state. While a finger is down,
 * and during a short fade after a mode change, drawTilt fills the masked area with translucent
 * white instead of the blurred image. The fade is a Runnable that reposts itself on the view and
 * shares animStep, animating and lastFrameTime with startAnimation.
 */
package app.tilt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.elvalia.tiltshift.TiltContext;

public class TiltController {
	public TiltContext currentContext;
	/**
	 * Static and not final. bitmapMatrix reads it once in the constructor, but drawPreview reads
	 * it on every call, so a change reaches later previews and later controllers only.
	 */
	public static float SCALE = 2.5f;
	public View view;
	public int width;
	public int height;
	public TiltContext radialContext;
	public TiltContext linearContext;
	public TiltContext noneContext;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_POINTER_UP. While it is set, drawTilt skips
	 * the blurred bitmap and shows touchPaint through overlayPaint's mask.
	 */
	public boolean touching = false;
	public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint animPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Matrix bitmapMatrix = new Matrix();
	public boolean animating = false;
	/**
	 * Fade timing: alpha ramps up, holds at maxAlpha, then ramps down over steps 0 to steps. With
	 * steps 51, centerIndex is 51 / 2 + 1 = 26, and spread 8 makes the hold run from step 17 to
	 * 34.
	 */
	public int maxAlpha = 230;
	public int animStep = 0;
	/**
	 * Set by startAnimation to maxAlpha / (centerIndex - spread), which is 230 / 18 = 12 with
	 * integer division. The ramp therefore tops out at 16 * 12 = 192 before the jump to 230.
	 */
	public int stepSize;
	public int steps = 51;
	public int centerIndex = steps / 2 + 1;
	/**
	 * Milliseconds between reposts of animationRunnable.
	 */
	public int frameDelay = 12;
	public int spread = 8;
	/**
	 * Elapsed milliseconds are divided by this to get how many steps one frame advances.
	 */
	public int frameDivisor = 50;
	/**
	 * Updated at the end of each frame. The first frame after startAnimation ignores it, because
	 * step 0 always advances by exactly one.
	 */
	public long lastFrameTime = System.nanoTime();
	// Runnable that animates the alpha value on the overlay
	public Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {

			// Steps follow real elapsed time: 120 ms since the last frame gives 120 / 50 = 2
			// steps. Anything under 100 ms gives 0 or 1 and is clamped to 1, so the fade always
			// moves forward.
			long deltaTime = System.nanoTime() - lastFrameTime;
			int delta = (int)(deltaTime / 1000000f);
			delta = delta / frameDivisor;
			if (delta <= 0)
				delta = 1;

			// Increase the step value
			if (animStep == 0)
				animStep++;
			else
				animStep += delta;

			int alpha = alphaAt(animStep);

			animPaint.setAlpha(alpha);

			// Check if the animation is finished.
			// If we are finished animating, don't schedule any new callbacks to this Runnable
			boolean morePosts = true;
			// animStep can pass steps when delta is above 1, and the >= test still ends the chain.
			// Clearing animating makes drawTilt go back to the mask shader.
			if (animStep >= steps) {
				animating = false;
				morePosts = false;
			}
			if (morePosts) {
				view.postDelayed(animationRunnable, frameDelay);
			}
			if (alpha != maxAlpha) // Only redraw while the alpha differs from its peak
				view.invalidate();

			lastFrameTime = System.nanoTime();
		}
	};

	// Touch handling
	public int touchMode = 0;
	/**
	 * States for touchMode: DRAG moves the matrix with one finger, ZOOM scales and rotates with
	 * two, and NONE ignores moves.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	public PointF startPoint = new PointF();
	public PointF midPoint = new PointF();
	public float initialAngle;
	public float currentAngle;

	/**
	 * ZOOM is entered only when this exceeds 10, so the scale ratio in ACTION_MOVE never divides
	 * by a near-zero span.
	 */
	public float initialSpan = 1f;
	/**
	 * Snapshot of the context matrix taken at gesture start. Each move rebuilds from it, so
	 * offsets apply to the start state instead of piling up.
	 */
	public Matrix savedMatrix = new Matrix();
	/**
	 * Non-null only after ACTION_POINTER_DOWN until the next up or down. onTouchEvent only tests
	 * it for null, to decide whether to rotate.
	 */
	public float[] pointerCoords = new float[4];

	/**
	 * Builds fresh contexts for all three modes, then lets a supplied context replace the one of
	 * its own mode. That context's matrix therefore survives switching away and back; with no
	 * context the controller starts in LINEAR.
	 */
	public TiltController(View view, Bitmap bitmap, TiltContext tiltContext, int width, int height) {
		// Set up the paints and the per-mode contexts
		this.view = view;
		this.width = width;
		this.height = height;

		// DST_IN keeps the layer's existing pixels only where the shader is opaque, which is how
		// the mask limits where the blurred image or white fill shows.
		shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		bitmapPaint.setColor(0xffffffff);
		// The 0xdf alpha makes the touch and fade fills translucent white.
		touchPaint.setColor(0xdfffffff);
		animPaint.setColor(0xdfffffff);

		bitmapPaint.setFilterBitmap(true);

		linearContext = new TiltContext(TiltContext.TiltMode.LINEAR, width, height);
		radialContext = new TiltContext(TiltContext.TiltMode.RADIAL, width, height);
		noneContext = new TiltContext(TiltContext.TiltMode.NONE, width, height);

		// A supplied NONE context becomes current but is not stored in noneContext, so a later
		// switch to NONE uses the fresh one.
		if (tiltContext != null)
		{
			currentContext = tiltContext;

			if (currentContext.mode == TiltContext.TiltMode.LINEAR)
				linearContext = tiltContext;
			else if (currentContext.mode == TiltContext.TiltMode.RADIAL)
				radialContext = tiltContext;
		}
		else
			currentContext = linearContext;

		// The paints hold shader references, so they must be reassigned whenever currentContext or
		// its shaders change, as setMode and onTouchEvent do.
		shaderPaint.setShader(currentContext.maskShader);
		overlayPaint.setShader(currentContext.overlayShader);

		// Scale the blurred bitmap by SCALE when it is drawn
		bitmapMatrix.reset();
		bitmapMatrix.postScale(SCALE, SCALE);
	}

	/**
	 * Only LINEAR and RADIAL start the fade. NONE switches without it, and any other value keeps
	 * the current context. postInvalidate lets this run off the UI thread.
	 */
	public void setMode(TiltContext.TiltMode mode)
	{
		if (mode == TiltContext.TiltMode.LINEAR)
		{
			currentContext = linearContext;
			startAnimation();
		}
		else if (mode == TiltContext.TiltMode.RADIAL)
		{
			currentContext = radialContext;
			startAnimation();
		}
		else if (mode == TiltContext.TiltMode.NONE)
		{
			currentContext = noneContext;
		}

		shaderPaint.setShader(currentContext.maskShader);
		overlayPaint.setShader(currentContext.overlayShader);

		view.postInvalidate();
	}

	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, in (-180, 180]. For example,
	 * pointer 0 at (0,100) and pointer 1 at (0,0) give 90. The event must hold two pointers.
	 */
	public final float angleBetween(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Pixel distance between the first two pointers; offsets of 3 and 4 give 5.
	 */
	public final float distanceBetween(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Handle drawing the tilt shift effect after it has been applied to the bitmap
	 *
	 * @param canvas The canvas being drawn to
	 * @param blurredBitmap The blurred bitmap drawn under the mask
	 * @param sw The width of the drawn area
	 * @param sh The height of the drawn area
	 */
	public void drawTilt(Canvas canvas, Bitmap blurredBitmap, int sw, int sh) {
		if (currentContext.mode == TiltContext.TiltMode.NONE)
			return;

		// Drawing into an offscreen layer keeps the DST_IN mask from erasing what is already on
		// the canvas. restoreToCount then composites the masked layer back.
		int sc = canvas.saveLayer(0, 0, sw, sh, bitmapPaint, Canvas.ALL_SAVE_FLAG);
		// During a touch the blurred image is left out, so only the white fill shows where the
		// mask lets content through.
		if (!touching && blurredBitmap != null && !blurredBitmap.isRecycled()) {
			canvas.drawBitmap(blurredBitmap, bitmapMatrix, bitmapPaint);
		}
		if (touching)
			canvas.drawRect(0, 0, sw, sh, touchPaint);
		else if (animating)
			canvas.drawRect(0, 0, sw, sh, animPaint);

		// At rest the mask shader cuts the layer. During a touch or fade, the overlay shader
		// shapes the white fill instead.
		if (!touching && !animating)
			canvas.drawRect(0, 0, sw, sh, shaderPaint);
		else
			canvas.drawRect(0, 0, sw, sh, overlayPaint);
		canvas.restoreToCount(sc);
	}

	/**
	 * Stateless counterpart of drawTilt for a given context. It allocates its own paints and
	 * matrix on each call, always draws the bitmap scaled by SCALE, and masks it with the
	 * context's mask shader, with no touch or fade states.
	 */
	public static void drawPreview(Canvas canvas, Bitmap previewBitmap, int sw, int sh, TiltContext tiltContext) {
		if (tiltContext.mode == TiltContext.TiltMode.NONE)
			return;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);

		int sc = canvas.saveLayer(0, 0, sw, sh, paint, Canvas.ALL_SAVE_FLAG);

		Matrix matrix = new Matrix();
		matrix.postScale(SCALE, SCALE);
		canvas.drawBitmap(previewBitmap, matrix, paint);

		Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setShader(overlayPaint.setShader(tiltContext.maskShader));
		overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, 0, sw, sh, overlayPaint);
		canvas.restoreToCount(sc);
	}

	/**
	 * Restarts the fade from step 0. Removing pending callbacks first keeps a single repost chain,
	 * so two chains never advance animStep together.
	 */
	public void startAnimation() {
		// Start animation
		animStep = 0;
		stepSize = maxAlpha / (centerIndex - spread); // center index minus the area the alpha is fully opaque
		animating = true;
		view.removeCallbacks(animationRunnable);
		view.post(animationRunnable);
	}

	// Given a step, get the alpha value [0-255] that it represents
	public int alphaAt(int step) {
		// Traced with the defaults: step 17 returns 230, steps 0 to 16 give 0 to 192 in steps of
		// 12, steps 18 to 34 hold at 230, and steps 35 to 51 fall from 192 to 0. This test comes
		// before the ramp test because 17 is below 18 and would otherwise give 204.
		if (step == (centerIndex - spread - 1))
			return maxAlpha;
		else if (step < (centerIndex - spread))
			return step * stepSize;
		else if (step > (centerIndex + spread))
			return stepSize * (steps - step);
		else
			return maxAlpha;
	}

	/**
	 * Returns false in NONE mode so the event is not consumed. Otherwise every event is consumed
	 * and triggers a shader rebuild and redraw, even actions the switch ignores.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (currentContext.mode == TiltContext.TiltMode.NONE)
			return false;

		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// A new gesture snapshots the matrix and start point; later moves translate by the total
		// offset from here.
		case MotionEvent.ACTION_DOWN:
			touching = true;
			savedMatrix.set(currentContext.matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			pointerCoords = null;
			break;
		// Lifting either of two fingers ends the gesture entirely. The remaining finger does not
		// drag until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;
			touching = false;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A span of 10 pixels or less leaves the one-finger DRAG state in place and keeps the
			// old snapshot.
			initialSpan = distanceBetween(event);
			if (initialSpan > 10f) {
				savedMatrix.set(currentContext.matrix);
				midpoint(midPoint, event);
				touchMode = ZOOM;
			}

			// These coordinates are never read back; the array being non-null is what enables
			// rotation in ACTION_MOVE.
			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);

			initialAngle = angleBetween(event);
			break;
		case MotionEvent.ACTION_UP:
			touchMode = NONE;
			touching = false;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				// Reset, then translate by the full offset. For example, a start at (100,100) and
				// a finger now at (130,90) give postTranslate(30, -10) on the saved matrix.
				currentContext.matrix.set(savedMatrix);
				currentContext.matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (touchMode == ZOOM && event.getPointerCount() == 2) {
				float newDistance = distanceBetween(event);
				currentContext.matrix.set(savedMatrix);
				if (newDistance > 10f) {
					// Scale is relative to the gesture start: a span of 200 growing to 300 scales
					// by 1.5 about the finger midpoint. Below 10 pixels the scale is skipped, but
					// the matrix was still reset.
					float scale = (newDistance / initialSpan);
					currentContext.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				if (pointerCoords != null) {
					currentAngle = angleBetween(event);
					float rotate = currentAngle - initialAngle;
					// Rotation pivots on the view center, not the finger midpoint. Integer
					// division truncates odd sizes; width 1081 gives 540.
					currentContext.matrix.postRotate(rotate, width / 2, height / 2);
				}
			}
			break;
		}

		// Runs after every event. The paints are repointed afterwards so they use whatever shaders
		// the context holds after the update.
		currentContext.updateShaders();

		shaderPaint.setShader(currentContext.maskShader);
		overlayPaint.setShader(currentContext.overlayShader);

		view.postInvalidate();
		return true;
	}

	/**
	 * Average of the first two pointers; (100,200) and (300,400) give (200,300).
	 */
	public final void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
