/*
 * Dialog that lets the user pick an output size by scaling the original dimensions with a slider,
 * then reports the choice. The constructor stores the original size and the starting width and
 * height. onCreate builds the layout and wires the slider to recompute both sides together. Apply
 * hands the current fields to the SaveSizeListener and dismisses; Cancel dismisses without calling
 * the listener.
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
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.SaveSizeDialog.SaveSizeListener;

public class CustomSaveDialog extends Dialog {

    public Context context;
    public boolean lockAspect;
    public int sizeOption;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    /**
     * Must be non-null by the time Apply is tapped, since the click handler calls it without a
     * check.
     */
    public SaveSizeListener listener ;
    public android.view.View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View vw) {
            int id = vw.getId();

            // Apply reports the fields, not the text views. The sizes are the constructor values
            // unless the slider moved, and lockAspect and sizeOption pass through unchanged.
            if(id == ViewIds.custom_save_apply) {
                listener.onSizeChosen(lockAspect,sizeOption,width,height);
                dismiss();
            }
            else if(id == ViewIds.custom_save_cancel) {
                dismiss();
            }
        }
    };

    public CustomSaveDialog(Context context,int style, SaveSizeListener listener, boolean lockAspect,int sizeOption, int width, int height) {
        super(context, style);

        this.context = context;
        // Has to run before any content is set, which is why it sits in the constructor ahead of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.listener = listener;
        this.sizeOption = sizeOption;
        this.lockAspect = lockAspect;
        // The originals stay fixed so every slider step scales from the same base instead of
        // compounding on the last result.
        this.originalWidth = width;
        this.originalHeight = height;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Layout
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout ll = (LinearLayout) inflater.inflate(LayoutIds.custom_save, null);
        setContentView(ll);

        final TextView widthView = findViewById(ViewIds.edit_width);
        final TextView heightView = findViewById(ViewIds.edit_height);
        widthView.setText(""+this.width);
        heightView.setText(""+this.height);
        final TextView percentageView = findViewById(ViewIds.custom_save_percentage);
        final SeekBar slider = findViewById(ViewIds.slider);
        // Scale at which the longer side becomes 100 pixels
        final float minScale = 100f/(float)Math.max(this.originalWidth,this.originalHeight);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Progress 0 gives minScale and progress 100 gives 1. For 4000x3000, minScale is
                // 0.025, so progress 0 yields 100x75 shown as "2.5%", and progress 100 yields
                // 4000x3000 shown as "100.0%".
                float ratio = minScale+(1.0f-minScale)*((float)progress)/100.0f;
                // Math.ceil rounds up, so a fractional side such as 74.2 becomes 75 rather than
                // 74.
                CustomSaveDialog.this.width = (int)Math.ceil(CustomSaveDialog.this.originalWidth*ratio);
                CustomSaveDialog.this.height = (int)Math.ceil(CustomSaveDialog.this.originalHeight*ratio);

                widthView.setText(""+CustomSaveDialog.this.width);
                heightView.setText(""+CustomSaveDialog.this.height);

                String percentageText = String.format("%.1f",ratio*100.0f)+"%";
                percentageView.setText(percentageText);
            }
        });

        Button apply = findViewById(ViewIds.custom_save_apply);
        Button cancel = findViewById(ViewIds.custom_save_cancel);
        apply.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }
}
