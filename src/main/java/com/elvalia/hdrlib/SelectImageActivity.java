/*
 * Home screen of the photo editor: it picks or captures an image, decides which size option to
 * open it at, and launches the Plasma activity with that choice. After a pick or capture,
 * processPendingInput either shows the size choice at once or, for request code 58, defers it by
 * about half a second through DelayedSizeDialogTask. showLargePictureDialog reads the static
 * ImagePathHolder.imagePath, derives a sample size and resolution, and then either starts Plasma
 * directly or offers the labels from buildResolutionOptions in a dialog. Every path into the
 * editor ends in startPlasmaActivity, which packs the path, limits and option into the intent.
 */
package com.elvalia.hdrlib;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalia.photoactivity.AboutActivity;
import com.elvalia.photoactivity.PhotoActivity;
import com.elvalia.promodialog.ButtonPromoEntity;

import app.ads.helper.AdUtility;
import app.editor.BaseDialog;
import app.editor.DeviceUtils;
import app.editor.DimenIds;
import app.editor.DrawableIds;
import app.editor.FeatureFlags;
import lib.common.editor.ImageSizeUtils;
import app.editor.LayoutIds;
import app.editor.StringIds;
import app.editor.ViewIds;
import app.photo.BitmapUtils;
import lib.common.pro.ProHelper;
import lib.common.promo.PromoHelper;
import app.ads.AppUtil;

import java.io.File;

@TargetApi(11)
public class SelectImageActivity extends PhotoActivity {
    /**
     * Assigned in onCreate only when isProVersion is true and stays null otherwise; it is what the
     * promo image click hands to PromoHelper.showPromo.
     */
    public ButtonPromoEntity promoEntity;
    /**
     * Not assigned in this class; both market buttons check it for null before dismissing, since
     * it may never have been created.
     */
    public BaseDialog marketDialog;

    /**
     * Static bridge that the dialog's anonymous click listener uses to reach startPlasmaActivity
     * on the enclosing activity.
     */
    public static void openPlasmaActivity(SelectImageActivity selectImage, int option, int sampleSize) {
        selectImage.startPlasmaActivity(option, sampleSize);
    }

    @Override
    public int getToolbarLayoutId() {
        return ViewIds.my_awesome_toolbar;
    }

    @Override
    public void processPendingInput() {
        // Request code 58 is the one myClickHandler passes to capturePhoto, so after a capture the
        // dialog is deferred by the background task instead of being shown right away.
        if (requestCode == 58) {
            DelayedSizeDialogTask task = new DelayedSizeDialogTask();
            task.execute();
        } else {
            showLargePictureDialog();
        }
        // This runs for non-pro users after either branch, so the interstitial attempt happens
        // whether the dialog is immediate or delayed.
        if (!ProHelper.isProUser(this)) {
            AdUtility.tryShowInterstitial(activity, AdUtility.shieldDelay, getEditResultFlag());
        }
    }

