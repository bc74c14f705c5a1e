/*
 * Tracks two touch pointers by ID and, on each move while both are down, measures how far the line
 * between them has turned since the second pointer went down. onTouchEvent must see the event
 * stream in order: ACTION_DOWN records the first ID, ACTION_POINTER_DOWN records the second ID and
 * the start coordinates, and ACTION_MOVE computes angle through calculateAngle and calls the
 * listener, which can read it back with getAngle. Lifting or cancelling clears the IDs, which
 * stops further callbacks.
 */
package app.collage;

import android.view.MotionEvent;

// =========================
// Gesture helper
// =========================
public class RotationGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    public float firstX, firstY, secondX, secondY;
    public int firstPointerId, secondPointerId;

    /**
     * Signed degrees from -180 to 180, kept from the last move, so getAngle returns it until the
     * next move.
     */
    public float angle;
    public OnRotationListener listener;

    public interface OnRotationListener {
        void onRotation(RotationGestureDetector detector);
    }

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
        this.firstPointerId = INVALID_POINTER_ID;
        this.secondPointerId = INVALID_POINTER_ID;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Whichever pointer triggered this event becomes the second one; a third finger
                // going down replaces it and restarts the baseline.
                secondPointerId = event.getPointerId(event.getActionIndex());

                int firstPointerIndex = event.findPointerIndex(firstPointerId);
                int secondPointerIndex = event.findPointerIndex(secondPointerId);
                int pointerCount = event.getPointerCount();

                // Start coordinates are captured only when both IDs map to pointers in this event;
                // otherwise the earlier values stay, and later moves measure from them.
                if (firstPointerIndex >= 0 && firstPointerIndex < pointerCount
                        && secondPointerIndex >= 0 && secondPointerIndex < pointerCount) {
                    firstX = event.getX(firstPointerIndex);
                    firstY = event.getY(firstPointerIndex);
                    secondX = event.getX(secondPointerIndex);
                    secondY = event.getY(secondPointerIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    int firstIndex = event.findPointerIndex(firstPointerId);
                    int secondIndex = event.findPointerIndex(secondPointerId);
                    int count = event.getPointerCount();

                    if (firstIndex >= 0 && firstIndex < count && secondIndex >= 0 && secondIndex < count) {

                        float firstNewX = event.getX(event.findPointerIndex(firstPointerId));
                        float firstNewY = event.getY(event.findPointerIndex(firstPointerId));
                        float secondNewX = event.getX(event.findPointerIndex(secondPointerId));
                        float secondNewY = event.getY(event.findPointerIndex(secondPointerId));

                        // The start points are not updated during moves, so the result is the
                        // total turn since the baseline, not the change since the previous move.
                        // Passing the second pointer first makes each line run from the first
                        // pointer to the second.
                        angle = calculateAngle(secondX, secondY, firstX, firstY,
                                secondNewX, secondNewY, firstNewX, firstNewY);

                        if (listener != null) {
                            listener.onRotation(this);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Any non-last pointer going up clears the second ID, whichever finger it was, so
                // rotation stops until another pointer goes down.
                secondPointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_UP:
                firstPointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;

            default:
                break;
        }

        // Every event is reported as consumed, including the ones this class ignores.
        return true;
    }

    /**
     * Measures with atan2 the direction from (x2,y2) to (x1,y1) and from (x4,y4) to (x3,y3), and
     * returns the first minus the second in degrees. For example, old second (100,0) and old first
     * (0,0) give 0 rad; new second (0,100) and new first (0,0) give pi/2; 0 minus pi/2 is -90
     * degrees.
     */
    public final float calculateAngle(float x1, float y1, float x2, float y2,
                                      float x3, float y3, float x4, float y4) {
        float angleRad1 = (float) Math.atan2(y1 - y2, x1 - x2);
        float angleRad2 = (float) Math.atan2(y3 - y4, x3 - x4);
        // The radian difference lies between -2pi and 2pi, so the degrees fall between -360 and
        // 360; the two checks fold that into -180 to 180, so 270 becomes -90 and -270 becomes 90.
        float angle = (float) Math.toDegrees(angleRad1 - angleRad2) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }
}
