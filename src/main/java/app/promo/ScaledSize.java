/*
 * Holds horizontal and vertical scale factors together with a width and height as one result.
 */
package app.promo;

public class ScaledSize {
    public float scaleX;
    public float scaleY;
    public int width;
    public int height;

    public ScaledSize(float scaleX, float scaleY, int width, int height, int density) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.width = width;
        this.height = height;
    }
}
