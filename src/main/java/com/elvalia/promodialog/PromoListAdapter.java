/*
 * Fills rows of the promo_list_item layout from PromoListItem values, reusing recycled rows
 * through a holder of their four views stored in the row's tag.
 */
package com.elvalia.promodialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PromoListAdapter extends ArrayAdapter<PromoListItem>
{
	
	/**
	 * Caches the row's four child views so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder
	{
		TextView title;
		TextView text;
		ImageView image;
		ImageView icon;
	}

	
	public PromoListAdapter(Context context, ArrayList<PromoListItem> items)
	{
		super(context, R.layout.promo_list_item, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final PromoListItem item = getItem(position);
		
		ViewHolder viewHolder;

		// A null convertView means no row is available for reuse, so one is inflated without
		// attaching it, as the list view adds it itself.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.promo_list_item, parent, false);
			
			viewHolder.title = convertView.findViewById(R.id.promo_list_title);
			viewHolder.text = convertView.findViewById(R.id.promo_list_text);
			viewHolder.icon = convertView.findViewById(R.id.promo_list_icon);
			viewHolder.image = convertView.findViewById(R.id.promo_list_image);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// All four views are set on every call, because a recycled row still shows the values of
		// the item it last displayed.
		viewHolder.title.setText(item.title);
		viewHolder.text.setText(item.text);
		
		viewHolder.icon.setImageResource(item.iconResId);
		viewHolder.image.setImageResource(item.imageResId);
		
		return convertView;
	}
}
