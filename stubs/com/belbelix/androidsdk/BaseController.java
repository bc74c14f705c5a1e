// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BaseController: the common part of the
// ad controllers. There is no ad server here: loadAd reports AdError.NO_SERVER through onLoadAdFail,
// so no response, display or impression ever happens; the rest is the small glue the controllers call.
package com.belbelix.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.belbelix.androidsdk.logging.BelbelixLogger;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseController<L> {
    L listener;
    final WeakReference<Activity> weakActivity;
    final String appID;
    final String placementName;
    final ImageManager imageManager;
    final ImpressionManager impressionManager = new ImpressionManager();
    /** The last response kept by a preloading request, for showing later. */
    Pair<BaseAdRequest, BaseAdResponse> lastRetrievedAd;

    BaseController(Activity activity, String appID, String placementKey) {
        this.weakActivity = new WeakReference<>(activity);
        this.appID = appID;
        this.placementName = placementKey;
        this.imageManager = new ImageManager(activity);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    void loadAd(int slots, boolean preloading) {
        BaseAdRequest request = new BaseAdRequest(placementName, slots, preloading, null);
        onLoadAdFail(request, AdError.NO_SERVER, null);
    }

    void onLoadAdDone(BaseAdRequest request, BaseAdResponse response) {
        if (request.preloading) lastRetrievedAd = new Pair<>(request, response);
    }

    void onLoadAdFail(BaseAdRequest request, AdError error, Exception e) {
        BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.WARN, "Ad load failed: " + error, "BaseController", e);
    }

    void displayAd(BaseAdRequest request, BaseAdResponse response) {
    }

    /** Opens the ad's click URL in the in-app browser. */
    void handleClickOnAdView(BaseModel model, BaseView view) {
        Activity activity = weakActivity.get();
        if (activity == null || model == null || TextUtils.isEmpty(model.getClickUrl())) return;
        activity.startActivity(new Intent(activity, RedirectActivity.class)
                .putExtra(RedirectActivity.EXTRA_URL, model.getClickUrl()));
    }

    /** Puts each extra field into the text view whose layout id name is the field's key. */
    void connectExtraFieldsToView(View view, HashMap<String, Integer> ids, JSONObject extra) {
        if (view == null || ids == null || extra == null) return;
        Iterator<String> keys = extra.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Integer id = ids.get(key);
            View target = id == null ? null : view.findViewById(id);
            if (target instanceof TextView) ((TextView) target).setText(extra.optString(key));
        }
    }

    void bindAdModel2AdView(BaseView view, BaseModel model) {
        try {
            impressionManager.observeView(this, model, view, createVisibilityConditions());
        } catch (Exception e) {
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.ERROR, "Could not track impression", "BaseController", e);
        }
    }

    public abstract VisibilityConditions createVisibilityConditions();

    void impressionRegistered(BaseView view, BaseModel model) {
    }

    public void clear() {
        lastRetrievedAd = null;
    }
}
