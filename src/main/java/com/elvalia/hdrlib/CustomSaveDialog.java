/*
 * Shows an untitled dialog where the user picks an output resolution for an image by dragging a
 * slider, which scales the original width and height together and keeps both numbers and a
 * percentage label current. The chosen size lives in outWidth and outHeight, which the slider
 * listener rewrites and the apply button reads. Apply hands that size to the listener, together
 * with the first and mode values given to the constructor, then closes the dialog, while cancel
 * just closes it.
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
import android.widget.SeekBar;
import android.widget.TextView;

public class CustomSaveDialog extends Dialog 
{
	Context mContext;
	int width, height;
	SaveImageDialog.ResolutionSelected listener;
	boolean first;
	int mode;

	float scale1 = (float)160 / 255;
	float scale2 = (float)100 / 255;
	int outWidth, outHeight;

	public CustomSaveDialog(Context context, int themeResId, SaveImageDialog.ResolutionSelected listener, boolean first, int mode, int width, int height)
	{
		super(context, themeResId);
		mContext = context;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.listener = listener;
		this.mode     = mode;
		this.first    = first;
		this.width    = width;
		this.height   = height;
		// Output starts at full size, so applying without touching the slider returns the original
		// resolution.
		this.outWidth = width;
		this.outHeight= height;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.custom_save, null);
		setContentView(ll);
		
		final TextView editWidth  = findViewById(R.id.edit_width);
	    final TextView editHeight = findViewById(R.id.edit_height);
		
	    editWidth.setText(""+outWidth);
	    editHeight.setText(""+outHeight);
	    
		final TextView percentageTextView = findViewById(R.id.custom_save_percentage);

		SeekBar seekBar = findViewById(R.id.slider);
		
		int max    = Math.max(width, height);
		int min    = 100;
		// The smallest scale makes the longer side 100 pixels; for a 4000x3000 image, scaleMin is
		// 0.025.
		final float scaleMin = (float) min / (float) max;
		seekBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener()
				{
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						// Maps progress linearly from scaleMin at 0 up to 1.0 at 100; for
						// 4000x3000, progress 50 gives a scale of 0.5125, so the output is
						// 2050x1538 (the ceiling of 1537.5) and the label reads 51.3%.
						float scale = scaleMin + ((1.0f - scaleMin) * progress / 100.0f);

						outWidth  = (int) Math.ceil(width  * scale);
						outHeight = (int) Math.ceil(height * scale);
						
						editWidth.setText(""+outWidth);
						editHeight.setText(""+outHeight);
						
						String percentage = String.format("%.1f", scale*100) + "%";
						percentageTextView.setText(percentage);
					}
				}
		);
		
		Button save = findViewById(R.id.custom_save_apply);
		save.setOnClickListener(onClickListener);
		Button cancel = findViewById(R.id.custom_save_cancel);
		cancel.setOnClickListener(onClickListener);
	
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			
			if(id == R.id.custom_save_apply)
			{
				listener.onResolutionSelected(first, mode, outWidth, outHeight);
				dismiss();
			}
			else if(id == R.id.custom_save_cancel)
				dismiss();
		}
		
	};

}
