/*
 * Shows a full-screen list of promoted apps that are not installed on the device, and opens an
 * app's store page when its row is tapped. onCreate inflates the layout and calls addPromoList.
 * addPromoList gets the candidates from createPromoList and rotates them with getListItems, using
 * a launch counter kept in the default SharedPreferences. It hands the result to a
 * PromoListAdapter, wrapped in the Belbelix ad adapter when that SDK reports itself available.
 * getListItems relies on the recursionCount field being zero on its first call, and addPromoList
 * sets it back to zero once done.
 */
package com.elvalia.promodialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belbelix.androidsdk.BelbelixInstream;

import java.io.File;
import java.util.ArrayList;

public class PromoActivity extends FragmentActivity
{

	private static final String TAG = "PromoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, since Android throws if they
		// are requested after content is added, so both window calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_promo);
		// Runs after setContentView because addPromoList looks up the list view in the inflated
		// layout.
		addPromoList();
	}
	
	
	/**
	 * Builds the candidates in a fixed order, one per promoted app, leaving out each one whose
	 * package is installed, so the result holds zero to eight items. The eight slot arrays
	 * together cover slots 0 to 16 with each slot used once, so with nothing installed every
	 * offset in getListItems matches exactly one item.
	 */
	public static ArrayList<PromoListItem> createPromoList(Context context)
	{
		ArrayList<PromoListItem> promoListItemList = new ArrayList<PromoListItem>();
		
		String title = context.getString(R.string.promo_list_title_mirror_image);
		String text = context.getString(R.string.promo_list_text_mirror_image);
		int iconResId = R.drawable.icon_mirror;
		int imageResId = R.drawable.promo_mirror_3;
		// Slots, from 0 to PROMO_LIMIT - 1, in which this app is placed first; getListItems
		// matches them against the launch counter.
		int [] prlist = new int []{14};
		
		PromoListItem promoListItem = new PromoListItem("com.elvalia.mirror", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_clone);
		text = context.getString(R.string.promo_list_text_clone);
		iconResId = R.drawable.icon_clone;
		imageResId = R.drawable.promo_clone_1;
		prlist = new int []{8};
		
		promoListItem = new PromoListItem("com.elvalia.clone", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_collage_image);
		text = context.getString(R.string.promo_list_text_collage_image);
		iconResId = R.drawable.icon_collage;
		imageResId = R.drawable.promo_collage_0;
		prlist = new int []{1,4,10,13,15};
		
		promoListItem = new PromoListItem("com.elvalia.collage", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_hdr);
		text = context.getString(R.string.promo_list_text_hdr);
		iconResId = R.drawable.icon_hdr;
		imageResId = R.drawable.promo_hdr_0;
		prlist = new int []{6};
		
		promoListItem = new PromoListItem("com.elvalia.hdr", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_mirror_collage_image);
		text = context.getString(R.string.promo_list_text_mirror_image);
		iconResId = R.drawable.icon_mirror_collage;
		imageResId = R.drawable.promo_colmir_1;
		prlist = new int []{2,5,11,16};
		
		promoListItem = new PromoListItem("com.elvalia.mirror_collage", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_planet);
		text = context.getString(R.string.promo_list_text_planet);
		iconResId = R.drawable.icon_tiny;
		imageResId = R.drawable.promo_tiny_planet_4;
		prlist = new int []{7};
		
		promoListItem = new PromoListItem("com.elvalia.tinyplanet", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_splash);
		text = context.getString(R.string.promo_list_text_splash);
		iconResId = R.drawable.icon_color_splash;
		imageResId = R.drawable.promo_color_splash_1;
		prlist = new int []{9};
		
		promoListItem = new PromoListItem("com.elvalia.colorsplasheffect.pro", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		title = context.getString(R.string.promo_list_title_square);
		text = context.getString(R.string.promo_list_text_square);
		iconResId = R.drawable.icon_square;
		imageResId = R.drawable.promo_square_0;
		prlist = new int []{0,3,12};
		
		promoListItem = new PromoListItem("com.elvalia.instasquare", title, text, iconResId, imageResId, prlist);
		if( !isPackageInstalled(promoListItem.packageName, context) ) promoListItemList.add(promoListItem);
		
		
		return promoListItemList;
	}
	
	// Returns the list rotated so that it starts with the item scheduled for this offset
	public ArrayList<PromoListItem> getListItems(ArrayList<PromoListItem> promoListItems, int offset)
	{
		// recursionCount is a field, not a parameter, so it counts every call in one recursive
		// chain; it must be zero before the first call, and addPromoList restores that afterwards.
		recursionCount++;
		// Maps the counter onto a slot: an offset of 20 gives slot 3, and 34 gives slot 0.
		int pos = offset % PromoListItem.PROMO_LIMIT; 
		
		int next = -1;
		// The first item listing the slot wins; with the lists from createPromoList no slot
		// belongs to two items.
		for (int i = 0; i < promoListItems.size(); i++)
		{
			PromoListItem prItem = promoListItems.get(i);
			if( prItem.isNext(pos) )
			{
				next = i;
				break;
			}
		}
		
		ArrayList<PromoListItem> innerItems = null;
		
		// After PROMO_LIMIT calls every slot was searched: a call that still finds no match
		// returns null. An empty input list always ends here, so callers must handle null.
		if(next < 0 && recursionCount >= PromoListItem.PROMO_LIMIT) return innerItems;
		
		// The slot's owner was left out as installed, so the next slot is tried. Example: offset 4
		// is slot 4, owned by the collage app; if that app is installed, the call for offset 5
		// finds the mirror collage app, whose list holds 5.
		if( next < 0 ) innerItems = getListItems(promoListItems, offset+1);
		else 
		{
			innerItems = new ArrayList<PromoListItem>();
			int count = promoListItems.size();
			
			// Rotates the whole list so the matched item comes first while the order is kept: with
			// next at 2 and 8 items the indices are 2, 3, 4, 5, 6, 7, 0, 1.
			for (int i = 0; i < count; i++)
			{
				int index = (next+i)%count;
				innerItems.add(promoListItems.get(index));
			}
			
		}
		
		return innerItems;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	/**
	 * getPackageInfo succeeds for an installed package and throws NameNotFoundException otherwise,
	 * which is turned into false.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	/**
	 * Shows a NewAppsFragment as a dialog through the support fragment manager under a fixed tag.
	 */
	void showPromoDialog()
	{
		FragmentManager fm = getSupportFragmentManager();
		NewAppsFragment promoDialog = new NewAppsFragment();
		promoDialog.show(fm, "fragment_promo_dialog");
	}
	
	@SuppressLint("NewApi")
	private void addMirrorView()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width;
		int height;
		if (Build.VERSION.SDK_INT >= 13)
		{
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}
		else
		{
			width = display.getWidth();
			height = display.getHeight();
		}
		
		if(screenWidth <= 0) screenWidth = width;
		if(screenHeight <= 0) screenHeight = height;
		
		Resources res = getResources();
		Bitmap bitmapMirror = BitmapFactory.decodeResource(res, R.drawable.promo_hdr_0);
		
		PromoMirrorView mirrorView = new PromoMirrorView(this, screenWidth, screenHeight, bitmapMirror);
		
		int padding = (int) getResources().getDimension(R.dimen.promoList_item_padding);
		
		LinearLayout mainLayout = findViewById(R.id.layout_promo_main);
		mainLayout.addView(mirrorView, 0);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(padding, padding, padding, padding);
		mirrorView.setLayoutParams(params);
	}
	
	
	/**
	 * Wires the rotated promo list into the list view and advances the stored launch counter;
	 * onCreate calls it.
	 */
	private void addPromoList()
	{
		ArrayList<PromoListItem> promoListItemList = createPromoList(this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String preferenceString = "save_promo_count";
		// Number of earlier builds, 0 on the first run, used as the rotation offset.
		int loadCount = prefs.getInt(preferenceString, 0);
		
		ArrayList<PromoListItem> itemList = getListItems(promoListItemList, loadCount);
		// getListItems returns null for an empty list or when no slot matches after PROMO_LIMIT
		// tries; an empty list lets the adapter and list view work with no rows.
		if (itemList == null) itemList = new ArrayList<PromoListItem>();
		
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the counter plus one, so a run that read 4 uses offset 4 and leaves 5 for the
		// next opening; commit writes synchronously before the list is shown.
		editor.putInt(preferenceString, ++loadCount);
		editor.commit();
		
		final ListView listView = findViewById(R.id.promo_list);
		
		PromoListAdapter promoListAdapter = new PromoListAdapter(this, itemList);
		
		boolean isBelbelixAvailable = BelbelixHelper.isBelbelixAvailable(this);
		
		Log.e(TAG, "isBelbelixAvailable " + isBelbelixAvailable);
		
		// When available, the Belbelix adapter wraps promoListAdapter, so the list may hold rows
		// that are not PromoListItem, which the click handler skips.
		if (isBelbelixAvailable)
		{
			BelbelixInstream belbelixAdapter = BelbelixHelper.createAdAdapter(this, promoListAdapter);
			listView.setAdapter(belbelixAdapter);
		} 
		else
		{
			listView.setAdapter(promoListAdapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The item is resolved through whichever adapter the ListView holds, not
				// promoListAdapter directly.
				// A row that is not an app (an ad or a header) has no store page.
				Object item = listView.getItemAtPosition(position);
				if (!(item instanceof PromoListItem)) return;
				PromoListItem listItem = (PromoListItem) item;
				Uri uri = listItem.uri;

				// Opens the market URI that PromoListItem built from this app's package.
				Intent intentStart = new Intent(Intent.ACTION_VIEW, uri);
				if (intentStart != null) startActivity(intentStart);
			}
		});	
		
		// Resets the counter shared with getListItems so a later call starts a fresh search of
		// PROMO_LIMIT slots.
		recursionCount = 0;
		return;
	}
	
	/**
	 * Calls made by the current getListItems chain; see getListItems for when it must be zero.
	 */
	int recursionCount = 0;

	/**
	 * The downloaded full-screen promo model (JSON) kept in the app's files folder.
	 */
	public static File getCachedPromoFile(Context context)
	{
		// Only builds the path inside the app's private files folder; nothing is created or read
		// here.
		return new File(context.getFilesDir(), "fs_promo.json");
	}
}
