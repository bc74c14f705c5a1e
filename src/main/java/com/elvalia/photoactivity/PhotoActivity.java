package com.elvalia.photoactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.content.FileProvider;

import com.elvalia.hdr.R;
import com.elvalia.hdrlib.ImagePathHolder;

import java.io.File;

import app.editor.DeviceUtils;
import lib.common.pro.ProHelper;

/**
 * Base of a start screen: picks an image from the gallery or the camera, puts its path in
 * ImagePathHolder.imagePath and hands over to processPendingInput. Also the store, collage and
 * exit menu parts shared by the start screens.
 */
public abstract class PhotoActivity extends Activity {

    /** Request code of the picker that opens the collage screen. */
    public static final int REQUEST_COLLAGE_IMAGE = 1093;
    public static final String COLLAGE_ACTIVITY = "com.elvalia.collagelib.CollageActivity";

    public Context context;
    public Activity activity;
    /** Request code of the last image input (picker or camera) that was handed over. */
    public int requestCode;

    /** Request codes of the open picker and camera, and the camera's output file. */
    private int selectRequestCode = -1;
    private int captureRequestCode = -1;
    private File captureFile;

    // ---- hooks of the screen

    /** Layout of the screen. */
    public abstract int getLayoutId();

    /** Called when ImagePathHolder.imagePath holds a new image. */
    public abstract void processPendingInput();

    /** Click handler of the layout's buttons (android:onClick). */
    public void myClickHandler(View view) {
    }

    /** Id of the screen's Toolbar view. */
    public int getToolbarLayoutId() {
        return getNoValue();
    }

    /** Back asks with the exit menu when true, otherwise it closes the screen. */
    public boolean shouldShowExitMenu() {
        return false;
    }

    public int getGalleryContainerId() {
        return getNoValue();
    }

    /** Id of the ad container; it is hidden for Pro users. */
    public int getAdId() {
        return getNoValue();
    }

    /** Views that are hidden for Pro users, or null. */
    public int[] getOptionalViewIds() {
        return null;
    }

    /** The id value that stands for "no view". */
    public int getNoValue() {
        return -1;
    }

    public boolean isAdSkippable() {
        return true;
    }

    /** The window keeps its title bar when true. */
    public boolean isTitleShown() {
        return true;
    }

    /** The toolbar shows a back button when true. */
    public boolean isBackButtonEnabled() {
        return true;
    }

    /** Flag the interstitial is tried with after an image is chosen. */
    public String getEditResultFlag() {
        return null;
    }

    // ---- life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        activity = this;
        ImagePathHolder.context = getApplicationContext();
        if (!isTitleShown()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectRequestCode = savedInstanceState.getInt("select_request", -1);
            captureRequestCode = savedInstanceState.getInt("capture_request", -1);
            String file = savedInstanceState.getString("capture_file");
            captureFile = file == null ? null : new File(file);
            requestCode = savedInstanceState.getInt("request_code");
        }
        setContentView(getLayoutId());
        setupToolbar();
        if (ProHelper.isProUser(this)) {
            hide(getAdId());
            int[] optional = getOptionalViewIds();
            if (optional != null) {
                for (int id : optional) {
                    hide(id);
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A shared or edited image (set in onCreate by ImagePathHolder.setFromIntent) opens at once.
        if (ImagePathHolder.takePending() && savedInstanceState == null) {
            requestCode = 0;
            processPendingInput();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_request", selectRequestCode);
        outState.putInt("capture_request", captureRequestCode);
        outState.putInt("request_code", requestCode);
        if (captureFile != null) {
            outState.putString("capture_file", captureFile.getAbsolutePath());
        }
    }

    private void setupToolbar() {
        if (getToolbarLayoutId() == getNoValue()) {
            return;
        }
        View view = findViewById(getToolbarLayoutId());
        if (!(view instanceof Toolbar)) {
            return;
        }
        Toolbar toolbar = (Toolbar) view;
        toolbar.setTitle(isTitleShown() ? getTitle() : null);
        if (isBackButtonEnabled()) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void hide(int id) {
        if (id == getNoValue()) {
            return;
        }
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // ---- image input

    /** Opens the gallery picker; its image goes to processPendingInput. */
    public void selectImage(int code) {
        selectRequestCode = code;
        startImagePicker(code);
    }

    private void startImagePicker(int code) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.start_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the camera, which writes its photo to a new file; the photo goes to processPendingInput. */
    public void capturePhoto(int code) {
        File folder = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = getCacheDir();
        }
        folder.mkdirs();
        captureFile = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        captureRequestCode = code;
        Uri output;
        try {
            output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
        } catch (RuntimeException e) {
            output = Uri.fromFile(captureFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.start_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (code == REQUEST_COLLAGE_IMAGE) {
            String path = data == null ? null : ImagePathHolder.pathFromUri(this, data.getData());
            if (path == null) {
                Toast.makeText(this, R.string.start_cant_open, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(this, COLLAGE_ACTIVITY);
            intent.putExtra("selectedImagePath", path);
            startActivity(intent);
            return;
        }
        String path;
        if (code == captureRequestCode && captureFile != null) {
            path = captureFile.getAbsolutePath();
        } else if (code == selectRequestCode) {
            path = data == null ? null : ImagePathHolder.pathFromUri(this, data.getData());
        } else {
            return;
        }
        if (path == null) {
            Toast.makeText(this, R.string.start_cant_open, Toast.LENGTH_SHORT).show();
            return;
        }
        ImagePathHolder.imagePath = path;
        requestCode = code;
        processPendingInput();
    }

    // ---- other jobs of the start screen

    /** Opens the app's page in the store. */
    public void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (DeviceUtils.isAmazonMarket(this)) {
            intent.setData(Uri.parse("amzn://apps/android?p=" + getPackageName()));
        } else {
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.start_no_store, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks a photo, then opens the collage screen with it. The three flags are collage options
     * this program's collage screen doesn't have; the only caller passes false for each.
     */
    public void openCollage(boolean optionA, boolean optionB, boolean optionC) {
        startImagePicker(REQUEST_COLLAGE_IMAGE);
    }

    /** Shows the "Ad" badge over the house-ad button while that button is shown. */
    public void showHouseAdBadge(int imageId, int badgeId) {
        View badge = findViewById(badgeId);
        if (badge == null) {
            return;
        }
        View image = findViewById(imageId);
        badge.setVisibility(isVisible(image) ? View.VISIBLE : View.GONE);
    }

    private static boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (shouldShowExitMenu()) {
            showExitMenu();
        } else {
            super.onBackPressed();
        }
    }

    /** Exit or stay. */
    public void showExitMenu() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.start_exit_title)
                .setMessage(R.string.start_exit_message)
                .setPositiveButton(R.string.start_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
