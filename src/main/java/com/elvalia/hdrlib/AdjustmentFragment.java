/*
 * Runs the adjustment panel of the image editor, which is hosted by a Plasma activity and edits
 * the shared plasma.parameter object. Picking an entry in the action list snapshots the parameters
 * and flips the slider panel to a matching control. Seek bars, check boxes, curve and level views
 * write into plasma.parameter and then start one of two asynchronous pipelines. RenderPreviewTask
 * reruns the native HDR pass, caches it in hdrBitmap and chains ApplyAdjustmentTask.
 * reapplyAdjustments restores the cached HDR result and reruns only the overlay and colour
 * adjustments. Saving either renders the original file natively at full size, or composites the
 * preview with its border and writes a JPEG.
 */
package com.elvalia.hdrlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.elvalia.imagesavelib.SaveImageActivity;

import app.editor.ColorIds;
import app.editor.DeviceUtils;
import app.editor.DimenIds;
import app.editor.DrawableIds;
import app.editor.FrameDrawableIds;
import app.editor.ImageStrip;
import app.editor.LayoutIds;
import app.editor.MoreAppsDialog;
import app.editor.SaveSizeDialog;
import app.editor.StringIds;
import app.editor.StyleIds;
import app.editor.ViewIds;
import app.storage.SaveFolderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Acts as the angle listener of the clock slider so that turning it selects one of the power/blur
 * presets in DeviceUtils.presetPoints.
 */
