package pointlist;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout: a cell outline per photo (corner points in output pixels) and the masks that shape
 * those cells.
 */
public class CollageLayout {
    public List<PointF[]> shapeList;
    public List<MaskPair> maskPairList = new ArrayList<MaskPair>();

    public CollageLayout(List<PointF[]> shapeList) {
        this.shapeList = shapeList;
    }
}
