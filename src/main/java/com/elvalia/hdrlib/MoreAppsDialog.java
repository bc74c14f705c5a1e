/*
 * Shows a title-less dialog inflated from a layout with yes and no buttons; in buy mode the market
 * text is replaced by the given message or a fixed fallback. The constructor stores the listener,
 * message and mode, and onCreate reads them when the dialog is first shown. Each button reports
 * its choice to the listener as an int and then dismisses the dialog.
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
import android.widget.TextView;

//dialog with a message and yes / no buttons, optionally promoting the pro version
public class MoreAppsDialog extends Dialog
{
	private ICustomDialogEventListener onCustomDialogEventListener;	
	Context mContext;	
	String message = null;
	/**
	 * When true, onCreate overwrites the market text; when false, the layout's own text stays.
	 */
	boolean buy = false;;
	
	public MoreAppsDialog(Context context, String msg, ICustomDialogEventListener customDialogEventListener, boolean buymode) 
	{
		super(context);
		mContext = context;
		 // No Title for this Dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Assign customDialogEvent to the listener
		onCustomDialogEventListener = customDialogEventListener;
		
		buy = buymode;
		message = msg;
	}
	
	/**
	 * Leaves buy false and message null, so the layout's market text is shown unchanged.
	 */
	public MoreAppsDialog(SelectImageActivity context, ICustomDialogEventListener iCustomDialogEventListener) {
	super(context);
	mContext = context;
	onCustomDialogEventListener = iCustomDialogEventListener;
}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Inflate the layout for this dialog
		LinearLayout ll = (LinearLayout)LayoutInflater
			.from(mContext)
			.inflate(R.layout.more_apps_dialog, null);

		setContentView(ll);

		// Get references to the buttons
		Button yesButton = findViewById(R.id.btn_more_apps_yes);
		Button noButton = findViewById(R.id.btn_more_apps_no);
		
		if (buy)
		{
			TextView tv = findViewById(R.id.market_text);
			if(message!=null)
			{
				tv.setText(message);
			}
			else
			{
				tv.setText("Buy Faux HDR Pro for more features!");
			}
				
		}
			
		// Draws the yes button in its pressed state from the start.
		yesButton.setPressed(true);	
		yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) 
                {
                  // Yes reports 0, and the listener is called before the dialog is dismissed.
                  onCustomDialogEventListener.customDialogEvent(0);
                  dismiss();
                }
          });
		
        noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) 
                {
                  // No reports 1.
                  onCustomDialogEventListener.customDialogEvent(1);
                  dismiss();
                }
          });
	}

	//interface to call class with results
	public interface ICustomDialogEventListener
	{
		public void customDialogEvent(int diag_choice);
	}

}
