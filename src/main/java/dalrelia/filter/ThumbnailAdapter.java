/*
 * Feeds a RecyclerView one row per int in imageResIds, showing that image plus an optional pro
 * badge, and keeps one selected position painted with selectedBackground while the others get
 * normalBackground. Every row's click goes to this adapter's onClick, which repaints, records the
 * position and then notifies selectionListener and clickListener in that order. The RecyclerView
 * stored on attach and a non-null SelectionListener must both exist before any click,
 * highlightChild or setSelectedPosition call.
 */
package dalrelia.filter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

@SuppressLint("InflateParams")
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> implements View.OnClickListener {

    public ItemClickListener clickListener;
    public RecyclerView recyclerView;
    public int[] imageResIds;
    public int selectedPosition;
    public int normalBackground;
    public int selectedBackground;
    public View selectedView;
    public SelectionListener selectionListener;
    public int proThreshold = 100;
    public boolean proEnabled = false;

    public ThumbnailAdapter(int[] imageResIds,
                            ItemClickListener clickListener, int normalColor,
                            int selectedColor, int proThreshold, boolean proEnabled) {
        this.imageResIds = imageResIds;
        this.clickListener = clickListener;
        this.normalBackground = normalColor;
        this.selectedBackground = selectedColor;
        this.proThreshold = proThreshold;
        this.proEnabled = proEnabled;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelected(int position);
    }

    /**
     * getChildAt counts the currently attached views, not adapter positions; if no view is there,
     * only the stored position changes, and onBindViewHolder paints that row when it is bound.
     */
    public void highlightChild(int position) {
        if (selectedView != null)
            selectedView.setBackgroundResource(normalBackground);

        selectedView = recyclerView.getChildAt(position);
        if (selectedView != null)
            selectedView.setBackgroundResource(selectedBackground);

        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        final int itemPosition = recyclerView.getChildPosition(view);
        // The previous selection's holder is found only if its row is laid out; when it is off
        // screen, nothing is repainted here and onBindViewHolder resets its background on rebind.
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(selectedPosition);
        if (holder != null && holder.itemView != null) {
            holder.itemView.setBackgroundResource(normalBackground);
        }
        selectedPosition = itemPosition;
        selectionListener.onSelected(selectedPosition);
        view.setBackgroundResource(selectedBackground);
        selectedView = view;
        clickListener.onItemClick(itemPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent, which is why InflateParams is suppressed, leaves the
        // layout root's own layout_ attributes unapplied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.dalrelia_library_viewitem, null);
        ThumbnailHolder holder = new ThumbnailHolder(itemView);
        holder.setClickListener(clickListener);
        itemView.setOnClickListener(this);
        return holder;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        selectionListener.onSelected(selectedPosition);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder viewHolder, int i) {
        boolean pro = false;
        // The badge needs an index strictly above proThreshold: with proThreshold 10, index 10
        // shows no badge and index 11 does.
        if (proEnabled && i > proThreshold)
            pro = true;

        // Both background branches run on every bind, so a recycled view never keeps the highlight
        // of the position it showed before.
        viewHolder.bind(imageResIds[i], pro);
        if (selectedPosition == i) {
            viewHolder.itemView.setBackgroundResource(selectedBackground);
        } else {
            viewHolder.itemView.setBackgroundResource(normalBackground);
        }
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView filterImage;
        public ImageView proImage;

        public ThumbnailHolder(View layout) {
            super(layout);
            filterImage = layout.findViewById(ViewIds.filter_image);
            proImage = layout.findViewById(ViewIds.pro_imageview);
        }

        public void setClickListener(ItemClickListener clickListener) {
        }

        /**
         * Clearing the badge with a null drawable matters because holders are recycled; a view
         * that showed a pro item would otherwise keep the badge.
         */
        public void bind(int imageId, boolean isPro) {
            filterImage.setImageResource(imageId);
            if (isPro)
                proImage.setImageResource(DrawableIds.pro);
            else
                proImage.setImageDrawable(null);
        }
    }
}
