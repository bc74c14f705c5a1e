// Stand-in for the ad SDK's missing com.belbelix.androidsdk.Utils (colour check only).
package com.belbelix.androidsdk;

import android.graphics.Color;
import android.text.TextUtils;

class Utils {
    static boolean validateColor(String color) {
        if (TextUtils.isEmpty(color)) return false;
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
