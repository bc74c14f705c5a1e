/*
 * Builds a one-photo collage: onCreate decodes the photo, then setLayout wraps it in a new
 * StickerItem shaped by the chosen Collage1 layout's first cell and its mask. CollageView draws
 * that item through drawCollage, scaled into the view, and turns touch gestures into pan, scale
 * and rotate calls in collage coordinates. The layout strip and the Fill toggle both go back
 * through setLayout, which discards the previous item and its gestures. saveCollage renders the
 * same drawCollage output into a fresh bitmap and writes a JPEG.
 */
package com.elvalia.collagelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.hdr.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.collage.IconAdapter;
import app.collage.RotationGestureDetector;
import app.collage.StickerItem;
import app.photo.BitmapUtils;
import app.storage.SaveFolderUtils;
import pointlist.Collage1;
import pointlist.CollageLayout;
import pointlist.MaskPair;

/**
 * The collage screen: the photo (extra "selectedImagePath") in the cell of one of Collage1's
 * layouts, shaped by the layout's mask; a strip to choose the layout; one finger pans, two fingers
 * zoom and rotate; Fill/Fit; Save writes the collage as a JPEG into the save folder.
 */
public class CollageActivity extends Activity implements IconAdapter.OnIconSelectedListener {
    /** true: the photo always covers its cell; false: it may be fitted inside and zoomed out. */
    public static boolean fillCell = true;

    /** Side of the (square) collage in pixels; the view shows it scaled to fit. */
    public static final int COLLAGE_SIZE = 1024;

    /** Strip icons in Collage1's layout order: plain, then the eleven masks. */
    public static final int[] LAYOUT_ICONS = {
            R.drawable.collage_layout_plain, R.drawable.mask_butterfly, R.drawable.mask_cloud,
            R.drawable.mask_clover, R.drawable.mask_leaf, R.drawable.mask_left_foot,
            R.drawable.mask_diamond, R.drawable.mask_hexagon, R.drawable.mask_heart,
            R.drawable.mask_paw, R.drawable.mask_circle, R.drawable.mask_twitter};

