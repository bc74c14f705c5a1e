/*
 * Builds a list of twelve collage layouts in collageLayoutList for a frame of width w and height
 * h. The first is a plain base layout. The other eleven each pair the same full-frame rectangle
 * with a different mask drawable. Every layout holds exactly one four-corner shape spanning the
 * whole frame, so the layouts differ only in their mask. The order of the add calls fixes each
 * layout's index in the list.
 */
package pointlist;

import android.graphics.PointF;

import com.elvalia.collage.R;

import java.util.ArrayList;
import java.util.List;

public class Collage1 extends Collage{
    /**
     * Public and static, and set to 1, which matches the single shape that each layout built here
     * carries.
     */
    public static int shapeCount = 1;


    public Collage1(int w, int h) {
        // Assigned a fresh raw list, so each construction starts from an empty layout list.
        collageLayoutList = new ArrayList();

        //base layer
        List<PointF[]> pointList = new ArrayList();
        PointF[] shape1 = new PointF[4];
        // The corners go top-left (0,0), bottom-left (0,h), bottom-right (w,h) and top-right
        // (w,0). With w=100 and h=50 they are (0,0), (0,50), (100,50) and (100,0).
        shape1[0] = new PointF(w * 0, h * 0);
        shape1[1] = new PointF(w * 0, h * 1);
        shape1[2] = new PointF(w * 1, h * 1);
        shape1[3] = new PointF(w * 1, h * 0);
        pointList.add(shape1);

        CollageLayout base = new CollageLayout(pointList);
        // The base layout is added first and gets no mask, so it sits at index 0 of the list.
        collageLayoutList.add(base);


        //Butterfly
        List<PointF[]> shapeList;
        PointF[] shape;

        // A new list and a new array are made for every layout, so no two layouts share a shape
        // list or corner points, even though their coordinates are equal.
        shapeList = new ArrayList(); //butterfly
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);

        CollageLayout layout_butterfly = new CollageLayout(shapeList);
        // The mask pair gets 0, which is also the index of the only shape in this layout's list,
        // and a drawable from the collage package's R.
        layout_butterfly.maskPairList.add(new MaskPair(0,R.drawable.mask_butterfly));
        collageLayoutList.add(layout_butterfly);


        //Cloud
        shapeList = new ArrayList(); //cloud
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_cloud = new CollageLayout(shapeList);
        layout_cloud.maskPairList.add(new MaskPair(0, R.drawable.mask_cloud));
        // This layout lands at index 2; each later block adds one more layout in the same way.
        collageLayoutList.add(layout_cloud);

        //Clover
        shapeList = new ArrayList(); //clover
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_clover = new CollageLayout(shapeList);
        layout_clover.maskPairList.add(new MaskPair(0, R.drawable.mask_clover));
        collageLayoutList.add(layout_clover);

        //layout_leaf
        shapeList = new ArrayList(); //leaf
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_leaf = new CollageLayout(shapeList);
        layout_leaf.maskPairList.add(new MaskPair(0, R.drawable.mask_leaf));
        // The leaf layout ends up at index 4, counting the base layout at 0.
        collageLayoutList.add(layout_leaf);


        //layout_footleft
        shapeList = new ArrayList(); //foot
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_footleft = new CollageLayout(shapeList);
        // This layout uses the left-foot drawable as its mask, and its rectangle is the same full
        // frame as every other layout.
        layout_footleft.maskPairList.add(new MaskPair(0, R.drawable.mask_left_foot));
        collageLayoutList.add(layout_footleft);


        //Diamond
        shapeList = new ArrayList(); //diamond
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_diamond = new CollageLayout(shapeList);
        layout_diamond.maskPairList.add(new MaskPair(0, R.drawable.mask_diamond));
        // The diamond layout sits at index 6.
        collageLayoutList.add(layout_diamond);


        //Hexagon
        shapeList = new ArrayList(); //hexagon
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_hexagon = new CollageLayout(shapeList);
        layout_hexagon.maskPairList.add(new MaskPair(0, R.drawable.mask_hexagon));
        collageLayoutList.add(layout_hexagon);


        //Heart
        shapeList = new ArrayList(); //heart
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_heart = new CollageLayout(shapeList);
        layout_heart.maskPairList.add(new MaskPair(0, R.drawable.mask_heart));
        collageLayoutList.add(layout_heart);


        //Paw
        shapeList = new ArrayList(); //paw
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_paw = new CollageLayout(shapeList);
        layout_paw.maskPairList.add(new MaskPair(0, R.drawable.mask_paw));
        // The paw layout sits at index 9; adding or removing a block shifts the index of every
        // layout after it.
        collageLayoutList.add(layout_paw);


        //Circle
        shapeList = new ArrayList(); //circle
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_circle = new CollageLayout(shapeList);
        layout_circle.maskPairList.add(new MaskPair(0, R.drawable.mask_circle));
        collageLayoutList.add(layout_circle);



        //Twitter
        shapeList = new ArrayList(); //twitter
        shape = new PointF[4];
        shape[0] = new PointF(w * 0, h * 0);
        shape[1] = new PointF(w * 0, h * 1);
        shape[2] = new PointF(w * 1, h * 1);
        shape[3] = new PointF(w * 1, h * 0);
        shapeList.add(shape);
        CollageLayout layout_twitter = new CollageLayout(shapeList);
        layout_twitter.maskPairList.add(new MaskPair(0, R.drawable.mask_twitter));
        // Twitter is the last layout, at index 11, which gives twelve layouts in total.
        collageLayoutList.add(layout_twitter);







    }
}
