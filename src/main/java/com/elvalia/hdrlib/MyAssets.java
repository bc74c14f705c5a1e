/*
 * Copies asset files whose lowercased name contains border_ or texture_ from the asset root and
 * the thumb asset folder into hdr/assets and hdr/assets/thumb on external storage. All work runs
 * in the constructor. Each target folder gets an empty .nomedia marker, files already present
 * there are skipped by a case-insensitive name match, and copies are written under lowercased
 * names. A failed copy is logged and the loop moves on to the next file.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//copies the assets to the phone
public class MyAssets
{ 
    // copies the border and texture assets of the root and thumb folders
    public MyAssets(Context ctx)
    {
        copyAssets(ctx, "");
        copyAssets(ctx, "thumb");
    }
     
    private void copyAssets(Context ctx, String mypath)
    {
        AssetManager assetManager = ctx.getAssets();
        String[] files = null;
        try 
        {
            files = assetManager.list(mypath);
        } 
        catch (IOException e) 
        {
            Log.e("tag", e.getMessage());
        }
        
        // The thumb path gains a trailing slash so it can prefix asset names, while the root stays
        // empty.
        if (mypath.equalsIgnoreCase("thumb"))
        	mypath = "thumb/";
        	
        String path = Environment.getExternalStorageDirectory() + "/hdr/assets/" + mypath;
        
        Log.e("path", path);
        
        File f=new File(path);
        f.mkdirs();
        
        // An Android .nomedia file keeps media scanners from indexing the folder.
        File nomedia = new File(path, ".nomedia");
        if (!nomedia.exists())
        {
        	try {
				nomedia.createNewFile();
			} 
        	catch (IOException e) 
        	{
				e.printStackTrace();
			}
        }
        
        // Snapshot of the target folder taken before copying; if it is null, no file counts as
        // already copied.
        String[] currentfiles = f.list();
        
                        
        for(String filename : files) 
        {
        	String lowercase = filename.toLowerCase();
        	boolean alreadyCopied = false;
        	
        	if (currentfiles != null)
        		alreadyCopied =  isInCopiedList(currentfiles, lowercase);
        		
            InputStream in = null;
            OutputStream out = null;
            try {
              if ((lowercase.contains("border_")||lowercase.contains("texture_"))&&(!alreadyCopied)) 
              {
	              in = assetManager.open(mypath + filename);
	              // E.g. Border_A.png listed in thumb is opened as thumb/Border_A.png and written
	              // as hdr/assets/thumb/border_a.png.
	              out = new FileOutputStream(path + lowercase);
	              copyFile(in, out);
	              in.close();
	              in = null;
	              out.flush();
	              out.close();
	              out = null;
              }
            } 
          catch(Exception e)
          {
            Log.e("tag", e.getMessage());
          }       
        }
    }
    
    /**
     * Returns true if any entry equals filename ignoring case.
     */
    boolean isInCopiedList(String[] curlist, String filename)
    {    	
    	boolean result = false;
    	for (String curfile : curlist)
    	{
    		if (curfile.compareToIgnoreCase(filename) == 0)
    			result = true;
    	}
    	    		
    	return result;
    }
    
    
    private void copyFile(InputStream in, OutputStream out) throws IOException 
    {
        // Copies in 1 KB chunks until read returns -1, writing only the bytes read so the last
        // partial chunk is not padded.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
          out.write(buffer, 0, read);
        }
    }

}
