package pointlist;

/**
 * Shapes cell shapeIndex of a layout with the drawable maskId (its alpha is the visible area).
 */
public class MaskPair {
    public int shapeIndex;
    public int maskId;

    public MaskPair(int shapeIndex, int maskId) {
        this.shapeIndex = shapeIndex;
        this.maskId = maskId;
    }
}
