/*
 * Offers a choice of output sizes derived from a given width and height and reports the choice
 * through a SaveSizeListener. The constructor stores the size, mode and ratio flag, and onCreate
 * builds the buttons and their size labels. A shared click handler picks the scale by button id
 * before calling the listener. The custom button instead opens a CustomSaveDialog that receives
 * the same listener and the unscaled size.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class SaveSizeDialog extends Dialog {
    public Context context;
    public int height;
    public SaveSizeListener listener;
    public int width;
    public int sizeMode;
    public boolean keepRatio;
    /**
     * Width and height are multiplied by these factors and cast to int, which truncates: 1000 x
     * 600 at mediumScale gives 588 x 352.
     */
    public float mediumScale = 0.5882353f;
    public float smallScale = 0.39215687f;
    /**
     * Reads the fields at click time, so any change to width, height or the scales after onCreate
     * alters what the listener gets but not the button labels.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The first button reports the stored size unscaled.
            if (id == ViewIds.button_save_small) {
                SaveSizeDialog.this.listener.onSizeChosen(SaveSizeDialog.this.keepRatio, SaveSizeDialog.this.sizeMode, SaveSizeDialog.this.width, SaveSizeDialog.this.height);
            } else if (id == ViewIds.button_save_middle) {
                int w = (int) (SaveSizeDialog.this.width * SaveSizeDialog.this.mediumScale);
                int h = (int) (SaveSizeDialog.this.height * SaveSizeDialog.this.mediumScale);
                SaveSizeDialog.this.listener.onSizeChosen(SaveSizeDialog.this.keepRatio, SaveSizeDialog.this.sizeMode, w, h);
            } else if (id == ViewIds.button_save_large) {
                int w2 = (int) (SaveSizeDialog.this.width * SaveSizeDialog.this.smallScale);
                int h2 = (int) (SaveSizeDialog.this.height * SaveSizeDialog.this.smallScale);
                SaveSizeDialog.this.listener.onSizeChosen(SaveSizeDialog.this.keepRatio, SaveSizeDialog.this.sizeMode, w2, h2);
            } else if (id == ViewIds.button_save_custom) {
                // The custom dialog gets the original, unscaled size, and its content view is set
                // before show so it has a layout when it is displayed.
                Dialog customDialog = new CustomSaveDialog(SaveSizeDialog.this.context, StyleIds.select_image_theme, SaveSizeDialog.this.listener, SaveSizeDialog.this.keepRatio, SaveSizeDialog.this.sizeMode, SaveSizeDialog.this.width, SaveSizeDialog.this.height);
                customDialog.setContentView(LayoutIds.custom_save);
                customDialog.setCancelable(true);
                customDialog.show();
            }
        }
    };

    public interface SaveSizeListener {
        void onSizeChosen(boolean keepRatio, int sizeMode, int width, int height);
    }

    public SaveSizeDialog(Context context, int theme, SaveSizeListener listener, boolean keepRatio, int sizeMode, int w, int h) {
        super(context, theme);
        this.context = context;
        // Must run before any content is set; onCreate sets the content view later, so the order
        // holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        this.sizeMode = sizeMode;
        this.keepRatio = keepRatio;
        this.width = w;
        this.height = h;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.save_size_option, null);
        setContentView((LinearLayout) view);
        Button smallButton = findViewById(ViewIds.button_save_small);
        smallButton.setOnClickListener(this.clickListener);
        Button middleButton = findViewById(ViewIds.button_save_middle);
        middleButton.setOnClickListener(this.clickListener);
        Button largeButton = findViewById(ViewIds.button_save_large);
        largeButton.setOnClickListener(this.clickListener);
        Button btnCustom = findViewById(ViewIds.button_save_custom);
        btnCustom.setOnClickListener(this.clickListener);
        String smallStr = this.context.getString(StringIds.hdr_fx_original);
        // On tablets only the first button's text prefix changes; the size it reports stays the
        // same.
        if (DeviceUtils.isTablet(this.context)) {
            smallStr = this.context.getString(StringIds.hdr_fx_large);
        }
        smallButton.setText(smallStr + this.width + " x " + this.height);
        // The labels repeat the click handler's scale-and-truncate expressions, so each shown size
        // equals the one passed to the listener.
        middleButton.setText(this.context.getString(StringIds.rb_normal) + ((int) (this.width * this.mediumScale)) + " x " + ((int) (this.height * this.mediumScale)));
        largeButton.setText(this.context.getString(StringIds.hdr_fx_small) + ((int) (this.width * this.smallScale)) + " x " + ((int) (this.height * this.smallScale)));
    }
}
