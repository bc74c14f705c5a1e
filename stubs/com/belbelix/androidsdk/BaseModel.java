// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BaseModel: one ad slot of a response.
package com.belbelix.androidsdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class BaseModel {
    static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        String getUrl() {
            return url;
        }
    }

    private final JSONObject slot;

    BaseModel(JSONObject slot) {
        this.slot = slot == null ? new JSONObject() : slot;
    }

    boolean isValid() {
        return !TextUtils.isEmpty(getTitle()) && getImage() != null;
    }

    String getTitle() { return slot.optString("title", null); }
    String getDescription() { return slot.optString("description", null); }
    String getCTAText() { return slot.optString("cta", null); }
    String getRatingImageUrl() { return slot.optString("ratingImage", null); }
    String getClickUrl() { return slot.optString("clickUrl", null); }
    String getBackgroundColor() { return slot.optString("backgroundColor", null); }
    String getBorderColor() { return slot.optString("borderColor", null); }
    String getHeadlineColor() { return slot.optString("headlineColor", null); }
    String getDescriptionColor() { return slot.optString("descriptionColor", null); }
    String getCtaColor() { return slot.optString("ctaColor", null); }

    Image getIcon() { return image("icon"); }
    Image getImage() { return image("image"); }

    JSONObject getExtra() { return slot.optJSONObject("extra"); }

    List<String> getImpressionUrls() {
        List<String> urls = new ArrayList<>();
        JSONArray array = slot.optJSONArray("impressionUrls");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!TextUtils.isEmpty(array.optString(i))) urls.add(array.optString(i));
        }
        return urls;
    }

    private Image image(String key) {
        String url = slot.optString(key, null);
        return TextUtils.isEmpty(url) ? null : new Image(url);
    }
}
