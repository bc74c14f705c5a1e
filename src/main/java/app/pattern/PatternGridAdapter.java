/*
 * Fills a grid with one image cell per URL in urls, loading each image through Picasso when its
 * cell is bound. setUrls swaps the array and redraws every cell.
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

import app.res.PatternLayoutIds;
import app.res.PatternViewIds;

public class PatternGridAdapter extends RecyclerView.Adapter<PatternGridAdapter.GridViewHolder> {
    public LayoutInflater inflater;
    public String[] urls;

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(PatternViewIds.pattern_detail_grid_image_view);
        }
    }

    public PatternGridAdapter(Context context, String[] urls) {
        this.inflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // urls has no empty default, so it must be non-null whenever the list asks for the count.
        return this.urls.length;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = this.inflater.inflate(PatternLayoutIds.pattern_detail_grid_cell, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Each URL is parsed into a Uri and loaded into the recycled cell. Picasso replaces any
        // earlier request still pending for that image view, so a reused cell does not show a
        // stale image.
        Picasso.with(holder.imageView.getContext()).load(Uri.parse(this.urls[position])).into(holder.imageView);
    }
}
