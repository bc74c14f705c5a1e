/*
 * Tracks two touch pointers and reports how far the line between them has turned. The first finger
 * down gives the first id. The second finger down gives the second id and records both positions
 * as a fixed baseline. Each later move compares the current line with that baseline and calls the
 * listener. Lifting fingers or cancelling clears the ids, which stops reporting.
 */
package app.sticker;

import android.view.MotionEvent;

public class RotationGestureDetector {
    /**
     * Real pointer ids are non-negative, so -1 marks an unset slot.
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * These four coordinates are the baseline, captured only when the second pointer goes down.
     */
    public float firstX;
    public float firstY;
    public float secondX;
    public float secondY;

    public int firstPointerId;
    public int secondPointerId;

    public OnRotationListener listener;
    /**
     * Degrees in [-180, 180], measured from the baseline rather than from the previous move.
     */
    public float angle;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
        firstPointerId = INVALID_POINTER_ID;
        secondPointerId = INVALID_POINTER_ID;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                secondPointerId = event.getPointerId(event.getActionIndex());

                int firstPointerIndex = event.findPointerIndex(firstPointerId);
                int secondPointerIndex = event.findPointerIndex(secondPointerId);
                int count = event.getPointerCount();

                // findPointerIndex returns -1 for an id not in this event, so the baseline is kept
                // only when both pointers are present.
                if (firstPointerIndex >= 0 && firstPointerIndex < count &&
                        secondPointerIndex >= 0      && secondPointerIndex < count) {
                    firstX  = event.getX(firstPointerIndex);
                    firstY  = event.getY(firstPointerIndex);
                    secondX = event.getX(secondPointerIndex);
                    secondY = event.getY(secondPointerIndex);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    int firstPointerIndex = event.findPointerIndex(firstPointerId);
                    int secondPointerIndex = event.findPointerIndex(secondPointerId);
                    int count = event.getPointerCount();

                    if (firstPointerIndex >= 0 && firstPointerIndex < count &&
                            secondPointerIndex >= 0 && secondPointerIndex < count) {
                        float nfx = event.getX(event.findPointerIndex(firstPointerId));
                        float nfy = event.getY(event.findPointerIndex(firstPointerId));
                        float nsx = event.getX(event.findPointerIndex(secondPointerId));
                        float nsy = event.getY(event.findPointerIndex(secondPointerId));

                        // Compares the baseline line (first to second) with the current line. For
                        // example, a baseline second point at (10,0) and a current one at (0,10),
                        // both from (0,0), give 0 − 90 = -90.
                        angle = angleBetween(secondX, secondY, firstX, firstY, nsx, nsy, nfx, nfy);

                        if (listener != null) {
                            listener.onRotate(this);
                        }

                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Any non-primary pointer going up clears the second id, so moves stop reporting
                // until another pointer goes down and sets a new baseline.
                secondPointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_UP: {
                firstPointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
            }
        }
        // Always returns true, so every event counts as handled.
        return true;
    }

    /**
     * Returns the signed turn from line 2 to line 1, each given end first, wrapped into [-180, 180].
     */
    public final float angleBetween(float line1EndX, float line1EndY, float line1StartX, float line1StartY, float line2EndX, float line2EndY, float line2StartX, float line2StartY) {
        // angle of 1st line
        float alpha = (float)Math.atan2(line1EndY - line1StartY, line1EndX - line1StartX);
        // angle of 2nd line
        float gamma = (float)Math.atan2(line2EndY - line2StartY, line2EndX - line2StartX);
        // subtract angles
        float beta = alpha - gamma;
        //convert radiant to degrees
        float angle = (float)Math.toDegrees(beta) % 360;
        // Java's % keeps the dividend's sign, so the value is in (-360, 360) before wrapping. For
        // example, 170° − (−170°) = 340, which becomes -20.
        if (angle < -180.0f) angle += 360.0f;
        if (angle > 180.0f) angle -= 360.0f;

        return angle;
    }

    /**
     * Called once per qualifying move; the listener reads the result through getAngle.
     */
    public static interface OnRotationListener {
        void onRotate(RotationGestureDetector rotationDetector);
    }
}
