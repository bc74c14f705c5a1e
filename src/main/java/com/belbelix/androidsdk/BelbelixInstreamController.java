/*
 * Interleaves ads into a list backed by an app's own BaseAdapter and serves the merged rows. Ads
 * from each response first go into a FIFO pool. When the list asks for the view type of a row that
 * the start position and repeat step mark as an ad row, one ad moves from the pool into a map
 * keyed by merged position. More ads are requested once the pool falls to the minimum buffer.
 * getItem, getItemId and getView map merged positions back to the app adapter by subtracting the
 * ads placed before them. Start and frequency must be set before the first request, which locks
 * the configuration.
 */
package com.belbelix.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.belbelix.androidsdk.logging.BelbelixLogger;

import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeMap;

public class BelbelixInstreamController extends BaseController<BelbelixInstreamListener> {

    /**
     * userAdapter supplies the content rows. belbelixAdapter is the adapter the list itself uses,
     * and it is the one notified when ads are placed.
     */
    BaseAdapter userAdapter;
    BelbelixInstream belbelixAdapter;

    /**
     * Set true by lockDefaultValues. From then on setStartPosition and setRepeatFrequency throw
     * IllegalStateException.
     */
    boolean  isFirstAdsRequested       = false;
    /**
     * Placed ads keyed by merged list position. TreeMap ordering lets normalizePos count the ads
     * below a position with subMap.
     */
    TreeMap<Integer, BaseModel> nativeAdMap  = new TreeMap<Integer, BaseModel>();
    Queue<BaseModel>            nativeAdPool = new LinkedList<BaseModel>();

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that first loads this
     * class. It is shared by every controller.
     */
    static Handler handler            = new Handler();

    int nativeAdStart;
    int nativeAdRepeat;
    int maxBufferSize;
    int minBufferSize;
    int decreaseSlots;
    /**
     * Slot count for the next request. It starts at the max buffer, shrinks after each success and
     * becomes -1 after a failure.
     */
    int slotsToRequest;

    InstreamView instreamView   = null;
    /**
     * Posted through updateVisibleAds so that several ad placements close together cause one
     * later notifyDataSetChanged.
     */
    Runnable     updateVisibleItems = new Runnable() {
        @Override public void run() {
            belbelixAdapter.notifyDataSetChanged();
        }
    };

