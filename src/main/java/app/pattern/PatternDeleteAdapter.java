/*
 * Lists pattern directories as rows, each showing a preview image read from files inside that
 * directory and a delete button. The owner passes in the directory paths and a click listener. A
 * tap on a row's button sends that row's current adapter position to the listener, which decides
 * what to delete. Replacing the list through setPaths redraws every row.
 */
package app.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.PatternLayoutIds;
import app.res.PatternViewIds;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PatternDeleteAdapter extends RecyclerView.Adapter<PatternDeleteAdapter.PatternDeleteViewHolder> {

    public LayoutInflater inflater;
    public OnItemClickListener listener;
    /**
     * Starts empty rather than null so getItemCount works before any paths are given. The
     * constructor and setPaths store the caller's list reference, so later changes made by the
     * caller to that same list are what the rows show.
     */
    public List<String> paths = Collections.emptyList();

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public class PatternDeleteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView deleteButton;
        public ImageView previewImage;

        public PatternDeleteViewHolder(View itemView) {
            super(itemView);
            this.previewImage = itemView.findViewById(PatternViewIds.pattern_delete_image_view);
            this.deleteButton = itemView.findViewById(PatternViewIds.pattern_delete_row_button);
            // Only the delete button listens for taps. A tap elsewhere on the row does nothing
            // here.
            this.deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time so it reflects changes made since binding. A tap
            // while a layout update is pending has no position and is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // setOnItemClickListener must have been called before the first tap reaches this line.
            PatternDeleteAdapter.this.listener.onItemClick(position);
        }
    }

    public PatternDeleteAdapter(Context context, List<String> paths) {
        this.inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        // Every row is rebound because nothing records which paths changed.
        notifyDataSetChanged();
    }

    @Override
    public PatternDeleteViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = this.inflater.inflate(PatternLayoutIds.pattern_delete_row_layout, parent, false);
        return new PatternDeleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PatternDeleteViewHolder holder, int position) {
        Bitmap bmp;
        String path = this.paths.get(position);
        File dir = new File(path);
        // When the path is not a listable directory, listFiles returns null and no image is shown.
        holder.previewImage.setImageBitmap(null);
        File[] files = dir.listFiles();
        // Every file in the directory is checked in listing order. Each one whose path contains
        // preview or icon is decoded and shown, so the last match in the listing wins. For
        // example, with icon.png listed after preview.png, the icon is what remains shown. The
        // test runs on the whole absolute path, so a directory whose path contains either word
        // makes every file in it match.
        if (files != null && files.length > 0) {
            for (File file : files) {
                String absolutePath = file.getAbsolutePath();
                if (absolutePath.contains("preview")) {
                    bmp = BitmapFactory.decodeFile(absolutePath);
                    holder.previewImage.setImageBitmap(bmp);
                } else if (absolutePath.contains("icon")) {
                    bmp = BitmapFactory.decodeFile(absolutePath);
                    holder.previewImage.setImageBitmap(bmp);
                }
            }
        }
    }
}
