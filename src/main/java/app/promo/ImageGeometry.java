/*
 * Holds the layout geometry for one image at a position index: rectangles, transform matrices,
 * rotation and padding. roundedBounds is an integer copy of bounds, computed when the object is
 * built. It is not updated by itself, so refreshRoundedBounds must be called after bounds is
 * changed in place. bounds must be non-null, because both constructors round it at once. The
 * shorter constructor leaves start, end, matrixA and matrixB null.
 */
package app.promo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageGeometry {
    public int index;
    public RectF bounds;
    public Rect roundedBounds;
    public RectF inner;
    public RectF outer;
    public RectF start;
    public RectF end;
    public Matrix matrix;
    public Matrix matrixA;
    public Matrix matrixB;
    public int rotation;
    public RectF padding;

    public ImageGeometry(int index, RectF bounds, RectF inner, RectF outer, Matrix matrix, int rotation, RectF padding) {
        this.index = index;
        this.bounds = bounds;
        this.roundedBounds = new Rect();
        this.bounds.round(this.roundedBounds);
        this.inner = inner;
        this.outer = outer;
        this.matrix = matrix;
        this.rotation = rotation;
        this.padding = padding;
    }

    public ImageGeometry(int index, RectF bounds, RectF inner, RectF outer, RectF start, RectF end, Matrix matrix, Matrix matrixA, Matrix matrixB, int rotation, RectF padding) {
        this.index = index;
        this.bounds = bounds;
        this.roundedBounds = new Rect();
        this.bounds.round(this.roundedBounds);
        this.inner = inner;
        this.outer = outer;
        this.start = start;
        this.end = end;
        this.matrix = matrix;
        this.matrixA = matrixA;
        this.matrixB = matrixB;
        this.rotation = rotation;
        this.padding = padding;
    }

    public Rect getRoundedBounds(){
        return roundedBounds;
    }

    public RectF getBounds(){
        return bounds;
    }

    public void refreshRoundedBounds() {
        this.bounds.round(this.roundedBounds);
    }
}
