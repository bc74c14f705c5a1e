/*
 * Supplies rows for a list of parameters. Each row's title and icon are looked up by row position
 * in two static tables of 50 entries, not read from the Parameter item. The row whose position
 * equals selectedEffectPos is painted yellow and every other row gets the theme background color
 * read in the constructor.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ParameterArrayAdapter extends ArrayAdapter<Parameter>
{
	private List<Parameter> paramList = new ArrayList<Parameter>();
	Context mContext;
	ImageView imageView;
	TextView tv;
	/**
	 * Indexed directly by row position, so the list must hold at most 50 items or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int[] iconResList = {R.drawable.fx_icon_0, R.drawable.fx_icon_1, R.drawable.fx_icon_2, R.drawable.fx_icon_3, R.drawable.fx_icon_4, R.drawable.fx_icon_5,
		R.drawable.fx_icon_6, R.drawable.fx_icon_7, R.drawable.fx_icon_8, R.drawable.fx_icon_9, R.drawable.fx_icon_10, R.drawable.fx_icon_11, R.drawable.fx_icon_12,
		R.drawable.fx_icon_13, R.drawable.fx_icon_14, R.drawable.fx_icon_15, R.drawable.fx_icon_16, R.drawable.fx_icon_17, R.drawable.fx_icon_18, R.drawable.fx_icon_19,
		R.drawable.fx_icon_20, R.drawable.fx_icon_21, R.drawable.fx_icon_22, R.drawable.fx_icon_23, R.drawable.fx_icon_24, R.drawable.fx_icon_25, R.drawable.fx_icon_26,
		R.drawable.fx_icon_27, R.drawable.fx_icon_28, R.drawable.fx_icon_29, R.drawable.fx_icon_30, R.drawable.fx_icon_31, R.drawable.fx_icon_32, R.drawable.fx_icon_33,
		R.drawable.fx_icon_34, R.drawable.fx_icon_35, R.drawable.fx_icon_36, R.drawable.fx_icon_37, R.drawable.fx_icon_38, R.drawable.fx_icon_39, R.drawable.fx_icon_40,
		R.drawable.fx_icon_41, R.drawable.fx_icon_42, R.drawable.fx_icon_43, R.drawable.fx_icon_44, R.drawable.fx_icon_45, R.drawable.fx_icon_46, R.drawable.fx_icon_47,
		R.drawable.fx_icon_48, R.drawable.fx_icon_49
	};
	private static String[] fxNameList = {"Current","Florine", "Jonnie", "Alyse", "Mariam", "Natalya", "Lani", "Lai", "Meaghan", "Desiree", "Jonnie", "Alyse", "Mignon", "Earlean", "Ludie", "Karma", "Shay", "Natacha"
		, "Juanita", "Garland", "Laverna", "Candra", "Clemente", "Cortney", "Susann", "Lannie", "Fredia", "Willette", "Golden", "Ron", "Ray", "Delila", "Gema", "Hilton", "Glady", "Clora"
		, "Andreas", "Regenia", "Giovanni", "Talia", "Marcie", "Chase", "Jeremy", "Rene", "Cammy", "Cassey", "Ernesto", "Laurinda", "Rueben", "Maynard"
	};

	int defaultListItemColor = Color.WHITE;
	/**
	 * Starts at 0, so the first row is highlighted until this is changed.
	 */
	int selectedEffectPos = 0;

	public ParameterArrayAdapter(Context context, int textViewResourceId,List<Parameter> params) {
		super(context, textViewResourceId, params);
		this.paramList = params;
		mContext = context;
		// Replaces the white fallback with the color resource, so non-selected rows use the theme
		// color.
		defaultListItemColor = mContext.getResources().getColor(R.color.listview_bg_color);
	}

	public int getCount() {
		// Size and items come from the list given to the constructor, not from a copy.
		return this.paramList.size();
	}

	public Parameter getItem(int index) {
		return this.paramList.get(index);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{ 
		View row = convertView;
		// Recycled rows are reused as is. Inflating happens only when none is passed in, and
		// attachToRoot is false because the list attaches the row itself.
		if (row == null) 
		{ 
			LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_list_item, parent, false);
		}

		TextView tv = row.findViewById(R.id.filter_title);
		tv.setText(fxNameList[position]);

		imageView = row.findViewById(R.id.filter_image);

		imageView.setImageResource(iconResList[position]);

		// The background is set in both branches, so a recycled row that was highlighted loses its
		// yellow. For example, with selectedEffectPos 3, only position 3 is yellow.
		if(position != selectedEffectPos){
			row.setBackgroundColor(defaultListItemColor);
		}else{
			row.setBackgroundColor(Color.YELLOW);
		}   
		return row; 
	} 
}
