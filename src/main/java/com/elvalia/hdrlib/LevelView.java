/*
 * Levels control that draws an image histogram above three input handles (black, mid, white) and
 * two output handles on a gradient bar. Handle positions are pixels between leftX and rightX and
 * map linearly to 0–1 ratios; the mid handle instead encodes gamma as a log10 offset from the
 * centre of the black–white span. The first onSizeChanged builds all geometry, the handles and the
 * histogram path, then syncHandlesFromParameter places the handles from plasma.parameter. Touches
 * move one handle at a time, and on lift pushToParameter writes the ratios into the constructor's
 * parameter before the activity is notified.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

public class LevelView extends View {

    public Plasma plasma;
    public Paint curvePaint, leftRectPaint, rightRectPaint, midRectPaint, outputRectPaint, midLinePaint, baselinePaint, selectedPaint;
    public Path histogramPath;
    public Handle blackHandle, midHandle, whiteHandle, outBlackHandle, outWhiteHandle, selectedHandle;
    /**
     * Receives the values on finger lift; handle positions are read from plasma.parameter instead.
     */
    public Parameter parameter;

    /**
     * True only while a MOVE event is moving a handle; it is reset at the start of every touch
     * event.
     */
    public boolean dragging;
    /**
     * Bin counts for input levels 0..255. They must be filled before the first layout, where the
     * path is built from them.
     */
    public int[] histogram = new int[256];
    /**
     * Starts at 1, so an all-zero histogram still divides without error.
     */
    public int histogramMax = 1;
    /**
     * Pixel top of each bin after scaling to graphHeight.
     */
    public int[] histogramY = new int[256];
    public float stepWidth = 1;
    public float gamma = 1;

    // drawing metrics
    public int handleRadius, handleY, rightX, leftX, graphHeight, outputHandleY;
    public RectF leftRect, rightRect, midRect, outputRect;

    public LevelView(Context context, Parameter param) {
        super(context);
        parameter = param;

        dragging = false;
        selectedHandle = null;

        midLinePaint = new Paint();
        midLinePaint.setAntiAlias(true);
        midLinePaint.setColor(0xFF333333);

        rightRectPaint = new Paint();
        rightRectPaint.setAntiAlias(true);
        rightRectPaint.setColor(0x66FFFFFF);

        leftRectPaint = new Paint();
        leftRectPaint.setAntiAlias(true);
        leftRectPaint.setColor(0x66000000);

        midRectPaint = new Paint();
        midRectPaint.setAntiAlias(true);
        midRectPaint.setColor(0xCCFFFFFF);

        baselinePaint = new Paint();
        baselinePaint.setAntiAlias(true);
        baselinePaint.setColor(0xFF000000);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(0xFF00FFFF);

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(0xCC999999);

        outputRectPaint = new Paint();
        outputRectPaint.setAntiAlias(true);

        plasma = (Plasma) context;
    }

    public void setBlackX(float ratio) {
        // Converts a ratio of 0..1 to a pixel: with leftX 20 and rightX 520, ratio 0.25 gives 145.
        blackHandle.positionX = leftX + ratio * (rightX - leftX);
    }

    /**
     * Stores gamma and derives the mid position from the current black and white handles, which
     * must already be placed.
     */
    public void setMidX(float g) {
        gamma = g;
        updateMidHandle();
    }

    public void setoutBlackX(float ratio) {
        outBlackHandle.positionX = leftX + ratio * (rightX - leftX);
    }

    public void setoutWhiteX(float ratio) {
        outWhiteHandle.positionX = leftX + ratio * (rightX - leftX);
    }

    public void setwhiteX(float ratio) {
        whiteHandle.positionX = leftX + ratio * (rightX - leftX);
    }

    public void syncHandlesFromParameter() {
        // Black and white are set before gamma because setMidX positions the mid handle between
        // them.
        setBlackX(plasma.parameter.minInput);
        setwhiteX(plasma.parameter.maxInput);
        setMidX(plasma.parameter.gamma);
        setoutBlackX(plasma.parameter.minOutput);
        setoutWhiteX(plasma.parameter.maxOutput);
    }

    public float getWhiteRatio() {
        // Before layout the handles are null, and the default full-range ratio is returned.
        return blackHandle != null ? (whiteHandle.positionX - leftX) / (rightX - leftX) : 1.0f;
    }

    public float getOutWhiteRatio() {
        return blackHandle != null ? (outWhiteHandle.positionX - leftX) / (rightX - leftX) : 1.0f;
    }

    public float getBlackRatio() {
        return blackHandle != null ? (blackHandle.positionX - leftX) / (rightX - leftX) : 0f;
    }

    public float getOutBlackRatio() {
        return blackHandle != null ? (outBlackHandle.positionX - leftX) / (rightX - leftX) : 0f;
    }

    public float getGamma() {
        return gamma;
    }

    /**
     * Inverse of updateMidHandle: gamma = 10^(-(mid - centre) / halfSpan). With black 20, white
     * 520 and mid 145, the offset is -125 over 250, so gamma = 10^0.5 ≈ 3.16.
     */
    public float computeGamma() {
        float blackx = blackHandle.positionX;
        float whitex = whiteHandle.positionX;
        float mx = midHandle.positionX;
        float radius2 = (whitex - blackx) / 2.0f;

        gamma = (float) Math.pow(10.0f,
                -((float) (mx - radius2 - blackx) / (float) radius2));
        return gamma;
    }

    /**
     * Places the mid handle at the centre of the black–white span, shifted left by
     * halfSpan·log10(gamma): gamma 1 sits at the centre, 10 at the black handle and 0.1 at the
     * white handle.
     */
    public float updateMidHandle() {
        float radius = (whiteHandle.positionX - blackHandle.positionX) / 2.0f;
        float mx = blackHandle.positionX + radius;

        mx = mx - radius * (float) Math.log10((float) gamma);

        midHandle.positionX = mx;
        return mx;
    }

    /**
     * Tests the three input handles on handleY, then the two output handles on outputHandleY, and
     * returns the first whose circle contains the touch, so overlapping handles resolve in that
     * order.
     */
    public Handle findHandleAt(float x, float y) {
        if ((x - blackHandle.positionX)
                * (x - blackHandle.positionX)
                + (y - handleY) * (y - handleY) < handleRadius * handleRadius) {
            return blackHandle;
        }
        if ((x - midHandle.positionX)
                * (x - midHandle.positionX)
                + (y - handleY) * (y - handleY) < handleRadius * handleRadius) {
            return midHandle;
        }
        if ((x - whiteHandle.positionX)
                * (x - whiteHandle.positionX)
                + (y - handleY) * (y - handleY) < handleRadius * handleRadius) {
            return whiteHandle;
        }
        if ((x - outBlackHandle.positionX) * (x - outBlackHandle.positionX)
                + (y - outputHandleY) * (y - outputHandleY) <
                handleRadius * handleRadius) {
            return outBlackHandle;
        }
        if ((x - outWhiteHandle.positionX)
                * (x - outWhiteHandle.positionX)
                + (y - outputHandleY) * (y - outputHandleY) <
                handleRadius * handleRadius) {
            return outWhiteHandle;
        }
        return null;
    }

    /**
     * Keeps each paired handle at least two radii from its partner and the mid handle two radii
     * inside both, then bounds every handle to leftX..rightX. Example: with radius 20 and white at
     * 400, black dragged to 390 returns 360.
     */
    public float clampHandle(Handle h, float x) {
        if (h == blackHandle) {
            float limit = whiteHandle.positionX - handleRadius * 2;
            if (x > limit) {
                return limit;
            }
        } else if (h == whiteHandle) {
            float limit = blackHandle.positionX + handleRadius * 2;
            if (x < limit) {
                return limit;
            }
        } else if (h == midHandle) {
            float limit = blackHandle.positionX + handleRadius * 2;
            if (x < limit) {
                return limit;
            }
            limit = whiteHandle.positionX - handleRadius * 2;
            if (x > limit) {
                return limit;
            }
        } else if (h == outBlackHandle) {
            float limit = outWhiteHandle.positionX - handleRadius * 2;
            if (x > limit) {
                return limit;
            }
        } else if (h == outWhiteHandle) {
            float limit = outBlackHandle.positionX + handleRadius * 2;
            if (x < limit) {
                return limit;
            }
        }

        if (x <= leftX) {
            return leftX;
        }
        if (x >= rightX) {
            return rightX;
        }
        return x;
    }

    public class Handle {
        public float positionX;
        public int kind;
        public int positionY;

        /**
         * kind 0 starts at leftX, 1 at the centre and 2 at rightX.
         */
        public Handle(int kind, int positionY) {
            positionX = handleRadius;
            this.kind = kind;
            if (kind == 0) {
                positionX = leftX;
            } else if (kind == 1) {
                positionX = (rightX + leftX) / 2;
            } else {
                positionX = rightX;
            }
            this.positionY = positionY;
        }

        /**
         * Draws a ring in the given paint with a dot a quarter of the radius in curvePaint.
         */
        public void draw(Canvas canvas, Paint handlePaint) {
            canvas.drawCircle(positionX, positionY, handleRadius,
                    handlePaint);
            canvas.drawCircle(positionX, positionY, handleRadius / 4,
                    curvePaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn until the first layout has created the handles.
        if (blackHandle == null || whiteHandle == null || midHandle == null)
            return;

        // The shaded side rectangles follow the black and white handles to mark the clipped input.
        leftRect.right = blackHandle.positionX;
        rightRect.left = whiteHandle.positionX;

        // input region
        canvas.drawRect(leftRect, leftRectPaint);
        canvas.drawRect(rightRect, rightRectPaint);
        canvas.drawRect(midRect, midRectPaint);

        // output region
        canvas.drawRect(outputRect, outputRectPaint);

        // histogram
        canvas.drawPath(histogramPath, curvePaint);

        // mid point
        canvas.drawLine(midHandle.positionX, 0, midHandle.positionX,
                graphHeight, midLinePaint);

        // The highlight line and handle show only during a move, because dragging is cleared at
        // the next event.
        if (selectedHandle != null && dragging) {
            canvas.drawLine(selectedHandle.positionX, 0,
                    selectedHandle.positionX, graphHeight, selectedPaint);
            selectedHandle.draw(canvas, selectedPaint);
        }

        // baseline
        canvas.drawLine(leftX, handleY, rightX, handleY, baselinePaint);
        blackHandle.draw(canvas, midLinePaint);
        midHandle.draw(canvas, midLinePaint);
        whiteHandle.draw(canvas, midLinePaint);
        outBlackHandle.draw(canvas, midLinePaint);
        outWhiteHandle.draw(canvas, midLinePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Geometry is built only once; later size changes just re-place the handles from the
        // parameter.
        if (blackHandle == null || whiteHandle == null || midHandle == null) {
            // 1. Size layout graph & gradient
            int height = (int) (h / 1.333f);
            // The upper three quarters hold the graph and input handles, and the bottom strip
            // holds the gradient bar. Example: w 540 and h 400 give height 300, handleRadius 20,
            // graphHeight 260, handleY 280, leftX 20, rightX 520 and outputHandleY 380.
            handleRadius = w / 27;
            int margin = w / 20;

            graphHeight = height - handleRadius * 2;
            handleY = height - handleRadius;
            rightX = w - handleRadius;
            leftX = handleRadius;

            blackHandle = new Handle(0, handleY);
            midHandle = new Handle(1, handleY);
            whiteHandle = new Handle(2, handleY);

            outputHandleY = h - handleRadius;
            outBlackHandle = new Handle(0, outputHandleY);
            outWhiteHandle = new Handle(2, outputHandleY);

            outputRect = new RectF(0, h - handleRadius * 2, w, h);
            leftRect = new RectF(0, 0, leftX, graphHeight);
            rightRect = new RectF(rightX, 0, w, graphHeight);
            midRect = new RectF(0, graphHeight, w, height);

            LinearGradient gradient = new LinearGradient(0, 0, w, 0, new int[] { 0xFF000000, 0xFFFFFFFF }, null,
                    Shader.TileMode.CLAMP);
            outputRectPaint.setShader(gradient);

            // 2. Build histogram graph

            stepWidth = (rightX - leftX) / 256.0f;

            curvePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The 256 bins span rightX - leftX; 500 pixels give about 1.95 per bin, which also
            // sets the stroke width.
            curvePaint.setStrokeWidth(stepWidth);
            curvePaint.setStrokeCap(Paint.Cap.ROUND);
            curvePaint.setDither(true);
            curvePaint.setStrokeJoin(Paint.Join.ROUND);

            histogramPath = new Path();
            histogramPath.reset();

            histogramPath.moveTo(leftX, graphHeight);

            for (int i = 0; i < 256; i++) {
                if (histogram[i] > histogramMax) {
                    histogramMax = histogram[i];
                }
            }

            for (int i = 0; i < 256; i++) {
                // The long product avoids int overflow. A bin equal to histogramMax reaches the
                // top (0), and an empty bin stays at graphHeight.
                histogramY[i] = (int) (graphHeight - (long) histogram[i] * graphHeight
                        / histogramMax);
                if (i > 0) {
                    // Each quadratic uses the previous bin as its control point and ends midway to
                    // the current one, which smooths the outline.
                    histogramPath.quadTo(leftX + (float) (i - 1) * stepWidth,
                            histogramY[i - 1], leftX + (i * stepWidth + (i - 1)
                                    * stepWidth)
                                    / 2, (histogramY[i - 1] + histogramY[i]) / 2);
                }
            }
            histogramPath.lineTo(rightX, graphHeight);
        }

        syncHandlesFromParameter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Reset on every event, so the highlight in onDraw shows only while moves keep arriving.
        dragging = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedHandle = findHandleAt(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Values are pushed and the activity notified only when a handle was grabbed on
                // ACTION_DOWN.
                if (selectedHandle != null) {
                    pushToParameter();
                    plasma.notifyAdjustmentCallBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedHandle != null) {
                    float newX = clampHandle(selectedHandle, x);
                    selectedHandle.positionX = newX;

                    // Moving any other handle keeps gamma fixed and re-centres the mid handle;
                    // moving the mid handle keeps its position and recomputes gamma.
                    if (selectedHandle != midHandle) {
                        updateMidHandle();
                    } else {
                        computeGamma();
                    }
                    dragging = true;
                }
                break;
        }

        postInvalidate();
        return true;
    }

    public void pushToParameter() {
        parameter.minInput = getBlackRatio();
        // gamma comes from the field that computeGamma or setMidX keeps current, not from the mid
        // handle's position.
        parameter.gamma = getGamma();
        parameter.maxInput = getWhiteRatio();
        parameter.minOutput = getOutBlackRatio();
        parameter.maxOutput = getOutWhiteRatio();
    }
}
