/*
 * Exposes device flags that are set once when the class loads: whether the API level is at least
 * 11 and whether Build.DEVICE equals "jordan".
 */
package com.telsarel.camera;

import android.os.Build;
import android.provider.MediaStore;

public class Util {

    public static boolean honeycombOrLater = true;
    public static boolean jordanDevice = false;
    
    static {
   		// Runs once at class load and replaces the default of true. API 11 is the Honeycomb
   		// threshold.
   		if(Build.VERSION.SDK_INT >= 11){
   			honeycombOrLater = true;
   		}else{
   			honeycombOrLater = false;
   		}
       
    	
    	if(Build.DEVICE.equals("jordan")){
    		jordanDevice = true;
    	}
    }

    private Util() {
	
    }

    private static float zoomScale = 1.0f;
    private static int []sizeBuffer = new int[2];
    
    
        
    private static final String[] projectionColumns = {
        MediaStore.Images.ImageColumns.DATA,}; 

    public static boolean isHoneycombOrLater() {
        return honeycombOrLater;
    }
}
