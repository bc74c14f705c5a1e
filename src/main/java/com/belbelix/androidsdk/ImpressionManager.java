package com.belbelix.androidsdk;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.belbelix.androidsdk.logging.BelbelixLogger;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class manages {@link com.belbelix.androidsdk.ImpressionManager.ImpressionModel} and
 * verifies the visibility condition of the ads. When it meets the condition, it launches the
 * appropriate http calls by enabling the call of {@link ImpressionLoadTask}
 */
class ImpressionManager {
    /**
     * The tracker reads and removes entries of viewBuffer on the scheduler thread, while
     * observeView adds to it on the caller's thread; a tracker pass walks a snapshot of it.
     */
    ScheduledExecutorService scheduledService;
    ScheduledFuture<?> scheduledServiceFuture;
    AtomicBoolean serviceStarted;
    CopyOnWriteArrayList<ImpressionModel> viewBuffer;

    public ImpressionManager() {
        // One thread, and passes are scheduled with a fixed delay, so two tracker passes never
        // overlap.
        scheduledService = Executors.newScheduledThreadPool(1);
        serviceStarted = new AtomicBoolean(false);
        viewBuffer = new CopyOnWriteArrayList<>();
        scheduledServiceFuture = null;
    }

    /**
     * This method starts the {@link com.belbelix.androidsdk.ImpressionManager.VisibilityTracker}
     */
    public void start() {
        // compareAndSet lets only one caller schedule the tracker. Further start calls while it
        // runs do nothing.
        if (serviceStarted.compareAndSet(false, true)) {
            try {
                // The first pass runs at once. Each later pass starts 500 ms after the previous
                // one ends, so a slow pass delays the next.
                scheduledServiceFuture = scheduledService.scheduleWithFixedDelay(
                        new VisibilityTracker(),
                        0,
                        500,
                        TimeUnit.MILLISECONDS);
            } catch (Exception error) {
                BelbelixLogger.BelbelixLog(
                        BelbelixLogger.Levels.ERROR,
                        "Could not start Impression Service",
                        "ImpressionManager",
                        error);
            }
        }
    }

    /**
     * This method stops the {@link com.belbelix.androidsdk.ImpressionManager.VisibilityTracker}
     */
    void stop() {
        // The future is cancelled only if the flag was set. cancel(true) interrupts a pass in
        // progress. The executor is kept, so start can schedule a new tracker later.
        if (serviceStarted.compareAndSet(true, false) && scheduledServiceFuture != null) {
            scheduledServiceFuture.cancel(true);
        }
    }

    /**
     * This method creates a {@link com.belbelix.androidsdk.ImpressionManager.ImpressionModel} and
     * adds it in {@link com.belbelix.androidsdk.ImpressionManager#viewBuffer} list
     *
     * @param controller          BaseController with the tasks that needs to be completed on
     *                            registering impression
     * @param model               BaseModel to look in for the impression tracking urls
     * @param view                BaseView to track for impressions
     * @param visibilityCondition VisibilityConditions for the {@link
     *                            com.belbelix.androidsdk.ImpressionManager.ImpressionModel}
     * @throws Exception
     */

    public void observeView(BaseController controller,
                            BaseModel model,
                            BaseView view,
                            VisibilityConditions visibilityCondition) throws Exception {
        //In case either the model or the view is null then this is is invalid.
        //In case that the view is already tracking, we shouldn't add it again.
        if (model != null && view != null && model.isValid() && !view.isViewTracking()) {
            // The view is marked as tracking before it is queued, so a second observeView for the
            // same view is ignored.
            view.startTracking();
            viewBuffer.add(new ImpressionModel(controller, model, view, visibilityCondition));
            // This restarts the tracker after run stopped it on an empty buffer.
            if (!serviceStarted.get()) {
                start();
            }
            BelbelixLogger.BelbelixLog(
                    BelbelixLogger.Levels.INFO,
                    "Added Native Ad in Impression Manager queue");
        }
    }

    /**
     * Holds the status and the number of requests sent for one impression url.
     */
    static class ImpressionTrackerWrapper {
        public ImpressionStatus mStatus;
        public int mRetries;

        public ImpressionTrackerWrapper(ImpressionStatus status, int retries) {
            mStatus = status;
            mRetries = retries;
        }
    }

    /**
     * IDLE means a request may be sent, TRACKING means one is in flight, and TRACKED means it
     * succeeded or retries ran out.
     */
    enum ImpressionStatus {
        IDLE, TRACKING, TRACKED
    }


