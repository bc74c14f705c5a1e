package shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * A cell shape drawn from a unit outline scaled into the cell, plus the border settings every
 * collage cell uses.
 */
public class ShapeStyle {
    /** Border stroke width in pixels; 0 draws no border. */
    public static float borderWidth = 0f;
    public static int borderColor = Color.WHITE;

    public static ShapeStyle[] styles = {
            new ShapeStyle(unitOval()),
            new ShapeStyle(unitDiamond())
    };

    public Path unitPath;
    public Path path = new Path();
    public Matrix matrix = new Matrix();
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeStyle(Path unitPath) {
        this.unitPath = unitPath;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Fills the shape over the w x h box at (left, top); with clear set it erases it instead.
     */
    public void drawShape(Canvas canvas, float w, float h, float left, float top, boolean clear) {
        canvas.drawPath(place(w, h, left, top), clear ? clearPaint : fillPaint);
    }

    public void drawBorder(Canvas canvas, float w, float h, float left, float top, boolean clear) {
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        canvas.drawPath(place(w, h, left, top), borderPaint);
    }

    public Path place(float w, float h, float left, float top) {
        matrix.setRectToRect(new RectF(0, 0, 1, 1), new RectF(left, top, left + w, top + h), Matrix.ScaleToFit.FILL);
        unitPath.transform(matrix, path);
        return path;
    }

    static Path unitOval() {
        Path p = new Path();
        p.addOval(new RectF(0, 0, 1, 1), Path.Direction.CW);
        return p;
    }

    static Path unitDiamond() {
        Path p = new Path();
        p.moveTo(0.5f, 0);
        p.lineTo(1, 0.5f);
        p.lineTo(0.5f, 1);
        p.lineTo(0, 0.5f);
        p.close();
        return p;
    }
}
