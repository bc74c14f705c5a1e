/*
 * Runs the HDR editor screen: a PlasmaView shows the image, and seek bars write slider values into
 * a shared Parameter. Releasing a bar starts a background task that calls pv.setBitmap, runs the
 * native renderPlasma2 over pv's bitmap and then redraws. Gray and sepia are paint choices applied
 * at draw time and baked into saved PNGs. Images are saved in one of two ways: saveImage runs on
 * the calling thread for sharing, while SaveImageTask works in the background, media-scans the
 * file and can close the activity, as the Back dialog asks. The native library is loaded when the
 * class initializes, before any render call.
 */
package com.elvalia.hdr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Plasma extends LicenseCheckActivity {
	
	SeekBar highSatSB;
	SeekBar lowSatSB;
	SeekBar powerSB;
	SeekBar blurSB;
	
	SeekBar umBlurSB;
	SeekBar umPowerSB;
	SeekBar umThresholdSB;
	CheckBox unsharpEnableCB;
	
	SeekBar halfSB;
	ProgressDialog progressDialog;
	Context activityContext;

	Button buttonPower;
	Button buttonSepia;
	Button buttonUnsharp;
	Button buttonMenu;
	RadioGroup graySepiaRadioGroup;
	MenuDialog menuDialog;
	int screenWidth;
	int screenHeight;
	/**
	 * Passed to pv at construction; RenderBitmapTask reads its fields directly when doInBackground
	 * runs, so a render uses the values current at that moment.
	 */
	Parameter parameter ;
	
	PlasmaView pv;
	ProgressDialog saveImageDialog;
	
	/**
	 * One listener serves every seek bar and switches on the view id. Parameters change on every
	 * progress event, including ones caused by setProgress, since fromUser is ignored, but
	 * rendering waits until the finger is released.
	 */
	SeekBar.OnSeekBarChangeListener mySeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(seekBar.getId() == R.id.seek_bar_blur){
				parameter.setBlurValue(progress);
			} else if(seekBar.getId() == R.id.seek_bar_power){
				parameter.setPowerValue(progress);
			} else if(seekBar.getId() == R.id.seek_bar_high_sat){
				parameter.setHighSaturation(progress);
			} else if(seekBar.getId() == R.id.seek_bar_low_sat){
				parameter.setLowSaturation(progress);
			} else if(seekBar.getId() == R.id.seek_bar_um_blur){
				parameter.setUnsharpMaskBlur(progress);
			} else if(seekBar.getId() == R.id.seek_bar_um_power){
				parameter.setUnsharpMaskPower(progress);
			} else if(seekBar.getId() == R.id.seek_um_threshold){
				parameter.setUnsharpMaskThreshold(progress);
			}	
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int id = seekBar.getId();	
			if(id == R.id.seek_bar_half){
				// snap to one side and toggle the split view
				if(seekBar.getProgress() < seekBar.getMax() / 2.0){
					// For a bar with max 100, releasing at 30 falls below 50, so it snaps to 20
					// and turns the split view on; releasing at 50 or above snaps to 80 and turns
					// it off.
					seekBar.setProgress(20);
					pv.showHalf = true;
				} else {
					seekBar.setProgress(80);
					pv.showHalf = false;
				}
				// No render is started for the split toggle; pv is only redrawn.
				pv.invalidate();
				
			} else if((id != R.id.seek_bar_um_blur && id != R.id.seek_bar_um_power && 
					id != R.id.seek_um_threshold) || unsharpEnableCB.isChecked()) {
		
				// Tone-mapping bars always re-render, while the three unsharp bars re-render only
				// while the enable box is checked.
				callNative();
			} else {
		    	// Otherwise the new unsharp value stays in Parameter without being rendered, and
		    	// the user is told to enable the mask.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		    	builder.setMessage("You need to check Unsharp Enable Checkbox first!")
		    	       .setCancelable(false)
		    	       .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	                dialog.cancel();
		    	           }
		    	       });
		    	AlertDialog alert = builder.create();
		    	alert.show();
			}
		}
	};

	 static {
	     // Loads the native library that provides renderPlasma2 when the class is first
	     // initialized; if the library cannot be found, class initialization fails.
	     System.loadLibrary("plasma");
	 }
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		// The window feature and fullscreen flags are set before super.onCreate and
		// setContentView, because requestWindowFeature must precede setting the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
        	     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        // Created before pv so that the view and the listeners work on the same instance.
        parameter = new Parameter();
        
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // The launching intent must carry these extras; the same MAX_SIZE and SIZE_OPTION are read
        // again in onActivityResult to decode a newly picked photo.
        Bundle extras = getIntent().getExtras();
        String selectedImagePath = extras.getString("selectedImagePath");
        int MAX_SIZE = extras.getInt("MAX_SIZE");
        int sizeOption = extras.getInt("SIZE_OPTION");

        pv = new PlasmaView(this, parameter, selectedImagePath, MAX_SIZE, sizeOption, screenWidth, screenHeight);
        // A fixed id lets the split bar and the two labels be laid out BELOW pv.
        pv.setId(123232);
        setContentView(R.layout.main);  

        RelativeLayout rl = findViewById(R.id.main);
        ViewGroup.LayoutParams wrapContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    pv.setLayoutParams(wrapContent);
      
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(wrapContent);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // pv is added in code to the inflated layout, centered horizontally, with its own
        // wrap-content size.
        rl.addView(pv, rllp);
              
        buttonPower = findViewById(R.id.button_power);
        buttonUnsharp = findViewById(R.id.button_unsharp);
        buttonSepia = findViewById(R.id.button_sepia);
        buttonMenu = findViewById(R.id.button_menu);
        unsharpEnableCB = findViewById(R.id.checkBox_um_enable);
        
        // Toggling the box updates umEnabled and renders at once, whichever panel is showing.
        unsharpEnableCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				parameter.setUnsharpMaskEnabled(isChecked);
				callNative();
			}
		});
        
        activityContext = this;
        powerSB = findViewById(R.id.seek_bar_power);
        powerSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        blurSB = findViewById(R.id.seek_bar_blur);
        blurSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        highSatSB = findViewById(R.id.seek_bar_high_sat);
        highSatSB.setOnSeekBarChangeListener(mySeekBarListener);

        lowSatSB = findViewById(R.id.seek_bar_low_sat);
        lowSatSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        umBlurSB = findViewById(R.id.seek_bar_um_blur);
        umBlurSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        umPowerSB = findViewById(R.id.seek_bar_um_power);
        umPowerSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        umThresholdSB = findViewById(R.id.seek_um_threshold);
        umThresholdSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        halfSB = findViewById(R.id.seek_bar_half);
        halfSB.setOnSeekBarChangeListener(mySeekBarListener);
        
        // Anchors the split bar under pv; the two labels below get the same rule.
        RelativeLayout.LayoutParams halfLayoutParams = (RelativeLayout.LayoutParams)halfSB.getLayoutParams();
        halfLayoutParams.addRule(RelativeLayout.BELOW, pv.getId());
        halfSB.setLayoutParams(halfLayoutParams);
        
        TextView textViewOriginal = findViewById(R.id.textView_original);
        TextView textViewResult = findViewById(R.id.textView_result);
        
        RelativeLayout.LayoutParams originalLayoutParams = (RelativeLayout.LayoutParams)textViewOriginal.getLayoutParams();
        originalLayoutParams.addRule(RelativeLayout.BELOW, pv.getId());
        textViewOriginal.setLayoutParams(originalLayoutParams);
        
        RelativeLayout.LayoutParams resultLayoutParams = (RelativeLayout.LayoutParams)textViewResult.getLayoutParams();
        resultLayoutParams.addRule(RelativeLayout.BELOW, pv.getId());
        textViewResult.setLayoutParams(resultLayoutParams);
        
        
        // Choosing normal, gray or sepia only swaps the paint that pv draws its bitmap with and
        // then redraws; the rendered pixels are not recomputed.
        graySepiaRadioGroup = findViewById(R.id.radiogroup);
        graySepiaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		if(checkedId == R.id.radiobutton_normal) {
					pv.mBitmapPaint = pv.paint;
					pv.invalidate();
				} else if(checkedId == R.id.radiobutton_gray) {
					pv.mBitmapPaint = pv.grayPaint;
					pv.invalidate();
				} else if(checkedId == R.id.radiobutton_sepia) {
					pv.mBitmapPaint = pv.sepiaPaint;
					pv.invalidate();
				}
			}
		});

        // The license check runs only until the shared preference isLicensed reads true; because
        // it defaults to false, a fresh install is always checked.
        if(!Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(activityContext)
        		.getBoolean("isLicensed", false))) {
	        Toast.makeText(activityContext, "Checking Application License", Toast.LENGTH_SHORT).show();
	        checkLicense();
        }
    }
	
	/**
	 * Opens the system image picker; the result comes back to onActivityResult under SELECT_PHOTO.
	 */
	void getPhoto(){
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
    
    /**
     * Replaces the settings with a fresh Parameter holding the defaults, moves the controls back
     * and renders once at the end. Setting a bar's progress goes through onProgressChanged when
     * the position actually changes, so the new Parameter can receive slider-converted values.
     * Unchecking the box also fires its listener, which renders as well.
     */
    private void resetParameters(){
        parameter = new Parameter();
        powerSB.setProgress(30);
		blurSB.setProgress(4); 
        highSatSB.setProgress(100); 
        lowSatSB.setProgress(100);
        umBlurSB.setProgress(4);
        umPowerSB.setProgress(30);
        umThresholdSB.setProgress(0);
        graySepiaRadioGroup.check(R.id.radiobutton_normal);
        unsharpEnableCB.setChecked(false);
        callNative();
    }

	/**
	 * Dispatches clicks from the tab buttons and the menu dialog's buttons by view id. Each of the
	 * three tab buttons shows one control panel, hides the others and marks itself with the
	 * pressed background; the menu entries act and then dismiss the dialog.
	 */
	public void MyClickHandler(View v){
    	if(v.getId() == R.id.button_unsharp) {
        	TableLayout powerTL = findViewById(R.id.table_layout_power);
        	TableLayout unsharpTL = findViewById(R.id.table_layout_unsharp);
        	powerTL.setVisibility(View.INVISIBLE);
        	unsharpTL.setVisibility(View.VISIBLE);
        	unsharpEnableCB.setVisibility(View.VISIBLE);
        	graySepiaRadioGroup.setVisibility(View.INVISIBLE);
			buttonPower.setBackgroundResource(R.drawable.btn);
			buttonUnsharp.setBackgroundResource(R.drawable.button_down);
			buttonSepia.setBackgroundResource(R.drawable.btn);
    		
    	} else if(v.getId() == R.id.button_power) {
        	TableLayout powerTL = findViewById(R.id.table_layout_power);
        	TableLayout unsharpTL = findViewById(R.id.table_layout_unsharp);
        	powerTL.setVisibility(View.VISIBLE);
        	unsharpTL.setVisibility(View.INVISIBLE);
        	unsharpEnableCB.setVisibility(View.INVISIBLE);
        	graySepiaRadioGroup.setVisibility(View.INVISIBLE);
        	buttonPower.setBackgroundResource(R.drawable.button_down);
			buttonUnsharp.setBackgroundResource(R.drawable.btn);
			buttonSepia.setBackgroundResource(R.drawable.btn);
    	} else if(v.getId() == R.id.button_sepia) {
        	TableLayout powerTL = findViewById(R.id.table_layout_power);
        	TableLayout unsharpTL = findViewById(R.id.table_layout_unsharp);
        	powerTL.setVisibility(View.INVISIBLE);
        	unsharpTL.setVisibility(View.INVISIBLE);
        	unsharpEnableCB.setVisibility(View.INVISIBLE);
        	graySepiaRadioGroup.setVisibility(View.VISIBLE);
        	buttonPower.setBackgroundResource(R.drawable.btn);
			buttonUnsharp.setBackgroundResource(R.drawable.btn);
			buttonSepia.setBackgroundResource(R.drawable.button_down);
    	} else if(v.getId() == R.id.button_menu) {
    		// A new dialog is built on every menu press and kept in menuDialog so that the menu
    		// buttons can dismiss it.
    		menuDialog = new MenuDialog(this);
    		menuDialog.setContentView(R.layout.menu_dialog);
    		menuDialog.setCancelable(true);
    		menuDialog.show();
    	} else if(v.getId() == R.id.button_share_image_button) {
    		Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
    		picMessageIntent.setType("image/jpeg");
    		// Runs on the UI thread because the path is needed right away for the share intent.
    		// saveImage returns null when the file could not be opened.
    		String resultPath = saveImage();
    		// When saving fails nothing is shared, but the menu is still dismissed below.
    		if(resultPath != null){
    			picMessageIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(resultPath)));
	    		startActivity(picMessageIntent);
    		}
    		if(menuDialog != null)
    			menuDialog.dismiss();
    	} else if(v.getId() == R.id.button_save_image) {
    		// The null array leaves params null in doInBackground, so this save does not close the
    		// activity.
    		new SaveImageTask().execute((Object[])null);
    		menuDialog.dismiss();
    	} else if(v.getId() == R.id.button_reset_image) {
			// Calls pv.setBitmap, redraws and returns to the normal paint. Checking the normal
			// radio button and unchecking the box fire their listeners only if their state
			// changes, and the checkbox listener then starts a render with umEnabled 0.
			pv.setBitmap();
			pv.invalidate();
			pv.mBitmapPaint = pv.paint;
			graySepiaRadioGroup.check(R.id.radiobutton_normal);
			unsharpEnableCB.setChecked(false);
    		if(menuDialog != null)
    			menuDialog.dismiss();
    	} else if(v.getId() == R.id.button_reset_parameters) {
    		resetParameters();
    		if(menuDialog != null)
    			menuDialog.dismiss();
    	}
    }
	
	/**
	 * Writes the displayed image as a full-quality PNG named hdr plus the current time in
	 * milliseconds under the HDR folder of external storage. It returns the path, or null if the
	 * file cannot be opened. It runs on the calling thread, so the share button waits for it.
	 */
	String saveImage(){

		String path = Environment.getExternalStorageDirectory().toString();

		path += "/HDR/hdr";
		path += "" + System.currentTimeMillis();
		path += ".png";
		Log.e("path", path);

		OutputStream fOut = null;
		File file = new File(path);
		// Creates the HDR folder if it is missing; if the file still cannot be written, the stream
		// below fails with FileNotFoundException.
		file.getParentFile().mkdirs();

		try {
			fOut = new FileOutputStream(file);

			// Drawing the bitmap onto a copy with mBitmapPaint bakes the gray or sepia paint into
			// the copy's pixels, so the file matches the screen and pv.mBitmap stays unpainted.
			Bitmap out = Bitmap.createBitmap(pv.mBitmap.getWidth(), pv.mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cvs = new Canvas(out);
			cvs.drawBitmap(pv.mBitmap, 0, 0, pv.mBitmapPaint);
			out.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			// Only this path inserts the image into MediaStore. SaveImageTask relies on the
			// media scan in its onPostExecute instead.
			MediaStore.Images.Media.insertImage(getContentResolver(), 
		            file.getAbsolutePath(), file.getName(), file.getName());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} 


		// A failed flush or close is only logged, and the path is still returned.
		try {
			if(fOut != null) {
				fOut.flush();
				fOut.close();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return path;
	}
	
    /**
     * Back asks whether to save before leaving. Yes saves in the background and closes once the
     * save succeeds, No closes at once, and Cancel stays. Without an SD card the key gets its
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	if(!Utility.isSDCardAvailable()){
        		return super.onKeyDown(keyCode, event);
        	}
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
	    	builder.setMessage("Would you like to save image ?")
	    	       .setCancelable(true)
	    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        		new SaveImageTask().execute(true);
	    	           }
	    	       })
	    	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	                
	    	           }
	    	       })
 	    	       .setNeutralButton("No", new DialogInterface.OnClickListener() {
 	    	           public void onClick(DialogInterface dialog, int which) {
 	    	        	   finish();
 	    	           }

	    	       })
	    	       ;
	    	AlertDialog alert = builder.create();
	    	alert.show();
            // Consuming the key keeps the activity open until the user picks an option.
            handled = true;
        } else {
        	handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

        switch(requestCode) { 
        case SELECT_PHOTO:
            if(resultCode == RESULT_OK){  
                Uri selectedImage = imageReturnedIntent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // The picked image is resolved to a file path through the DATA column, then
                // decoded into pv.tempBtm within the size limit the editor was started with.
                Cursor cursor = getContentResolver().query(
                                   selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                
                pv.tempBtm  = PlasmaView.decodeFile(filePath, getIntent().getIntExtra("MAX_SIZE", 0), getIntent().getIntExtra("SIZE_OPTION", 0));

        		// The new image is shown with pv's matrix recomputed, but no render is started
        		// here.
        		pv.setBitmap();
        		pv.setMatrix();
            }
        }
    }
    
    /**
     * Flags pv for rendering and starts a new render task; every call creates its own task and
     * progress dialog.
     */
    private void callNative() {
        pv.render = true;
        new RenderBitmapTask().execute((Void[]) null);
    }

    private class RenderBitmapTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			dialog.cancel();
			pv.invalidate();
		}

		// A second task may start before this one ends, so each cancels its own dialog.
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// progressDialog only ever points at the latest task's dialog.
			progressDialog = dialog = new ProgressDialog(activityContext); 
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// pv.setBitmap runs first, then the native call modifies pv.mBitmap in place with the
			// current parameter fields; the invalidate in onPostExecute shows the result.
			pv.setBitmap();
	        renderPlasma2(pv.mBitmap, parameter.lowSaturation, parameter.highSaturation, parameter.power, parameter.blur,
	        		parameter.umEnabled, parameter.umPower, parameter.umBlur, parameter.umThreshold);
			return null;
		}
    	
    }
    
    
    /**
     * Saves like saveImage but off the UI thread and under the hdr_ prefix. It then reports the
     * outcome and, when started with true, closes the activity after a successful save.
     */
    private class SaveImageTask extends AsyncTask<Object, Object, Object> {
    	
    	// close the activity once the image is saved
    	boolean finish = false;
    	
    	protected Object doInBackground(Object... params) {
    		// execute(true) gives params = {true}, and execute((Object[]) null) gives params = null. A
    		// plain execute((Object) null) would pass {null}, and unboxing params[0] would throw.
    		if(params != null){
    			// Only an explicit true sets finish, so execute(false) would save and stay.
    			if((Boolean) params[0] == true){
    				finish = true;
    			}
    		}
    		
    		String path = Environment.getExternalStorageDirectory().toString();

    		path += "/HDR/hdr_";
    		path += "" + System.currentTimeMillis();
    		path += ".png";

    		OutputStream fOut = null;
    		File file = new File(path);
    		file.getParentFile().mkdirs();

    		try {
    			fOut = new FileOutputStream(file);

    			Bitmap out = Bitmap.createBitmap(pv.mBitmap.getWidth(), pv.mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    			Canvas cvs = new Canvas(out);
    			cvs.drawBitmap(pv.mBitmap, 0, 0, pv.mBitmapPaint);
    			out.compress(Bitmap.CompressFormat.PNG, 100, fOut);
    		} catch (FileNotFoundException e1) {
    			e1.printStackTrace();
    			return null;
    		} 

    		try {
    			if(fOut != null) {
    				fOut.flush();
    				fOut.close();
    			}

    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}

    		// The returned path goes to onPostExecute for the toast and the media scan.
    		return path;
    	}
    	
    	/**
    	 * Runs on the UI thread before the save starts; the dialog is held in the activity field
    	 * saveImageDialog, which onPostExecute dismisses.
    	 */
    	protected void onPreExecute() {
    		saveImageDialog = new ProgressDialog(activityContext);
    		saveImageDialog.setMessage("Saving image to the SD card.");
    		saveImageDialog.show();
    	}
    	
    	protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            saveImageDialog.dismiss();
            // A null result means the file could not be opened: the edit stays open and unsaved.
            if(result == null) {
            	Toast.makeText(activityContext, "Image could not be saved.", Toast.LENGTH_LONG).show();
            	return;
            }
            
            Toast msg = Toast.makeText(activityContext, "Image has been saved to the /SD/HDR/ directory.", Toast.LENGTH_LONG);
            // With center gravity, the offsets become half of the toast's default offsets.
            msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
            msg.show();
            
            // The media scanner adds the new file, so it shows up in galleries.
            MediaScannerConnection.scanFile(activityContext, new String[]{(String) result}, null, null);
            
            // Closing happens only here, after a successful save, so a failed save from the Back
            // dialog leaves the editor open.
            if(finish) finish();
    	}
    }
	
		
    /**
     * The argument order matches the Parameter fields passed in RenderBitmapTask; the bitmap is
     * modified in place and nothing is returned.
     */
    private static native void renderPlasma2(Bitmap bmp, int lowSat, int highSat, float power, float blur,
    		int umEnabled, float umPower, float umBlur, int umThreshold);
    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    private static final int SELECT_PHOTO = 100;


}
