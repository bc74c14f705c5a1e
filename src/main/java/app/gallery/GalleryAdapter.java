/*
 * Binds a list of image items to grid cells and loads each cell's thumbnail off the main thread.
 * getView reuses cells through a ViewHolder kept in the view tag, fills or hides the text views,
 * then calls loadImage. loadImage installs an AsyncDrawable that shows the placeholder and holds a
 * weak link to the ThumbnailTask fetching the real thumbnail. On rebinding, cancelPotentialWork
 * finds that task through the drawable and cancels it unless it is loading the same id.
 * onPostExecute applies a bitmap only while the view still points to the same task, so a late
 * result never lands in a reused cell.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.photo.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Bitmap placeholder;
	public List<ImageItem> items;
	public Context context;
	/**
	 * Count format read from resources in the constructor; getView falls back to "%d" if it is
	 * null.
	 */
	public String format = null;

	public GalleryAdapter(
		Context context,
		List<ImageItem> items,
		GridView grid) {
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Decoded once and shared by every cell as the image shown while its thumbnail loads.
		placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
		this.context = context;

		format = context.getString(R.string.gallery_photos);
	}

	/**
	 * Placeholder drawable that ties an ImageView to its pending task; the task is held weakly, so
	 * the drawable does not keep a finished or cancelled task alive.
	 */
	public static class AsyncDrawable extends BitmapDrawable {
		public final WeakReference<ThumbnailTask> taskRef;

		public AsyncDrawable(
			Resources res,
			Bitmap b,
			ThumbnailTask t) {
			super(res, b);
			taskRef = new WeakReference<ThumbnailTask>(t);
		}

		public ThumbnailTask getTask() {
			return taskRef.get();
		}
	}

	public static ThumbnailTask getTask(ImageView av) {
		return findTask(av);
	}

	/**
	 * Returns null when the view is null, shows any other kind of drawable, or its task has
	 * already been collected.
	 */
	public static ThumbnailTask findTask(ImageView av) {
		if (av != null) {
			final Drawable drawable = av.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * Loads one item's thumbnail in the background; the view is held weakly so a scrolled-away
	 * cell can be collected before the load ends.
	 */
	public class ThumbnailTask extends AsyncTask<Long, Void, Bitmap> {
		public ImageItem item;
		public long imageId = 0;
		public final WeakReference<ImageView> imageViewRef;

		public ThumbnailTask(
			ImageView imageView,
			ImageItem item) {
			imageViewRef = new WeakReference<>(imageView);
			this.item = item;
		}

		@Override
		public Bitmap doInBackground(Long... params) {
			// Recorded so cancelPotentialWork can tell whether this task already serves the id a
			// cell asks for; it stays 0 until the background step starts.
			imageId = params[0];

			return item.getThumbnail();
		}

		@Override
		public void onPostExecute(Bitmap resultBitmap) {
			// A cancelled task drops its result, so it is never shown.
			if (isCancelled()) {
				resultBitmap = null;
			}

			if (imageViewRef != null && resultBitmap != null && !resultBitmap.isRecycled()) {
				final ImageView imageView = imageViewRef.get();
				final ThumbnailTask task = getTask(imageView);
				// After recycling, the view may point to a newer task; only the task still
				// attached may set the bitmap.
				if (this == task && imageView != null) {
					imageView.setImageBitmap(resultBitmap);
				}
			}
		}

		public long getImageId() {
			return imageId;
		}
	}

	public static class ViewHolder {
		public TextView pathView;
		public TextView countView;
		public TextView selectedCountView;
		public ImageView imageView;
		public View container;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, and getView also passes it to loadImage as the image id.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(
		int position,
		View convertView,
		ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		// First use of a cell: inflate it once and cache its child views in a holder on the tag,
		// so recycled cells skip the lookups.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder();

			holder.pathView = vi.findViewById(R.id.textView_path);
			holder.countView = vi.findViewById(R.id.textViewCount);
			holder.imageView = vi.findViewById(R.id.imageView);
			holder.container = vi.findViewById(R.id.grid_item_text_container);
			holder.selectedCountView = vi.findViewById(R.id.textViewSelectedItemCount);

			vi.setTag(holder);
		}
		else {
			holder = (ViewHolder)vi.getTag();
		}

		String path = items.get(position).getPath();
		// Items with a nonempty path show the path and count container with the badge hidden;
		// items without one hide the container and show their click count as a badge only when it
		// is positive.
		if (path != null && path.length() != 0) {
			if (holder.container.getVisibility() == View.GONE) {
				holder.container.setVisibility(View.VISIBLE);
			}

			holder.pathView.setText(items.get(position).getPath());
			if (format == null) {
				format = "%d";
			}

			// For example, with the fallback "%d" and a size of 12 the count reads "12".
			holder.countView.setText(String.format(format, items.get(position).size));

			if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
				holder.selectedCountView.setVisibility(View.INVISIBLE);
			}
		}
		else {
			if (holder.container.getVisibility() == View.VISIBLE) {
				holder.container.setVisibility(View.GONE);
			}

			int itemClicks = items.get(position).clicks;
			if (itemClicks > 0) {
				holder.selectedCountView.setText("" + itemClicks);

				if (holder.selectedCountView.getVisibility() == View.INVISIBLE) {
					holder.selectedCountView.setVisibility(View.VISIBLE);
				}
			}
			else {
				if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
					holder.selectedCountView.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Runs on every bind, including recycled cells; loadImage decides whether a new task is
		// needed.
		loadImage(position, holder.imageView, items.get(position));

		return vi;
	}

	public void loadImage(
		long imageId,
		ImageView imageView,
		ImageItem imageItem) {
		// When the view already has a task for this id, nothing new is started and the placeholder
		// is not reset.
		if (cancelPotentialWork(imageId, imageView)) {
			ThumbnailTask task = new ThumbnailTask(imageView, imageItem);
			AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
				placeholder, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(imageId);
		}
	}

	public static boolean cancelPotentialWork(
		long imageId,
		ImageView imageView) {
		final ThumbnailTask task = findTask(imageView);

		if (task != null) {
			final long readImageId = task.getImageId();
			// A recorded id of 0 or a different id cancels the task and lets the caller start a
			// new one; only a matching nonzero id keeps it. For example, a cell rebound from
			// position 5 to 9 has its task for 5 cancelled and the method returns true.
			if (readImageId == 0 || readImageId != imageId) {
				task.cancel(true);
			}
			else {
				return false;
			}
		}

		return true;
	}
}
