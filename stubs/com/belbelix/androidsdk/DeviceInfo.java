// Stand-in for the ad SDK's missing com.belbelix.androidsdk.DeviceInfo: device facts for a request.
// No advertising id or location is read here.
package com.belbelix.androidsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

class DeviceInfo {
    private final Context context;

    DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    String getAdvertisingId() { return ""; }
    String getDigestedAdvertisingId() { return ""; }
    Location getLocation() { return null; }
    int getDnt() { return 1; }
    String getUA() { return System.getProperty("http.agent", ""); }
    String getCarrier() { return ""; }
    String getLanguage() { return Locale.getDefault().getLanguage(); }
    String getDeviceManufacturer() { return Build.MANUFACTURER; }
    String getDeviceModel() { return Build.MODEL; }
    String getOSVersion() { return Build.VERSION.RELEASE; }
    int getOpenRTBConnectionType() { return 0; }
    int getScreenWidth() { return metrics().widthPixels; }
    int getScreenHeight() { return metrics().heightPixels; }
    int getOrientation() { return context.getResources().getConfiguration().orientation; }
    String getPackageName() { return context.getPackageName(); }

    String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
