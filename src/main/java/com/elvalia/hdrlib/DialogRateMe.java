/*
 * Shows an untitled dialog built from the rate-me layout, with its yes button drawn in the pressed
 * state once the dialog is created.
 */
package com.elvalia.hdrlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class DialogRateMe extends Dialog 
{
	Context mContext;
	/**
	 * The title feature is turned off here in the constructor, before onCreate sets the content
	 * view.
	 */
	public DialogRateMe(Context context)
	{
		super(context);
		mContext = context;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.rate_me_dialog, null);
		setContentView(ll);
		Button btn = findViewById(R.id.btn_rate_me_yes);
		btn.setPressed(true);
	}
}
