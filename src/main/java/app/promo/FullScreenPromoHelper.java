/*
 * Decides when to show a full-screen app promo and which one, then launches PromoActivity with it.
 * Counters and the last show time live in the default SharedPreferences. init reads them and
 * counts one more opening, showPromo changes them in memory, and save writes them back, so save
 * must run for any change to last past a restart. Candidates come from bundled raw JSON files,
 * minus excluded ids, or from a cached promo file when that file is newer than the last show.
 * Promos whose app is installed or whose id was clicked are dropped before a random pick.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvalia.promodialog.FullScreenModel;
import com.elvalia.promodialog.PromoActivity;

import app.ads.AppUtil;
import app.ads.R;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class FullScreenPromoHelper {

    private static final String PROMO_SHOW_COUNT = "fs_show_count";
    private static final String PROMO_APP_OPENED = "fs_app_opened";
    private static final String PROMO_LAST_SHOW = "fs_last_show";
    public static final String PROMO_CLICKED_SET = "fs_clicked_promos";
    public static final String PROMO_EXCLUDE_LIST = "fs_exclude_list";

    public ArrayList<FullScreenModel> promos = new ArrayList<>();
    /**
     * Raw resources that each hold one promo as JSON; loadPromos parses them in this order into
     * promos.
     */
    public int[] promoModelIds = new int[]{
            R.raw.fs_promo_art, R.raw.fs_promo_bg, R.raw.fs_pip_collage, R.raw.fs_promo_video
    };

    public HashSet<String> clickedPromos;

    public HashSet<String> excludeList;
    public int appOpenCount;
    public int showCount;
    public SharedPreferences prefs;
    public long lastShowTime;

    public FullScreenPromoHelper(Context context) {
        init(context);
    }

    public void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read before loadPromos, because loadPromos filters against it; null means nothing is
        // excluded.
        excludeList = (HashSet<String>) prefs.getStringSet(PROMO_EXCLUDE_LIST, null);
        loadPromos(context);
        appOpenCount = prefs.getInt(PROMO_APP_OPENED, 0);
        showCount = prefs.getInt(PROMO_SHOW_COUNT, 0);
        lastShowTime = prefs.getLong(PROMO_LAST_SHOW, 0);

        // Null when nothing has been stored yet; it is replaced by an empty set below, so
        // isClicked and the intent extra always get a set.
        clickedPromos = (HashSet<String>) prefs.getStringSet(PROMO_CLICKED_SET, null);

        if (clickedPromos == null) {
            clickedPromos = new HashSet<>();
        }
        Log.e("FsPromohelper", "clicked set = " + clickedPromos.toString());
        // Counts this opening in memory only; the stored value grows by one per init only if save
        // is called afterwards.
        appOpenCount++;
    }

    /**
     * Rebuilds promos from scratch, so entries that pickPromo removed come back. A resource that
     * fails to read or parse is printed and skipped, and the loop goes on with the rest.
     */
    public final void loadPromos(Context context) {
        promos.clear();
        for (int i = 0; i < promoModelIds.length; i++) {
            try {
                InputStream is = context.getResources().openRawResource(promoModelIds[i]);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String json = new String(buffer, "UTF-8");
                is.close();
                FullScreenModel promo = new Gson().fromJson(json, FullScreenModel.class);

                if (promo != null) {
                    boolean addToList = true;
                    // check exclude list
                    if (excludeList != null && !excludeList.isEmpty()) {
                        for (String excluded : excludeList) {
                            if (excluded != null && !excluded.isEmpty()) {
                                // Substring match: an exclude entry such as "art" drops any promo
                                // whose adId contains it.
                                if (promo.adId.contains(excluded)) {
                                    addToList = false;
                                    Log.e("FsPromohelper", "excluded = " + excluded);
                                }
                            }
                        }
                    }

                    if (addToList) {
                        promos.add(promo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A cache file counts as fresh only if it was written after the last show; while lastShowTime
     * is still 0, any existing file qualifies.
     */
    public final boolean isCacheFresh(Context context) {
        File file = PromoActivity.getCachedPromoFile(context);
        if (file != null && file.exists()) {
            long modified = file.lastModified();
            if (modified > lastShowTime) {
                return true;
            }
        }
        return false;
    }

    public final FullScreenModel readCachedPromo(Context context) {
        String result;
        try {
            FileInputStream fin = new FileInputStream(PromoActivity.getCachedPromoFile(context));
            DataInputStream myInput = new DataInputStream(fin);
            BufferedReader reader = new BufferedReader(new InputStreamReader(myInput));
            String line;
            result = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which JSON tolerates between tokens.
                result = result + line;
            }

            myInput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any read failure, including a missing file, gives null, so pickPromo falls back to
            // the bundled list.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new Gson().fromJson(result, FullScreenModel.class);
    }

    public void save() {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Only the three counters are written; the clicked set and the exclude list stay as
        // stored.
        editor.putInt(PROMO_APP_OPENED, appOpenCount);
        editor.putInt(PROMO_SHOW_COUNT, showCount);
        editor.putLong(PROMO_LAST_SHOW, lastShowTime);
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    public boolean showPromo(Activity activity) {
        if (shouldShow()) {
            FullScreenModel promo = pickPromo(activity);
            if (promo == null) {
                return false;
            }
            // Incremented before the intent is built, so PromoActivity receives a count that
            // includes this show.
            showCount++;
            Intent promoIntent = new Intent(activity, PromoActivity.class);
            promoIntent.putExtra("fs_model", promo);
            promoIntent.putExtra("clicked_set", clickedPromos);
            promoIntent.putExtra("show_count", showCount);
            activity.startActivity(promoIntent);
            // Counters change only in memory here; call save to keep them.
            lastShowTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public final FullScreenModel pickPromo(Activity activity) {
        // if cache fresh, use it
        if (isCacheFresh(activity)) {
            FullScreenModel cachedPromo = readCachedPromo(activity);
            // A cached promo is used only if its app is not installed yet; otherwise the bundled
            // list is tried.
            if (cachedPromo != null && !AppUtil.isAppInstalled(cachedPromo.getPackageName(), activity)) {
                return cachedPromo;
            }
        }
        // Filters promos in place, so dropped entries stay gone until loadPromos runs again.
        for (Iterator<FullScreenModel> iterator = promos.iterator(); iterator.hasNext(); ) {
            FullScreenModel promo = iterator.next();
            boolean installed = AppUtil.isAppInstalled(promo.getPackageName(), activity);
            if (installed) {
                iterator.remove();
            } else if (isClicked(promo.adId)){
                iterator.remove();
            }
        }

        Random random = new Random();
        if (!promos.isEmpty()) {
            // Uniform pick: with 3 left, nextInt(3) gives index 0, 1 or 2.
            return promos.get(random.nextInt(promos.size()));
        } else {
            return null;
        }
    }

    public final boolean shouldShow() {
        // appOpenCount already includes the current opening. Below 2 nothing shows, and exactly 2
        // shows whatever the time.
        if (appOpenCount < 2) {
            return false;
        } else if (appOpenCount == 2){
            return true;
        } else { // 3+
            if (showCount == 1) { // after 1st show
                // 48 h is 172,800,000 ms and 72 h is 259,200,000 ms, and both fit in an int. With
                // showCount 1 and the last show 50 h ago, 180,000,000 > 172,800,000, so it shows.
                // With showCount 0 or 2 and up the 72 h rule applies, and a lastShowTime of 0
                // passes either check.
                if (System.currentTimeMillis() - this.lastShowTime > 48 * 60 * 60 * 1000) { // do 2nd show after 2 days
                    return true;
                }
            } else { // otherwise wait 3 days
                if (System.currentTimeMillis() - this.lastShowTime > 72 * 60 * 60 * 1000) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Substring match against stored entries: a stored "art_1" matches the id "art". An empty or
     * missing set means nothing was clicked.
     */
    public final boolean isClicked(String id) {
        if (clickedPromos == null || clickedPromos.isEmpty()) {
            return false;
        }

        for (String doneId : clickedPromos) {
            if (doneId != null) {
                if (doneId.contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
