/*
 * Runs the HDR editor screen. It builds a full-screen layout, adds a preview fragment and two
 * panels (an effect list and adjustments), and routes button clicks, Back presses and activity
 * results between them. Crop and straighten overlays are added on demand. When one is applied, the
 * change goes to the preview view, is appended to the transforms list, and triggers a new
 * adjustment preview. The global parameter, the selected panel, the before/after mode and the
 * transforms are saved in onSaveInstanceState and read back in onCreate and
 * onRestoreInstanceState, which re-selects the panel. It also declares static native entry points
 * that take bitmaps, curves and adjustment values.
 */
package com.elvalia.hdrlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elvalia.straighten.StraightenFragment;

import app.ads.helper.AdUtility;
import app.core.ads.NativeExitHelper;
import app.collage.FeatureIds;
import app.core.crop.CropFragment;
import app.core.editor.AnimIds;
import app.editor.ColorIds;
import app.editor.DeviceUtils;
import app.editor.DimenIds;
import app.editor.DrawableIds;
import app.editor.EditorView;
import app.editor.EffectListFragment;
import app.editor.LayoutIds;
import app.editor.PlasmaFragment;
import app.editor.StringIds;
import app.editor.ViewIds;

import java.util.ArrayList;

public class Plasma extends FragmentActivity {

    /**
     * Context used for both alert dialogs, the ad-removal text view, the ads check and the exit
     * helper's host.
     */
    public Context appContext = this;
    /**
     * Taken from the "result_path" string when the intent extras hold a "bundle", otherwise from
     * "selectedImagePath".
     */
    public String imagePath;
    /**
     * Kept so that onStop can dismiss a still-open exit dialog.
     */
    public AlertDialog exitDialog;

    /**
     * Loaded from color resources in onCreate; highlightBeforeAfterMode paints the active label
     * with it and all other labels with unselectedTextColor.
     */
    public int selectedTextColor;
    public int unselectedTextColor;

    /**
     * Stays null unless ads are enabled and the interstitial feature flag is on; showExitDialog
     * shows it instead of the alert when it exists and the collage exit-menu flag is set.
     */
    public NativeExitHelper nativeExitHelper;
    /**
     * Callback for the straighten overlay. Apply records and applies the change and then removes
     * the overlay; cancel only removes it.
     */
    public StraightenFragment.StraightenCallback straightenListener = new StraightenFragment.StraightenCallback() {
        @Override
        public void onApply(int angle, float[] array, float max, boolean rotate90, boolean flipHorizontal, boolean flipVertical, int rotation) {
            // Type 1 marks a straighten entry, and crop entries use type 0. The list keeps the
            // order in which changes were applied.
            transforms.add(new Transform(1, angle, flipHorizontal, flipVertical, rotation));
            plasmaFragment.plasmaView.applyStraighten(array, angle, max, rotate90, flipHorizontal, flipVertical, rotation);
            plasmaFragment.plasmaView.setTransformed(true);
            // Drops the overlay's bitmap once applied; onNoBitmap hands over a fresh one the
            // next time it is needed.
            straightenFragment.setBitmap(null);
            // Re-renders the adjustment preview so that it is computed from the straightened
            // bitmap.
            updateAdjustment();
            // Once this removal runs, the "straighten_fragment" tag no longer resolves, so the
            // next showStraightenFragment builds a new overlay.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(straightenFragment);
            ft.commit();
        }

        @Override
        public void onCancel() {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(straightenFragment);
            ft.commit();
        }

        @Override
        public void onNoBitmap() {
            // Supplies the preview view's current bitmap whenever the overlay asks for one.
            straightenFragment.setBitmap(plasmaFragment.plasmaView.getBitmap());
        }
    };
    /**
     * Callback for the crop overlay. It mirrors the straighten callback but stores the crop
     * rectangle as a type 0 Transform.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(cropFragment);
            ft.commit();
        }

        @Override
        public void onCrop(int left, int top, int right, int bottom) {
            plasmaFragment.plasmaView.applyCrop(left, top, right, bottom);
            plasmaFragment.plasmaView.setTransformed(true);
            transforms.add(new Transform(0, left, top, right, bottom));
            // Releases the overlay's bitmap; showCropFragment hands it the current preview bitmap
            // each time it opens.
            cropFragment.setBitmap(null);
            updateAdjustment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(cropFragment);
            ft.commit();
        }
    };

    public View headerMain;
    public RelativeLayout mainLayout;
    /**
     * Null unless ads are enabled; onDestroy checks for null before tearing the banner down.
     */
    public AdView adView = null;
    /**
     * Null until the overlay is first opened or restored by tag, which is why onBackPressed checks
     * these two fields for null.
     */
    public StraightenFragment straightenFragment;
    public CropFragment cropFragment;

