/*
 * Shows a list of PatternRow entries as images in a RecyclerView and reports taps by position.
 * Each bound row's url is parsed into a Uri and loaded by Picasso into the holder's image view.
 * The item view's click handler passes the holder's adapter position to the listener from
 * setOnItemClickListener, and callers map that position back into items themselves.
 */
package app.pattern;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.ids.PatternDrawableIds;
import app.ids.PatternLayoutIds;
import app.ids.PatternViewIds;

import java.util.Collections;
import java.util.List;

/**
 * Provide views to RecyclerView list with item and provides access to them
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
    /**
     * Backing rows, assigned directly with no copy by the constructor and setItems, so
     * getItemCount and onBindViewHolder read the caller's own list.
     */
    public List<PatternRow> items = Collections.emptyList();
    public OnItemClickListener listener;
    public LayoutInflater inflater;

    public PatternAdapter(Context context, List<PatternRow> items) {
        // Built once from the constructor's context and reused for every row inflated in
        // onCreateViewHolder.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<PatternRow> items) {
        this.items = items;
        // Replacing the whole list reference has no finer change to report, so every visible row
        // is rebound.
        notifyDataSetChanged();
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params are resolved, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = inflater.inflate(PatternLayoutIds.pattern_online_row_layout, parent, false);
        return new PatternViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        PatternRow row = items.get(position);
        Uri uri = Uri.parse(row.url);
        // The placeholder drawable shows until the image at the row's url has loaded.
        Picasso.with(holder.imageView.getContext())
                .load(uri)
                .placeholder(PatternDrawableIds.pattern_place_holder)
                .into(holder.imageView);
    }

    /**
     * Cache of the children views for a list item.
     */
    public class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public PatternViewHolder(View view) {
            super(view);
            imageView = view.findViewById(PatternViewIds.pattern_online_image_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks go to the listener set by setOnItemClickListener, which must be set before
            // any row is tapped.
            int position = getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