    public void showLargePictureDialog() {
        int maxsize = DeviceUtils.getMaxSize(context);
        File f = new File(ImagePathHolder.imagePath);
        // The sample size comes from the file and the device maximum, and computeResolution then
        // reports the size the image will have at that sample size.
        int sampleSize = DeviceUtils.calculateSampleSize(context, new File(ImagePathHolder.imagePath), maxsize);
        Point size = ImageSizeUtils.computeResolution(f, sampleSize);
        // An x of -1 is a signal from computeResolution that skips all choice and opens with
        // option 2; a null size is checked only later, so when isProVersion is false a null size
        // still launches option 1.
        if (size != null && size.x == -1) {
            startPlasmaActivity(2, sampleSize);
            return;
        }
        // When isProVersion is false, no dialog is shown and option 1 is used; only the
        // isProVersion path reaches the dialog.
        if (!DeviceUtils.isProVersion(context)) {
            startPlasmaActivity(1, sampleSize);
            return;
        }

        // With isProVersion true and no resolution available, nothing is launched and the method
        // simply returns.
        if (size == null) {
            return;
        }

        String[] options = buildResolutionOptions(size.x, size.y);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Dialog));
        alertDialogBuilder.setTitle(StringIds.save_image_lib_open_large_pic);
        alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked index is the position in the options array, so index 2 is the entry
                // built from hdr_fx_full_res_pro_only and opens the store page instead of the
                // editor.
                if (which == 2) {
                    Toast.makeText(context, "Purchase Pro version to use full resolution!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The store link uses a different URI scheme depending on which market
                    // DeviceUtils reports.
                    if (DeviceUtils.isAmazonMarket(context))
                        intent.setData(Uri.parse("amzn://apps/android?p=com.example.hdr"));
                    else
                        intent.setData(Uri.parse("market://details?id=com.example.hdr"));
                    context.startActivity(intent);
                } else {
                    // Indices 0 and 1 go straight through as the size option, alongside the sample
                    // size captured from the enclosing method.
                    SelectImageActivity.openPlasmaActivity(SelectImageActivity.this, which, sampleSize);
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds three labels indexed by size option, with halves computed by integer division; for
     * 4001x3000 the half is 2000x1500. With isProVersion true, a 4000x3000 image gives normal
     * 2000x1500, high 4000x3000 and the pro-only text; otherwise it gives normal 2000x1500, high
     * 2000x1500 and maximum 4000x3000.
     */
    public final String[] buildResolutionOptions(int width, int height) {
        String[] options = new String[3];
        if (DeviceUtils.isProVersion(context)) {
            options[2] = getString(StringIds.hdr_fx_full_res_pro_only);
            options[1] = getString(StringIds.high_res) + width + "x" + height;
            options[0] = getString(StringIds.normal_res) + width / 2 + "x" + height / 2;
        } else {
            options[2] = getString(StringIds.maximum_res) + width + "x" + height;
            options[1] = getString(StringIds.high_res) + width / 2 + "x" + height / 2;
            options[0] = getString(StringIds.normal_res) + width / 2 + "x" + height / 2;
        }
        return options;
    }

    public final void startPlasmaActivity(int option, int sampleSize) {
        // Any option outside 0 to 4 falls back to 2, so an option of -1 or 7 is sent as 2.
        if (option > 4 || option < 0) {
            option = 2;
        }

        int maxsize = DeviceUtils.getMaxSize(context);
        Intent intent = new Intent(context, Plasma.class);
        // The editor receives the image path, device max size, sample size and size option under
        // these extra keys, and its result returns under request code 45.
        intent.putExtra("selectedImagePath",
                ImagePathHolder.imagePath);
        intent.putExtra("MAX_SIZE", maxsize);
        intent.putExtra("insample_size", sampleSize);
        intent.putExtra("SIZE_OPTION", option);
        // The open is recorded before the activity is started, so it is counted even if the launch
        // later fails.
        DeviceUtils.recordPlasmaOpen(context);
        startActivityForResult(intent, 45);
    }

    @Override
    public void myClickHandler(View view) {
        int id = view.getId();
        // Branches are tested in order and the first matching id wins; view ids with no branch do
        // nothing.
        if (view.getId() == ViewIds.select_image_button) {
            selectImage(108);
        } else if (view.getId() == ViewIds.take_photo) {
            capturePhoto(58);
        } else if (view.getId() == ViewIds.market_button) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (DeviceUtils.isAmazonMarket(context))
                intent.setData(Uri.parse("amzn://apps/android?p=com.example.hdr"));
            else
                intent.setData(Uri.parse("market://details?id=com.example.hdr"));
            startActivity(intent);
            // The store is opened before the dialog is dismissed; the null check covers screens
            // where no market dialog was created.
            if (marketDialog != null) {
                marketDialog.dismiss();
            }
        } else if (view.getId() == ViewIds.market_dismiss_button) {
            if (marketDialog != null) {
                marketDialog.dismiss();
            }
        } else if (view.getId() == ViewIds.btn_twitter_follow) {
            AppUtil.followTwitter(activity);
        } else if (id == ViewIds.btn_rate_me || id == ViewIds.hdr_rate_button) {
            rateApp();
        } else if (id == ViewIds.btn_facebook) {
            DeviceUtils.openFacebook(this);
        } else if (id == ViewIds.btn_settings) {
            startActivity(new Intent(this, PrefsActivity.class));
        } else if (id == ViewIds.btn_instagram) {
            AppUtil.openInstagram(this);
        } else if (id == ViewIds.hdr_collage_button) {
            openCollage(false, false, false);
        } else if (id == ViewIds.promo_button_image) {
            PromoHelper.showPromo(promoEntity, this);
        } else if (id == ViewIds.btn_about) {
            AboutActivity.open(this);
        }
    }

    @Override
    public boolean shouldShowExitMenu() {
        return getResources().getBoolean(FeatureFlags.show_exit_menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static label is reset before super.onCreate, so nothing left from an earlier session
        // is visible during base setup.
        BitmapUtils.label = "";
        super.onCreate(savedInstanceState);
        if (ProHelper.isProUser(this)) {
            ImageView logo = findViewById(ViewIds.logo_image_view);
            logo.setImageResource(DrawableIds.logo_pro);
        }
        if (DeviceUtils.isProVersion(context)) {
            ViewGroup container = findViewById(ViewIds.image_chooser_container);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) container.getLayoutParams();
            int margin = 0;
            // In portrait the margin stays 0, so left is 0 and bottom is the lite bottom
            // dimension; in landscape both left and bottom use the landscape margin, with bottom
            // never smaller than the lite value.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                margin = (int) getResources().getDimension(DimenIds.main_landscape_gallery_cotainer_margin);
            }
            param.setMargins(margin, 0, 0, Math.max(margin, ((int) getResources().getDimension(DimenIds.image_chooser_margin_bottom_for_lite_version))));
            container.setLayoutParams(param);
            container.postInvalidate();
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only edit and share intents carry an image to store in ImagePathHolder; a plain launch
        // leaves the holder unchanged.
        if (Intent.ACTION_EDIT.equals(action) || Intent.ACTION_SEND.equals(action)) {
            ImagePathHolder.setFromIntent(intent);
        }

        if (DeviceUtils.isProVersion(context)) {
            TextView promoTv = findViewById(ViewIds.promo_button_text);
            ImageView promoButton = findViewById(ViewIds.promo_button_image);
            // The promo is loaded only on the isProVersion path; the other path hides the whole
            // container, so promo_button_image cannot be clicked there while promoEntity is null.
            promoEntity = PromoHelper.loadPromoButton(getApplicationContext(), "/hdr_fx/", promoTv, promoButton, 7);
        } else {
            findViewById(ViewIds.promo_button_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showHouseAdBadge(ViewIds.promo_button_image, ViewIds.im_ad_badge_house);
    }

    @Override
    public int getGalleryContainerId() {
        return ViewIds.hdr_gallery_fragment_container;
    }

    @Override
    public int getAdId() {
        return ViewIds.hdr_fx_main_ad_id;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.hdr_select_image_layout;
    }

    @Override
    public int[] getOptionalViewIds() {
        return null;
    }

    @Override
    public int getNoValue() {
        return -1;
    }

    @Override
    public boolean isAdSkippable() {
        return false;
    }

    @Override
    public boolean isTitleShown() {
        return false;
    }

    @Override
    public boolean isBackButtonEnabled() {
        return false;
    }

    @Override
    public String getEditResultFlag() {
        return "NO_CROP_ON_RESULT_AFTER_EDIT";
    }

    /**
     * Waits briefly in the background, then shows the resolution dialog.
     */
    public class DelayedSizeDialogTask extends AsyncTask<Void, Void, Void> {

        /**
         * Carries no state; each instance only delays and then calls back into the enclosing
         * activity.
         */
        public DelayedSizeDialogTask() {
            super();
        }

        /**
         * Runs on the UI thread after the background wait, so it is the place where the dialog can
         * be built and shown.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            showLargePictureDialog();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // An interrupt is only logged and the task still completes, so the dialog can appear
            // before the full 500 ms.
            try {
                // wait must be called while holding this object's monitor, otherwise it throws
                // IllegalMonitorStateException; the timeout makes the wait a fixed 500 ms delay.
                synchronized (this) {
                    this.wait(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