    static class ImpressionModel {
        /**
         * Retries are compared with <=, so each url gets at most MAX_NUMBER_REQUESTS + 1 = 3
         * requests.
         */
        static final int MAX_NUMBER_REQUESTS = 2;
        protected HashMap<String, ImpressionTrackerWrapper> impressionTrackers;
        /**
         * This variable specifies the controller of the View from which this ImpressionModel
         * represents
         */
        BaseController controller;
        /**
         * This variable specifies the view from the which this ImpressionModel represents
         */
        BaseView view;
        /**
         * This variable specifies the model from the which this ImpressionModel represents which
         * consists of the impression tracking urls
         */
        BaseModel model;
        /**
         * This variable specifies the visibility conditions that need to be completed before
         * triggering the impression tracking urls
         */
        VisibilityConditions visibilityConditions;

        /**
         * Creates an ImpressionModel with an idle tracker for each impression url of the model
         *
         * @param controller        BaseController of the Ad
         * @param model             BaseModel of the Ad
         * @param view              BaseView of the add
         * @param visibilityConditions the visibility conditions
         */
        ImpressionModel(BaseController controller, BaseModel model, BaseView view, VisibilityConditions visibilityConditions) {
            impressionTrackers = new HashMap<>();
            this.controller = controller;
            this.model = model;
            this.view = view;
            this.visibilityConditions = visibilityConditions;
            // Urls are map keys, so duplicates share one tracker. With no urls the map is empty
            // and impressionsWereTracked stays false.
            for (String url : model.getImpressionUrls()) {
                impressionTrackers.put(url, new ImpressionTrackerWrapper(ImpressionStatus.IDLE, 0));
            }
        }

        /**
         * Sends one request for each IDLE url and skips urls with a request in flight. After three
         * failures (mRetries 1, 2, 3), the next call finds 3 > 2 and marks the url TRACKED without
         * sending.
         */
        protected void registerImpression() {
            final Iterator it = impressionTrackers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                final String impressionURL = (String) pairs.getKey();
                final ImpressionTrackerWrapper impressionWrapper = (ImpressionTrackerWrapper) pairs.getValue();
                if (impressionWrapper.mRetries <= MAX_NUMBER_REQUESTS) {
                    if (impressionWrapper.mStatus.equals(ImpressionStatus.IDLE)) {
                        ImpressionLoadTask impressionLoadTask = new
                                ImpressionLoadTask(new ImpressionLoadTask.ImpressionLoadTaskListener() {
                            @Override
                            public void onSuccess() {
                                impressionWrapper.mStatus = ImpressionStatus.TRACKED;
                            }

                            @Override
                            public void onFailure() {
                                impressionWrapper.mStatus = ImpressionStatus.IDLE;
                            }
                        }, HttpClientFactory.create());
                        // Status and count change before execute, so a later pass sees TRACKING
                        // even if the listener has not run yet. onFailure puts the url back to
                        // IDLE for a retry on a later pass.
                        impressionWrapper.mStatus = ImpressionStatus.TRACKING;
                        impressionWrapper.mRetries++;
                        impressionLoadTask.execute(impressionURL);
                    }
                } else {
                    if (impressionWrapper.mStatus.equals(ImpressionStatus.IDLE)) {
                        impressionWrapper.mStatus = ImpressionStatus.TRACKED;
                    }
                }
            }
        }

