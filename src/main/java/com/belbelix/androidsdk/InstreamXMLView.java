/*
 * Builds instream ad views by inflating an app-supplied XML layout and binding a BaseModel into
 * the widgets whose resource ids were configured, caching one BaseView per model. On first request
 * for a model, getView inflates the layout, styles the container from the model's colors, sets
 * title, description and call-to-action text and colors, loads image and icon through the
 * controller's image manager, and attaches the click handler; later calls return the cached
 * BaseView. An id left at -1, or not found in the inflated layout, leaves that widget untouched.
 */
package com.belbelix.androidsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelix.androidsdk.logging.BelbelixLogger;

import java.util.WeakHashMap;

class InstreamXMLView extends InstreamView {

    /**
     * -1 marks an id as not configured, and every binding step in getView is skipped for it.
     */
    int resourceLayout = -1;
    int iconId = -1;
    int imageId = -1;
    int containerId = -1;
    int ctaId = -1;
    int titleId = -1;
    int descriptionId = -1;

    WeakHashMap<BaseModel, BaseView> cachedView;

    /**
     * headlineID is stored as titleId and actionID as ctaId.
     */
    InstreamXMLView(BelbelixInstreamController belbelixInstreamController, int resourceLayout, int containerID, int headlineID, int descriptionID, int iconID, int imageID, int actionID) {
        super(belbelixInstreamController);
        this.cachedView = new WeakHashMap<BaseModel, BaseView>();
        this.resourceLayout = resourceLayout;
        this.iconId = iconID;
        this.imageId = imageID;
        this.containerId = containerID;
        this.ctaId = actionID;
        this.titleId = headlineID;
        this.descriptionId = descriptionID;
    }

    @Override
    BaseView getView(final int position, final View convertView, final ViewGroup parent, final BaseModel model) {
        // Built once per model; position and convertView play no part, so every call for an equal
        // model returns the same BaseView.
        if (cachedView.get(model) == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false gives the view the parent's layout params
            // without adding it to the parent.
            View view = inflater.inflate(resourceLayout,
                    parent,
                    false);
            if (view == null) {
                BelbelixLogger.BelbelixLog(
                        BelbelixLogger.Levels.ERROR,
                        "Could not inflate View",
                        "InstreamXMLView",
                        null);
                // The blank fallback is not cached, so a later call for this model inflates again.
                return new BaseView(new View(parent.getContext()));
            }
            final BaseView baseView = new BaseView(view);
            try {
                if (containerId != -1) {
                    View container = view.findViewById(containerId);
                    if (container != null) {
                        // Color.parseColor runs only on values validateColor accepts. Both colors
                        // valid gives a fill with a 2-pixel border, a valid border alone gives
                        // just the border, and a valid background alone gives a plain fill;
                        // neither leaves the layout's own background.
                        if (Utils.validateColor(model.getBackgroundColor())
                                && Utils.validateColor(model.getBorderColor())) {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(Color.parseColor(model.getBackgroundColor()));
                            gd.setStroke(2, Color.parseColor(model.getBorderColor()));
                            container.setBackgroundDrawable(gd);
                        } else if (Utils.validateColor(model.getBorderColor())) {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setStroke(2, Color.parseColor(model.getBorderColor()));
                            container.setBackgroundDrawable(gd);
                        } else if (Utils.validateColor(model.getBackgroundColor())) {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(Color.parseColor(model.getBackgroundColor()));
                            container.setBackgroundDrawable(gd);
                        }
                    }
                }


                if (titleId != -1) {
                    // A widget of the wrong type makes this cast throw; the catch below logs it,
                    // and the view, bound up to that point, is still cached.
                    TextView titleTextView = (TextView) view.findViewById(titleId);
                    if (titleTextView != null) {
                        titleTextView.setText(model.getTitle());
                        // Text is set whenever the widget exists; the color changes only when the
                        // model's headline color is valid.
                        if (Utils.validateColor(model.getHeadlineColor())) {
                            titleTextView.setTextColor(Color.parseColor(model.getHeadlineColor()));
                        }
                    }
                }

                if (descriptionId != -1) {
                    TextView descriptionTextView = (TextView) view.findViewById(descriptionId);
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(model.getDescription());
                        if (Utils.validateColor(model.getDescriptionColor())) {
                            descriptionTextView.setTextColor(Color.parseColor(model.getDescriptionColor()));
                        }
                    }
                }

                if (imageId != -1) {
                    ImageView imageImageView = (ImageView) view.findViewById(
                            imageId);
                    if (imageImageView != null) {
                        belbelixInstreamController.imageManager.loadImageInto(model.getImage().getUrl(),
                                imageImageView);
                    }
                }

                if (iconId != -1) {
                    ImageView iconImageView = (ImageView) view.findViewById(
                            iconId);
                    // The icon is optional on the model and is skipped when absent.
                    if (iconImageView != null && model.getIcon() != null) {
                        belbelixInstreamController.imageManager.loadImageInto(model.getIcon().getUrl(),
                                iconImageView);
                    }
                }

                if (ctaId != -1) {
                    TextView callToActionTextView = (TextView) view.findViewById(ctaId);
                    if (callToActionTextView != null) {
                        callToActionTextView.setText(model.getCTAText());
                        if (Utils.validateColor(model.getCtaColor())) {
                            callToActionTextView.setTextColor(Color.parseColor(model.getCtaColor()));
                        }
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The handler gets the same BaseView that is cached and returned.
                        belbelixInstreamController.handleClickOnAdView(model, baseView);
                    }
                });
            } catch (Exception error) {
                BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.ERROR,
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
        // Drops the map along with its entries.
        cachedView = null;
    }
}
