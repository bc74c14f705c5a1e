// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BaseView: an ad view and its tracking state.
package com.belbelix.androidsdk;

import android.view.View;

class BaseView {
    private final View wrappedView;
    private volatile boolean tracking;
    private volatile boolean visible;

    BaseView(View wrappedView) {
        this.wrappedView = wrappedView;
    }

    View getWrappedView() {
        return wrappedView;
    }

    boolean isViewTracking() {
        return tracking;
    }

    void startTracking() {
        tracking = true;
    }

    void markAsVisible() {
        visible = true;
    }
}
