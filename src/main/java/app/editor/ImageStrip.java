/*
 * Row of image items added to a container, with one highlighted at a time. The constructor
 * inflates one item per image resource, gives each a fresh view id from a counter, and keeps those
 * ids so a view id can be mapped back to an index with indexOfId. selectIndex swaps background
 * resources between the old and the new selection.
 */
package app.editor;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageStrip {

    /**
     * Shared by all strips and incremented before use. The first id is 234, and ids never repeat
     * within the process.
     */
    public static int nextId = 233;
    public int selectedIndex = 0;
    public Activity activity;
    public int[] itemIds;
    public int selectedBackground;
    public int normalBackground;
    public View selectedView;

    public  ImageStrip(Activity activity, int[] imageRes,int normalBg, int selectedBg, ViewGroup container) {

        this.activity = activity;
        this.normalBackground = normalBg;
        this.selectedBackground = selectedBg;
        this.itemIds = new int[imageRes.length];
        for(int i=0;i<itemIds.length;i++)
        {
            final View view = LayoutInflater.from(container.getContext()).inflate(LayoutIds.hdr_viewitem, null);
            final ImageView image =view.findViewById(ViewIds.filter_image);
            image.setBackgroundColor(Color.LTGRAY);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // A resource id of 0 or less leaves the item as a light gray blank.
            if(imageRes[i]>0)
                image.setImageResource(imageRes[i]);
            nextId++;
            view.setId(nextId);
            itemIds[i] = nextId;
            container.addView(view);
        }
        // Finds the item through the activity, so the container must already be attached to the
        // activity's view tree. An empty imageRes array makes this call throw.
        selectIndex(0);
    }
    public int indexOfId(int id)
    {
        for(int i=0;i<itemIds.length;i++)
        {
            if(id==itemIds[i])
                return i ;
        }
        // Returns -1 when the id belongs to no item.
        return -1;
    }
    public void selectIndex(int index)
    {
        if(selectedView!=null)
        {
            selectedView.setBackgroundResource(normalBackground);
        }
        selectedView = activity.findViewById(itemIds[index]);
        selectedView.setBackgroundResource(selectedBackground);

    }
}
