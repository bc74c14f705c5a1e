/*
 * Shows and hides a tagged StickerFragment inside a container, and turns the StickerInfo entries
 * its callback delivers into sticker views added to a root ViewGroup, then hides the fragment. The
 * fragment reference, the callback and two handle bitmaps are kept in fields and shared between
 * calls: showStickers and hideStickers attach the callback, and onStickersReady and onClose then
 * use the stored fragment. logStickerSelections walks the same root afterwards and sends one
 * analytics event per sticker or text view it finds.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvalia.canvastext.BaseData;
import com.elvalia.canvastext.CanvasTextView;
import com.elvalia.canvastext.DecorateView;
import com.elvalia.canvastext.TextData;
import com.elvalia.gif.GifImageView;
import com.elvalia.sticker.StickerData;
import com.elvalia.sticker.StickerView;

import java.io.File;

import app.ui.Ids;

public class StickerManager {

    /**
     * Short tag used by getTag and by every log call in this class.
     */
    public static final String TAG = "h";
    public StickerFragment mStickerFragment = null;
    /**
     * Gives each new sticker view a listener that raises the selected view above its siblings;
     * before KitKat bringToFront does not re-lay out the parent, so root.requestLayout is called
     * to make the new order take effect.
     */
    public static CanvasTextView.OnSelectionListener createTextListener(final ViewGroup root) {
        return new CanvasTextView.OnSelectionListener() {
            @Override
            public void onSelected(DecorateView decorateView) {
                decorateView.bringToFront();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    root.requestLayout();
                }
            }

            // Data changes need no handling here, so this is left empty.
            @Override
            public void onDataChanged(BaseData baseData) {
            }

        };

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Reuses a fragment already registered under the tag when one exists and only shows it;
     * otherwise it adds a new one to frameLayoutId and gives it the callback. In both cases the
     * fragment is then told how many stickers root already holds.
     */
    public void showStickers(final FragmentActivity activity, final ViewGroup root, int frameLayoutId) {
        if (activity == null || root == null) {
            return;
        }
        final FragmentManager manager = activity.getSupportFragmentManager();
        final String tag = "myStickerFragmentTag";

        mStickerFragment = (StickerFragment) manager.findFragmentByTag(tag);
        if (mStickerFragment == null) {
            mStickerFragment = new StickerFragment();

            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(frameLayoutId, mStickerFragment, tag);
            transaction.commit();
            mStickerFragment.setCallback(createListener(activity, root));
        } else {
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.show(mStickerFragment);
            transaction.commit();
        }

        int stickerCount = countStickers(root);
        mStickerFragment.setStickerCount(stickerCount);
    }
    public void hideStickers(final FragmentActivity activity, final ViewGroup root) {
        if (activity == null || root == null) {
            return;
        }
        final FragmentManager manager = activity.getSupportFragmentManager();
        final String tag = "myStickerFragmentTag";

        mStickerFragment = (StickerFragment) manager.findFragmentByTag(tag);
        if (mStickerFragment != null) {
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(mStickerFragment);
            transaction.commit();
            mStickerFragment.setCallback(createListener(activity, root));
        }
    }

    /**
     * Returns true only when a fragment exists and is visible, after asking it to close; false
     * means nothing was closed.
     */
    public boolean closeStickers() {
        if (mStickerFragment != null && mStickerFragment.isVisible()) {

            mStickerFragment.close();
            return true;
        }
        return false;
    }

    /**
     * Counts only direct children of root that are StickerView instances, GifImageView included
     * since it is assigned to a StickerView variable; for children [StickerView, GifImageView,
     * plain View] the result is 2.
     */
    public int countStickers(ViewGroup root) {
        int result = 0;
        int count = root.getChildCount();
        if (count <= 0) {
            return result;
        }
        for (int i = 0; i < count; i++) {
            View view = root.getChildAt(i);
            if (view instanceof StickerView) {
                result++;
            }
        }
        return result;
    }

    /**
     * Decoded once from Ids.sticker_remove_text and Ids.sticker_scale_text on the first
     * onStickersReady, then reused for every sticker view created after that.
     */
    public Bitmap removeBitmap;
    public Bitmap scaleBitmap;

    /**
     * Created once and cached, so later createListener calls return the same instance with the
     * activity and root captured by the first call.
     */
    public StickerFragment.Callback listener;

    /**
     * Returns null when activity or root is null, leaving the fragment without a callback.
     */
    public StickerFragment.Callback createListener(final FragmentActivity activity, final ViewGroup root) {
        if (activity == null || root == null) {
            return null;
        }
        if (listener == null) {
            listener = new StickerFragment.Callback() {
                @Override
                public void onStickersReady(StickerInfo[] infos) {
                    if (removeBitmap == null) {
                        removeBitmap = BitmapFactory.decodeResource(activity.getResources(),
                                Ids.sticker_remove_text);
                    }

                    if (scaleBitmap == null) {
                        scaleBitmap = BitmapFactory.decodeResource(activity.getResources(),
                                Ids.sticker_scale_text);
                    }
                    // File stickers are skipped unless filePath is set and the file decodes to a
                    // bitmap; resource stickers are always decoded from resId and added with a
                    // null path and isGif false.
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].isFile == true) {
                            if (infos[i].filePath != null) {
                                // In the GIF branch this bitmap is used only to check that the
                                // file decodes; the GifImageView is built without it and reads the
                                // file itself.
                                Bitmap bm = BitmapFactory.decodeFile(infos[i].filePath);
                                if (bm != null) {
                                    StickerView tmpImageView;
                                    if (infos[i].isGif == true) {
                                        tmpImageView = new GifImageView(activity, null, null,
                                                removeBitmap, scaleBitmap, -1, infos[i].filePath);
                                        ((GifImageView) tmpImageView).setFile(new File(infos[i].filePath), infos[i].filePath);
                                        ((GifImageView) tmpImageView).start();
                                        Log.e(StickerManager.getTag(), infos[i].filePath);
                                    } else {
                                        tmpImageView = new StickerView(activity, bm, null,
                                                removeBitmap, scaleBitmap, infos[i].resId, infos[i].filePath, infos[i].isGif);
                                    }
                                    // Each view gets its own selection listener bound to root.
                                    tmpImageView.setTextAndStickerSelectedListner(createTextListener(root));
                                    root.addView(tmpImageView);
                                }
                            }
                        } else {
                            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), infos[i].resId);
                            StickerView tmpImageView = new StickerView(activity, bm, null, removeBitmap,
                                    scaleBitmap, infos[i].resId, null, false);
                            tmpImageView.setTextAndStickerSelectedListner(createTextListener(root));
                            root.addView(tmpImageView);
                        }

                    }

                    // With an empty selection, a DecorateView flagged isTemporary is added and
                    // removed at once, so root still goes through one add and remove of a child
                    // although no sticker was placed.
                    if (infos.length == 0) {
                        DecorateView tmpDecorate = new DecorateView(activity);
                        tmpDecorate.isTemporary = true;
                        root.addView(tmpDecorate);
                        root.removeView(tmpDecorate);
                    }
                    FragmentManager manager = activity.getSupportFragmentManager();
                    // Falls back to the tag lookup so the hide below has a fragment to act on when
                    // the field was never set.
                    if (mStickerFragment == null) {
                        mStickerFragment = (StickerFragment) manager.findFragmentByTag("myStickerFragmentTag");
                    }
                    final FragmentTransaction transaction = manager.beginTransaction();

                    transaction.hide(mStickerFragment);
                    transaction.commit();
                }

                // Hides whatever fragment the field currently holds, without a tag lookup.
                @Override
                public void onClose() {
                    final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.hide(mStickerFragment);
                    transaction.commit();
                }
            };
        }
        return listener;
    }

    public StickerFragment getStickerFragment(){
        return mStickerFragment;
    }

    /**
     * Sends one SELECT_CONTENT event for each StickerView or CanvasTextView child of appView, with
     * the content type built from imageType; for imageType "photo" a sticker gives "photo_sticker"
     * and a text view "photo_font".
     */
    public static void logStickerSelections (Context context, FirebaseAnalytics mFirebaseAnalytics, ViewGroup appView, StickerManager stickerManager, String imageType) {
        if (null != appView) { { // sticker and font events
            for (int i = 0; i < appView.getChildCount(); i++) {
                View child = appView.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerData sticker = ((StickerView) child).getStickerData();
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, imageType + "_sticker");
                    // File stickers are identified by the file name taken from their path,
                    // resource stickers by the entry name of their resource id.
                    String stickerId = sticker.getPath() != null ? StickerFragment.getFileName(sticker.getPath()) : context.getResources().getResourceEntryName(sticker.getResId());
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, stickerId);
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "");
                    // The category is added only while a fragment exists; concatenating with an
                    // empty string turns whatever getCategory returns into text.
                    if (stickerManager.getStickerFragment() != null) {
                        String catName = "" + stickerManager.getStickerFragment().getCategory(sticker);
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, catName);
                    }
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } else if (child instanceof CanvasTextView) {
                    TextData textData = ((CanvasTextView) child).getTextData();
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, imageType + "_font");
                    // Falls back to "system" when the view has no text data or no font path.
                    String fontName = "system";
                    if (textData != null && textData.getFontPath() != null) {
                        fontName = StickerFragment.getFileName(textData.getFontPath());
                    }
                    Log.e(TAG, "fontName = " + fontName);
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, fontName);
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
            }
        }
        }
    }

}
