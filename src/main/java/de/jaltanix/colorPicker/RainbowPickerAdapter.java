/*
 * Supplies a grid of solid-color squares. The constructor fills one list with a hue cycle followed
 * by grey shades. getCount and getItem read that list, and getView paints a square cell with the
 * color at a given position. Nothing changes the list after construction.
 */
package de.jaltanix.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvalia.hdr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter class for the rainbow color picker
 *
 */

public class RainbowPickerAdapter extends BaseAdapter
{
    private Context context;
    private List<Integer> colorList = new ArrayList<Integer>();
    int colorGridColumnWidth;

    public RainbowPickerAdapter(Context c)
    {

        this.context = c;
        colorGridColumnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);
        /**
         * Creates the collection of colors
         */
        int r = 255;
        int g = 0;
        int b = 0;
        // Each channel moves by 16 per step, so every loop adds 16 colors. An ascending loop stops
        // after 240, and the next block pins that channel to 255. A descending loop from 255 ends
        // at 15. Six loops give 96 hue colors.
        int offset = 256 / 16;
        while (g <= 255) {
            colorList.add(Color.rgb(r, g, b));
            g += offset;
        }

        g = 255;
        while (r >= 0) {
            colorList.add(Color.rgb(r, g, b));
            r -= offset;
        }

        r = 0;
        while (b <= 255) {
            colorList.add(Color.rgb(r, g, b));
            b += offset;
        }

        b = 255;
        while (g >= 0) {
            colorList.add(Color.rgb(r, g, b));
            g -= offset;
        }

        g = 0;
        while (r <= 255) {
            colorList.add(Color.rgb(r, g, b));
            r += offset;
        }

        r = 255;
        while (b >= 0) {
            colorList.add(Color.rgb(r, g, b));
            b -= offset;
        }

        /*
         * Grey shades from white to black: R, G and B are lowered
         * together step by step.
         */

        for (int i = 255; i >= 0; i -= 11) {
            // i runs 255, 244, and so on down to 2, adding 24 greys, so the list holds 120 colors
            // in all.
            colorList.add(Color.rgb(i, i, i));
        }
    }

    public int getCount()
    {
        return colorList.size();
    }

    public Integer getItem(int position)
    {
        return colorList.get(position);
    }

    public long getItemId(int position)
    {
        // Every position returns the same id 0; getView sets each view's own id to its position
        // instead.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Only new cells get the fixed square size from the dimension resource; recycled cells
            // keep the size they already have.
            imageView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setBackgroundColor((colorList.get(position).intValue()));
        imageView.setId(position);
        return imageView;
    }
}
