/*
 * Holds the display data of one promoted app, the rotation slots it owns, and a market URI built
 * from its package in the constructor.
 */
package com.elvalia.promodialog;

import android.net.Uri;

public class PromoListItem
{
	public String packageName;
	public String title;
	public String text;
	public int iconResId;
	public int imageResId;
	public int[] prList;
	
	public Uri uri;
	
	/**
	 * Number of rotation slots; getListItems reduces offsets modulo this value, giving slots 0 to
	 * 16.
	 */
	public static final int PROMO_LIMIT = 17;

	
	public PromoListItem(String packageName, String title, String text, int iconResId, int imageResId, int[] prList) 
	{
		this.packageName = packageName;
		this.title = title;
		this.text = text;
		this.iconResId = iconResId;
		this.imageResId = imageResId;
		this.prList = prList;
		setUri("market://details?id=" + packageName);
	}	
	
	public void setUri(String url)
	{
		uri = Uri.parse(url);
	}
	
	/**
	 * True when pos is one of this item's slots; prList must not be null.
	 */
	public boolean isNext(int pos)
	{
		for (int i = 0; i < prList.length; i++)
		{
			if( prList[i] == pos )
			{
				return true;
			}
		}
		
		return false;
	}
}
