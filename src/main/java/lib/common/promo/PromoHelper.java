package lib.common.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalia.promodialog.ButtonPromoEntity;
import com.elvalia.promodialog.PromoActivity;
import com.elvalia.promodialog.PromoListItem;

import java.util.List;

import app.ads.AppUtil;

/**
 * The promo button of a start screen: one of the promoted apps that isn't installed.
 */
public final class PromoHelper {

    private PromoHelper() {
    }

    /**
     * Picks the app that owns rotation slot `slot` (or the next slot that has an app not installed),
     * shows its title in textView and its icon in imageView. Null when every promoted app is
     * installed; the views are left as they are then.
     */
    public static ButtonPromoEntity loadPromoButton(Context context, String folder, TextView textView, ImageView imageView, int slot) {
        List<PromoListItem> items = PromoActivity.createPromoList(context);
        if (items.isEmpty()) {
            return null;
        }
        PromoListItem chosen = items.get(0);
        search:
        for (int i = 0; i < PromoListItem.PROMO_LIMIT; i++) {
            int pos = (slot + i) % PromoListItem.PROMO_LIMIT;
            for (PromoListItem item : items) {
                if (item.isNext(pos)) {
                    chosen = item;
                    break search;
                }
            }
        }
        if (textView != null) {
            textView.setText(chosen.title);
        }
        if (imageView != null) {
            imageView.setImageResource(chosen.iconResId);
        }
        return new ButtonPromoEntity(chosen);
    }

    /**
     * Opens the store page of the advertised app, or the list of promoted apps when there is no
     * app or it was installed meanwhile.
     */
    public static void showPromo(ButtonPromoEntity entity, Activity activity) {
        if (entity != null && !AppUtil.isAppInstalled(entity.packageName, activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(entity.uri.toString() + AppUtil.getStoreUrlSuffix(activity)));
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // no store: the list below
            }
        }
        activity.startActivity(new Intent(activity, PromoActivity.class));
    }
}
