// Stand-in for json2view's com.belbelix.json2view.DynamicView (views built from a JSON layout).
// No ad server sends layouts here, so it builds an empty container and a view holder whose
// @DynamicViewId fields stay null (the callers check each field), and sets the holder as the tag.
package com.belbelix.json2view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;

public class DynamicView {

    public static View createView(Context context, JSONObject json, Class<?> holderClass) {
        return createView(context, json, null, holderClass);
    }

    public static View createView(Context context, JSONObject json, ViewGroup parent, Class<?> holderClass) {
        if (context == null) return null;
        FrameLayout root = new FrameLayout(context);
        try {
            Object holder = holderClass.getConstructor().newInstance();
            for (Field field : holderClass.getFields()) {
                if ("ids".equals(field.getName()) && field.getType() == HashMap.class) {
                    field.set(holder, new HashMap<String, Integer>());
                }
            }
            root.setTag(holder);
        } catch (Exception e) {
            return null;
        }
        return root;
    }
}
