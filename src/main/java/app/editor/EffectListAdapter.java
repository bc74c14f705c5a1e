/*
 * Adapter that shows effect Parameter entries as list rows with a title and an icon, and
 * highlights one selected row. A row's title and icon come from the static names and iconIds
 * arrays by position, not from the Parameter, so the list depends on its position order. The owner
 * sets selectedPosition, and the next getView pass paints that row yellow and every other row in
 * the list background color.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalia.hdrlib.Parameter;

import java.util.ArrayList;
import java.util.List;

public class EffectListAdapter extends ArrayAdapter<Parameter> {

    /**
     * Holds only the image view of the most recently bound row, because each getView call
     * overwrites it.
     */
    public ImageView iconView ;
    /**
     * Fifty drawable ids, one per list position. getView indexes this array by row position, so a
     * list longer than fifty entries throws ArrayIndexOutOfBoundsException when the extra rows are
     * drawn.
     */
    public static int[] iconIds = {
                                    DrawableIds.fx_icon_0,
                                    DrawableIds.fx_icon_1,
                                    DrawableIds.fx_icon_2,
                                    DrawableIds.fx_icon_3,
                                    DrawableIds.fx_icon_4,
                                    DrawableIds.fx_icon_5,
                                    DrawableIds.fx_icon_6,
                                    DrawableIds.fx_icon_7,
                                    DrawableIds.fx_icon_8,
                                    DrawableIds.fx_icon_9,
                                    DrawableIds.fx_icon_10,
                                    DrawableIds.fx_icon_11,
                                    DrawableIds.fx_icon_12,
                                    DrawableIds.fx_icon_13,
                                    DrawableIds.fx_icon_14,
                                    DrawableIds.fx_icon_15,
                                    DrawableIds.fx_icon_16,
                                    DrawableIds.fx_icon_17,
                                    DrawableIds.fx_icon_18,
                                    DrawableIds.fx_icon_19,
                                    DrawableIds.fx_icon_20,
                                    DrawableIds.fx_icon_21,
                                    DrawableIds.fx_icon_22,
                                    DrawableIds.fx_icon_23,
                                    DrawableIds.fx_icon_24,
                                    DrawableIds.fx_icon_25,
                                    DrawableIds.fx_icon_26,
                                    DrawableIds.fx_icon_27,
                                    DrawableIds.fx_icon_28,
                                    DrawableIds.fx_icon_29,
                                    DrawableIds.fx_icon_30,
                                    DrawableIds.fx_icon_31,
                                    DrawableIds.fx_icon_32,
                                    DrawableIds.fx_icon_33,
                                    DrawableIds.fx_icon_34,
                                    DrawableIds.fx_icon_35,
                                    DrawableIds.fx_icon_36,
                                    DrawableIds.fx_icon_37,
                                    DrawableIds.fx_icon_38,
                                    DrawableIds.fx_icon_39,
                                    DrawableIds.fx_icon_40,
                                    DrawableIds.fx_icon_41,
                                    DrawableIds.fx_icon_42,
                                    DrawableIds.fx_icon_43,
                                    DrawableIds.fx_icon_44,
                                    DrawableIds.fx_icon_45,
                                    DrawableIds.fx_icon_46,
                                    DrawableIds.fx_icon_47,
                                    DrawableIds.fx_icon_48,
                                    DrawableIds.fx_icon_49
                                    } ;
    /**
     * Fifty row titles by position, with "Current" at index 0 for the snapshot entry. Like
     * iconIds, its length caps how many rows can be shown.
     */
    public static String[] names = {"Current",
                                    "Florine","Jonnie","Alyse",
                                    "Mariam","Natalya","Lani",
                                    "Lai","Meaghan","Desiree",
                                    "Jonnie","Alyse","Mignon",
                                    "Earlean","Ludie","Karma",
                                    "Shay","Natacha","Juanita",
                                    "Garland","Laverna","Candra",
                                    "Clemente","Cortney","Susann",
                                    "Lannie","Fredia","Willette",
                                    "Golden","Ron","Ray",
                                    "Delila","Gema","Hilton",
                                    "Glady","Clora","Andreas",
                                    "Regenia","Giovanni","Talia",
                                    "Marcie","Chase","Jeremy",
                                    "Rene","Cammy","Cassey",
                                    "Ernesto","Laurinda","Rueben",
                                    "Maynard"} ;

    /**
     * Replaced by the list passed to the constructor. Entries the caller adds to that same list
     * later therefore show up in getCount without a new adapter.
     */
    public List<Parameter> parameters = new ArrayList<Parameter>();
    public int backgroundColor = Color.WHITE;
    /**
     * Row painted yellow. 0 is the first row.
     */
    public int selectedPosition = 0;
    public Context context;

    public EffectListAdapter(Context context, int textViewResourceId,
                             List<Parameter> objects) {
        super(context, textViewResourceId , objects);
        parameters = objects;
        this.context = context;

        // Read once here, so a later change to the color resource does not reach an existing
        // adapter.
        this.backgroundColor = this.context.getResources().getColor(ColorIds.listview_bg_color);
    }

    @Override
    public int getCount() {
        // Counts the shared list directly. ArrayAdapter was given the same objects list, so both
        // sizes agree.
        return parameters.size();
    }

    @Override
    public Parameter getItem(int i)
    {
        return parameters.get(i);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive as convertView. Title, icon and color are therefore set on every
        // call, so nothing is left over from another position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.listview_list_item, parent, false);
        }
        TextView titleText = convertView.findViewById(ViewIds.filter_title);
        titleText.setText(names[position]);
        iconView = convertView.findViewById(ViewIds.filter_image);
        iconView.setImageResource(iconIds[position]);



        // Change selection
        if(position!=selectedPosition)
        {
            convertView.setBackgroundColor(backgroundColor);
        }
        else
        {
            convertView.setBackgroundColor(Color.YELLOW);
        }



        return convertView;
    }

}