    /**
     * Global editing parameter, saved as "global_parameter"; selectFragment(1) syncs the effect
     * list's first entry with it.
     */
    public Parameter parameter;
    public EffectListFragment effectListFragment;
    public AdjustmentFragment adjustmentFragment;

    public PlasmaFragment plasmaFragment;

    /**
     * Static native entry points implemented through JNI. The declared parameter order must match
     * the native side, because swapping two parameters of the same type would still compile.
     */
    public static native void calCulateHistogram(Bitmap bitmap, int[] histogram);

    public static native float render(int lowSaturation, int highSaturation, float power, float blur, int umEnabled, float umPower, float umBlur, int umThreshold, String inputPath, String outputPath, int sepiaMode, int[] rgbCurve, int[] redCurve, int[] greenCurve, int[] blueCurve, int contrast, int brightness, int temperature, float minInput, float gamma, float maxInput, float minOutput, float maxOutput, int borderState, int borderLeft, int borderTop, int borderRight, int borderBottom, int borderColor, int applyVignette, float range, float slope, float shade, int opacity, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom, int scale, int overlayUsed, Bitmap overlay, int overlayType, int unused, int outWidth, int outHeight, Bitmap borderBitmap, float saturation, int[][] transforms);

    public static native void applyAdjustment(Bitmap bitmap, int[] rgbCurve, int[] redCurve, int[] greenCurve, int[] blueCurve, int contrast, int brightness, int temperature, float minInput, float gamma, float maxInput, float minOutput, float maxOutput, int applyVignette, float range, float slope, float shade, int left, int top, int right, int bottom, float saturation);

    public static native void renderPlasma2(Bitmap bitmap, int lowSaturation, int highSaturation, float power, float blur, int umEnabled, float umPower, float umBlur, int umThreshold);

    public static native Bitmap applyOverlay(Bitmap overlay, Bitmap target, int type);

    /**
     * Routes clicks: the three panel buttons map to selectFragment 0, 1 and 2, and the three
     * before/after labels map to modes 0, 1 and 2. Any other view goes to the effect list when it
     * is visible; otherwise it goes to the adjustment fragment, even when that panel is hidden.
     */
    public void MyClickHandler(View view) {
        if (view.getId() == ViewIds.button_adjust) {
            selectFragment(0);
        } else if (view.getId() == ViewIds.button_effect) {
            selectFragment(1);
        } else if (view.getId() == ViewIds.button_no_fragment) {
            selectFragment(2);
        } else if (view.getId() == ViewIds.button_before) {
            setBeforeAfterMode(0);
        } else if (view.getId() == ViewIds.button_before_and_after) {
            setBeforeAfterMode(1);
        } else if (view.getId() == ViewIds.button_after) {
            setBeforeAfterMode(2);
        } else if (effectListFragment.isVisible()) {
            effectListFragment.MyClickHandler(view);
        } else {
            adjustmentFragment.MyClickHandler(view);
        }
    }
    /**
     * Activity handle passed to AdUtility and NativeExitHelper.
     */
    public Activity activity = this;
    /**
     * Static so that the dialog callbacks can reach showAdjustmentFragment through Plasma.this.
     */
    public static void openAdjustmentFragment(Plasma activity) {
        activity.showAdjustmentFragment();
    }

