package com.elvalia.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Body of a native ad. While timeoutActive is set (AdmobNativeAdvHelper sets it for a while after
 * an Audience Network ad is shown) touches are taken here and reach none of the ad's views.
 */
public class FanLinearLayout extends LinearLayout {
    public boolean timeoutActive = false;

    public FanLinearLayout(Context context) {
        super(context);
    }

    public FanLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return timeoutActive || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return timeoutActive || super.onTouchEvent(event);
    }
}
