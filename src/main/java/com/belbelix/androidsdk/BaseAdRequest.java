/*
 * Builds the JSON body of an ad request from a placement name, a slot count, a preloading flag and
 * device data. getStringEntity serializes the tree that getJsonObject puts together from one
 * helper per section (user, device, meta, placement and app). It also adds values read from static
 * SDK classes, such as the dynamic configuration version, the user's year of birth and the sandbox
 * flag. These are read when the body is built, not when the request is constructed.
 */
package com.belbelix.androidsdk;

import android.location.Location;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class BaseAdRequest {

   String         placementName;
   int            slot;
   boolean        preloading;
   boolean        requestDynamicLayout;
   DeviceInfo     deviceInfo;

   BaseAdRequest(String placementKey, int slot, boolean preloading, DeviceInfo deviceInfo) {
       this.placementName = placementKey;
       this.slot = slot;
       this.preloading = preloading;
       // The server is asked for a layout only when DynamicLayoutManager.contains reports no entry
       // for this placement key.
       this.requestDynamicLayout = DynamicLayoutManager.contains(placementKey) ? false : true;
       this.deviceInfo = deviceInfo;
   }

   /**
    * Serializes the tree from getJsonObject as a text HTTP entity. Errors from JSON building and
    * from encoding both go to the caller.
    */
   StringEntity getStringEntity() throws JSONException, UnsupportedEncodingException {
       return new StringEntity(getJsonObject().toString());
   }

   JSONObject getJsonObject() throws JSONException {
       JSONObject jsonObject = new JSONObject();
       jsonObject.put("user", getUserJson());
       jsonObject.put("device", getDeviceJson());
       jsonObject.put("meta", getMetaJson());
       jsonObject.put("placement", getPlacementJson());
       jsonObject.put("preloading", preloading);
       jsonObject.put("app", getAppJson());
       jsonObject.put("dynamicConfVersion", DynamicConfiguration.getVersion());

       return jsonObject;
   }

   JSONObject getUserJson() throws JSONException {
       JSONObject jsonObject = new JSONObject();
       jsonObject.put("uuid", deviceInfo.getAdvertisingId());
       jsonObject.put("geo", getGeoJson());
       jsonObject.put("yob", BelbelixUser.getYearOfBirth());
       jsonObject.put("gender", BelbelixUser.getGender());
       return jsonObject;
   }

   /**
    * Returns null rather than an empty object when the device has no location. org.json's put with
    * a null value stores nothing, so the callers' "geo" key is then left out of the body. Each
    * call builds a new object, so the user and device sections get separate copies.
    */
   JSONObject getGeoJson() throws JSONException {
       JSONObject geoJson = new JSONObject();
       Location location = deviceInfo.getLocation();
       if (location == null) {
           geoJson = null;
       } else {
           geoJson.put("lng", location.getLongitude());
           geoJson.put("lat", location.getLatitude());
       }
       return geoJson;
   }

   JSONObject getDeviceJson() throws JSONException {
       JSONObject jsonObject = new JSONObject();
       jsonObject.put("dnt", deviceInfo.getDnt());
       jsonObject.put("ua", deviceInfo.getUA());
       jsonObject.put("geo", getGeoJson());
       jsonObject.put("carrier", deviceInfo.getCarrier());
       jsonObject.put("language", deviceInfo.getLanguage());
       jsonObject.put("didsha1", deviceInfo.getDigestedAdvertisingId());
       // A null value here leaves "dpidsha1" out of the body altogether.
       jsonObject.put("dpidsha1", null);
       // "make" joins manufacturer and model with one space, so manufacturer "M" and model "X"
       // give "M X". "model" then holds the fixed text "Android".
       jsonObject.put("make", deviceInfo.getDeviceManufacturer() + " " + deviceInfo.getDeviceModel());
       jsonObject.put("model", "Android");
       jsonObject.put("os", "Android");
       jsonObject.put("osv", deviceInfo.getOSVersion());
       jsonObject.put("connectiontype", deviceInfo.getOpenRTBConnectionType());
       jsonObject.put("devicetype", 1);
       jsonObject.put("width", deviceInfo.getScreenWidth());
       jsonObject.put("height", deviceInfo.getScreenHeight());
       jsonObject.put("orientation", deviceInfo.getOrientation());
       return jsonObject;
   }

   JSONObject getMetaJson() throws JSONException {
       JSONObject jsonObject = new JSONObject();
       jsonObject.put("sdkVersion", Belbelix.getSDKVersion());
       jsonObject.put("apiVersion", Belbelix.getApiVersion());
       jsonObject.put("sandbox", Belbelix.getInstance().isInSandbox());
       return jsonObject;
   }

   JSONObject getPlacementJson() throws JSONException {
       JSONObject jsonObject = new JSONObject();
       jsonObject.put("name", placementName);
       // "slots" carries the slot count given at construction, which the controllers pass as the
       // number of ads wanted.
       jsonObject.put("slots", slot);
       // dynamicLayout is sent as the string "true" or "false", not as a JSON boolean.
       jsonObject.put("dynamicLayout", requestDynamicLayout ? "true" : "false");
       return jsonObject;
   }

   JSONObject getAppJson() throws JSONException {
       JSONObject jsonObject = new JSONObject();
       jsonObject.put("bundle", deviceInfo.getPackageName());
       jsonObject.put("version", deviceInfo.getVersionName());
       return jsonObject;
   }
}