    /**
     * Saved under "fragment_state" and replayed through selectFragment when the instance is
     * restored.
     */
    public int fragmentState; //0 = adjustment, 1 = effect list, 2 = none
    /**
     * Shown when the user leaves the effect list while an effect other than entry 0 is selected.
     * Both buttons go on to the requested action; Cancel first calls resetEffect(false).
     * Dismissing the cancelable dialog with Back or an outside tap runs neither callback, so no
     * navigation happens.
     */
    public void showEffectWarning(final int actionType) { //0 = show adjustment, 1 = reset fragments
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(StringIds.hdr_fx_app_fx);
        builder.setMessage(StringIds.hdr_fx_effect_warning)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (actionType == 0)
                            openAdjustmentFragment(Plasma.this);
                        else resetFragments();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        effectListFragment.resetEffect(false);
                        if (actionType == 0)
                            openAdjustmentFragment(Plasma.this);
                        else resetFragments();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    public final void initTools() {
    }
    /**
     * Stores the mode, copies it into the preview view's mode field, highlights the matching
     * label, and uses postInvalidate to request a redraw. Values other than 0–2 are stored in
     * beforeAfterMode but change nothing else.
     */
    public void setBeforeAfterMode(int id) {
        beforeAfterMode = id;
        if (id == 0) {
            plasmaFragment.plasmaView.mode = 0;
            highlightBeforeAfterMode(0);
            plasmaFragment.plasmaView.postInvalidate();
        } else if (id == 1) {
            plasmaFragment.plasmaView.mode = 1;
            highlightBeforeAfterMode(1);
            plasmaFragment.plasmaView.postInvalidate();
        } else if (id == 2) {
            plasmaFragment.plasmaView.mode = 2;
            highlightBeforeAfterMode(2);
            plasmaFragment.plasmaView.postInvalidate();
        }
    }
    /**
     * Resets all three labels and then highlights one. The id must be 0–2, or indexing
     * modeTextViews throws.
     */
    public void highlightBeforeAfterMode(int id) {
        for (int i = 0; i < modeTextViews.length; i++) {
            modeTextViews[i].setTextColor(unselectedTextColor);
        }
        modeTextViews[id].setTextColor(selectedTextColor);
    }
    /**
     * 0 marks effects active, 1 marks adjustment active, and any other value (resetFragments
     * passes 3) marks both inactive. Slot 0 is the effect button and slot 1 the adjust button, as
     * filled in onCreate.
     */
    public void setToolIcons(int id) {
        if (id == 0) {
            toolButtons[0].setImageResource(DrawableIds.effects);
            toolButtons[1].setImageResource(DrawableIds.adjustment_deactive);
        } else if (id == 1) {
            toolButtons[0].setImageResource(DrawableIds.effects_deactive);
            toolButtons[1].setImageResource(DrawableIds.adjustment);
        } else {
            toolButtons[0].setImageResource(DrawableIds.effects_deactive);
            toolButtons[1].setImageResource(DrawableIds.adjustment_deactive);
        }
    }
    /**
     * Takes a View visibility constant and applies it to the footer, the menu bar and the footer
     * background together.
     */
    public void setFooterVisibility(int status) {
        footer.setVisibility(status);
        mainMenuBar.setVisibility(status);
        footerBgView.setVisibility(status);
    }
    /**
     * The state is recorded before acting, so a pending warning dialog does not stop the saved
     * state from reflecting the request.
     */
    public void selectFragment(int id) {
        fragmentState = id;
        if (id == 0) { //0=Adjustment
            // showAdjustmentFragment marks the adjustment icon active through setToolIcons(1).
            if (effectListFragment.isVisible() && effectListFragment.adapter.selectedPosition != 0) showEffectWarning(0);
            else showAdjustmentFragment();
            setMainMenuVisibility(0);
        } else if (id == 1) { //1=Effect List
            // Entry 0's copy is called with the global parameter before the adapter is refreshed,
            // so the list's first row is redrawn from it.
            effectListFragment.parameters.get(0).copy(parameter);
            effectListFragment.adapter.notifyDataSetChanged();
            setToolIcons(0);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Slides in from the left, while showAdjustmentFragment slides in from the right.
            ft.setCustomAnimations(AnimIds.slide_in_left, AnimIds.slide_out_right);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.hide(adjustmentFragment);
            ft.show(effectListFragment);
            ft.commit();
            // The footer is raised again after the panel is shown so that it stays above the panel
            // containers.
            footer.bringToFront();
            // 4 is View.INVISIBLE; the menu bar is hidden while the effect list is open, and the
            // other branches pass 0 (View.VISIBLE).
            setMainMenuVisibility(4);
        } else if (id == 2) { //2=None
            if (effectListFragment.isVisible() && effectListFragment.adapter.selectedPosition != 0) showEffectWarning(1);
            else resetFragments();
        }
    }
    public void setMainMenuVisibility(int status) {
        mainMenuBar.setVisibility(status);
    }
    /**
     * Raises the crop container, then reuses an overlay found under "crop_fragment" or adds a new
     * one. In both cases the listener and the current preview bitmap are set, so a restored or
     * reused overlay works on the latest image. A new overlay gets the activity's intent extras as
     * arguments.
     */
    public void showCropFragment() {
        findViewById(ViewIds.crop_fragment_container).bringToFront();
        cropFragment = (CropFragment)getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            cropFragment.setBitmap(plasmaFragment.plasmaView.getBitmap());
            cropFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(ViewIds.crop_fragment_container, cropFragment, "crop_fragment");
            ft.commit();
        } else {
            cropFragment.setCropListener(cropListener);
            cropFragment.setBitmap(plasmaFragment.plasmaView.getBitmap());
        }
    }