    public BelbelixInstreamController(Activity activity, String appID, String placementKey, BaseAdapter nativeAdapter, BelbelixInstream belbelixAdapter) {
        super(activity, appID, placementKey);
        userAdapter = nativeAdapter;
        this.belbelixAdapter = belbelixAdapter;

        slotsToRequest = maxBufferSize = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.MAX_BUFFER);
        minBufferSize = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.MIN_BUFFER);
        decreaseSlots = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.DECREASE);
        nativeAdStart = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.FIRST);
        nativeAdRepeat = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.FREQUENCY);
        isFirstAdsRequested = false;
    }

    /**
     * Set by setListView, or by the first getView call when still null. getAbsListView requires it
     * to be an AbsListView.
     */
    ViewParent parentAbsListView;
    /* PUBLIC API */
    public void setStartPosition(int adPosition){
        if (isFirstAdsRequested){BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.WARN, "Failed to set starting position: set value before load ads");
            throw new IllegalStateException("Failed to set starting position: set value before load ads");
        }

        if (adPosition >= 0)
            nativeAdStart = adPosition;
        else
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.WARN, "Failed to set starting position: value was negative. The default value " + nativeAdStart + " was used instead");
    }
    /**
     * Stores frequency plus one, so the value is the step between ad rows. Frequency 3 gives step
     * 4: ads at start, start+4, start+8, with three content rows between them. Zero stores -1,
     * which isValidAdSlotAndAdded reads as a single ad at the start position. A negative value
     * keeps the current step.
     */
    public void setRepeatFrequency (int adFrequency){
        if (isFirstAdsRequested){BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.WARN, "Failed to set frequency: set value before load ads");
            throw new IllegalStateException("Failed to set frequency: set value before load ads");
        }
        if (adFrequency < 0)
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.WARN, "Failed to set frequency: value was negative. The default value " + nativeAdRepeat + " was used instead");
        else if (adFrequency == 0)
            nativeAdRepeat = -1;
        else
            nativeAdRepeat = adFrequency + 1;
    }
    /**
     * Sets the AbsListView that hosts the ads.
     * @param parentView An AbsListView to set as parent
     */
    void setListView(AbsListView parentView) {
        this.parentAbsListView = parentView;
    }

    /**
     * Applies per-placement dynamic settings over the defaults, each only when it passes its own
     * lower bound: DECREASE must exceed 0 and FREQUENCY must exceed 1. The flag is set last
     * because the two setters called here would throw once it is true.
     */
    void lockDefaultValues (){
        int value = DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.MAX_BUFFER);
        if (value >= 0){
            maxBufferSize = value;
            slotsToRequest = value;
        }
        value = DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.MIN_BUFFER);
        if (value >= 0)
            minBufferSize = value;
        value = DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.DECREASE);
        if (value > 0)
            decreaseSlots = value;
        value = DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.FIRST);
        if (value >= 0)
            setStartPosition(value);
        value = DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.FREQUENCY);
        // Goes through setRepeatFrequency, so a configured 3 becomes a step of 4.
        if (value > 1)
            setRepeatFrequency(value);

        isFirstAdsRequested = true;
    }
    void requestAds()
    {
        // Check placement key
        if(TextUtils.isEmpty(placementName)) {
            BelbelixLogger.BelbelixLog(BelbelixLogger.Levels.ERROR, "The placement key is missing.");
        } else {
            if (!isFirstAdsRequested){
                lockDefaultValues ();
            }

            // The flag true marks every request from this controller as preloading in the request
            // body.
            loadAd(slotsToRequest, true);
        }
    }

    /**
     * Appends the response's valid slots to the pool, schedules a refresh and shrinks the next
     * slot count, never below 1. With max 5 and decrease 2, successive requests ask for 5, 3, 1, 1
     * slots. After a failure, -1 becomes max(-1 - 2, 1) = 1.
     */
    @Override
    void onLoadAdDone(BaseAdRequest request, BaseAdResponse instreamAdResponse) {
        // call parents
        super.onLoadAdDone(request, instreamAdResponse);

        // Created from the placement's dynamic layout only when setLayout has not already
        // installed an XML view builder.
        if (instreamView == null) // initialize the view
            instreamView = new InstreamDynamicView(this, DynamicLayoutManager.getLayoutForPlacement(placementName));
        // Create my instreamAd from my response and store it in the pool
        for (int i=0, size = instreamAdResponse.getJSONSlots().length(); i<size; i++){
            BaseModel m = new BaseModel(instreamAdResponse.getJSONSlots().optJSONObject(i));
            // Invalid slots are dropped, so the pool can grow by fewer ads than the response
            // returned.
            if (m.isValid())
                nativeAdPool.add(m);
        }
        // take the ads to the listView if there are ads in the pool
        updateVisibleAds();

        // Based on Default and Dynamic configurations we decrease the slots we will ask next
        slotsToRequest = Math.max(slotsToRequest-decreaseSlots, 1);

        // Calling back the app developer for success
        if (listener != null)
            listener.onAdLoaded();
    }

    @Override
    void onLoadAdFail(BaseAdRequest request, AdError error, Exception e) {
        // call parents
        super.onLoadAdFail(request, error, e);
        // The next request goes out with this -1 as its slot count, until a success raises it back
        // to 1.
        slotsToRequest = -1;
    }

    @Override
    public VisibilityConditions createVisibilityConditions() {
        // Ad rows count as visible at 50 percent coverage by default, with a minimum time of -1,
        // unless the placement configures other values.
        return new VisibilityConditions(DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.VISIBILITY_PERCENTAGE, 50),
                DynamicConfiguration.getInt(placementName, DynamicConfiguration.Settings.VISIBILITY_MIN_TIME, -1));
    }

    /**
     * Places the pool's oldest ad at merged position i when one is there. Whether or not it did,
     * it calls requestAds once the pool holds minBufferSize ads or fewer. So with minBufferSize 0,
     * every call on an empty pool asks for more.
     */
    void moveAdFromPoolToList (int i) {
        if (!nativeAdPool.isEmpty()) {
            BaseModel m = nativeAdPool.poll();
            nativeAdMap.put(i, m);

            // getCount grew, so the list hears of it at once, before it next checks the count;
            // the posted refresh below then redraws the rows once the current layout is over.
            belbelixAdapter.notifyDataSetChanged();
            updateVisibleAds();

        }

        if (nativeAdPool.size() <=minBufferSize)
            requestAds();
    }

    /**
     * Keeps placed ads only up to position userCount, because subMap's upper bound userCount+1 is
     * exclusive. With 10 content rows, ads keyed 0 to 10 stay. If building the submap throws,
     * every placement is cleared. The list is not notified here.
     */
    public void notifyUserDataSetChanged() {
        try {
            nativeAdMap = new TreeMap<Integer, BaseModel>(nativeAdMap.subMap(0, userAdapter.getCount()+1));
        }
        catch (Exception e){
            nativeAdMap.clear();
        }
    }

    /**
     * Each call cancels the pending refresh and posts it again, so a burst of calls ends in one
     * refresh 250 ms after the last call.
     */
    void updateVisibleAds () {
        handler.removeCallbacks(updateVisibleItems);
        handler.postDelayed(updateVisibleItems, 250);
    }

    /**
     * Maps a merged position to a content position by subtracting the ads placed at lower keys.
     * With ads at 2 and 5, position 6 gives 6 - 2 = 4. Positions below nativeAdStart pass through
     * unchanged.
     */
    int normalizePos (int position){
        if (nativeAdMap.size() == 0 || position < nativeAdStart)
            return position;
        else
            return position - nativeAdMap.subMap(0, position).size();
    }

    /**
     * Side effect: an ad row that has no ad yet takes one from the pool. This means
     * getItemViewType, and so getView, can change getCount; moveAdFromPoolToList then notifies
     * the list at once.
     */
    boolean isValidAdSlotAndAdded(int i){
        boolean isAdSlot = true;
        // A step of -1 comes from frequency 0: only the start position is an ad row.
        if (nativeAdRepeat == -1)
            isAdSlot = ((i - nativeAdStart) == 0) ? true : false;
        else
            isAdSlot = (i >= nativeAdStart && (i - nativeAdStart) % nativeAdRepeat == 0) ? true : false;
        // Last Slot no Ad
        int maxNumberOfAdsToLoad = (((userAdapter.getCount() - nativeAdStart) / (nativeAdRepeat - 1)) + 1);
        // With 10 content rows, start 2 and step 4, maxNumberOfAdsToLoad is (8 / 3) + 1 = 3, so
        // position 13 is never an ad row.
        if (i == (userAdapter.getCount() + maxNumberOfAdsToLoad))
            isAdSlot = false;

        // An ad row with no placed ad pulls one from the pool. If the pool is empty, the row stays
        // a content row this time.
        if (isAdSlot && !nativeAdMap.containsKey(i)) {
            moveAdFromPoolToList(i);
        }

        if (isAdSlot && nativeAdMap.containsKey(i)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Checks placed ads only and has no side effect, unlike isValidAdSlotAndAdded.
     */
    boolean isAdSlot(int i){
        return nativeAdMap.containsKey(i);
    }
    public View getNativeAdView (int groupPosition, View recycleView, ViewGroup parentView){
        View returnView = null;

        BaseModel m = nativeAdMap.get(groupPosition);
        // A position with no placed model gets an empty View instead of an ad.
        if (m == null)
            returnView = new View(parentView.getContext());
        else {
            BaseView baseView = instreamView.getView(groupPosition, recycleView, parentView, m);
            bindAdModel2AdView(baseView, m);
            returnView = baseView.getWrappedView();
        }

        return returnView;
    }

    AbsListView getAbsListView ()
    {
        if (!(parentAbsListView instanceof AbsListView)) {
            throw new RuntimeException("Parent View must be AbsListView");
        } else {
            return (AbsListView) parentAbsListView;
        }
    }
    /*
     * Adapter implementation
     */
    @Override
    public void clear() {
        super.clear();
        if (nativeAdMap != null)
            nativeAdMap.clear();
        if (nativeAdPool != null)
            nativeAdPool.clear();
        if (instreamView != null)
            instreamView.clear();
    }

    /**
     * Counts content rows plus ads already placed, not ad rows still waiting for an ad.
     */
    public int getCount() {
        return userAdapter.getCount() + nativeAdMap.size();
    }

    public Object getItem(int i) {
        return isAdSlot(i) ? null : userAdapter.getItem(normalizePos(i));
    }

    public long getItemId(int i) {
        return isAdSlot(i) ? -1 : userAdapter.getItemId(normalizePos(i));
    }

    /**
     * The added type is the ad row, reported by getItemViewType as the highest index.
     */
    public int getViewTypeCount() {
        return userAdapter.getViewTypeCount() + 1;
    }

    public int getItemViewType(int i) {
        return isValidAdSlotAndAdded(i) ? getViewTypeCount()-1 : userAdapter.getItemViewType(normalizePos(i));
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        if (parentAbsListView == null)
            parentAbsListView = viewGroup;

        // getItemViewType runs first and may place an ad at i, and getNativeAdView then finds it
        // in the map.
        return (getItemViewType(i) == getViewTypeCount()-1) ? getNativeAdView(i, view, viewGroup) : userAdapter.getView(normalizePos(i), view, viewGroup);
    }

    @Deprecated
    public void setLayout(int layoutResId, int containerResId, int titleResId, int descriptionResId, int iconResId, int imageResId, int ctaResId) {
        // Replaces the view builder with an XML-based one. If called before the first load, it
        // also stops onLoadAdDone from installing the dynamic one.
        instreamView = new InstreamXMLView(this, layoutResId, containerResId, titleResId, descriptionResId, iconResId, imageResId, ctaResId);
    }
}
