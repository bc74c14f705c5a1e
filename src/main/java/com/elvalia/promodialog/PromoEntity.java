/*
 * Holds one promoted app: an ID, its package, a title and message, and the resource ids of promo
 * images, plus sale, new and free fields that the constructor leaves at their defaults.
 * getMarketUrl turns the package into a market link, and getNextImageResId picks one of the images
 * at random.
 */
package com.elvalia.promodialog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class PromoEntity 
{

	String diskUrl;
	String imageUrl;
	String [] doNotShowThisPromoList;
	
	boolean isOnSale = false;
	String salePercentage;
	String newPrice;
	
	public boolean isAppNew = false;
	public boolean isAppFree = false;
	
	public int ID;
	
	String title;
	String message;
	int [] imageResIdArray;
	private String packageName;
	
	public String getMarketUrl() 
	{
		return "market://details?id=" + packageName;
	}
	
	
	
	public PromoEntity(int ID, String packageName, String title, String message, int [] imageResIdArray) 
	{
		this.ID = ID;
		this.packageName = packageName;
		this.title = title;
		this.message = message;
		this.imageResIdArray = imageResIdArray;
	}

	/**
	 * Falls back to promo_rush when no array was given; otherwise it draws 1 to 50 and takes it
	 * modulo the length, so with three images index 0 is chosen 16 times in 50 and the others 17.
	 * A non-null array must not be empty, since modulo zero throws ArithmeticException.
	 */
	public int getNextImageResId() 
	{
		int imageResId = R.drawable.promo_rush;
		
		if(imageResIdArray != null)
		{
			Random rand = new Random();
			int randNum = rand.nextInt(50) + 1;
			int pos = randNum % imageResIdArray.length;
			imageResId =  imageResIdArray[pos];
		}
		
		return imageResId;
	}

	public static PromoEntity loadParametersFromResources(Context context, int resourceId)
	{
		String streamLine = "";
		PromoEntity resultParameter = null;
		
		try 
		{
			InputStream is = context.getResources().openRawResource(resourceId);
			
			DataInputStream in = new DataInputStream(is);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String strLine;
			while ((strLine = br.readLine()) != null)   
			{
				streamLine += strLine;
				
			}
			
			in.close();
		}
		catch (Exception e) 
		{ 
			System.err.println("Error: " + e.getMessage());
		}
		
		return resultParameter;
	}
}
