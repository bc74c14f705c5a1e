// Stand-in for the ad SDK's missing com.belbelix.androidsdk.VisibilityConditions: how much of an ad
// view must show, and for how long, before its impression counts.
package com.belbelix.androidsdk;

import java.util.concurrent.atomic.AtomicLong;

class VisibilityConditions {
    private final int minVisibilityPercentage;
    private final long minTimeOnScreen;
    /** Uptime when the view was first seen visible enough; -1 until then. */
    private final AtomicLong timeStamp = new AtomicLong(-1);

    VisibilityConditions(int minVisibilityPercentage, int minTimeOnScreen) {
        this.minVisibilityPercentage = minVisibilityPercentage;
        this.minTimeOnScreen = minTimeOnScreen;
    }

    long getTimeStamp() {
        return timeStamp.get();
    }

    long getMinTimeOnScreen() {
        return minTimeOnScreen;
    }

    int getMinVisibilityPercentage() {
        return minVisibilityPercentage;
    }

    /** Keeps the first time only, so the time on screen is counted from then. */
    void setTimeStampAtomic(long uptime) {
        timeStamp.compareAndSet(-1, uptime);
    }
}
