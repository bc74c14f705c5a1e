/*
 * Loads one ad and shows it full screen from a JSON layout. A load asks for one slot, and
 * onLoadAdDone keeps the first slot as the model. displayAd, called directly or through showAd
 * with the last retrieved ad, builds the layout and fills the views named in
 * InterstitialViewHolder. It then lays the result over the activity content and binds it to the
 * model. The close, back and redirect handlers all end in closeAd, which detaches the view and its
 * fragment and tells the listener. displayAd needs a valid model from an earlier onLoadAdDone.
 */
package com.belbelix.androidsdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelix.androidsdk.logging.BelbelixLogger;
import com.belbelix.json2view.DynamicView;
import com.belbelix.json2view.DynamicViewId;

import java.util.HashMap;

import org.json.JSONObject;

public class BelbelixInterstitial extends BaseController<BelbelixInterstitialListener> {

    /**
     * Tag under which displayAd adds the fragment and closeAd finds it again.
     */
    final String INTERSTITIAL_FRAGMENT_TAG = "BELBELIX_INTERSTITIAL_FRAGMENT";
    /**
     * Set by onLoadAdDone and null when the last response had no valid first slot. view wraps the
     * layout currently shown.
     */
    BaseModel model = null;
    BaseView view;

    public BelbelixInterstitial(Activity activity, String appID, String placementKey) {
        super(activity, appID, placementKey);

        closeListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                closeAd();
            }
        };

        // Consumes only the back key. Other keys return false and go on through the view tree.
        pressBack = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeAd();
                    return true;
                }
                return false;
            }
        };
        // Reports the click with the model and wrapper current at click time, then closes the ad.
        redirectListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                handleClickOnAdView(model, view);
                closeAd();
            }
        };
    }

    @Override
    void onLoadAdDone(BaseAdRequest request, final BaseAdResponse interstitialAdResponse) {
        super.onLoadAdDone(request, interstitialAdResponse);
        // Create my adView and store it in the pool
        model = new BaseModel(interstitialAdResponse.getJSONSlots().optJSONObject(0));
        // An invalid model is discarded and logged with the response's request id. The listener
        // hears of a load only when the model is valid.
        if (!model.isValid()){
            model = null;
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.ERROR, "Could not create Model ", "BelbelixInterstitial.onLoadAdDone", null, "RequestID", interstitialAdResponse.getRequestID());
        }
        else {
            // For a preloading request, the icon and image URLs go to the image manager with no
            // target view before the ad is shown.
            if (request.preloading)
            {
                imageManager.loadImageInto(model.getIcon().getUrl());
                imageManager.loadImageInto(model.getImage().getUrl());
            }
            if (listener != null)
                listener.onAdLoaded();
        }
    }

    @Override
    void displayAd(BaseAdRequest request, BaseAdResponse response) {
        super.displayAd(request, response);
        // Load my model
        if (model == null){
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.ERROR, "Call displayAd without create a model");
            return;
        }

        // Get my layout
        JSONObject dynamicLayoutJson = response.getDynamicLayout();
        // The response's own layout comes first. The layout cached for the placement is the
        // fallback.
        if (dynamicLayoutJson == null)
            dynamicLayoutJson = DynamicLayoutManager.getLayoutForPlacement(placementName);

        if (dynamicLayoutJson == null) {
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.ERROR, "Cannot Create Interstitial without Dynamic Layout");
            return;
        }

        // Get the interstitial view
        View parentView = DynamicView.createView(weakActivity.get(), dynamicLayoutJson, InterstitialViewHolder.class);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Populate the view with my content
        Object tag = parentView.getTag();
        // If the tag is not a holder, the layout is still shown but left unfilled. Each field is
        // null-checked because a layout may omit that view.
        if (tag instanceof InterstitialViewHolder)  {
            final InterstitialViewHolder viewHolder = (InterstitialViewHolder) tag;

            if (viewHolder.title != null)
                viewHolder.title.setText(model.getTitle());
            if (viewHolder.description != null)
                viewHolder.description.setText(model.getDescription());
            if (viewHolder.ctaBtn != null)
                viewHolder.ctaBtn.setText(model.getCTAText());
            if (viewHolder.closeBtn != null)
                viewHolder.closeBtn.setOnClickListener(closeListener);
            if (viewHolder.redirectBtn != null)
                viewHolder.redirectBtn.setOnClickListener(redirectListener);
            if (viewHolder.image != null)
                imageManager.loadImageInto(model.getImage().getUrl(), viewHolder.image);
            if (viewHolder.icon != null)
                imageManager.loadImageInto(model.getIcon().getUrl(), viewHolder.icon);
            // The rating image is fetched only when a URL exists. On failure it is set INVISIBLE,
            // which keeps its space in the layout.
            if (viewHolder.rating != null && !TextUtils.isEmpty(model.getRatingImageUrl()))
                imageManager.loadImageInto(model.getRatingImageUrl(), new ImageLoadListener() {
                    @Override
                    public void imageHasLoaded(String imageUrl, Bitmap bitmap) {
                        viewHolder.rating.setImageBitmap(bitmap);
                    }

                    @Override
                    public void imageFailedToLoad(String imageUrl) {
                        viewHolder.rating.setVisibility(View.INVISIBLE);
                    }
                });

            // Puts the model's extra fields into the views whose ids DynamicView recorded in the
            // holder's ids map.
            connectExtraFieldsToView(parentView, viewHolder.ids, model.getExtra());
        }

        // a hack to catch back button
        parentView.setFocusableInTouchMode(true);
        // Focus lets the layout receive key events, so the back key reaches pressBack.
        parentView.requestFocus();
        parentView.setOnKeyListener(pressBack);

        // Add the view
        if (Build.VERSION.SDK_INT < 11) {
            // Below API 11 there are no framework fragments, so the layout goes straight into the
            // activity's content root. closeAd later removes it from its parent.
            ViewGroup topView = (ViewGroup) weakActivity.get().findViewById(android.R.id.content);
            topView.addView(parentView);

        }
        else {
            // From API 11 on, the layout is hosted in a fragment added over the content under
            // INTERSTITIAL_FRAGMENT_TAG.
            InterstitialFragment  interstitialFragment = InterstitialFragment.newInstance(parentView);
            weakActivity.get().getFragmentManager().beginTransaction().add(android.R.id.content, interstitialFragment, INTERSTITIAL_FRAGMENT_TAG).commit();
        }

        // Wrap the view and start tracking visibility
        view = new BaseView(parentView);
        // The wrapper is stored in view so closeAd and the redirect handler can reach the
        // displayed layout.
        bindAdModel2AdView(view, model);

        if (listener != null)
            listener.onAdDisplayed();
    }

    View.OnKeyListener pressBack;
    View.OnClickListener closeListener;
    View.OnClickListener redirectListener;

    /**
     * Errors while detaching are swallowed, for example a layout that already has no parent.
     * onAdDismissed is called even when no view was ever shown, and view and model keep their
     * values.
     */
    void closeAd()
    {
        if (view != null) {
            View wrappedView;
            try {
                wrappedView = view.getWrappedView();
                ((ViewGroup) wrappedView.getParent()).removeView(wrappedView);
            } catch (Exception e) {
            }
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    FragmentManager fm = weakActivity.get().getFragmentManager();
                    Fragment fragment = fm.findFragmentByTag(INTERSTITIAL_FRAGMENT_TAG);
                    if (fragment != null) {
                        fm.beginTransaction().remove(fragment).commit();
                    }
                } catch (Exception e) {
                }
            }
        }
        if (listener != null)
            listener.onAdDismissed();
    }

    @Override
    public VisibilityConditions createVisibilityConditions() {
        // The whole ad must be visible by default. The minimum time falls back to the global
        // default unless the placement sets it.
        return new VisibilityConditions(DynamicConfiguration.getInt(placementName,DynamicConfiguration.Settings.VISIBILITY_PERCENTAGE, 100),
                DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.VISIBILITY_MIN_TIME,
                        DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.VISIBILITY_MIN_TIME)));
    }

    @Override
    void impressionRegistered (BaseView view, BaseModel model) {
        super.impressionRegistered(view, model);
    }

    /**
     * Requests one slot with preloading false, so onLoadAdDone prefetches no images.
     */
    public void loadAndShowAd() {
        super.loadAd(1, false);
    }
    /**
     * Requests one slot marked as preloading, which makes onLoadAdDone prefetch the icon and
     * image.
     */
    public void loadAd() {
        super.loadAd(1, true);
    }
    /**
     * Returns false and does nothing when no ad has been retrieved yet. Otherwise it returns true,
     * even if displayAd then stops for lack of a model or layout.
     */
    public boolean showAd() {

        boolean ready = false;
        if (lastRetrievedAd != null) {
            ready = true;
            displayAd(lastRetrievedAd.first, lastRetrievedAd.second);
        }

        return ready;
    }

    /**
     * Each field is filled from the layout view whose id string is in its annotation, and stays
     * null when the layout has no such view.
     */
    public static class InterstitialViewHolder {
        @DynamicViewId(id = "avo_title")
        public TextView title;

        @DynamicViewId(id = "avo_rating")
        public ImageView rating;

        @DynamicViewId(id = "avo_description")
        public TextView description;

        @DynamicViewId(id = "avo_cta_button")
        public TextView ctaBtn;

        @DynamicViewId(id = "avo_image")
        public ImageView image;

        @DynamicViewId(id = "avo_icon")
        public ImageView icon;

        @DynamicViewId(id = "avo_close")
        public View closeBtn;

        @DynamicViewId(id = "avo_redirect")
        public View redirectBtn;

        /**
         * Mapping that DynamicView fills, passed with the model's extras to
         * connectExtraFieldsToView.
         */
        public HashMap<String, Integer> ids;
    }
}