    /**
     * Same flow as showCropFragment, using the straighten container, the "straighten_fragment" tag
     * and straightenListener.
     */
    public void showStraightenFragment() {
        findViewById(ViewIds.straighten_fragment_container).bringToFront();
        straightenFragment = (StraightenFragment)getSupportFragmentManager().findFragmentByTag("straighten_fragment");
        if (straightenFragment == null) {
            straightenFragment = new StraightenFragment();
            straightenFragment.setCallback(straightenListener);
            straightenFragment.setBitmap(plasmaFragment.plasmaView.getBitmap());
            straightenFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(ViewIds.straighten_fragment_container, straightenFragment, "straighten_fragment");
            ft.commit();
        } else {
            straightenFragment.setCallback(straightenListener);
            straightenFragment.setBitmap(plasmaFragment.plasmaView.getBitmap());
        }
    }

    /**
     * When the collage exit flag is set and the native exit helper exists, shows the helper and
     * returns. Otherwise builds a three-button alert: OK opens the share dialog, the cancel button
     * does nothing, and the neutral "no" button finishes the activity.
     */
    public final void showExitDialog() {
        if (getResources().getBoolean(FeatureIds.show_collage_exit_menu)) {
            if (nativeExitHelper != null) {
                nativeExitHelper.show();
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder
                .setMessage(StringIds.save_image_lib_save_image_message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        adjustmentFragment.showShareDialog();
                    }
                })
                .setNegativeButton(StringIds.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).setNeutralButton(StringIds.save_image_lib_save_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }
    /**
     * Passes straight through to the adjustment fragment's reapplyAdjustments.
     */
    public void notifyAdjustmentCallBack() {
        adjustmentFragment.reapplyAdjustments();
    }
    /**
     * Called after every crop or straighten so that the adjustment preview is rebuilt from the
     * changed bitmap.
     */
    public void updateAdjustment() {
        adjustmentFragment.renderPreview();
    }
    /**
     * Closes both panels: the menu bar is shown, both tool icons become inactive, and only the
     * visible panels are hidden. selectedPosition is then reset to 0 so that the next panel switch
     * shows no effect warning.
     */
    public void resetFragments() {
        setMainMenuVisibility(0);
        setToolIcons(3);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (adjustmentFragment.isVisible())
            ft.hide(adjustmentFragment);
        if (effectListFragment.isVisible())
            ft.hide(effectListFragment);
        ft.commit();
        footer.bringToFront();
        effectListFragment.adapter.selectedPosition = 0;
    }
    public void onCropClick() {
        showCropFragment();
    }

    /**
     * Request code 1522 may show an interstitial whatever the result code is. Every other case
     * needs RESULT_OK. Request code 199 reads a crop rectangle from the extras and applies it the
     * same way onCrop does, but without any crop overlay. Bundle.getInt returns 0 for a missing
     * key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1522) {
            if (DeviceUtils.isAdsEnabled(appContext)) {
                AdUtility.tryShowInterstitial(activity, AdUtility.shieldDelay, "HDR_EDIT_IMAGE_RESULT");
            }
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 199) {
            Bundle extras = data.getExtras();
            adjustmentFragment.plasma = this;
            int left = extras.getInt("left");
            int top = extras.getInt("top");
            int right = extras.getInt("right");
            int bottom = extras.getInt("bottom");
            plasmaFragment.plasmaView.applyCrop(left, top, right, bottom);
            plasmaFragment.plasmaView.setTransformed(true);
            transforms.add(new Transform(0, left, top, right, bottom));
            updateAdjustment();
        }
        // Reached only for RESULT_OK, because the early return skips this super call for other
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When no overlay or panel is open, Back shows the exit dialog only while the footer is
     * visible; otherwise the press is ignored, because super is never called.
     */
    @Override
    public void onBackPressed() {
        // The open overlay, else the open panel, gets the press.
        if (straightenFragment != null && straightenFragment.isVisible())
            straightenFragment.handleBack();
        else if (cropFragment != null && cropFragment.isVisible())
            cropFragment.handleBack();
        else if (effectListFragment.isVisible())
            effectListFragment.resetEffect();
        else if (adjustmentFragment.isVisible())
            adjustmentFragment.onBackPressed();
        else if (footer.getVisibility() == View.VISIBLE) {
            showExitDialog();
        }
    }

    /**
     * Back that the adjustment panel passes on when none of its controls is open: the same exit
     * dialog as Back with no panel.
     */
    public void handleBackPress() {
        // When the footer is hidden, the press is dropped.
        if (footer.getVisibility() == View.VISIBLE)
            showExitDialog();
    }

    public LinearLayout footerBgView;
    public LinearLayout footer;
    public LinearLayout mainMenuBar;
    /**
     * Index 0 is "before", 1 is "before and after" and 2 is "after", matching the values of
     * setBeforeAfterMode.
     */
    public TextView[] modeTextViews = new TextView[3]; //3 = count
    /**
     * onCreate fills only slots 0 (effect) and 1 (adjust).
     */
    public ImageButton[] toolButtons = new ImageButton[3]; //3 = count

    /**
     * The title feature and fullscreen flags are set before setContentView, because
     * requestWindowFeature throws once content has been added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layout_hdr_main);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // The launching intent must carry extras; a nested "bundle" takes priority over the plain
        // extras for both the path and the parameter.
        Bundle extras = getIntent().getExtras();
        Bundle bundle = extras.getBundle("bundle");
        if (bundle != null) {
            imagePath = bundle.getString("result_path");
        } else {
            imagePath = extras.getString("selectedImagePath");
        }
        // The default parameter is replaced by the bundle's "parameter" when present, otherwise by
        // the saved "global_parameter". The saved fragment_state is read only on that second path.
        parameter = new Parameter();
        if (bundle != null) {
            parameter = bundle.getParcelable("parameter");
        } else if (savedInstanceState != null) {
            parameter = savedInstanceState.getParcelable("global_parameter");
            fragmentState = savedInstanceState.getInt("fragment_state");
        }

        mainLayout = findViewById(ViewIds.hdr_main_layout);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag rather than added a second time.
        if (savedInstanceState != null) {
            plasmaFragment = (PlasmaFragment)getSupportFragmentManager().findFragmentByTag("plasma_fragment");
        } else {
            plasmaFragment = new PlasmaFragment();
            plasmaFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft0 = getSupportFragmentManager().beginTransaction();
            ft0.add(ViewIds.plasma_fragment_container, plasmaFragment, "plasma_fragment");
            ft0.commit();
        }
        // Restored overlays are new instances, so their callbacks are set again to this activity's
        // listeners.
        if (savedInstanceState != null) {
            straightenFragment = (StraightenFragment)getSupportFragmentManager().findFragmentByTag("straighten_fragment");
            if (straightenFragment != null)
                straightenFragment.setCallback(straightenListener);
        }
        if (savedInstanceState != null) {
            cropFragment = (CropFragment)getSupportFragmentManager().findFragmentByTag("crop_fragment");
            if (cropFragment != null)
                cropFragment.setCropListener(cropListener);
        }

        // Adds a top banner below the toolbar and the before/after header; in landscape only the
        // toolbar height counts. For example, 112.5 px plus 48.7 px gives a top margin of
        // (int)161.2 = 161 px. A text view with the same minimum height and layout params is added
        // first, so the banner is drawn over it; tapping it opens a store page through
        // ACTION_VIEW, using a URI chosen by a DeviceUtils store check.
        if (DeviceUtils.isAdsEnabled(this)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            float headerHeight = getResources().getDimension(DimenIds.toolbar_height);
            float beforeAndAfterHeight = getResources().getDimension(DimenIds.before_and_after_header_height);
            int topMargin = (int)(headerHeight + beforeAndAfterHeight);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) topMargin = (int)headerHeight;
            params.setMargins(0, topMargin, 0, 0);
            adView = new AdView(this);
            adView.setAdUnitId(getString(StringIds.admob_id));
            adView.setAdSize(AdSize.BANNER);
            int admobHeight = (int)getResources().getDimension(DimenIds.admob_height);
            adView.setMinimumHeight(admobHeight);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setBackgroundColor(3355443);

            TextView textView = new TextView(appContext);
            textView.setText(StringIds.hdr_fx_remove_ads);
            textView.setTextColor(Color.BLACK);
            textView.setMinimumHeight(admobHeight);
            textView.setGravity(Gravity.CENTER);
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (DeviceUtils.isAmazon(appContext)) {
                        intent.setData(Uri.parse("amzn://apps/android?p=com.example.hdr"));
                    } else {
                        intent.setData(Uri.parse("market://details?id=com.example.hdr"));
                    }
                    Plasma.this.startActivity(intent);
                }
            });
            mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mainLayout.addView(textView, params);
            mainLayout.addView(adView, params);
            mainLayout.invalidate();

            // Preloads an interstitial and creates the exit helper. Its save action opens the
            // share dialog and then dismisses the helper.
            if (getResources().getBoolean(FeatureIds.showInterstitialAds)) {
                AdUtility.getInterstitialAd(activity);
                nativeExitHelper = new NativeExitHelper(activity, new NativeExitHelper.Listener() {
                    @Override
                    public void onSaveClick() {
                        Log.e("Plasma", "NativeExitMainHelper ");
                        adjustmentFragment.showShareDialog();
                        nativeExitHelper.dismiss();
                    }
                });
            }
        } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            ((ImageView)findViewById(ViewIds.button_no_fragment)).setImageResource(DrawableIds.logo_small_pro);

        // A fresh start adds the effect list hidden and the adjustment panel shown, which matches
        // the default fragmentState of 0. A restart looks both up by tag.
        if (savedInstanceState != null) {
            effectListFragment = (EffectListFragment)getSupportFragmentManager().findFragmentByTag("effect_list_fragment");
            adjustmentFragment = (AdjustmentFragment)getSupportFragmentManager().findFragmentByTag("adjustment_fragment");

        } else {
            effectListFragment = new EffectListFragment();
            effectListFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft0 = getSupportFragmentManager().beginTransaction();
            ft0.add(ViewIds.effect_list_fragment_container, effectListFragment, "effect_list_fragment");
            ft0.hide(effectListFragment);
            ft0.commit();

            adjustmentFragment = new AdjustmentFragment();
            adjustmentFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
            ft1.add(ViewIds.adjustment_fragment_container, adjustmentFragment, "adjustment_fragment");
            ft1.commit();

        }

        // Each bringToFront puts a view above its siblings, so this order ends with the footer on
        // top. onRestoreInstanceState later raises the overlay containers above everything.
        headerMain = findViewById(ViewIds.header_main);
        headerMain.bringToFront();
        mainMenuBar = findViewById(ViewIds.main_menu_bar);
        mainMenuBar.bringToFront();
        findViewById(ViewIds.effect_list_fragment_container).bringToFront();
        findViewById(ViewIds.adjustment_fragment_container).bringToFront();

        footerBgView = findViewById(ViewIds.footer_bg_view);
        footerBgView.bringToFront();
        footer = findViewById(ViewIds.footer);
        footer.bringToFront();

        selectedTextColor = getResources().getColor(ColorIds.selected_text_color);
        unselectedTextColor = getResources().getColor(ColorIds.unselected_text_color);

        //initialize before/after labels and tool buttons
        modeTextViews[0] = findViewById(ViewIds.button_before);
        modeTextViews[1] = findViewById(ViewIds.button_before_and_after);
        modeTextViews[2] = findViewById(ViewIds.button_after);

        toolButtons[0] = findViewById(ViewIds.button_effect);
        toolButtons[1] = findViewById(ViewIds.button_adjust);

        // A missing key or a fresh start leaves transforms null, so it is replaced with an empty
        // list; after onCreate it is never null.
        if (savedInstanceState != null)
            transforms = savedInstanceState.getParcelableArrayList("transform_list");
        if (transforms == null)
            transforms = new ArrayList<>();
        initTools();
    }

    public final void loadSettings() {
    }
    /**
     * Tears down the banner only when one was created.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs only on recreation, after onStart. It replays the saved panel and the before/after mode
     * (keeping the current mode if the key is missing) and re-raises both overlay containers above
     * the panels and footer. The saved "global_parameter" read here overrides one taken from the
     * intent's bundle in onCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.parameter = savedInstanceState.getParcelable("global_parameter");
        this.fragmentState = savedInstanceState.getInt("fragment_state");
        selectFragment(fragmentState);
        beforeAfterMode = savedInstanceState.getInt("before_after", beforeAfterMode);
        setBeforeAfterMode(beforeAfterMode);
        findViewById(ViewIds.straighten_fragment_container).bringToFront();
        findViewById(ViewIds.crop_fragment_container).bringToFront();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        outState.putParcelable("global_parameter", parameter);
        outState.putInt("fragment_state", fragmentState);
        outState.putInt("before_after", beforeAfterMode);
        outState.putParcelableArrayList("transform_list", transforms);
    }
    @Override
    public void onStart() {
        loadSettings();
        super.onStart();
    }
    @Override
    public void onStop() {
        // Dismisses the exit dialog so that it is not left attached when the activity stops.
        if (exitDialog != null) exitDialog.dismiss();
        super.onStop();
        saveSettings();
    }
    /**
     * Marks the adjustment icon active, slides the adjustment panel in over the effect list,
     * raises the footer, and resets the effect selection to 0.
     */
    public final void showAdjustmentFragment() {
        setToolIcons(1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(AnimIds.slide_in_right, AnimIds.slide_out_left);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.hide(effectListFragment);
        ft.show(adjustmentFragment);
        ft.commit();
        footer.bringToFront();
        effectListFragment.adapter.selectedPosition = 0;
    }
    public int getFooterVisibility() {
        return footer.getVisibility();
    }
    /**
     * Exposes the preview fragment's view as the rendering surface.
     */
    public EditorView getRenderer() {
        return plasmaFragment.plasmaView;
    }
    public void onStraightenClick() {
        showStraightenFragment();
    }
    /**
     * Defaults to 1, the split before-and-after label, and is saved under "before_after".
     */
    public int beforeAfterMode = 1;
    public final void saveSettings() {
    }
    /**
     * Ordered record of applied crops (type 0) and straightens (type 1), saved as
     * "transform_list".
     */
    public ArrayList<Transform> transforms;
}
