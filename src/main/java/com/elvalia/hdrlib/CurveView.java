/*
 * Edits a tone curve for one channel by dragging control points on a square plot. Control points
 * live in plasma.parameter as 0–255 sample coordinates, and points mirrors them as pixels with y
 * measured upward from the bottom edge. Each touch event moves, adds or drops a point, then runs
 * storePoints, interpolateCurve and buildCurvePath in that order, so the stored points, the 256
 * curveValues and the drawn path stay in step. The first onSizeChanged sizes the plot and loads
 * the points, and the activity is notified only when a finger lifts.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CurveView extends View {

    /**
     * The hosting activity, cast from the constructor's Context, so the view can only be created
     * with a Plasma; it holds the shared parameter and receives the adjustment callback.
     */
    public Plasma plasma;
    /**
     * Control points in plot pixels with y upward, kept sorted by x.
     */
    public ArrayList<PointF> points;
    /**
     * Index into points of the point being dragged, or -1 when nothing is selected.
     */
    public int selectedIndex;
    /**
     * True from ACTION_DOWN until ACTION_UP; onDraw shows the quarter grid only while it is set.
     */
    public boolean dragging;
    public PointComparator pointComparator;
    // set once the control points were loaded after the first layout
    public boolean initialized = false;

    // view
    public Paint pointPaint;
    public Paint baselinePaint;
    public Paint gridPaint;
    public Paint curvePaint;
    public Paint borderPaint;

    /**
     * These defaults match a 480-pixel plot; onSizeChanged recomputes both as width/24 and
     * width/16.
     */
    public int pointRadius = 20;
    public int hitRadius = 30;
    public int plotWidth;
    public int plotHeight;
    public int plotSize = 480;

    public int sampleCount = 256;
    /**
     * Output level for each input level 0..255, each value held in 0..255; it starts as identity.
     */
    public int[] curveValues = new int[256];
    public Path curvePath = new Path();

    /**
     * Channel whose points are edited and whose curve colour is chosen: 1 red, 2 green, 3 blue,
     * anything else light gray.
     */
    public int mode = 0;

    public CurveView(Context context, int channel) {
        super(context);

        plasma = (Plasma) context;
        points=new ArrayList<PointF>();
        selectedIndex=-1;
        dragging=false;
        pointComparator=new PointComparator();

        mode = channel;

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(10);
        pointPaint.setColor(Color.LTGRAY);
        pointPaint.setAntiAlias(true);

        baselinePaint = new Paint();
        baselinePaint.setStrokeWidth(4);
        baselinePaint.setColor(Color.GRAY );
        baselinePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setAntiAlias(true);

        curvePaint = new Paint();
        curvePaint.setStrokeWidth(5);
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeJoin(Paint.Join.ROUND);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);

        // setMode reads the mode field rather than its argument, so the field must be assigned
        // first.
        setMode(channel);

        // Only the samples are set here; the path stays empty until refreshPoints runs at the
        // first layout.
        setInitialValues(curveValues);

        Log.e("init curve", "true");
    }

    /**
     * Compares the touch with every sample point (i·unitWidth, curveValues[i]·unitWidth), in the
     * same upward y frame that onTouchEvent produces, and returns true at the first one closer
     * than hitRadius. With plotSize 480, unitWidth is 1.875, so sample 100 with value 100 sits at
     * (187.5, 187.5).
     */
    public final boolean isNearCurve(final float x, final float y) {
        final float unitWidth = (float) plotSize / sampleCount;

        for (int i = 0; i < sampleCount; i++) {
            float xx = i * unitWidth;
            float d = (xx - x) * (xx - x) + (curveValues[i] * unitWidth - y) * (curveValues[i] * unitWidth - y);
            if (d < hitRadius * hitRadius) {
                return true;
            }
        }
        return false;
    }

    private void setInitialValues(final int[] values) {

        for (int i = 0; i < 256; i++) {
            values[i] = i; // no changes
        }
    }

    /**
     * Traces the curve with one quadratic every 5 samples: the control point is sample i-5 and the
     * end point lies halfway between samples i-5 and i, which rounds the corners. Subtracting from
     * plotSize flips y to screen space. With 256 samples the loop runs for i = 5..250, and a
     * straight line to the right edge at sample 255 closes the path.
     */
    public Path buildCurvePath() {

        final float unitWidth = (float) plotSize / sampleCount;

        curvePath.reset();
        curvePath.moveTo(0.0f, plotSize - curveValues[0] * unitWidth);

        for (int i = 5; i < sampleCount - 5; i += 5) {
            curvePath.quadTo((i - 5) * unitWidth, plotSize - curveValues[i - 5]
                    * unitWidth, (((i + i - 5) * unitWidth) / 2), plotSize
                    - ((curveValues[i]) + (curveValues[i - 5])) * unitWidth
                    / 2);
        }
        curvePath.lineTo(plotSize, plotSize - unitWidth
                * curveValues[sampleCount - 1]);

        return curvePath;
    }

    /**
     * Does nothing before the first layout, while points is still empty; otherwise it reloads the
     * control points from the parameter and recomputes the curve.
     */
    public void resetCurve() {
        if (!points.isEmpty()) {
            curvePath.reset();
            setInitialValues(curveValues);
            refreshPoints();
        }
    }

    /**
     * Points keep their fraction: with plotWidth 480, sample x 100 maps to pixel 187.5. The y axis also
     * scales by plotWidth, which equals plotHeight for this square plot.
     */
    public void refreshPoints() {
        MyPoint mp[];

        mp = plasma.parameter.selectPoints(mode);
        final int count = mp.length;

        // convert(sampleCount->plot)
        points = new ArrayList<PointF>();
        for (int i = 0; i < count; ++i) {
            points.add(new PointF(mp[i].x * (float) plotWidth / sampleCount, mp[i].y
                    * (float) plotWidth / sampleCount));
        }
        // Writing the converted points straight back rounds them to the same sample values, so the
        // interpolation below reads what storePoints has just written.
        storePoints();
        interpolateCurve(plasma.parameter.selectPoints(mode),
                curveValues);
        buildCurvePath();
        invalidate();
    }

    /**
     * Replaces this channel's point list in the parameter with the current pixel points converted
     * to samples. With plotWidth 480, pixel 187.5 becomes round(256·187.5/480) = 100.
     */
    public void storePoints() {
        final int count = points.size();
        plasma.parameter.initPoints(mode, count);
        for(int i =0;i< count ;++i){
            // Rounded and kept within 0..255, so the sample -> pixel -> sample round trip keeps each point.
            plasma.parameter.selectPoints(mode)[i] = new MyPoint(Math.min(255, Math.round(sampleCount*points.get(i).x/plotWidth)),Math.min(255, Math.round(sampleCount*points.get(i).y/plotHeight)));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        final int width = plotWidth;
        final int height = plotHeight;
        // Quarter spacing: with width 480 the dragging grid lines fall at 0, 120, 240, 360 and
        // 480.
        final int grid = width / 4;

        canvas.drawLine(0, height, 0, 0, gridPaint);
        // The height value is reused as an x coordinate for the right border because the plot is
        // square.
        canvas.drawLine(height, height, height, 0, borderPaint);
        canvas.drawLine(0, 0, height, 0, gridPaint);
        canvas.drawLine(0, height, height, height, borderPaint);

        if (dragging) {
            for (int i = 0, j = 0; i < 5; i++, j += grid) {
                canvas.drawLine(j, height, j, 0, gridPaint);
                canvas.drawLine(0, j, height, j, gridPaint);
            }
        }

        // Identity diagonal from bottom-left to top-right, the line an unchanged curve lies on.
        canvas.drawLine(0, height, width, 0, baselinePaint);

        canvas.drawPath(curvePath, curvePaint);

        int i;
        final int count = points.size();
        // Points store y upward, so each circle is drawn at height - y.
        for (i = 0; i < count; ++i) {
            canvas.drawCircle(points.get(i).x, height - points.get(i).y,
                    pointRadius, pointPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The plot is made square from the width, ignoring h, and point sizes scale with it: width
        // 480 gives a radius of 20 and a hit radius of 30.
        plotHeight = plotWidth = w;
        plotSize = w;
        pointRadius = w / 24;
        hitRadius = w / 16;

        // Control points are loaded only on the first layout, when plotWidth is known and points
        // is still empty.
        if (points.isEmpty()) {
            refreshPoints();
            initialized = true;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // x or y is not the index ; index is not pixel!!!!
        final float x = event.getX();
        // Flips y to point upward, so touches share the frame used by points and isNearCurve.
        final float y = plotHeight - event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // A miss returns -1; if the touch still lies near the curve, a new point is
                // inserted there and found again after sorting by x.
                selectedIndex = findNearestPoint(x, y);

                if ((selectedIndex == -1) && isNearCurve(x, y)) {

                    PointF newPoint = new PointF(x, y);

                    points.add(newPoint);
                    Collections.sort(points, pointComparator);

                    selectedIndex = points.indexOf(newPoint);
                }

                break;

            // Only the finger lift notifies the activity, so the adjustment is applied once per
            // gesture rather than on every move.
            case MotionEvent.ACTION_UP:
                dragging = false;
                Log.e("curve", "callback");
                plasma.notifyAdjustmentCallBack();
                break;

            case MotionEvent.ACTION_MOVE:
                if (selectedIndex != -1) {
                    movePoint(selectedIndex, x, y);
                }
                break;
        }

        // Every action, DOWN and UP included, falls through to this rebuild: drop an invalid
        // point, write the points back, resample, retrace and redraw.
        removeInvalidPoint();

        storePoints();
        interpolateCurve(plasma.parameter.selectPoints(mode),
                curveValues);
        buildCurvePath();
        invalidate();

        // Returning true consumes ACTION_DOWN, which is what lets the view receive the MOVE and UP
        // events that follow.
        return true;
    }

    public void setMode(int mode) {
        int color = Color.LTGRAY;
        if (this.mode == 1) {
            color = Color.RED;
        } else if (this.mode == 2) {
            color = Color.GREEN;
        } else if (this.mode == 3) {
            color = Color.BLUE;
        }

        curvePaint.setColor(color);
    }

    /**
     * Drops the selected point when it is an interior point dragged onto or past either
     * neighbour's x, or down to y <= 0. Endpoints are never removed, and a curve with two points
     * keeps both. Example: with points at x 0, 100 and 200, dragging index 1 to x 200 removes it
     * and clears the selection, so further MOVE events do nothing until the next touch.
     */
    public final void removeInvalidPoint() {
        int i = selectedIndex;
        if (i == -1) {
            return;
        }
        int numPoints = points.size();
        if (numPoints <= 2) {
            return;
        }
        int last = numPoints - 1;

        int previous = i != 0 ? i - 1 : 0;
        int next = i != last ? i + 1 : last;

        boolean removePoint = (i != 0) && (i != last)
                && ((points.get(i).x >= points.get(next).x)
                || (points.get(selectedIndex).x <= points
                .get(previous).x) || (points
                .get(selectedIndex).y <= 0));

        if (removePoint) {
            points.remove(selectedIndex);
            selectedIndex = -1;
        }
    }

    /**
     * A touch right of the last point or left of the first selects that endpoint whatever the
     * distance; otherwise the first point in x order within hitRadius is returned, else -1.
     */
    public int findNearestPoint(float x, float y) {

        final int pointscount = points.size();
        if (x > points.get(pointscount - 1).x)
            return pointscount - 1;
        if (x < points.get(0).x)
            return 0;
        for (int i = 0; i < pointscount; ++i) {
            float distance = (points.get(i).x - x) * (points.get(i).x - x)
                    + (points.get(i).y - y) * (points.get(i).y - y);
            if (distance < hitRadius * hitRadius) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Endpoints may not cross their neighbour and stop 3 pixels short: dragging index 0 to x 120
     * with the next point at 100 leaves it at 97. Interior points are not limited here, because
     * removeInvalidPoint handles crossings. The point is then clamped inside the plot.
     */
    public void movePoint(int index, float x, float y) {

        int maxindex = points.size() - 1;

        if ((index == 0) && ((x >= points.get(index + 1).x))) {
            x = points.get(index + 1).x - 3;
        } else if ((index == maxindex)
                && (x <= points.get(index - 1).x)) {
            x = points.get(index - 1).x + 3;
        }

        if (x < 0) {
            x = 0.0f;
        }
        if (x > plotWidth) {
            x = plotWidth;
        }
        if (y < 0) {
            y = 0.0f;
        }
        if (y > plotHeight) {
            y = plotHeight;
        }

        points.get(index).set(x, y);
    }

    /**
     * Orders points by x only. Equal x compares as 0, and Collections.sort is stable, so such
     * points keep their list order.
     */
    public class PointComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF p1, PointF p2) {
            if (p1.x < p2.x) {
                return -1;
            } else if (p1.x > p2.x) {
                return 1;
            }
            return 0;
        }
    }

    // Spline helper functions

    /**
     * Interpolate the curve using CUBIC SPLINE interpolation.
     *
     * @param allPoints     the control points
     * @param curveSamples  stores all Y values of the curve
     */
    public void interpolateCurve(final MyPoint[] allPoints,
                                 final int[] curveSamples) {
        // Natural cubic spline, so points must have strictly increasing x. Samples before the
        // first point, and from the last point on, are held flat at that point's y. Every
        // sample is clamped to 0–255.
        final double[] secondDeriv = computeSplineSecondDerivatives(allPoints);

        // Each segment fills samples P1.x up to P2.x - 1. The first segment also fills 0 up to
        // P1.x, and the last fills P2.x through 255, so with two or more points every sample is
        // written. With a single point the loop does not run and curveSamples is left as it was.
        for (int index = 0; index < allPoints.length - 1; index++) {
            final Point P1 = allPoints[index]; // left point
            final Point P2 = allPoints[index + 1]; // next point

            if ((index == 0) && (P1.x > 0)) {
                for (int x = 0; x < P1.x; x++) {
                    if (x < 256) {
                        curveSamples[x] = Math.round(P1.y);
                        if (curveSamples[x] < 0)
                            curveSamples[x] = 0;
                        if (curveSamples[x] > 255)
                            curveSamples[x] = 255;
                    }
                }
            }

            for (int x = P1.x; x < P2.x; x++) {
                // t runs from 0 at P1 toward 1 at P2. The cubic term adds the bend from the two
                // second derivatives and vanishes when both are 0. Example: points (0,0) and
                // (255,255) give zero second derivatives, so sample x equals x.
                final double t = (double) (x - P1.x) / (P2.x - P1.x);
                final double yv = (1 - t) * P1.y + t * P2.y + ((double) (P2.x - P1.x) * (P2.x - P1.x))
                        / 6.0
                        * (((1 - t) * (1 - t) * (1 - t) - (1 - t))
                        * secondDeriv[index] + (t * t * t - t)
                        * secondDeriv[index + 1]);
                if (x < 256) {
                    curveSamples[x] = (int) Math.round(yv);
                    if (curveSamples[x] < 0)
                        curveSamples[x] = 0;
                    if (curveSamples[x] > 255)
                        curveSamples[x] = 255;
                }
            }

            if ((index == allPoints.length - 2) && (P2.x <= (255))) {
                for (int x = P2.x; x < 256; x++) {
                    if (x < 256) {
                        curveSamples[x] = Math.round(P2.y);
                        if (curveSamples[x] < 0)
                            curveSamples[x] = 0;
                        if (curveSamples[x] > 255)
                            curveSamples[x] = 255;
                    }
                }
            }

        }
    }

    /**
     * Computes the second derivative for every control point.
     *
     * @param allPoints
     *            the control points
     * @return second derivative
     */
    public double[] computeSplineSecondDerivatives(
            final MyPoint... allPoints) {
        // Builds the tridiagonal system for the second derivatives: columns 0, 1 and 2 of each row
        // of A hold the sub-diagonal, diagonal and super-diagonal, and D holds the change in slope
        // at each interior point.
        final double[] D = new double[allPoints.length];

        final double[][] A = new double[allPoints.length][3];
        // The first and last rows are identity rows with D equal to 0, which forces a zero second
        // derivative at both ends.
        A[0][1] = 1.0;
        for (int i = 1; i < allPoints.length - 1; ++i) {
            A[i][0] = (double) (allPoints[i].x - allPoints[i - 1].x) / 6.0;
            A[i][1] = (double) (allPoints[i + 1].x - allPoints[i - 1].x) / 3.0;
            A[i][2] = (double) (allPoints[i + 1].x - allPoints[i].x) / 6.0;
            D[i] = ((double) (allPoints[i + 1].y - allPoints[i].y)
                    / (allPoints[i + 1].x - allPoints[i].x) - (double) (allPoints[i].y - allPoints[i - 1].y)
                    / (allPoints[i].x - allPoints[i - 1].x));
        }
        A[allPoints.length - 1][1] = 1.0;

        // The forward sweep zeroes the sub-diagonal and the backward sweep below zeroes the
        // super-diagonal, leaving a diagonal system that one division per row solves.
        for (int i = 1; i < allPoints.length; ++i) {

            final double l = A[i][0] / A[i - 1][1];
            A[i][1] = A[i][1] - l * A[i - 1][2];
            A[i][0] = 0.0;
            D[i] = D[i] - l * D[i - 1];
        }

        for (int i = allPoints.length - 2; i >= 0; --i) {

            final double l = A[i][2] / A[i + 1][1];
            A[i][1] = A[i][1] - l * A[i + 1][0];
            A[i][2] = 0.0;
            D[i] = D[i] - l * D[i + 1];
        }

        // Example: points (0,0), (100,0) and (200,100) give row 1 = [16.67, 66.67, 16.67] with D =
        // 1. Both sweeps leave that row unchanged, and the result is [0, 0.015, 0].
        final double[] result = new double[allPoints.length];
        for (int i = 0; i < allPoints.length; ++i) {
            result[i] = D[i] / A[i][1];
        }

        return result;
    }

}
