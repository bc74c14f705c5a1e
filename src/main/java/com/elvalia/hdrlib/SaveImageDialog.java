/*
 * Shows a dialog that offers several output sizes derived from a given width and height and
 * reports the chosen size through the ResolutionSelected callback. The constructor stores the
 * listener, the first and mode values, and the base dimensions. onCreate inflates the layout,
 * wires up the buttons and sets their labels. The first and mode values are passed back unchanged
 * with every choice, and the custom option opens a CustomSaveDialog with the same listener and
 * values.
 */
package com.elvalia.hdrlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class SaveImageDialog extends Dialog {

	Context mContext;
	ResolutionSelected listener;
	int mode;
	boolean first;
	int width;
	int height;
	float scale1 = 0.5882352941176471f ;
	float scale2 = 0.39215686274509803f;
	
	public SaveImageDialog(Context context, int theme, ResolutionSelected listener, boolean first, int mode, int width, int height) {
		super(context, theme);
		mContext = context;
		// Must run before any content is set, so it is called here rather than in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.mode = mode;
		this.first = first;
		this.width = width;
		this.height = height;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout ll = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.save_size_option, null);
		setContentView(ll);
		
	
		final Button originalButton = findViewById(R.id.button_save_small);
		
        originalButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Reports the base dimensions unchanged.
                	listener.onResolutionSelected(first, mode, width, height);
                }
            });
        
        
		final Button normalButton = findViewById(R.id.button_save_middle);
		
		normalButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	// The int cast truncates toward zero; for example, a width of 1000 gives
                	// 588.235… and becomes 588.
                	int lwidth = (int)(scale1 * width);
                	int lheight = (int)(scale1 * height);
        			
                	listener.onResolutionSelected(first, mode, lwidth, lheight);
                }
            });
        
		
		
		

		
		
		final Button smallButton = findViewById(R.id.button_save_large);
		
        smallButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// With the smaller factor, a width of 1000 gives 392.156… and becomes 392.
                	int lwidth = (int)(scale2 * width);
                	int lheight = (int)(scale2 * height);
        			
                	listener.onResolutionSelected(first, mode, lwidth, lheight);
                }
            });
        
        
        
        
        
		
		final Button customButton = findViewById(R.id.button_save_custom);
		
        customButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	// The custom dialog gets the full base dimensions and the same listener; this
                	// dialog is not dismissed here.
                	CustomSaveDialog csd = new CustomSaveDialog(mContext, R.style.select_image_theme, listener, first, mode, width, height);
    				csd.setContentView(R.layout.custom_save);
    				csd.setCancelable(true);
    				csd.show();
                }
            });
        
        
        
        String s = "Original ";
        if (Utility.isPackageLite(mContext)) {
        	s = "Large ";
        }
        
        originalButton.setText(s + width + " x " + height);
        // The labels repeat the same float products and truncation as the click handlers, so the
        // sizes shown match the sizes reported.
        normalButton.setText("Normal " + (int)(width * scale1) + " x " + (int)(height * scale1) );
        smallButton.setText("Small "  + (int)(width * scale2) + " x " + (int)(height * scale2) );
		
		
	}

	
	/**
	 * Implemented by the caller to receive the chosen dimensions together with the first and mode
	 * values it supplied.
	 */
	public interface ResolutionSelected {
		public void onResolutionSelected(boolean first, int mode, int width, int height);
	}
}
