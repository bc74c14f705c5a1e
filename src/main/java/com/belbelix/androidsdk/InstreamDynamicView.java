/*
 * Builds instream ad views from a JSON layout description through DynamicView, fills the holder's
 * annotated widgets from a BaseModel, and caches one BaseView per model. getView creates the view
 * the first time a model is requested and binds text, images, rating, extra fields and the click
 * handler. Later calls return the cached BaseView whatever the position or convertView, and clear
 * empties the cache.
 */
package com.belbelix.androidsdk;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelix.androidsdk.logging.BelbelixLogger;
import com.belbelix.json2view.DynamicView;
import com.belbelix.json2view.DynamicViewId;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONObject;

class InstreamDynamicView extends InstreamView {

    JSONObject jsonView;
    /**
     * Weak keys let an entry drop once its model is no longer strongly referenced elsewhere;
     * lookups use the model's equals and hashCode.
     */
    WeakHashMap<BaseModel, BaseView> cachedView;

    InstreamDynamicView(BelbelixInstreamController belbelixInstreamController, JSONObject jsonView) {
        super(belbelixInstreamController);
        this.jsonView = jsonView;
        this.cachedView = new WeakHashMap<BaseModel, BaseView>();
    }

    @Override
    BaseView getView(final int position, final View convertView, final ViewGroup parent, final BaseModel model) {
        // A model builds its view only once, and position and convertView are not used, so the
        // same BaseView comes back for every row showing that model.
        if (cachedView.get(model) == null) {
            View view = DynamicView.createView(parent.getContext(),
                    jsonView,
                    parent,
                    InstreamDynamicView.InstreamViewHolder.class);
            if (view == null) {
                BelbelixLogger.BelbelixLog(
                        BelbelixLogger.Levels.ERROR,
                        "Could not create DynamicView",
                        "InstreamDynamicView",
                        null);
                // The blank fallback is not cached, so the next call for this model tries to build
                // the JSON view again.
                return new BaseView(new View(parent.getContext()));
            }
            final BaseView baseView = new BaseView(view);
            try {
                // The holder is read back from the view's tag; if it is missing or of another
                // type, the exception lands in the catch below and the partly bound view is still
                // cached.
                final InstreamDynamicView.InstreamViewHolder viewHolder = (InstreamDynamicView.InstreamViewHolder) view.getTag();

                if (viewHolder.title != null) {
                    viewHolder.title.setText(model.getTitle());
                }
                if (viewHolder.description != null) {
                    viewHolder.description.setText(model.getDescription());
                }
                if (viewHolder.ctaBtn != null) {
                    viewHolder.ctaBtn.setText(model.getCTAText());
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler receives the same BaseView that is cached and
                        // returned.
                        belbelixInstreamController.handleClickOnAdView(model, baseView);
                    }
                });

                if (viewHolder.image != null) {
                    belbelixInstreamController.imageManager.loadImageInto(model.getImage().getUrl(), viewHolder.image);
                }
                if (viewHolder.icon != null && model.getIcon() != null) {
                    belbelixInstreamController.imageManager.loadImageInto(model.getIcon().getUrl(), viewHolder.icon);
                }
                // The rating image loads only when a URL is present; on failure the widget is
                // hidden with INVISIBLE, which keeps its space in the layout.
                if (viewHolder.rating != null && !TextUtils.isEmpty(model.getRatingImageUrl())) {
                    belbelixInstreamController.imageManager.loadImageInto(model.getRatingImageUrl(), new ImageLoadListener() {
                        @Override
                        public void imageHasLoaded(String url, Bitmap bitmap) {
                            viewHolder.rating.setImageBitmap(bitmap);
                        }

                        @Override
                        public void imageFailedToLoad(String url) {
                            viewHolder.rating.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                // The holder's ids map and the model's extras go to the controller, which binds
                // them on this view.
                belbelixInstreamController.connectExtraFieldsToView(view, viewHolder.ids, model.getExtra());
            } catch (Exception error) {
                BelbelixLogger.BelbelixLog(
                        BelbelixLogger.Levels.ERROR,
                        "Could not initialize DynamicView",
                        "InstreamDynamicView",
                        error);
            }
            cachedView.put(model, baseView);
        }

        return cachedView.get(model);
    }

    @Override
    void clear() {
        cachedView.clear();
        // Releases the map itself as well as its entries.
        cachedView = null;
    }

    public static class InstreamViewHolder {

        /**
         * Each annotated field is matched by its id string to a widget in the JSON layout, and the
         * binding code above checks each one for null before use.
         */
        @DynamicViewId(id = "avo_title")
        public TextView title;

        @DynamicViewId(id = "avo_rating")
        public ImageView rating;

        @DynamicViewId(id = "avo_cta_button")
        public TextView ctaBtn;

        @DynamicViewId(id = "avo_icon")
        public ImageView icon;

        @DynamicViewId(id = "avo_image")
        public ImageView image;

        @DynamicViewId(id = "avo_description")
        public TextView description;

        public HashMap<String, Integer> ids;
    }
}
