/*
 * Draws a circular dial as ring segments and turns touches into an angle. The inner band of the
 * ring shows five fixed colored slices; the outer band shows a highlight from angleOffset up to
 * the current angle, a two-degree white knob there, and gray track beyond. angle is kept in
 * half-degree units for drawing, while touches compute pendingAngle in whole degrees and report it
 * to the listener on lift. onDraw builds the geometry on the first draw and on each size change,
 * and onTouchEvent consumes touches without effect until it exists.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.ColorIds;

/**
 * Clock-like circular slider
 */
public final class ClockSlider extends View {

	/**
	 * Receives pendingAngle in whole degrees from onTouchEvent on ACTION_UP.
	 */
	public interface OnAngleChangeListener {
		public void onAngleChanged(int angle);
	}

	public Context context;

	public OnAngleChangeListener listener;

	public int viewWidth;
	public int viewHeight;
	public int centerX;
	public int centerY;
	public int diameter;
	public RectF touchRect;
	public RectF trackRect;
	public RectF innerRingRect;
	public RectF outerRect;
	public RectF ringRect;
	public RectF thumbRect;

	public boolean locked;
	public int angleOffset;

	public final Path arcPath = new Path();
	public Paint trackPaint = new Paint();
	public Paint highlightPaint = new Paint();
	public Paint knobPaint = new Paint();
	public Paint greenPaint = new Paint();
	public Paint yellowPaint = new Paint();
	public Paint bluePaint = new Paint();
	public Paint redPaint = new Paint();
	public Paint magentaPaint = new Paint();

	public Paint textPaint = new Paint();
	public Paint shadowPaint = new Paint();
	public Paint tickPaint = new Paint();

	/**
	 * Half-degree units: drawSlices halves it, so 90 draws as 45 degrees.
	 */
	public int angle = 0;
	public float heightRatio = 0.6f;

	public int innerDiameter;

	public int xlargeScreenLayout = Configuration.SCREENLAYOUT_SIZE_XLARGE;
	public boolean isTablet = false;

