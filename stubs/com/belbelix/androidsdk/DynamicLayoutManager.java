// Stand-in for the ad SDK's missing com.belbelix.androidsdk.DynamicLayoutManager: JSON layouts
// kept per placement (none arrive here).
package com.belbelix.androidsdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class DynamicLayoutManager {
    private static final Map<String, JSONObject> layouts = new HashMap<>();

    static synchronized boolean contains(String placement) {
        return layouts.containsKey(placement);
    }

    static synchronized JSONObject getLayoutForPlacement(String placement) {
        return layouts.get(placement);
    }

    static synchronized void putLayout(String placement, JSONObject layout) {
        layouts.put(placement, layout);
    }
}
