/*
 * Shows an int array as a list of icons in a RecyclerView, keeps one row highlighted with
 * selectedColor and reports taps to a listener. onAttachedToRecyclerView must run before any
 * click, because onClick finds the tapped row through the stored recyclerView. The first click on
 * a row repaints the old selection, tells the listener and then records and paints the new one.
 * onBindViewHolder reapplies both colours whenever a row is rebound. selectedPosition starts at 0,
 * so the first row shows as selected until clearSelection or a click changes it.
 */
package app.collage;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.pattern.BaseAdapter2;

@SuppressLint("InflateParams")
public class IconAdapter extends BaseAdapter2<IconAdapter.IconViewHolder>
	implements View.OnClickListener {
	
	public OnIconSelectedListener listener;
	public int defaultColor;
	public int selectedColor;
	public int[] values;
	public RecyclerView recyclerView;
	public int selectedPosition;
	public boolean useValues=false;
	public boolean keepSelection =true;
	
	public IconAdapter(int[] iconResIds, OnIconSelectedListener listener, int defaultColor, int selectedColor, boolean useValues, boolean keepSelection) {
		this.values = iconResIds;
		this.listener = listener;
		this.defaultColor = defaultColor;
		this.selectedColor = selectedColor;
		this.useValues=useValues;
		this.keepSelection =keepSelection;
	}
	
	public void setValues(int[] values) {
		this.values = values;
	}
	
	@Override
	public int getItemCount() {
		return values.length;
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}
	
	@Override
	public void onClick(View view) {
		// The position comes from the tapped view, because this one listener is shared by every
		// row.
		int pos = recyclerView.getChildPosition(view);
		
		// Only a row that is bound right now has a view holder. A selected row that has scrolled
		// away gets defaultColor again later, through onBindViewHolder.
		RecyclerView.ViewHolder vh = recyclerView.findViewHolderForPosition(selectedPosition);
		if (vh != null && vh.itemView != null)
			vh.itemView.setBackgroundColor(defaultColor);
		
		// With useValues set, the listener gets the array entry, for example values[2]; otherwise
		// it gets the position, 2.
		if(useValues)listener.onIconSelected(values[pos]);
		else listener.onIconSelected(pos);
		
		// When keepSelection is false the old highlight is still cleared, but no new row is
		// marked, so selectedPosition keeps its earlier value.
		if (keepSelection){
			selectedPosition = pos;
			view.setBackgroundColor(selectedColor);
		}
	}
	
	@Override
	public void onBindViewHolder(IconViewHolder holder, int position) {
		holder.setIconResource(values[position]);
		if (selectedPosition == position) {
			holder.itemView.setBackgroundColor(selectedColor);
		} else {
			holder.itemView.setBackgroundColor(defaultColor);
		}
	}

	@Override
	public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View itemView = inflater.inflate(LayoutIds.recycler_view_item, null);
		IconViewHolder viewHolder = new IconViewHolder(itemView,useValues);
		itemView.setOnClickListener(this);
		return viewHolder;
	}
	
	@Override
	public void clearSelection()
	{
		// NO_POSITION matches no position, so rows bound from now on get defaultColor.
		selectedPosition=RecyclerView.NO_POSITION;
	}
	
	public interface OnIconSelectedListener {
		void onIconSelected(int position);
	}
	
	public static class IconViewHolder extends RecyclerView.ViewHolder {
		public ImageView iconView;
		public int iconResId;
		
		public IconViewHolder(View itemView,boolean scale) {
			super(itemView);
			iconView = itemView.findViewById(ViewIds.image_view_collage_icon);
			// The flag passed from useValues also switches the icon to CENTER_CROP scaling.
			if(scale)iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		public void setIconResource(int resId) {
			iconResId = resId;
			iconView.setImageResource(iconResId);
		}
	}
	
}