	public ClockSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(null);
	}

	public ClockSlider(Context context, OnAngleChangeListener listener) {
		super(context);
		this.context = context;
		init(listener);

	}

	/**
	 * A large or xlarge screen size class counts as a tablet, which lowers heightRatio to 0.5 and
	 * so makes the view shorter.
	 */
	public final void init(OnAngleChangeListener listener) {

		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == xlargeScreenLayout) {
			isTablet = true;
		}
		else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = true;
		}

		if (isTablet) {
			heightRatio = 0.5f;
		}

		setListener(listener);

		trackPaint.setColor(Color.rgb(115, 115, 115));

		highlightPaint.setColor(context.getResources().getColor(ColorIds.selected_text_color));
		highlightPaint.setAntiAlias(true);

		knobPaint.setColor(Color.rgb(255, 255, 255));
		knobPaint.setAntiAlias(true);

		tickPaint.setAntiAlias(true);

		greenPaint.setColor(Color.GREEN);
		yellowPaint.setColor(Color.YELLOW);
		bluePaint.setColor(Color.BLUE);
		redPaint.setColor(Color.RED);
		magentaPaint.setColor(Color.MAGENTA);

		greenPaint.setAntiAlias(true);
		yellowPaint.setAntiAlias(true);
		bluePaint.setAntiAlias(true);
		redPaint.setAntiAlias(true);
		magentaPaint.setAntiAlias(true);

		trackPaint.setAntiAlias(true);

		shadowPaint.setColor(Color.argb(102, 115, 115, 115));
		shadowPaint.setAntiAlias(true);
	}

	public void setListener(OnAngleChangeListener listener) {
		this.listener = listener;
	}

	public final void notifyAngleChanged(int angle) {
		final OnAngleChangeListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onAngleChanged(angle);
		}
	}

	public void setAngle(int angle) {
		if (angle == this.angle)
			return;

		this.angle = angle;
		postInvalidate();
	}

	public void rotateBy(int delta) {
		// Sets the angle from delta alone rather than adding to the current angle; one wrap keeps
		// results in 0..719 for delta from -360 to 359. For example, 30 gives 780, wrapped to 60,
		// and -30 gives 660.
		int a = snapAngle((delta + 360) * 2);
		setAngle(a >= 720 ? a - 720 : a);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Sizes start at 0, so the first draw of a laid-out view always takes this branch.
		final boolean redraw = getWidth() != viewWidth || getHeight() != viewHeight;
		if (redraw) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
			// For a 600 by 360 view: 360 - 12 = 348, times 0.9 is 313, giving sliceWidth 20, left
			// 143, top 23, borderWidth 4 and innerDiameter 273.
			diameter = Math.min(viewWidth, viewHeight) - 12;
			diameter = (int) (diameter * 0.9);
			final int sliceWidth = diameter / 15;
			final int left = (viewWidth - diameter) / 2;
			final int top = (viewHeight - diameter) / 2;
			final int bottom = top + diameter;

			outerRect = new RectF(left, top, left + diameter, bottom);

			int borderWidth = sliceWidth / 5;
			if (borderWidth == 0) {
				borderWidth = 1;
			}
			innerDiameter = diameter - sliceWidth * 2;
			ringRect = new RectF(left + sliceWidth, top + sliceWidth, left + sliceWidth + innerDiameter, top + sliceWidth + innerDiameter);
			innerRingRect = new RectF(left + sliceWidth + borderWidth, top + sliceWidth + borderWidth, left + sliceWidth + innerDiameter - borderWidth, top
					+ sliceWidth + innerDiameter - borderWidth);

			final int minX = Math.max(12, centerX - diameter);
			final int maxX = Math.min(viewWidth - 12, centerX + diameter);
			final int barWidth = (maxX - minX) / 2;
			trackRect = new RectF(minX, bottom - barWidth, maxX, bottom);

			final float knobWidth = diameter * 0.25f;
			final float knobHeight = knobWidth / trackRect.width() * trackRect.height();
			thumbRect = new RectF(minX, bottom - knobHeight, minX + knobWidth, bottom);
			touchRect = new RectF(thumbRect.left - thumbRect.width() * 0.25f, thumbRect.top - thumbRect.height() * 0.5f, thumbRect.right + thumbRect.width()
					* 0.1f, thumbRect.bottom + thumbRect.height() * 0.25f);

			textPaint.setTextSize(diameter * 0.08f);

		}

		// While locked, nothing is drawn and onTouchEvent consumes every touch.
		if (!locked) {
			drawSlices(canvas);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Width takes the full spec size; height is capped at heightRatio of it, so a width of
		// 1000 gives at most 600 on a phone.
		int desiredHeight = (int) Math.min(MeasureSpec.getSize(heightMeasureSpec), desiredWidth * heightRatio);

		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	/**
	 * Whole degrees, set on press in the centre or on contact with the ring, and sent to the
	 * listener on lift.
	 */
	public int pendingAngle = 0;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (outerRect == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Runs on every lift, wherever the finger is.
			notifyAngleChanged(pendingAngle);
		}
		final int eventX = (int) event.getX();
		final int eventY = (int) event.getY();
		// Touches while locked, and presses inside the area around thumbRect, are consumed without
		// moving the dial.
		boolean forwardTouch = locked;
		if (touchRect.contains(eventX, eventY)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				forwardTouch = true;
			}
		}
		if (forwardTouch) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				notifyAngleChanged(pendingAngle);
			}
			return true;
		}
		final int dx = centerX - eventX;
		final int dy = centerY - eventY;
		// For a diameter of 300: the dial counts out to radius 195, beyond the drawn edge at 150,
		// and the centre is everything within 120, inside the coloured band that ends near 126.
		final float outerRadius = diameter * 1.3f / 2f;
		final float innerRadius = diameter * 0.8f / 2f;
		final boolean isTouchOnDial = (dx * dx + dy * dy) < (outerRadius * outerRadius);
		final boolean isTouchInside = (dx * dx + dy * dy) < (innerRadius * innerRadius);
		if (isTouchInside) {
			// a tap in the center steps the angle forward on the right half, backward on the left half
			final boolean right = eventX > centerX;
			if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
				// The dial shows the step that the lift has just reported.
				setAngle(pendingAngle * 2);
			}
			else {
				// The step is taken on press and reported on lift, so the preset matches the dial.
				// 15 half-units is 7.5 degrees. 705 is -15 modulo 720, so a left-half tap steps
				// back by the same amount.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					final int newangle = angle + (right ? 15 : 705);
					// Integer halving truncates: from angle 100, a right tap gives 115, then 57,
					// drawn on lift as 114; a left tap gives 805, then 85, then 42.
					pendingAngle = ((newangle > 720 ? newangle - 720 : newangle) / 2) % 360;
				}
				postInvalidate();
			}

			return true;
		}
		else if (isTouchOnDial) {
			// angleFromPoint gives 0..359, so for 90 degrees and offset 0, a = 900, wrapped to 180
			// half-degrees; 0 degrees leaves a at 720.
			final int newAngle = 360 + angleFromPoint(eventX, eventY) - angleOffset;
			pendingAngle = newAngle - 360;
			final int a = snapAngle(newAngle * 2);

			setAngle(a > 720 ? a - 720 : a);
			return true;
		}

		return false;
	}

	/**
	 * Returns its argument unchanged, as offset is 0 and dividing then multiplying an int by 1
	 * leaves it as is.
	 */
	public final int snapAngle(int newAngle) {
		final int offset = 0;
		return (newAngle + offset) / 1 * 1;
	}

	public final void drawSlices(final Canvas canvas) {
		// For angle 90, progress 44: highlight covers 0..44, knob 44..46 and track 46..360, which
		// adds up to a full circle; at angle 0 the highlight has length -1 and is skipped.
		final int progress = angle / 2 - 1;
		drawArc(canvas, angleOffset + progress + 2, 360 - progress - 2, trackPaint);
		// The five slices add up to 360 degrees and start at 0 whatever angleOffset is.
		drawArc(canvas, 0, 118, greenPaint);
		drawArc(canvas, 118, 50, yellowPaint);
		drawArc(canvas, 168, 67, bluePaint);
		drawArc(canvas, 235, 76, redPaint);
		drawArc(canvas, 311, 49, magentaPaint);
		drawArc(canvas, angleOffset, progress, highlightPaint);
		drawArc(canvas, angleOffset + progress, 2, knobPaint);

	}

	public final void drawArc(Canvas canvas, int angleOffset, int angleLength, Paint paint) {
		if (angleLength <= 0)
			return;
		// Highlight fills only the outer band, coloured slices only the inner band, and track and
		// knob both; the coloured slices are drawn after the track, so they cover its inner part.
		if (paint == highlightPaint || paint == knobPaint || paint == trackPaint) {
			// One Path serves every call, so it is reset before each segment; the second arcTo
			// runs back along the smaller oval, so close() gives a ring segment.
			arcPath.reset();
			arcPath.arcTo(outerRect, angleOffset, angleLength);
			arcPath.arcTo(ringRect, angleOffset + angleLength, -angleLength);
			arcPath.close();
			canvas.drawPath(arcPath, paint);
		}
		if (paint != highlightPaint) {
			arcPath.reset();
			arcPath.arcTo(ringRect, angleOffset, angleLength);
			arcPath.arcTo(innerRingRect, angleOffset + angleLength, -angleLength);
			arcPath.close();
			canvas.drawPath(arcPath, paint);
		}

	}

	// Angle of the point around the center, in degrees clockwise from the positive x axis
	public final int angleFromPoint(int x, int y) {
		// Screen y grows downward, so straight up is 270; a point 100 right and 100 below gives
		// atan(1), which is 45.
		if (x >= centerX && y < centerY) {
			return 270 + (int) Math.toDegrees(Math.atan((double) (x - centerX) / (centerY - y)));
		}
		if (x > centerX && y >= centerY) {
			return (int) Math.toDegrees(Math.atan((double) (y - centerY) / (x - centerX)));
		}
		if (x <= centerX && y > centerY) {
			return 90 + (int) Math.toDegrees(Math.atan((double) (centerX - x) / (y - centerY)));
		}
		if (x < centerX && y <= centerY) {
			return 180 + (int) Math.toDegrees(Math.atan((double) (centerY - y) / (centerX - x)));
		}

		// Reached only at the exact centre, which onTouchEvent never passes here because the inner
		// radius catches it first.
		throw new IllegalArgumentException();
	}
}