public class AdjustmentFragment extends Fragment implements
        ClockSlider.OnAngleChangeListener{

    //constant to represent index of items in action list
    public enum Adjustment {
        /**
         * Each constant's index equals its position in actionNames built in onStart, so a list
         * position can be compared directly with these values in selectAdjustment.
         */
        Frame(0), Sepia(1), HDR(2), HDRCircle(3), Curve(4), Color(5), Levels(6), Vignette(7), Crop(8),
        Overlay(9), Sharp(10), Opacity(11), Saturation(12), Rotate(13);

        /**
         * Position of this adjustment in the action list; selectAdjustment compares list positions
         * against it.
         */
        public final int index;

        private Adjustment(int ind) {
            index = ind;
        }

        /**
         * Returns the constant's index field, which is the same number as the list position that
         * selects it.
         */
        public static int indexOf(Adjustment v) {
            return v.index;
        }
    }

    //load native library
    static {
        // Both native libraries must be loaded before any native Plasma method is called, so
        // loading happens once when this class is first initialised; if either library is missing,
        // class initialisation throws UnsatisfiedLinkError.
        System.loadLibrary("ndkMathsDemo");
        System.loadLibrary("plasma");
    }

    /**
     * Set to the host activity in onStart and again in SaveImageTask.onPreExecute if it is null;
     * isLiteVersion and the string lookups dereference it.
     */
    public Context context;
    /**
     * Same object as context, kept as an Activity so findViewById and finish can be called on it.
     */
    public Activity hostActivity;
    /**
     * Used for dialogs, toasts and preferences; assigned from context partway through onStart,
     * after the check box listeners are set.
     */
    public Context hostContext;
    /**
     * Application context, set at the end of every onStart, outside the one-time guard; the media
     * scanner and the store check use it.
     */
    public Context appContext;
    public ClockSlider clockSlider;

    //seekbars to adjust parameters
    public SeekBar powerSeekBar, blurSeekBar, saturationSeekBar,
            umPowerSeekBar, umBlurSeekBar, umThresholdSeekBar,
            contrastSeekBar, brightnessSeekBar, temperatureSeekBar,
            vignetteRangeSeekBar, vignetteSlopeSeekBar,
            vignetteShadeSeekBar, opacitySeekBar;

    //checkbox to enable filters
    public CheckBox umCheckBox, vignetteCheckBox;

    //Curve view to show rgb,red,blue,green curves
    public CurveView curveRgb, curveRed, curveGreen,
            curveBlue;

    //level view
    public LevelView levelView;

    //radio group to select sepia mode
    public RadioGroup sepiaRadioGroup;

    /**
     * Display size in pixels, read once in onStart; curve, level and landscape padding sizes are
     * derived from it.
     */
    public int screenWidth, screenHeight;

    //alert dialog
    public Dialog dialog = null;

    //used to flip view for sliders
    public ViewFlipper sliderFlipper;

    //listview
    public ListView actionList;

    /**
     * Shown while SaveImageTask runs and dismissed in its onPostExecute or in onStop.
     */
    public ProgressDialog progressDialog;
    /**
     * Copy of plasma.parameter taken when a control is opened; cancelAction copies it back so that
     * slider changes made since then are undone.
     */
    public Parameter savedParameters;

    //host activity
    public Plasma plasma;

    /**
     * Display names of the actions, in the same order as the Adjustment indexes; the footer click
     * scrolls to the last of them.
     */
    public String actionNames[];

    public String[] overlayNames;

    /**
     * Guards the one-time view setup in onStart so that restarting the fragment does not add the
     * curve and level views a second time.
     */
    public boolean initialized = false;

    //buttons to select curve channel
    public Button[] modeButtons;

    public LinearLayout toolbar;
    public RelativeLayout listContainer;
    public LinearLayout applyHeader;
    public TextView controlTitle;

    /**
     * Number of borders filled by initBorders; must equal the length of thumbBorderIds, since a
     * strip position indexes both arrays.
     */
    public int borderCount = 35;
    /**
     * Indexed by plasma.parameter.selectedFilterIndex when drawing, saving and computing border
     * sizes, so that index must stay below borderCount.
     */
    public Border[] borders = new Border[borderCount];

    /**
     * Flipper child to reopen after recreation; restored in onActivityCreated and used in onStart
     * only when the footer was hidden.
     */
    public int sliderChild = 0;
    // Adjustment index of each flipper child, the inverse of the mapping in selectAdjustment.
    public static final int[] childActions = {2, 10, 1, 4, 5, 6, 0, 9, 12, 7, 11, 3};
    /**
     * Footer visibility saved with the instance state; INVISIBLE means a control panel was open,
     * so onStart reopens it.
     */
    public int footerVisibility = View.VISIBLE;

    /**
     * Thumbnail strips built in onStart from thumbBorderIds and overlayThumbIds; their
     * selectedIndex fields are read by the overlay and save code.
     */
    public ImageStrip filterSelector, overlaySelector;

    /**
     * Maps an action-list position to a slider-flipper child; childActions holds the reverse
     * mapping. For example, Curve (4) opens child 3 and Opacity (11) opens child 10. Crop and
     * Rotate open no child and hand control to the host. Any other index leaves the panel
     * unchanged.
     */
    public final void selectAdjustment(String text, int index) {

        // The snapshot is taken before any control is shown, so that cancel can return to the
        // values that were in effect when the control was opened, even for Crop and Rotate.
        savedParameters = new Parameter();
        savedParameters.copy(plasma.parameter);

        if (index == Adjustment.indexOf(Adjustment.HDR)) {
            showControl(0, text);
        } else if (index == Adjustment.indexOf(Adjustment.Sharp)) {
            showControl(1, text);
        } else if (index == Adjustment.indexOf(Adjustment.Sepia)) {
            showControl(2, text);
        } else if (index == Adjustment.indexOf(Adjustment.Curve)) {
            showControl(3, text);
        } else if (index == Adjustment.indexOf(Adjustment.Color)) {
            showControl(4, text);
        } else if (index == Adjustment.indexOf(Adjustment.Levels)) {
            showControl(5, text);
        } else if (index == Adjustment.indexOf(Adjustment.Saturation)) {
            showControl(8, text);
        } else if (index == Adjustment.indexOf(Adjustment.Vignette)) {
            showControl(9, text);
        } else if (index == Adjustment.indexOf(Adjustment.Opacity)) {
            showControl(10, text);
        } else if (index == Adjustment.indexOf(Adjustment.Frame)) {
            showControl(6, text);
        } else if (index == Adjustment.indexOf(Adjustment.HDRCircle)) {
            showControl(11, text);
        } else if (index == Adjustment.indexOf(Adjustment.Crop)) {
            plasma.onCropClick();
        } else if (index == Adjustment.indexOf(Adjustment.Overlay)) {
            showControl(7, text);
        } else if (index == Adjustment.indexOf(Adjustment.Rotate)) {
            plasma.onStraightenClick();
        }
    }

    /**
     * Closes the open control and brings back the action list. Restoring the snapshot and calling
     * applyParameters also moves every widget back and rerenders the preview. If no control has
     * been opened yet, the current parameters are simply reapplied.
     */
    public final void cancelAction() {
        plasma.setFooterVisibility(View.VISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        applyHeader.setVisibility(View.INVISIBLE);
        sliderFlipper.setVisibility(View.INVISIBLE);
        if (savedParameters != null) {
            plasma.parameter.copy(savedParameters);
        }
        applyParameters(plasma.parameter);
    }

    /**
     * Fills the 35 border slots in the same order as thumbBorderIds, so a thumbnail at position p
     * selects borders[p]. Slot 0 is a plain border with setState(0). Each other slot names an
     * asset file in the external hdr/assets folder plus its frame and thumbnail drawables. PNG
     * files pass 2 and JPG files pass 3 as the fifth argument.
     */
    public final void initBorders(Border borders[]) {
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);

        Paint grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(Color.LTGRAY);

        String assetDir = Environment.getExternalStorageDirectory().toString() + "/hdr/assets/";

        // Slot 0 pairs with thumb_border_none and is the border that resetParameters selects.
        borders[0] = new Border(Color.WHITE, 0);
        borders[0].setState(0);

        borders[1] = new Border(Color.WHITE, 0, assetDir, "border_16.png", 2,
                FrameDrawableIds.border_16, FrameDrawableIds.thumb_border_16);
        borders[2] = new Border(Color.WHITE, 0, assetDir, "border_17.png", 2,
                FrameDrawableIds.border_17, FrameDrawableIds.thumb_border_17);
        borders[3] = new Border(Color.WHITE, 0, assetDir, "border_18.png", 2,
                FrameDrawableIds.border_18, FrameDrawableIds.thumb_border_18);
        borders[4] = new Border(Color.WHITE, 0, assetDir, "border_19.png", 2,
                FrameDrawableIds.border_19, FrameDrawableIds.thumb_border_19);
        borders[5] = new Border(Color.WHITE, 0, assetDir, "border_20.png", 2,
                FrameDrawableIds.border_20, FrameDrawableIds.thumb_border_20);
        borders[6] = new Border(Color.WHITE, 0, assetDir, "border_21.png", 2,
                FrameDrawableIds.border_21, FrameDrawableIds.thumb_border_21);


        // After the six entries for files 16 to 21, the numbering restarts at border_0; this order
        // must match the thumbnail list.
        borders[7] = new Border(Color.WHITE, 0, assetDir, "border_0.png", 2,
                FrameDrawableIds.border_0, FrameDrawableIds.thumb_border_0);
        borders[8] = new Border(Color.WHITE, 0, assetDir, "border_1.png", 2,
                FrameDrawableIds.border_1, FrameDrawableIds.thumb_border_1);
        borders[9] = new Border(Color.WHITE, 0, assetDir, "border_2.png", 2,
                FrameDrawableIds.border_2, FrameDrawableIds.thumb_border_2);
        borders[10] = new Border(Color.WHITE, 0, assetDir, "border_3.jpg", 3,
                FrameDrawableIds.border_3, FrameDrawableIds.thumb_border_3);
        borders[11] = new Border(Color.WHITE, 0, assetDir, "border_4.png", 2,
                FrameDrawableIds.border_4, FrameDrawableIds.thumb_border_4);
        borders[12] = new Border(Color.WHITE, 0, assetDir, "border_5.png", 2,
                FrameDrawableIds.border_5, FrameDrawableIds.thumb_border_5);
        borders[13] = new Border(Color.WHITE, 0, assetDir, "border_6.png", 2,
                FrameDrawableIds.border_6, FrameDrawableIds.thumb_border_6);
        borders[14] = new Border(Color.WHITE, 0, assetDir, "border_7.png", 2,
                FrameDrawableIds.border_7, FrameDrawableIds.thumb_border_7);
        borders[15] = new Border(Color.WHITE, 0, assetDir, "border_8.png", 2,
                FrameDrawableIds.border_8, FrameDrawableIds.thumb_border_8);
        borders[16] = new Border(Color.WHITE, 0, assetDir, "border_9.png", 2,
                FrameDrawableIds.border_9, FrameDrawableIds.thumb_border_9);
        borders[17] = new Border(Color.WHITE, 0, assetDir, "border_10.jpg", 3,
                FrameDrawableIds.border_10, FrameDrawableIds.thumb_border_10);
        borders[18] = new Border(Color.WHITE, 0, assetDir, "border_11.png", 2,
                FrameDrawableIds.border_11, FrameDrawableIds.thumb_border_11);
        borders[19] = new Border(Color.WHITE, 0, assetDir, "border_12.png", 2,
                FrameDrawableIds.border_12, FrameDrawableIds.thumb_border_12);
        borders[20] = new Border(Color.WHITE, 0, assetDir, "border_13.jpg", 3,
                FrameDrawableIds.border_13, FrameDrawableIds.thumb_border_13);
        borders[21] = new Border(Color.WHITE, 0, assetDir, "border_14.jpg", 3,
                FrameDrawableIds.border_14, FrameDrawableIds.thumb_border_14);
        borders[22] = new Border(Color.WHITE, 0, assetDir, "border_15.png", 2,
                FrameDrawableIds.border_15, FrameDrawableIds.thumb_border_15);

        borders[23] = new Border(Color.WHITE, 0, assetDir, "texture_0.jpg", 3,
                FrameDrawableIds.texture_0, FrameDrawableIds.thumb_texture_0);
        borders[24] = new Border(Color.WHITE, 0, assetDir, "texture_1.jpg", 3,
                FrameDrawableIds.texture_1, FrameDrawableIds.thumb_texture_1);
        borders[25] = new Border(Color.WHITE, 0, assetDir, "texture_2.jpg", 3,
                FrameDrawableIds.texture_2, FrameDrawableIds.thumb_texture_2);
        borders[26] = new Border(Color.WHITE, 0, assetDir, "texture_3.jpg", 3,
                FrameDrawableIds.texture_3, FrameDrawableIds.thumb_texture_3);
        borders[27] = new Border(Color.WHITE, 0, assetDir, "texture_4.jpg", 3,
                FrameDrawableIds.texture_4, FrameDrawableIds.thumb_texture_4);
        borders[28] = new Border(Color.WHITE, 0, assetDir, "texture_5.jpg", 3,
                FrameDrawableIds.texture_5, FrameDrawableIds.thumb_texture_5);
        borders[29] = new Border(Color.WHITE, 0, assetDir, "texture_6.jpg", 3,
                FrameDrawableIds.texture_6, FrameDrawableIds.thumb_texture_6);
        borders[30] = new Border(Color.WHITE, 0, assetDir, "texture_7.jpg", 3,
                FrameDrawableIds.texture_7, FrameDrawableIds.thumb_texture_7);
        // texture_12 sits in slot 31, between texture_7 and texture_9, and thumbBorderIds keeps
        // the same position so that thumbnails and borders stay aligned.
        borders[31] = new Border(Color.WHITE, 0, assetDir, "texture_12.jpg", 3,
                FrameDrawableIds.texture_12, FrameDrawableIds.thumb_texture_12);
        borders[32] = new Border(Color.WHITE, 0, assetDir, "texture_9.jpg", 3,
                FrameDrawableIds.texture_9, FrameDrawableIds.thumb_texture_9);
        borders[33] = new Border(Color.WHITE, 0, assetDir, "texture_10.jpg", 3,
                FrameDrawableIds.texture_10, FrameDrawableIds.thumb_texture_10);
        borders[34] = new Border(Color.WHITE, 0, assetDir, "texture_11.jpg", 3,
                FrameDrawableIds.texture_11, FrameDrawableIds.thumb_texture_11);
    }


    /**
     * Thumbnails for the border strip; position p here must describe borders[p], because the click
     * handler passes the strip position straight into the borders array.
     */
    public int[] thumbBorderIds = {
            FrameDrawableIds.thumb_border_none,
            FrameDrawableIds.thumb_border_16,
            FrameDrawableIds.thumb_border_17,
            FrameDrawableIds.thumb_border_18,
            FrameDrawableIds.thumb_border_19,
            FrameDrawableIds.thumb_border_20,
            FrameDrawableIds.thumb_border_21,

            FrameDrawableIds.thumb_border_0,
            FrameDrawableIds.thumb_border_1,
            FrameDrawableIds.thumb_border_2,
            FrameDrawableIds.thumb_border_3,
            FrameDrawableIds.thumb_border_4,
            FrameDrawableIds.thumb_border_5,
            FrameDrawableIds.thumb_border_6,
            FrameDrawableIds.thumb_border_7,
            FrameDrawableIds.thumb_border_8,
            FrameDrawableIds.thumb_border_9,
            FrameDrawableIds.thumb_border_10,
            FrameDrawableIds.thumb_border_11,
            FrameDrawableIds.thumb_border_12,
            FrameDrawableIds.thumb_border_13,
            FrameDrawableIds.thumb_border_14,
            FrameDrawableIds.thumb_border_15,
            FrameDrawableIds.thumb_texture_0,
            FrameDrawableIds.thumb_texture_1,
            FrameDrawableIds.thumb_texture_2,
            FrameDrawableIds.thumb_texture_3,
            FrameDrawableIds.thumb_texture_4,
            FrameDrawableIds.thumb_texture_5,
            FrameDrawableIds.thumb_texture_6,
            FrameDrawableIds.thumb_texture_7,
            FrameDrawableIds.thumb_texture_12,
            FrameDrawableIds.thumb_texture_9,
            FrameDrawableIds.thumb_texture_10,
            FrameDrawableIds.thumb_texture_11
    };


    /**
     * Entry 0 is -1 and stands for no overlay; loadOverlayBitmap only decodes positions above 0,
     * so the -1 is never passed to the decoder.
     */
    public int[] overlayThumbIds = {-1,
            DrawableIds.hdr_overlay_0_thumb,
            DrawableIds.hdr_overlay_1_thumb,
            DrawableIds.hdr_overlay_2_thumb,
            DrawableIds.hdr_overlay_3_thumb,
            DrawableIds.hdr_overlay_4_thumb,
            DrawableIds.hdr_overlay_5_thumb,
            DrawableIds.hdr_overlay_6_thumb,
            DrawableIds.hdr_overlay_7_thumb,
            DrawableIds.hdr_overlay_8_thumb,
            DrawableIds.hdr_overlay_9_thumb,
            DrawableIds.hdr_overlay_10_thumb,
            DrawableIds.hdr_overlay_11_thumb,
            DrawableIds.hdr_overlay_12_thumb,
            DrawableIds.hdr_overlay_13_thumb,
            DrawableIds.hdr_overlay_14_thumb,
            DrawableIds.hdr_overlay_15_thumb,
            DrawableIds.hdr_overlay_16_thumb,
            DrawableIds.hdr_overlay_17_thumb
    };
    /**
     * Full-size overlay drawables, aligned by position with overlayThumbIds;
     * plasma.parameter.selectedOverlayIndex indexes this array.
     */
    public int[] overlayIds = {-1,
            DrawableIds.hdr_overlay_0,
            DrawableIds.hdr_overlay_1,
            DrawableIds.hdr_overlay_2,
            DrawableIds.hdr_overlay_3,
            DrawableIds.hdr_overlay_4,
            DrawableIds.hdr_overlay_5,
            DrawableIds.hdr_overlay_6,
            DrawableIds.hdr_overlay_7,
            DrawableIds.hdr_overlay_8,
            DrawableIds.hdr_overlay_9,
            DrawableIds.hdr_overlay_10,
            DrawableIds.hdr_overlay_11,
            DrawableIds.hdr_overlay_12,
            DrawableIds.hdr_overlay_13,
            DrawableIds.hdr_overlay_14,
            DrawableIds.hdr_overlay_15,
            DrawableIds.hdr_overlay_16,
            DrawableIds.hdr_overlay_17
    };

    /**
     * Handles the four curve-channel buttons by hand so that exactly one button stays in the
     * pressed state.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP to this
            // listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // In the lite package the channel switch is blocked: a store dialog is shown
                // instead and the RGB button is kept pressed.
                if (isLiteVersion() && context != null) {
                    MoreAppsDialog dialog = new MoreAppsDialog(hostContext,
                            context.getString(StringIds.hdr_fx_buy_channel),
                            new MoreAppsDialog.Callback() {
                                @Override
                                public void onResult(int which) {

                                    // Only choice 0 opens the store page; a device check in
                                    // DeviceUtils picks which of the two store URIs the intent
                                    // carries.
                                    if (which == 0) {
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                        if (DeviceUtils.isAmazonDevice(appContext)) {
                                            intent.setData(Uri.parse("amzn://apps/android?p=com.example.hdr"));
                                        } else {
                                            intent.setData(Uri.parse("market://details?id=com.example.hdr"));
                                        }
                                        startActivity(intent);
                                    }
                                }
                            }, true);

                    dialog.show();
                    modeButtons[0].setPressed(true);
                    return false;
                }

                // All buttons are released first, so setting one pressed state below leaves
                // exactly one button active.
                for (int i = 0; i < modeButtons.length; i++)
                    modeButtons[i].setPressed(false);

                // Defaults to RGB, so an unmatched view id presses the RGB button without changing
                // the visible curve.
                int currentMode = 0;
                int id = v.getId();

                if (id == ViewIds.button_rgb) {
                    showCurveView(0);
                    currentMode = 0;
                } else if (id == ViewIds.button_red) {
                    showCurveView(1);
                    currentMode = 1;

                } else if (id == ViewIds.button_green) {
                    showCurveView(2);
                    currentMode = 2;

                } else if (id == ViewIds.button_blue) {
                    showCurveView(3);
                    currentMode = 3;
                }

                modeButtons[currentMode].setPressed(true);

                return true;
            }
            return false;
        }
    };

    /**
     * The four curve views share one position on screen, so all are hidden and only the requested
     * one is shown: 0 RGB, 1 red, 2 green, 3 blue. Any other mode leaves all four hidden.
     */
    public final void showCurveView(int mode) {
        curveRgb.setVisibility(View.INVISIBLE);
        curveRed.setVisibility(View.INVISIBLE);
        curveGreen.setVisibility(View.INVISIBLE);
        curveBlue.setVisibility(View.INVISIBLE);
        switch (mode) {
            case 0:
                curveRgb.setVisibility(View.VISIBLE);
                break;
            case 1:
                curveRed.setVisibility(View.VISIBLE);
                break;
            case 2:
                curveGreen.setVisibility(View.VISIBLE);
                break;
            case 3:
                curveBlue.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reruns only the overlay and colour stage. The HDR result cached in hdrBitmap is copied back
     * into previewBitmap, so hdrBitmap must already have been set by a finished RenderPreviewTask.
     */
    public void reapplyAdjustments() {
        plasma.getRenderer().resetBitmap();

        // The first time, a mutable ARGB_8888 copy is made; after that the cached pixels are drawn
        // into the existing previewBitmap, which avoids allocating a new bitmap.
        if (plasma.getRenderer().previewBitmap == null)
            plasma.getRenderer().previewBitmap = plasma.getRenderer().hdrBitmap.copy(Bitmap.Config.ARGB_8888,
                    true);
        else
            new Canvas(plasma.getRenderer().previewBitmap).drawBitmap(plasma.getRenderer().hdrBitmap, 0, 0, new Paint());

        new ApplyAdjustmentTask().execute();
    }

    /**
     * Inverts the value into the alpha of the paint that draws the unprocessed source over the
     * result, as saveImage does. Opacity 0 gives alpha 255, so the source fully covers the effect;
     * opacity 100 gives alpha 155.
     */
    public void setOpacity(int opacity) {
        plasma.getRenderer().opacityPaint.setAlpha(255 - opacity);
    }

    /**
     * One listener serves every seek bar and tells them apart by view id. onProgressChanged
     * ignores fromUser, so setProgress calls made by code (applyParameters, resetParameters,
     * onAngleChanged) also write into plasma.parameter.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Progress at the start of a drag; onStopTrackingTouch puts a gated bar back to it.
        public int startProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            int id = seekBar.getId();
            if (id == ViewIds.seek_bar_blur) {
                // Blur and power sliders work in steps of 5; progress 4 stores 20. syncPresetIndex
                // then moves the clock slider if the new pair matches a preset.
                plasma.parameter.setBlurValue(progress * 5);
                syncPresetIndex();
            } else if (id == ViewIds.seek_bar_power) {
                plasma.parameter.setPowerValue(progress * 5);
                syncPresetIndex();
            } else if (id == ViewIds.seek_bar_saturation) {
                plasma.parameter.setSaturation(progress);
            } else if (id == ViewIds.seek_bar_um_blur) {
                plasma.parameter.setUnsharpMaskBlur(progress);
            } else if (id == ViewIds.seek_bar_um_power) {
                plasma.parameter.setUnsharpMaskPower(progress);
            } else if (id == ViewIds.seek_um_threshold) {
                plasma.parameter.setUnsharpMaskThreshold(progress);
            } else if (id == ViewIds.seek_bar_contrast) {
                plasma.parameter.setContrast(progress);
            } else if (id == ViewIds.seek_bar_brightness) {
                plasma.parameter.setBrightness(progress);
            } else if (id == ViewIds.seek_bar_temperature) {
                plasma.parameter.setTemperature(progress);
            } else if (id == ViewIds.seek_bar_vig_range) {

                // Reverses the slider so that a larger progress gives a smaller range: progress 70
                // gives 0.6 and progress 30 gives 1.0. applyParameters uses 130 - range * 100 to
                // get back to the progress.
                plasma.parameter.range = (130 - progress) / 100.0f;
            } else if (id == ViewIds.seek_bar_vig_slope) {
                plasma.parameter.slope = progress;
            } else if (id == ViewIds.seek_bar_vig_shade) {
                // Shade is stored as a fraction: progress 85 gives 0.85.
                plasma.parameter.shade = progress / 100.0f;
            } else if (id == ViewIds.seek_bar_opacity) {
                plasma.parameter.opacity = progress;
                // The opacity paint is updated at once, with no render task, because it only
                // changes how the source is drawn over the result.
                setOpacity(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            startProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            //check if unsharp mask is checked
            int id = seekBar.getId();
            // Unsharp-mask sliders only take effect while the check box is ticked. Otherwise the
            // bar jumps back to its starting progress, which through onProgressChanged also puts
            // back the old parameter value, and a message is shown. Returning early starts no
            // render.
            if ((seekBar.getId() == ViewIds.seek_bar_um_blur ||
                    seekBar.getId() == ViewIds.seek_bar_um_power
                    || seekBar.getId() == ViewIds.seek_um_threshold)
                    && !umCheckBox.isChecked()) {
                seekBar.setProgress(startProgress);

                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setMessage(StringIds.hdr_fx_unsharp_message)
                        .setCancelable(false).setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            } else if ((id == ViewIds.seek_bar_vig_range
                    || id == ViewIds.seek_bar_vig_slope ||
                    id == ViewIds.seek_bar_vig_shade)
                    && !vignetteCheckBox.isChecked()) {
                // The same gating applies to the vignette sliders and their check box.
                seekBar.setProgress(startProgress);

                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setMessage(StringIds.hdr_fx_vignette_message)
                        .setCancelable(false).setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }

            // Contrast, brightness, temperature and vignette belong to the adjustment stage, so
            // the cached HDR result is reused. Every other slider, saturation and opacity
            // included, starts the full HDR render.
            if (id == ViewIds.seek_bar_contrast ||
                    seekBar.getId() == ViewIds.seek_bar_brightness ||
                    seekBar.getId() == ViewIds.seek_bar_temperature ||
                    id == ViewIds.seek_bar_vig_range ||
                    id == ViewIds.seek_bar_vig_slope ||
                    id == ViewIds.seek_bar_vig_shade)
                reapplyAdjustments();
            else
                renderPreview();
        }
    };

    /**
     * Puts every control back to its default and then rerenders. The slider defaults are written
     * to the bars, and onProgressChanged writes them back into the freshly reset parameters, so
     * the slider values here and in Parameter.reset have to match. Drawing stays off while the
     * transforms and transformed bitmap are cleared.
     */
    public final void resetParameters() {
        plasma.parameter.reset();
        plasma.getRenderer().setBorder(borders[0]);
        filterSelector.selectIndex(0);
        powerSeekBar.setProgress(0);
        blurSeekBar.setProgress(0);
        saturationSeekBar.setProgress(50);
        umBlurSeekBar.setProgress(0);
        umPowerSeekBar.setProgress(0);
        umThresholdSeekBar.setProgress(0);
        contrastSeekBar.setProgress(50);
        temperatureSeekBar.setProgress(50);
        brightnessSeekBar.setProgress(50);
        vignetteRangeSeekBar.setProgress(70);
        vignetteSlopeSeekBar.setProgress(20);
        vignetteShadeSeekBar.setProgress(85);

        // The channel mode has to be set on each curve before its reset and refresh, so each view
        // works on its own set of parameter points.
        curveRgb.setMode(0);
        curveRed.setMode(1);
        curveGreen.setMode(2);
        curveBlue.setMode(3);

        curveRgb.resetCurve();
        curveRed.resetCurve();
        curveGreen.resetCurve();
        curveBlue.resetCurve();

        // Points are only refreshed on curve views that report themselves initialized.
        if (curveRgb.initialized)
            curveRgb.refreshPoints();

        if (curveRed.initialized)
            curveRed.refreshPoints();

        if (curveGreen.initialized)
            curveGreen.refreshPoints();

        if (curveBlue.initialized)
            curveBlue.refreshPoints();


        // The level view is pointed at the current parameter object; its handles are only moved
        // when blackHandle is non-null.
        levelView.parameter = plasma.parameter;
        if (levelView.blackHandle != null) {
            levelView.setBlackX(plasma.parameter.minInput);
            levelView.setwhiteX(plasma.parameter.maxInput);
            levelView.setMidX(plasma.parameter.gamma);
            levelView.setoutBlackX(plasma.parameter.minOutput);
            levelView.setoutWhiteX(plasma.parameter.maxOutput);
            levelView.postInvalidate();
        }

        // interpolateCurve fills each view's curveValues table from the parameter's control
        // points; the native adjustment and save calls read these tables, not the views.
        curveRgb.interpolateCurve(plasma.parameter.selectPoints(0), curveRgb.curveValues);
        curveRed.interpolateCurve(plasma.parameter.selectPoints(1), curveRed.curveValues);
        curveGreen.interpolateCurve(plasma.parameter.selectPoints(2), curveGreen.curveValues);
        curveBlue.interpolateCurve(plasma.parameter.selectPoints(3), curveBlue.curveValues);
        sepiaRadioGroup.check(ViewIds.radiobutton_normal);
        umCheckBox.setChecked(false);
        vignetteCheckBox.setChecked(false);
        opacitySeekBar.setProgress(plasma.parameter.opacity);
        overlaySelector.selectIndex(0);
        // selectIndex only updates the strip; selectedIndex is set as well because
        // loadOverlayBitmap and getOverlayType read that field.
        overlaySelector.selectedIndex = 0;
        // Drawing is switched off while the bitmap and transforms are cleared and switched back on
        // before the render starts.
        plasma.getRenderer().setDrawEnabled(false);

        setOpacity(plasma.parameter.opacity);
        syncPresetIndex();
        plasma.getRenderer().transformedBitmap = null;
        plasma.getRenderer().resetBitmap();
        plasma.transforms.clear();
        plasma.getRenderer().setDrawEnabled(true);
        renderPreview();
    }

    /**
     * Renderer for preview
     */
    public class RenderPreviewTask extends AsyncTask<Void, Void, Void> {

        /**
         * May still be null in onPostExecute if building the dialog threw; the catch there absorbs
         * that.
         */
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {

            // If the dialog cannot be shown, the exception is ignored and the render still runs.
            try {
                dialog = new ProgressDialog(hostContext);
                dialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
                dialog.setCancelable(true);
                dialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The renderer first rebuilds previewBitmap, which the native HDR pass then changes in
            // place.
            plasma.getRenderer().resetBitmap();
            Parameter parameter = plasma.parameter;
            // The native HDR pass is skipped when power is 0 and unsharp masking is off, so
            // previewBitmap keeps the reset image and only the adjustment stage changes it.
            if (parameter.power != 0 || parameter.umEnabled == 1)
                Plasma.renderPlasma2(plasma.getRenderer().previewBitmap,
                        parameter.lowSaturation,
                        parameter.highSaturation,
                        parameter.power,
                        parameter.blur, parameter.umEnabled, parameter.umPower,
                        parameter.umBlur,
                        parameter.umThreshold);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                dialog.cancel();
                dialog.dismiss();
            } catch (Exception e) {

            }

            // The host or its renderer may be gone by the time this runs, in which case nothing is
            // cached and no adjustment pass starts.
            if (plasma == null || plasma.getRenderer() == null) {
                return;
            }

            // Caches the HDR-stage result in hdrBitmap so that reapplyAdjustments can later rerun
            // only the adjustments. The adjustment task is chained here so that it always runs
            // after the HDR pass has finished.
            if (plasma.getRenderer().hdrBitmap == null
                    || plasma.getRenderer().hdrBitmap.getWidth() != plasma.getRenderer().previewBitmap.getWidth()
                    || plasma.getRenderer().hdrBitmap.getHeight() != plasma.getRenderer().previewBitmap.getHeight())
                plasma.getRenderer().hdrBitmap = plasma.getRenderer().previewBitmap.copy(Bitmap.Config.ARGB_8888,
                        true);
            else
                new Canvas(plasma.getRenderer().hdrBitmap).drawBitmap(plasma.getRenderer().previewBitmap, 0, 0, new Paint());

            // Chaining here means the adjustment pass always works on a finished HDR result;
            // reapplyAdjustments relies on the cache written just above.
            new ApplyAdjustmentTask().execute();
        }
    }

    /**
     * Async task to apply adjustment
     */
    public class ApplyAdjustmentTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // The overlay is decoded again on each run on the background thread; position 0 gives
            // null and skips the overlay step.
            Bitmap oBitmap = loadOverlayBitmap(overlaySelector.selectedIndex);

            // The overlay is blended into previewBitmap before the colour adjustments, so those
            // adjustments apply to the overlay as well. The renderer's own blend is used on
            // versions after GINGERBREAD_MR1 and the native one on older versions.
            if (oBitmap != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                    plasma.getRenderer().applyOverlay(oBitmap, plasma.getRenderer().previewBitmap,
                            getOverlayType());
                else
                    Plasma.applyOverlay(oBitmap, plasma.getRenderer().previewBitmap,
                            getOverlayType());
            }

            // Applies curves, contrast, brightness, temperature, levels, vignette and saturation
            // to previewBitmap in place. The vignette area runs from the parameter offsets to the
            // offsets plus the renderer's bitmap size; for example, offsets 10, 20 with a 600x400
            // bitmap give 10, 20 to 610, 420.
            Plasma.applyAdjustment(plasma.getRenderer().previewBitmap, curveRgb.curveValues,
                    curveRed.curveValues, curveGreen.curveValues, curveBlue.curveValues,
                    plasma.parameter.contrast,
                    plasma.parameter.brightness,
                    plasma.parameter.temperature,
                    plasma.parameter.minInput,
                    plasma.parameter.gamma,
                    plasma.parameter.maxInput,
                    plasma.parameter.minOutput,
                    plasma.parameter.maxOutput,
                    plasma.parameter.applyVignette, plasma.parameter.range, plasma.parameter.slope,
                    plasma.parameter.shade,
                    plasma.parameter.offsetLeft,
                    plasma.parameter.offsetTop,
                    plasma.parameter.offsetLeft
                            + plasma.getRenderer().getBitmapWidth(),
                    plasma.parameter.offsetTop
                            + plasma.getRenderer().getBitmapHeight(),
                    plasma.parameter.getSaturation());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Turns drawing back on, which applyParameters turned off, and asks the renderer to
            // redraw from the new previewBitmap.
            if (plasma != null && plasma.getRenderer() != null) {
                plasma.getRenderer().setDrawEnabled(true);
                plasma.getRenderer().postInvalidate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is returned unchanged; its views are looked up later through the
        // host activity in onStart.
        View view = inflater.inflate(LayoutIds.adjustment_fragment_layout, container, false);
        return view;
    }

    /**
     * Looks views up in the host activity's whole window rather than in this fragment's own view,
     * so it only works once the layout is attached, as it is in onStart.
     */
    public View findViewById(int id) {
        return hostActivity.findViewById(id);
    }

    /**
     * Click dispatcher for this panel's buttons and for the thumbnails in both image strips.
     * Thumbnails are recognised by asking each strip for the position of the clicked id; -1 means
     * the id is not one of its thumbnails.
     */
    public void MyClickHandler(View v) {

        int id = v.getId();
        // Save, share and the social share button all open the size dialog with finishAfterSave
        // false and action 3, which after saving opens SaveImageActivity.
        if (id == ViewIds.button_save_image) {
            showSaveDialog(false, 3);

        } else if (id == ViewIds.button_share_image_button) {
            showSaveDialog(false, 3);

        } else if (id == ViewIds.button_share_facebook) {

            showSaveDialog(false, 3);

        } else if (id == ViewIds.button_reset_parameters) {
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

            builder.setTitle(StringIds.hdr_fx_reset_message);
            if (overlayNames == null) {
                dialog = builder.create();
            }

            // OK resets every parameter through resetParameters and Cancel only closes the dialog;
            // the shown dialog is kept in the dialog field so that onStop can dismiss it.
            dialog = builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            resetParameters();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
        } else if (id == ViewIds.checkbox_um_enable) {
            // The unsharp check box changes the HDR pass, so a full render is needed. The vignette
            // check box only changes the adjustment stage, so the cached HDR result is reused.
            renderPreview();
        } else if (id == ViewIds.checkbox_vignette_enable) {
            reapplyAdjustments();
        } else if (id == ViewIds.button_apply_action) {
            // Apply keeps the current parameters and only switches back to the list; the snapshot
            // in savedParameters is left as it is.
            plasma.setFooterVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            applyHeader.setVisibility(View.INVISIBLE);
            sliderFlipper.setVisibility(View.INVISIBLE);
        } else if (id == ViewIds.button_cancel_action) {
            cancelAction();
        } else if (id == ViewIds.list_header) {
            actionList.smoothScrollToPosition(0);
        } else if (id == ViewIds.list_footer) {
            actionList.smoothScrollToPosition(actionNames.length - 1);
        } else if (filterSelector.indexOfId(id) != -1) {
            // The strip position indexes borders directly and is stored in the parameters; the
            // renderer gets the new border but no render task is started here.
            int position = filterSelector.indexOfId(id);
            filterSelector.selectIndex(position);
            filterSelector.selectedIndex = position;
            plasma.getRenderer().setBorder(borders[position]);
            plasma.parameter.selectedFilterIndex = position;
        } else if (overlaySelector.indexOfId(id) != -1) {
            int position = overlaySelector.indexOfId(id);
            overlaySelector.selectIndex(position);
            overlaySelector.selectedIndex = position;
            plasma.parameter.selectedOverlayIndex = position;
            // Overlays are blended in the adjustment stage, so the cached HDR result is reused.
            reapplyAdjustments();
        }
    }


    /**
     * Returns 1 when the selected overlay position is 16, 9 or 8, and 0 for every other position;
     * for example, position 9 gives 1 and position 3 gives 0. The value goes to the overlay blend
     * in ApplyAdjustmentTask and to Plasma.render.
     */
    public int getOverlayType() {
        int overlaySelectedIndex = overlaySelector.selectedIndex;
        int[] overlayMultiply = {16, 9, 8};
        boolean multiply = false;
        for (int index : overlayMultiply)
            // if overlay area in multiply list
            if (overlaySelectedIndex == index)
                multiply = true;
        if (multiply) {
            return 1;
        }
        return 0;
    }

    /**
     * True when the package name contains "lite" in any case; context must be set, so this is only
     * valid after onStart or SaveImageTask.onPreExecute has filled it.
     */
    public boolean isLiteVersion() {
        return context.getPackageName().toLowerCase().contains("lite");
    }

    /**
     * While a control is open (the apply header is showing), Back cancels it and restores the
     * snapshot; otherwise the host handles Back.
     */
    public void onBackPressed() {
        if (applyHeader.getVisibility() == View.VISIBLE)
            cancelAction();
        else
            plasma.handleBackPress();
    }

    /**
     * Builds the whole panel on the first start only. The host must be a Plasma activity, since it
     * is cast directly. Views are found, listeners attached, curve and level views created,
     * borders and the action list filled, strips built, and finally the saved parameters are
     * pushed into every widget, which also starts a render.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!initialized) {
            initialized = true;
            context = getActivity();
            hostActivity = (Activity) context;
            plasma = (Plasma) hostActivity;

            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            RelativeLayout layout = (RelativeLayout) findViewById(ViewIds.adjustment_main);

            //find toolbar in layout
            toolbar = (LinearLayout) findViewById(ViewIds.toolbar);
            toolbar.bringToFront();

            //flipper holding the control sliders
            sliderFlipper = (ViewFlipper) findViewById(ViewIds.slider_container);
            sliderFlipper.bringToFront();

            //header of apply/cancel layout
            applyHeader = (LinearLayout) findViewById(ViewIds.apply_header);
            applyHeader.bringToFront();

            // In landscape the apply header loses its margins and the flipper is padded so the
            // sliders sit in a centred square. On a 1920x1080 screen the padding is (1920 - 1080)
            // / 2 = 420 on each side.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) applyHeader
                        .getLayoutParams();
                p.setMargins(0, 0, 0, 0);
                applyHeader.setLayoutParams(p);

                double w = screenWidth;
                double h = screenHeight;
                int padding = (int) ((w - h) / 2);
                if (w > h)
                    sliderFlipper.setPadding(padding, 0, padding, 0);
            }

            umCheckBox = (CheckBox) findViewById(ViewIds.checkbox_um_enable);
            // Ticking the box only updates the parameter; the matching click branch in
            // MyClickHandler starts the render.
            umCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    plasma.parameter.setUnsharpMaskEnabled(isChecked);
                }
            });

            vignetteCheckBox = (CheckBox) findViewById(ViewIds.checkbox_vignette_enable);
            vignetteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    plasma.parameter.setVignetteEnabled(isChecked);
                }
            });

            hostContext = context;

            powerSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_power);
            powerSeekBar.setOnSeekBarChangeListener(seekBarListener);

            blurSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_blur);
            blurSeekBar.setOnSeekBarChangeListener(seekBarListener);

            saturationSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_saturation);
            saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);

            umBlurSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_um_blur);
            umBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);

            umPowerSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_um_power);
            umPowerSeekBar.setOnSeekBarChangeListener(seekBarListener);

            umThresholdSeekBar = (SeekBar) findViewById(ViewIds.seek_um_threshold);
            umThresholdSeekBar.setOnSeekBarChangeListener(seekBarListener);

            contrastSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_contrast);
            contrastSeekBar.setOnSeekBarChangeListener(seekBarListener);

            brightnessSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_brightness);
            brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);

            temperatureSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_temperature);
            temperatureSeekBar.setOnSeekBarChangeListener(seekBarListener);

            vignetteRangeSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_vig_range);
            vignetteRangeSeekBar.setOnSeekBarChangeListener(seekBarListener);

            vignetteSlopeSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_vig_slope);
            vignetteSlopeSeekBar.setOnSeekBarChangeListener(seekBarListener);

            vignetteShadeSeekBar = (SeekBar) findViewById(ViewIds.seek_bar_vig_shade);
            vignetteShadeSeekBar.setOnSeekBarChangeListener(seekBarListener);

            opacitySeekBar = (SeekBar) findViewById(ViewIds.seek_bar_opacity);
            opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);

            sepiaRadioGroup = (RadioGroup) findViewById(ViewIds.radiogroup);
            // Sets the sepia mode number (0 normal, 1 gray, 2 sepia) together with the renderer
            // paint that draws it, then redraws at once without running a render task.
            sepiaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == ViewIds.radiobutton_normal) {
                        plasma.parameter.sepiaMode = 0;
                        plasma.getRenderer().currentPaint = plasma
                                .getRenderer().normalPaint;
                        plasma.getRenderer().invalidate();
                    } else if (checkedId == ViewIds.radiobutton_gray) {
                        plasma.parameter.sepiaMode = 1;
                        plasma.getRenderer().currentPaint = plasma
                                .getRenderer().grayPaint;
                        plasma.getRenderer().invalidate();
                    } else if (checkedId == ViewIds.radiobutton_sepia) {
                        plasma.parameter.sepiaMode = 2;
                        plasma.getRenderer().currentPaint = plasma
                                .getRenderer().sepiaPaint;
                        plasma.getRenderer().invalidate();
                    }
                }
            });

            SharedPreferences lastWritePreferences = PreferenceManager
                    .getDefaultSharedPreferences(hostContext);
            boolean isLicensed = lastWritePreferences.getBoolean(
                    "isLicensed", false);

            RelativeLayout curveLayout = (RelativeLayout) findViewById(ViewIds.curve_layout);
            // The second argument is the channel: 0 RGB, 1 red, 2 green, 3 blue, the same numbers
            // setMode and selectPoints use.
            curveRgb = new CurveView(context,
                    0);
            curveRed = new CurveView(context,
                    1);
            curveGreen = new CurveView(context,
                    2);
            curveBlue = new CurveView(context,
                    3);

            curveRgb.setId(ViewIds.curve_view_id);
            // The curve views are squares of 70 percent of the shorter screen side; a 1080-pixel
            // side gives 756.
            int minLength = Math.min(screenWidth, screenHeight);
            int length = (int) (minLength * 0.70);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    length, length);
            params.addRule(RelativeLayout.BELOW, ViewIds.rgb_header);
            curveRgb.setLayoutParams(new ViewGroup.LayoutParams(length,
                    length));
            // All four views reuse one set of layout parameters, so they sit stacked below the RGB
            // header and showCurveView chooses which one is visible.
            curveLayout.addView(curveRgb, params);

            curveRed.setLayoutParams(new ViewGroup.LayoutParams(length,
                    length));
            curveLayout.addView(curveRed, params);
            curveGreen.setLayoutParams(new ViewGroup.LayoutParams(
                    length, length));
            curveLayout.addView(curveGreen, params);
            curveBlue.setLayoutParams(new ViewGroup.LayoutParams(length,
                    length));
            curveLayout.addView(curveBlue, params);


            showCurveView(0);
            modeButtons = new Button[4];
            modeButtons[0] = (Button) findViewById(ViewIds.button_rgb);
            modeButtons[1] = (Button) findViewById(ViewIds.button_red);
            modeButtons[2] = (Button) findViewById(ViewIds.button_green);
            modeButtons[3] = (Button) findViewById(ViewIds.button_blue);

            // The RGB button starts pressed to match showCurveView(0) just above.
            modeButtons[0].setPressed(true);
            for (int i = 0; i < modeButtons.length; i++)
                modeButtons[i].setOnTouchListener(touchListener);

            ViewGroup.LayoutParams levelsettings;
            levelView = new LevelView(context, plasma.parameter);
            levelView.setId(ViewIds.level_view_id);
            // The histogram is computed once here from the preview as it is at first start.
            Plasma.calCulateHistogram(plasma.getRenderer().previewBitmap, levelView.histogram);
            minLength = Math.min(screenWidth, screenHeight);
            length = minLength;
            // The level view is as wide as the shorter screen side and two thirds as tall: 1080
            // gives 1080x720.
            levelsettings = new ViewGroup.LayoutParams(length, length * 2 / 3);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    levelsettings);
            params2.addRule(RelativeLayout.BELOW, ViewIds.level_header);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            RelativeLayout levelLayout = (RelativeLayout) findViewById(ViewIds.level_layout);
            levelLayout.addView(levelView, params2);

            // Borders must exist before applyParameters, which indexes them with
            // selectedFilterIndex.
            initBorders(borders);

            actionList = (ListView) findViewById(ViewIds.listview_action);

            if (context == null) {
                context = getActivity();
            }

            actionNames = new String[]{
                    context.getString(StringIds.save_image_lib_Frame),
                    context.getString(StringIds.hdr_fx_sepia),
                    context.getString(StringIds.hdr_fx_hdr),
                    context.getString(StringIds.hdr_fx_hdr_circle),
                    context.getString(StringIds.hdr_fx_curve),
                    context.getString(StringIds.text_lib_menu_color),
                    context.getString(StringIds.hdr_fx_levels),
                    context.getString(StringIds.hdr_fx_vignette),
                    context.getString(StringIds.square_lib_footer_crop),
                    context.getString(StringIds.hdr_fx_overlay),
                    context.getString(StringIds.hdr_fx_sharp),
                    context.getString(StringIds.hdr_fx_opacity),
                    context.getString(StringIds.effect_lib_saturation),
                    context.getString(StringIds.hdr_fx_rotate),};

            // The list position passed to onItemClick is the same as the Adjustment index because
            // actionNames follows the enum order.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    LayoutIds.list_action, ViewIds.list_item_action, actionNames);
            actionList.setAdapter(adapter);

            actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TextView text = (TextView) view
                            .findViewById(ViewIds.list_item_action);
                    // The click is only acted on when the row contains the label view.
                    if (text != null)
                        selectAdjustment(actionNames[position], position);
                }
            });

            listContainer = (RelativeLayout) findViewById(ViewIds.listview_container);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) listContainer
                        .getLayoutParams();
                // Landscape places the list below the toolbar height with the bottom and right
                // margins from resources.
                int listViewBottomMargin = (int) getResources().getDimension((DimenIds.listview_margin_bottom));
                int listViewRightMargin = (int) getResources().getDimension(
                        DimenIds.list_margin_right);
                p.setMargins(0,
                        (int) getResources().getDimension(DimenIds.toolbar_height),
                        listViewRightMargin, listViewBottomMargin);
                listContainer.setLayoutParams(p);

            }

            else {
                // In portrait the margins are only changed when DeviceUtils says ads are shown,
                // and then the top margin comes from the ads dimension.
                if (DeviceUtils.shouldShowAds(hostContext)) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) listContainer
                            .getLayoutParams();
                    int listViewBottomMargin = (int) getResources().getDimension(DimenIds.listview_margin_bottom);
                    int listViewRightMargin = (int) getResources().getDimension(
                            DimenIds.list_margin_right);
                    p.setMargins(0,
                            (int) getResources()
                                    .getDimension(DimenIds.listview_margin_top_ads),
                            listViewRightMargin, listViewBottomMargin);

                    listContainer.setLayoutParams(p);
                }
            }

            clockSlider = (ClockSlider) findViewById(ViewIds.clock_slider);
            clockSlider.setListener(this);

            ViewGroup parent = (ViewGroup) findViewById(ViewIds.border_parent);
            ViewGroup oParent = (ViewGroup) findViewById(ViewIds.overlay_parent);

            filterSelector = new ImageStrip(plasma,
                    thumbBorderIds,
                    ColorIds.transparent,
                    ColorIds.selected_effect_color,
                    parent);

            overlaySelector = new ImageStrip(plasma,
                    overlayThumbIds,
                    ColorIds.transparent,
                    ColorIds.selected_effect_color,
                    oParent);

            // After recreation with a control open, the same flipper child is shown again with its
            // title. For example, sliderChild 3 maps through childActions to action 4, the Curve
            // name.
            if (footerVisibility == View.INVISIBLE)
                showControl(sliderChild, actionNames[childActions[sliderChild]]);

            // Runs last, when every widget it writes to exists.
            applyParameters(plasma.parameter);
        }
        // Refreshed on every start, outside the guard.
        appContext = context.getApplicationContext();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run before onStart, so the restored values are in place when onStart decides
        // whether to reopen a control.
        if (savedInstanceState != null) {
            footerVisibility = savedInstanceState.getInt("footer_visibility");
            sliderChild = savedInstanceState.getInt("slider_displayed_child");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flipper is null after onDestroyView, and in that case only the footer visibility is
        // saved.
        if (sliderFlipper != null)
            outState.putInt("slider_displayed_child", sliderFlipper.getDisplayedChild());
        outState.putInt("footer_visibility", plasma.getFooterVisibility());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any of the three dialogs still showing is dismissed when the fragment stops.
        if (saveDialog != null)
            saveDialog.dismiss();

        if (progressDialog != null)
            progressDialog.dismiss();

        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the flipper and drops the reference, which onSaveInstanceState checks for.
        sliderFlipper.removeAllViews();
        sliderFlipper = null;
    }


    /**
     * Converts the selected border's edge thicknesses into pixels for Plasma.render by multiplying
     * each by the border scale for the image size and by the renderer scale. A thickness of 20
     * with scales 1.5 and 2 gives 60.
     */
    public Rect getBorderRect() {
        float scale = Border.getBorderScale(hostContext,
                plasma.getRenderer().imageWidth,
                plasma.getRenderer().imageHeight);
        int left = (int) (borders[plasma.parameter.selectedFilterIndex].leftThickness *
                scale * plasma.getRenderer().scale);
        int top = (int) (borders[plasma.parameter.selectedFilterIndex].topThickness *
                scale * plasma.getRenderer().scale);
        int right = (int) (borders[plasma.parameter.selectedFilterIndex].rightThickness *
                scale * plasma.getRenderer().scale);
        int bottom = (int) (borders[plasma.parameter.selectedFilterIndex].bottomThickness *
                scale * plasma.getRenderer().scale);
        if (plasma.parameter.selectedFilterIndex > 6)
            left = plasma.parameter.selectedFilterIndex - 6;

        return new Rect(left, top, right, bottom);
    }

    /**
     * Converts the stored power and blur back to slider units by dividing by 5 and looks for a
     * preset with exactly that pair. On a match the clock slider is rotated to that index;
     * otherwise it is left where it is. For example, power 20 gives 4.
     */
    public void syncPresetIndex() {
        int powerValue = (int) (plasma.parameter.power / 5);
        int blurValue = Math.round(plasma.parameter.getSeekBarvalueBlur() / 5);

        int index = -1;
        for (int i = 0; i < DeviceUtils.presetPoints.length; i++) {
            if (DeviceUtils.presetPoints[i].x == powerValue && DeviceUtils.presetPoints[i].y == blurValue) {
                index = i;
                break;
            }
        }

        if (index != -1)
            clockSlider.rotateBy(index);
    }

    @Override
    public void onAngleChanged(int index) {
        int powerValue = DeviceUtils.presetPoints[index].x;
        int blurValue = DeviceUtils.presetPoints[index].y;

        // Setting the bars also writes the values through the seek bar listener; the explicit
        // setters then make sure the parameters hold the five-times values even when a bar's
        // progress did not change.
        powerSeekBar.setProgress(powerValue);
        blurSeekBar.setProgress(blurValue);
        plasma.parameter.setBlurValue(blurValue * 5);
        plasma.parameter.setPowerValue(powerValue * 5);
        // Power and blur belong to the HDR pass, so a full render is started.
        renderPreview();
    }

    /**
     * Closes the size dialog only if it is showing; any exception from the window is ignored.
     */
    public void dismissDialog() {
        try {
            if (saveDialog != null) {
                if (saveDialog.isShowing())
                    saveDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public SaveSizeDialog saveDialog;

    /**
     * Uses finishAfterSave true with action 0, which after saving shows the saved message, scans
     * the file and finishes the host.
     */
    public void showShareDialog() {
        showSaveDialog(true, 0);
    }

    /**
     * Opens the size chooser for the original image size. The chosen values arrive in onSizeChosen
     * and are passed to SaveImageTask in the order doInBackground reads them: finish flag, action,
     * width, height.
     */
    public void showSaveDialog(boolean finishAfterSave, int action) {

        SaveSizeDialog.SaveSizeListener listener = new SaveSizeDialog.SaveSizeListener() {

            @Override
            public void onSizeChosen(boolean finishAfter, int chosenAction, int width,
                                     int height) {

                // The task is started before the dialog is closed; the save itself runs in the
                // background.
                new SaveImageTask().execute(finishAfter, chosenAction, width, height);
                dismissDialog();

            }
        };
        saveDialog = new SaveSizeDialog(
                context,
                StyleIds.select_image_theme, listener, finishAfterSave, action,
                plasma.getRenderer().getOriginalWidth(),
                plasma.getRenderer().getOriginalHeight());
        saveDialog.setContentView(LayoutIds.save_size_option);

        saveDialog.setCancelable(true);
        // Failing to show the dialog is ignored, so no save starts.
        try {
            saveDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Decodes overlay number position at half width and half height (inSampleSize 2, a quarter of
     * the pixels). Position 0, a negative position or one past the list returns null, which
     * callers read as no overlay. A new bitmap is returned on each call.
     */
    public Bitmap loadOverlayBitmap(int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 2;
        Bitmap bitmapToReturn = null;

        if (position > 0 && position < overlayIds.length) {
            bitmapToReturn = BitmapFactory.decodeResource(getResources(),
                    overlayIds[position],
                    options);

            // If the decoder did not honour the preferred config, an ARGB_8888 copy replaces the
            // decoded bitmap and the decoded bitmap is recycled.
            if (bitmapToReturn.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap temp = bitmapToReturn.copy(Bitmap.Config.ARGB_8888, false);
                bitmapToReturn.recycle();
                bitmapToReturn = temp;
            }
            return bitmapToReturn;
        }

        return null;
    }

    /**
     * Shows flipper child toDisplay with the given title. The footer and list are hidden and the
     * apply header and flipper shown; the child is only switched when it differs from the one
     * already displayed.
     */
    public void showControl(int toDisplay, String currentControlName) {
        if (controlTitle == null)
            controlTitle = (TextView) findViewById(ViewIds.current_control_text);
        controlTitle.setText(currentControlName);

        plasma.setFooterVisibility(View.INVISIBLE);
        listContainer.setVisibility(View.INVISIBLE);
        applyHeader.setVisibility(View.VISIBLE);
        sliderFlipper.setVisibility(View.VISIBLE);

        if (sliderFlipper.getDisplayedChild() != toDisplay)
            sliderFlipper.setDisplayedChild(toDisplay);
    }

    /**
     * Copies parameter into plasma.parameter and pushes every value into the widgets, then
     * renders. A null argument does nothing. The seek bar listener fires on each progress change
     * and writes the slider's value back into plasma.parameter, so values pass through the slider
     * units; for example, blur 23 becomes progress 4 and then blur 20.
     */
    public void applyParameters(Parameter parameter) {

        if (parameter != null) {
            plasma.parameter.set(parameter);
            plasma.getRenderer().setBorder(
                    borders[plasma.parameter.selectedFilterIndex]);
            filterSelector.selectIndex(plasma.parameter.selectedFilterIndex);
            curveRgb.setMode(0);
            curveRed.setMode(1);
            curveGreen.setMode(2);
            curveBlue.setMode(3);

            powerSeekBar.setProgress(plasma.parameter.getSeekBarvaluePower() / 5);
            blurSeekBar.setProgress(plasma.parameter.getSeekBarvalueBlur() / 5);
            saturationSeekBar.setProgress(plasma.parameter.getSaturationProgressValue());
            umBlurSeekBar.setProgress(plasma.parameter.getSeekBarvalueMaskBlur());
            umPowerSeekBar.setProgress((int) plasma.parameter.getUnsharpMaskPower());
            umThresholdSeekBar.setProgress(plasma.parameter.getUnsharpMaskThreshold());
            contrastSeekBar.setProgress(plasma.parameter.getSeekBarvalueOfContrast());
            temperatureSeekBar.setProgress(plasma.parameter.getSeekBarvalueOfTemp());
            brightnessSeekBar.setProgress(plasma.parameter.getSeekBarvalueOfBri());

            // Inverse of the listener's range formula: range 0.6 gives progress 70.
            vignetteRangeSeekBar.setProgress(130 - (int) (plasma.parameter.range * 100));
            vignetteSlopeSeekBar.setProgress((int) (plasma.parameter.slope));
            vignetteShadeSeekBar.setProgress((int) (plasma.parameter.shade * 100));

            if (plasma.parameter.applyVignette == 0)
                vignetteCheckBox.setChecked(false);
            else
                vignetteCheckBox.setChecked(true);

            curveRgb.resetCurve();
            curveRed.resetCurve();
            curveGreen.resetCurve();
            curveBlue.resetCurve();

            // Each branch first checks a different button, because checking the button that is
            // already checked does not notify the listener. This forces the listener to run for
            // the target button, which sets the renderer paint.
            if (plasma.parameter.sepiaMode == 0) {
                sepiaRadioGroup.check(ViewIds.radiobutton_gray);
                sepiaRadioGroup.check(ViewIds.radiobutton_normal);
            } else if (plasma.parameter.sepiaMode == 1) {
                sepiaRadioGroup.check(ViewIds.radiobutton_normal);
                sepiaRadioGroup.check(ViewIds.radiobutton_gray);
            } else if (plasma.parameter.sepiaMode == 2) {
                sepiaRadioGroup.check(ViewIds.radiobutton_normal);
                sepiaRadioGroup.check(ViewIds.radiobutton_sepia);
            }

            if (plasma.parameter.umEnabled == 0)
                umCheckBox.setChecked(false);
            else
                umCheckBox.setChecked(true);

            levelView.parameter = plasma.parameter;

            if (levelView.blackHandle != null) {
                levelView.setBlackX(plasma.parameter.minInput);
                levelView.setwhiteX(plasma.parameter.maxInput);
                levelView.setMidX(plasma.parameter.gamma);
                levelView.setoutBlackX(plasma.parameter.minOutput);
                levelView.setoutWhiteX(plasma.parameter.maxOutput);
                levelView.postInvalidate();
            }

            if (curveRgb.initialized)
                curveRgb.refreshPoints();

            if (curveRed.initialized)
                curveRed.refreshPoints();

            if (curveGreen.initialized)
                curveGreen.refreshPoints();

            if (curveBlue.initialized)
                curveBlue.refreshPoints();

            curveRgb.interpolateCurve(plasma.parameter.selectPoints(0), curveRgb.curveValues);

            curveRed.interpolateCurve(plasma.parameter.selectPoints(1), curveRed.curveValues);

            curveGreen.interpolateCurve(plasma.parameter.selectPoints(2), curveGreen.curveValues);

            curveBlue.interpolateCurve(plasma.parameter.selectPoints(3), curveBlue.curveValues);

            // Opacity is applied to the paint directly and also set on its bar.
            setOpacity(plasma.parameter.opacity);
            opacitySeekBar.setProgress(plasma.parameter.opacity);
            overlaySelector.selectIndex(plasma.parameter.selectedOverlayIndex);
            // Also writes selectedIndex, which ApplyAdjustmentTask and SaveImageTask read to pick
            // the overlay.
            overlaySelector.selectedIndex = plasma.parameter.selectedOverlayIndex;
            // Drawing stays off until ApplyAdjustmentTask.onPostExecute, which runs after the
            // render chain below.
            plasma.getRenderer().setDrawEnabled(false);

            syncPresetIndex();

            renderPreview();
        }
    }

    public void renderPreview() {
        new RenderPreviewTask().execute();
    }

    /**
     * Asynchronous task to save image
     */
    public class SaveImageTask extends AsyncTask<Object, Object, Object> {

        /**
         * Filled from the execute arguments in doInBackground and read in onPostExecute: action 0
         * shows a message and scans the file, 1 shares it, 3 opens SaveImageActivity.
         */
        public boolean finishAfter = false;
        public String savedPath = null;
        public int outWidth, outHeight;
        public long renderTime = 0;
        public int action = 0;

        @Override
        public Object doInBackground(Object... params) {

            // params[0] must be a Boolean and params[1] to params[3] Integers, as showSaveDialog
            // passes them; other types make the casts throw.
            if (params != null && ((Boolean) params[0])) {
                finishAfter = true;
            }

            if (params != null) {
                action = (Integer) params[1];
            }

            if (params != null) {
                outWidth = (Integer) params[2];
            }

            if (params != null) {
                outHeight = (Integer) params[3];
            }

            long startTime;
            // The file name is the save folder plus "hdr_", the current time in milliseconds and
            // ".jpg".
            savedPath = SaveFolderUtils.getSaveFolder(context,
                    true, false, false)
                    + "hdr_"
                    + String.valueOf(System.currentTimeMillis())
                    + ".jpg";

            // The full package renders the original file natively at the chosen size; the lite
            // package writes a composite of the on-screen preview through saveImage.
            if (!isLiteVersion()) {

                File saveFile = new File(savedPath);
                saveFile.getParentFile().mkdirs();

                startTime = System.currentTimeMillis();
                // Blur radii are multiplied by the renderer scale before the native render; blur
                // 20 with scale 2.5 gives 50.
                float blur = plasma.parameter.blur
                        * plasma.getRenderer().scale;
                float umBlur = plasma.parameter.umBlur
                        * plasma.getRenderer().scale;
                Rect borderRect = getBorderRect();

                Bitmap oBitmap = loadOverlayBitmap(overlaySelector.selectedIndex);

                int overlayUsed = oBitmap != null ? 1 : 0;

                // Crop and straighten steps recorded in plasma.transforms are flattened into an
                // int array for the native render.
                int[][] transformArray = Transform.getTransformArray(plasma.transforms);

                Log.e("AdjustmentFrgament", "rotation " + plasma.getRenderer().rotation);

                // Reads the source image from plasma.imagePath and writes savedPath in one native
                // call, with every stage's parameters: HDR, sepia mode, curves, levels, border,
                // vignette, opacity, offsets, overlay, output size and saturation.
                Plasma.render(
                        plasma.parameter.lowSaturation,
                        plasma.parameter.highSaturation,

                        plasma.parameter.power, blur,
                        plasma.parameter.umEnabled ,
                        plasma.parameter.umPower, umBlur,
                        plasma.parameter.umThreshold, plasma.imagePath,
                        savedPath, plasma.parameter.sepiaMode,
                        curveRgb.curveValues, curveRed.curveValues,
                        curveGreen.curveValues, curveBlue.curveValues,
                        plasma.parameter.contrast,
                        plasma.parameter.brightness,
                        plasma.parameter.temperature,
                        plasma.parameter.minInput,
                        plasma.parameter.gamma,
                        plasma.parameter.maxInput,
                        plasma.parameter.minOutput,
                        plasma.parameter.maxOutput,

                        borders[plasma.parameter.selectedFilterIndex].state,
                        borderRect.left, borderRect.top, borderRect.right, borderRect.bottom,
                        borders[plasma.parameter.selectedFilterIndex].color,
                        plasma.parameter.applyVignette,
                        plasma.parameter.range,
                        plasma.parameter.slope,
                        plasma.parameter.shade,
                        plasma.parameter.opacity,
                        plasma.parameter.offsetLeft,
                        plasma.parameter.offsetTop,
                        plasma.parameter.offsetRight,
                        plasma.parameter.offsetBottom,
                        plasma.getRenderer().scale,
                        overlayUsed, oBitmap,
                        getOverlayType(), 0, outWidth,outHeight, plasma.getRenderer().borderBitmap,
                        plasma.parameter.getSaturation(),
                        transformArray);

                renderTime = System.currentTimeMillis() - startTime;
            } else
                saveImage(savedPath, false, outWidth, outHeight);

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The progress dialog may never have been shown, so any failure to dismiss it is
            // ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            if (action == 1) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The file is shared as a file URI with type image/jpeg.
                if (savedPath != null) {

                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
                    startActivity(share);

                }
            } else if (action == 0) {
                // The message is formatted with the save folder path and shown centred, after
                // which the file is registered with the media scanner.
                String message = String.format(
                        context.getString(
                                StringIds.save_image_lib_image_saved_message),
                        SaveFolderUtils.getSaveFolder(context, false, false, false));
                Toast toast = Toast.makeText(hostContext, message,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                        toast.getYOffset() / 2);
                toast.show();

                scanFile(savedPath);
                if (finishAfter)
                    hostActivity.finish();
            } else if (action == 3) {
                // SaveImageActivity receives the saved path and the folder along with the strings
                // and ad flags it needs, and is started for a result from the host activity.
                Intent intent = new Intent(context, SaveImageActivity.class
                );
                if (savedPath != null) {
                    if (hostContext != null) {
                        intent.putExtra("imagePath", savedPath);
                        intent.putExtra("urlFacebookLike",
                                context.getString(StringIds.facebook_like_url));
                        intent.putExtra("proVersionUrl",
                                context.getString(StringIds.pro_package));
                        intent.putExtra("folder", SaveFolderUtils.getSaveFolder(context, false,
                                false, false));
                        intent.putExtra("twitter_message",
                                context.getString(StringIds.hashtag_twitter));
                        intent.putExtra("should_show_ads",
                                DeviceUtils.shouldShowAds(context));
                        intent.putExtra("show_inter_ad", DeviceUtils.shouldShowAds(context));
                        getActivity().startActivityForResult(intent,
                                1522);
                        Log.e("AdjustmentFrgament", "Plasma.SAVE_ID 1522");
                    }
                }
                scanFile(savedPath);
            }
        }

        @Override
        public void onPreExecute() {

            // Runs on the UI thread before the save; context is filled again if it was lost,
            // because isLiteVersion and the string lookups need it.
            if (context == null) {
                context = getActivity();
            }

            String message = context
                    .getString(StringIds.hdr_fx_saving_image);
            // The full package shows a different saving message.
            if (!isLiteVersion())
                message = context
                        .getString(StringIds.hdr_fx_saving_image_full);

            try {
                progressDialog = new ProgressDialog(hostContext);
                progressDialog.setMessage(message);
                progressDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Composites the preview into a new bitmap the size of the renderer's bitmap and writes it as
     * a JPEG at quality 100. The processed preview is drawn first with the current sepia paint,
     * then the source image (the transformed one if present) through the opacity paint. A state-3
     * border is drawn before the source and any other border after it. The path is returned
     * whether or not the write worked.
     */
    public String saveImage(String path, boolean fullQuality,
                            int width, int height) {

        File saveFile = new File(path);
        saveFile.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(saveFile);
            Bitmap bitmapnew = Bitmap.createBitmap(plasma.getRenderer().getBitmapWidth(),
                    plasma.getRenderer().getBitmapHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmapnew);

            Rect targetRect = new Rect(0, 0, bitmapnew.getWidth(),
                    bitmapnew.getHeight());

            c.drawBitmap(plasma.getRenderer().previewBitmap, plasma.getRenderer().sourceRect,
                    targetRect, plasma.getRenderer().currentPaint);

            if (borders[plasma.parameter.selectedFilterIndex].state == 3)
                drawBorder(c, fullQuality);

            Bitmap oBitmap = plasma.getRenderer().transformedBitmap != null ? plasma.getRenderer().transformedBitmap :
                    plasma.getRenderer().sourceBitmap;
            c.drawBitmap(oBitmap, plasma.getRenderer().sourceRect, targetRect,
                    plasma.getRenderer().opacityPaint);

            if (borders[plasma.parameter.selectedFilterIndex].state != 3)
                drawBorder(c, fullQuality);

            Bitmap bitmap = bitmapnew;
            // The image is only scaled down when a smaller width is requested; a 1200-wide
            // composite with a requested 800x600 is scaled, while a request of 1200 or more keeps
            // the composite size.
            if (!fullQuality) {
                if (width < bitmapnew.getWidth()) {
                    bitmap = Bitmap.createScaledBitmap(bitmapnew, width, height,
                            false);
                    bitmapnew.recycle();
                }
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bitmap.recycle();

        } catch (FileNotFoundException e2) {

            e2.printStackTrace();
        }

        if (out != null)
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        return path;
    }


    /**
     * Draws the selected border over canvas at the renderer's bitmap size. Border bitmaps for
     * states 2 and 3 are stretched to fill the whole bitmap; a 600-wide border on a 1200-wide
     * image gives scaleX 2. Afterwards four strips in the border's colour are drawn along the
     * edges. A left thickness of 10 with border scale 2 gives a 20-pixel strip.
     */
    public void drawBorder(Canvas canvas, boolean fullQuality) {
        float scale = Border.getBorderScale(hostContext, plasma.getRenderer().getBitmapWidth(),
                plasma.getRenderer().getBitmapHeight());
        float scaleX = 1.0f, scaleY = 1.0f;

        Paint paint = new Paint();
        Border border =
                borders[plasma.parameter.selectedFilterIndex];
        paint.setColor(borders[plasma.parameter.selectedFilterIndex].color);
        paint.setAntiAlias(true);

        Paint paintDst = new Paint();
        paintDst.setAntiAlias(true);
        paintDst.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.
                SRC_OUT));
        int width = plasma.getRenderer().getBitmapWidth();
        int height = plasma.getRenderer().getBitmapHeight();

        RectF left = new RectF(0, 0, border.leftThickness * scale,
                height);
        RectF top = new RectF(0, 0, width, border.topThickness * scale);

        RectF right = new RectF(width
                - border.rightThickness * scale, 0, width, height);
        RectF bottom = new RectF(0, height
                - border.bottomThickness * scale, width, height);

        if (borders[plasma.parameter.selectedFilterIndex].state == 2
                || borders[plasma.parameter.selectedFilterIndex].state == 3) {
            scaleX = (float) plasma.getRenderer().getBitmapWidth()
                    / (float) plasma.getRenderer().borderBitmap.getWidth();
            scaleY = (float) plasma.getRenderer().getBitmapHeight()
                    / (float) plasma.getRenderer().borderBitmap.getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(scaleX, scaleY);

        // State 1 redraws the preview and state 2 draws the border bitmap, both only when
        // fullQuality is false; state 3 draws the border bitmap with the texture paint in both
        // modes.
        if (borders[plasma.parameter.selectedFilterIndex].state == 1 && !fullQuality) {
            canvas.drawBitmap(plasma.getRenderer().previewBitmap, 0, 0, plasma.getRenderer().currentPaint);
        } else if (borders[plasma.parameter.selectedFilterIndex].state == 2 && !fullQuality) {
            canvas.drawBitmap(plasma.getRenderer().borderBitmap, matrix, plasma.getRenderer().currentPaint);
        } else if (borders[plasma.parameter.selectedFilterIndex].state == 3) {
            canvas.drawBitmap(plasma.getRenderer().borderBitmap, matrix, plasma.getRenderer().texturePaint);
        }
        // The edge strips are drawn for every border state, so their size comes only from the
        // thickness values.
        canvas.drawRect(left, paint);
        canvas.drawRect(top, paint);
        canvas.drawRect(right, paint);
        canvas.drawRect(bottom, paint);
    }

    /**
     * Asks the media scanner to index the saved file so that it shows up in galleries; the
     * completion callback does nothing.
     */
    public final void scanFile(String path) {

        MediaScannerConnection.scanFile(appContext, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }
}