    /**
     * Decoded once in onCreate at up to twice COLLAGE_SIZE per side, and handed to every
     * StickerItem that setLayout builds.
     */
    public Bitmap photo;
    public Collage1 collage;
    /**
     * Kept so the Fill toggle can rebuild the current layout with the new setting.
     */
    public int layoutIndex;
    /**
     * Replaced on each setLayout call; drawing and all gestures act on whichever item is current,
     * so earlier pan, zoom and rotation are lost.
     */
    public StickerItem item;
    public CollageView collageView;
    public IconAdapter iconAdapter;
    public RecyclerView layoutStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity);

        photo = decodePhoto(getIntent().getStringExtra("selectedImagePath"), COLLAGE_SIZE * 2);
        if (photo == null) {
            Toast.makeText(this, R.string.collage_no_photo, Toast.LENGTH_SHORT).show();
            finish();
            // The return matters: the rest of onCreate and every drawing path assume that photo,
            // collage and item are set.
            return;
        }
        collage = new Collage1(COLLAGE_SIZE, COLLAGE_SIZE);

        collageView = new CollageView(this);
        FrameLayout container = findViewById(R.id.collage_view_container);
        container.addView(collageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layoutStrip = findViewById(R.id.collage_layout_strip);
        layoutStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconAdapter = new IconAdapter(LAYOUT_ICONS, this, getResources().getColor(R.color.collage_footer_button_color_normal),
                getResources().getColor(R.color.collage_footer_button_color_pressed), false, true);
        layoutStrip.setAdapter(iconAdapter);

        ToggleButton fillButton = findViewById(R.id.collage_fill_button);
        fillButton.setChecked(fillCell);
        fillButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // fillCell is static, so the choice carries over to later collage screens in the
                // same process.
                fillCell = isChecked;
                // Rebuilding the item is what applies the new fill mode; the current pan and zoom
                // are reset.
                setLayout(layoutIndex);
            }
        });

        findViewById(R.id.collage_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = saveCollage();
                Toast.makeText(CollageActivity.this, file == null ? getString(R.string.collage_save_failed)
                        : getString(R.string.collage_saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
            }
        });

        // This must run after collageView exists, since setLayout invalidates it and onDraw needs
        // item.
        setLayout(0);
    }

    @Override
    public void onIconSelected(int position) {
        setLayout(position);
    }

    /**
     * Puts the photo into the cell of layout index, masked by the layout's mask if it has one.
     */
    public void setLayout(int index) {
        layoutIndex = index;
        // index is a strip position, so LAYOUT_ICONS must stay in the same order as
        // collageLayoutList.
        CollageLayout layout = collage.collageLayoutList.get(index);
        // Only the layout's first shape is used; this screen holds a single photo.
        PointF[] points = layout.shapeList.get(0);
        Bitmap mask = null;
        for (MaskPair pair : layout.maskPairList) {
            // Only masks bound to shape 0 apply; if several are, the last one decoded wins.
            if (pair.shapeIndex == 0) {
                mask = BitmapFactory.decodeResource(getResources(), pair.maskId);
            }
        }
        // shapeType 1 draws the cell outline, 3 draws the mask bitmap as the cell's shape.
        item = new StickerItem(points, photo, null, 0, 0, false, 0, false, null, null, COLLAGE_SIZE,
                mask == null ? 1 : 3, false, COLLAGE_SIZE, COLLAGE_SIZE);
        if (mask != null) {
            item.patternBitmap = mask;
            item.updatePattern();
        }
        // With fill on, the new item keeps the placement StickerItem gives it; only fit mode
        // applies action 0.
        if (!fillCell) {
            item.performAction(0);
        }
        collageView.invalidate();
    }

    /** Draws the whole collage in collage coordinates (COLLAGE_SIZE square). */
    public void drawCollage(Canvas canvas) {
        // White goes down first, so pixels outside the masked cell come out white in the saved
        // JPEG instead of the new bitmap's transparent pixels.
        canvas.drawColor(Color.WHITE);
        item.drawContent(canvas, COLLAGE_SIZE, COLLAGE_SIZE, 0, false, false, true);
    }

    /** Renders the collage and writes it as collage_<millis>.jpg in the save folder. */
    public File saveCollage() {
        Bitmap out = Bitmap.createBitmap(COLLAGE_SIZE, COLLAGE_SIZE, Bitmap.Config.ARGB_8888);
        drawCollage(new Canvas(out));
        File folder = new File(SaveFolderUtils.getSaveFolder(this, true, false, false));
        folder.mkdirs();
        // A millisecond timestamp names the file, so two saves in the same millisecond would write
        // to the same file.
        File file = new File(folder, "collage_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
        } catch (IOException e) {
            // The finally block still recycles the render before null is returned.
            return null;
        } finally {
            out.recycle();
        }
        return file;
    }

    /** Decodes the file downsampled so that neither side is much above maxSide. */
    public static Bitmap decodePhoto(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        decodeFile(path, options);
        // Non-positive bounds mean the file could not be decoded as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        return decodeFile(path, options);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on both success and failure; a missing file lands
        // in the catch as FileNotFoundException.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows the collage scaled into the view; touches are mapped back to collage coordinates and
     * passed to the photo's StickerItem.
     */
    public class CollageView extends View implements RotationGestureDetector.OnRotationListener {
        /**
         * Maps collage coordinates to view pixels; inverseMatrix maps touch points back.
         */
        public Matrix viewMatrix = new Matrix();
        public Matrix inverseMatrix = new Matrix();
        public float viewScale = 1f;
        public float lastX, lastY;
        /**
         * When true, the next one-finger move only records its position instead of panning, so a
         * change in finger count does not make the photo jump.
         */
        public boolean panReset = true;
        public float lastAngle;
        public float[] point = new float[2];
        public ScaleGestureDetector scaleDetector;
        public RotationGestureDetector rotationDetector;

        public CollageView(Context context) {
            super(context);
            rotationDetector = new RotationGestureDetector(this);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scaling happens about the pinch focus converted into collage coordinates, so
                    // the point under the fingers stays put.
                    mapToCollage(detector.getFocusX(), detector.getFocusY());
                    float factor = detector.getScaleFactor();
                    item.scaleAt(factor, factor, point[0], point[1]);
                    item.clampToBounds(false);
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Example: a 1080×1500 view gives viewScale 1080/1024 ≈ 1.055 and a top offset of
            // (1500 − 1080) / 2 = 210 pixels, which centres the square.
            viewScale = Math.min(w, h) / (float) COLLAGE_SIZE;
            viewMatrix.setScale(viewScale, viewScale);
            viewMatrix.postTranslate((w - COLLAGE_SIZE * viewScale) / 2f, (h - COLLAGE_SIZE * viewScale) / 2f);
            viewMatrix.invert(inverseMatrix);
        }

        public void mapToCollage(float x, float y) {
            point[0] = x;
            point[1] = y;
            inverseMatrix.mapPoints(point);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(viewMatrix);
            drawCollage(canvas);
            canvas.restore();
        }

        @Override
        public void onRotation(RotationGestureDetector detector) {
            float angle = detector.getAngle();
            // Rotates by the change since the previous event, with the sign reversed: angles 0, 10
            // and 15 give rotate(-10), then rotate(-5).
            item.rotate(lastAngle - angle);
            lastAngle = angle;
            item.clampScale();
            item.clampToBounds(false);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before the pan logic, so pinch and rotate can run in
            // the same gesture.
            scaleDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The net effect after the switch is false, so the first move pans from the
                    // down point.
                    panReset = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastAngle = 0;
                    panReset = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // getX below reads pointer index 0, which may be the finger being lifted here,
                    // so the next move must only resync.
                    panReset = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Two-finger moves leave the work to the detectors, and panReset stays set
                    // from POINTER_DOWN.
                    if (event.getPointerCount() == 1) {
                        if (!panReset) {
                            // Dividing by viewScale turns view pixels into collage pixels: with
                            // viewScale 0.5, a 20-pixel drag moves the photo 40.
                            item.translate((event.getX() - lastX) / viewScale, (event.getY() - lastY) / viewScale);
                            invalidate();
                        }
                        panReset = false;
                    }
                    break;
                default:
                    break;
            }
            lastX = event.getX();
            lastY = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                panReset = false;
            }
            return true;
        }
    }
}
