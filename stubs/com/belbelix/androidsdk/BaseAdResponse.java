// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BaseAdResponse: a parsed server answer.
package com.belbelix.androidsdk;

import org.json.JSONArray;
import org.json.JSONObject;

class BaseAdResponse {
    private final JSONObject json;

    BaseAdResponse(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    JSONArray getJSONSlots() {
        JSONArray slots = json.optJSONArray("slots");
        return slots == null ? new JSONArray() : slots;
    }

    String getRequestID() {
        return json.optString("requestId", null);
    }

    JSONObject getDynamicLayout() {
        return json.optJSONObject("dynamicLayout");
    }
}