        /**
         * Returns true only for a non-empty map whose every url is TRACKED. The first IDLE or
         * TRACKING url returns false.
         */
        protected boolean impressionsWereTracked() {
            boolean result = false;
            if (!impressionTrackers.isEmpty()) {
                Iterator it = impressionTrackers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    final ImpressionTrackerWrapper impressionWrapper = (ImpressionTrackerWrapper) pairs.getValue();
                    if (!(impressionWrapper.mStatus.equals(ImpressionStatus.IDLE) || impressionWrapper.mStatus.equals(ImpressionStatus.TRACKING))) {
                        result = true;
                    } else {
                        return false;
                    }
                }
            }
            return result;
        }

        /**
         * This method checks if any of the Impression Tracking URLs are in a tracking status
         * @return true if any of the Impression Tracking URLs are in a tracking status
         * and false otherwise
         */
        protected boolean impressionsAreTracking() {
            boolean result = false;
            if (!impressionTrackers.isEmpty()) {
                Iterator it = impressionTrackers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    final ImpressionTrackerWrapper impressionWrapper = (ImpressionTrackerWrapper) pairs.getValue();
                    if (impressionWrapper.mStatus.equals(ImpressionStatus.TRACKING)) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

        public VisibilityConditions getVisibilityConditions() {
            return visibilityConditions;
        }

        public BaseController getController() {
            return controller;
        }

        public BaseView getView() {
            return view;
        }

        public BaseModel getModel() {
            return model;
        }
    }

    /**
     * This class tracks if the time conditions are met for all the {@link ImpressionModel} objects
     * that are in {@link ImpressionManager#viewBuffer}. Addtitionally all the finished models are
     * removed from the list.
     */
    class VisibilityTracker implements Runnable {

        /**Checks if the time conditions are met
         *
         * @param impressionModel The model to verify
         * @return true if the conditions are met, otherwise false
         */
        boolean conditionsMetFor(ImpressionModel impressionModel) {
            // A timestamp of -1 means the view has not yet been seen visible enough. Uptime is
            // used, so wall-clock changes don't shift the timer.
            long timeStamp = impressionModel.getVisibilityConditions().getTimeStamp();
            boolean conditionsMet;
            //TimeStamp variable gets set only when the view is found visible enough
            if (timeStamp != -1 &&
                    StrictMath.abs(SystemClock.uptimeMillis() - timeStamp) >=
                    impressionModel.getVisibilityConditions().getMinTimeOnScreen()) {
                conditionsMet = true;
            } else {
                // Until the minimum time has passed, each pass checks visibility again and hands
                // the current uptime to setTimeStampAtomic. What it keeps is up to
                // VisibilityConditions.
                if (isVisibleEnough(
                        impressionModel.getView().getWrappedView(),
                        impressionModel.getVisibilityConditions().getMinVisibilityPercentage())) {
                    impressionModel.getVisibilityConditions().setTimeStampAtomic(
                            SystemClock.uptimeMillis());
                }
                conditionsMet = false;
            }
            return conditionsMet;
        }

        /**Returns true iff at least minPercentVisible of the supplied view's area is currently
         * visible on screen and the view's {@link View#getVisibility()} method returns
         * {@link View#VISIBLE}.
         *
         * @param view The view to check for visibility
         * @param minPercentVisible The minimum percentage of the view's area that must be visible
         * @return true if the supplied view has enough visibility
         */
        boolean isVisibleEnough(View view, double minPercentVisible) {
            boolean visibleEnough = false;

            if (view != null && view.getVisibility() == View.VISIBLE) {
                final Rect visibleRect = new Rect();
                view.getGlobalVisibleRect(visibleRect);
                // The percentage uses integer division and truncates. A 200x100 view with 200x49
                // visible gives 9800*100/20000 = 49.
                final int visibleViewArea = visibleRect.width() * visibleRect.height();
                final int totalViewArea = view.getWidth() * view.getHeight();
                // A view with zero area counts as 0% visible, which avoids division by zero.
                final long percentVisible = totalViewArea > 0 ? (100 * visibleViewArea) / totalViewArea : 0;
                if (percentVisible >= minPercentVisible) {
                    visibleEnough = true;
                }
            }
            return visibleEnough;
        }

        @Override
        public void run() {
            // The tracker stops itself once the buffer is empty. observeView starts it again when
            // a view is added; one added while it stops is caught by the second check.
            if (viewBuffer.isEmpty() && serviceStarted.get()) {
                stop();
                if (!viewBuffer.isEmpty()) start();
            }
            Iterator<ImpressionModel> iterator = viewBuffer.iterator();
            while (iterator.hasNext()) {
                ImpressionModel modelWrapper = iterator.next();
                if (!modelWrapper.impressionsAreTracking()
                        && modelWrapper.impressionsWereTracked()) {
                    try {
                        // The controller is told about the impression before the model leaves the
                        // buffer.
                        modelWrapper.getController().impressionRegistered(
                                modelWrapper.getView(), modelWrapper.getModel());
                        BelbelixLogger.BelbelixLog(
                                BelbelixLogger.Levels.INFO,
                                "Registered Native Ad impression successfully");
                        viewBuffer.remove(modelWrapper);
                    } catch (ConcurrentModificationException error) {
                        BelbelixLogger.BelbelixLog(
                                BelbelixLogger.Levels.WARN,
                                "Could not remove View from Impression Manager Queue"
                                        + error.toString());
                    }
                } else if (conditionsMetFor(modelWrapper) && !modelWrapper.impressionsAreTracking()) {
                    modelWrapper.getView().markAsVisible();
                    modelWrapper.registerImpression();
                }
            }
        }
    }

}
