/*
 * Shows a full-screen splash image described by the launching Intent. onCreate copies the extras
 * (image name, package name, ok and close rectangles, action, display duration) into fields, then
 * creates a SplashView and makes it the content view. onResume starts the view only if it loaded
 * an image and finishes the activity otherwise; onPause releases the view once the activity is
 * finishing.
 */
package com.braberex.plugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

public class ImageActivity extends BaseActivity {
    private SplashView  splashView;
    String imagePath="";
    String packageName="";
    String intentAction="";
    
    /**
     * Four ints each, kept at zero when the extra is absent, null or shorter than four entries.
     */
    int[] closeBounds = new int[4];
    int[] okBounds = new int[4];;
    int durationMillis = 5000;
    
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
	    if(intent!=null && intent.hasExtra("name"))
	    {	
	        imagePath=intent.getStringExtra("name");
	    }
	    if(intent!=null && intent.hasExtra("pname"))
	    {	
	    	packageName=intent.getStringExtra("pname");
	    }
	    if(intent!=null && intent.hasExtra("ok"))
	    {	
	    	 String[] okSplits = intent.getStringArrayExtra("ok");
	    	 if(okSplits!=null){
	    		  try {
	    			   // Any unparsable entry resets the whole array, so {"10","20","x","40"} sets
	    			   // 10 and 20, then all four return to 0.
	    			   if(okSplits.length >= 4){
		    			  for(int i=0;i<4;i++){
		    	    		  okBounds[i] = Integer.parseInt(okSplits[i].trim());
		    	    	  }
		    		  }
	    		  } catch (NumberFormatException nfe){
	    			  Arrays.fill(okBounds, 0);
	    		  }
	    	 }
	    }
	    if(intent!=null && intent.hasExtra("close"))
	    {	
	    	 String[] closeSplits = intent.getStringArrayExtra("close");
	    	 if(closeSplits!=null){
	    		  try {
	    			  if(closeSplits.length >= 4){
		    			  for(int i=0;i<4;i++){
		    				  this.closeBounds[i] = Integer.parseInt(closeSplits[i].trim());
		    	    	  }
		    		  }
	    		  } catch (NumberFormatException nfe){
	    			  Arrays.fill(this.closeBounds, 0);
	    		  }
	    	 }
	    }
	    if(intent!=null && intent.hasExtra("action"))
	    {	
	    	intentAction=intent.getStringExtra("action");
	    }
	    
	    if(intent!=null && intent.hasExtra("duration"))
	    {	
	    	try {
	    		// The extra is in seconds; a value of 3 gives 3000 ms, and an extra of another
	    		// type yields the default 5, which gives 5000 ms.
	    		durationMillis = intent.getIntExtra("duration", 5) * 1000;
	    	} catch (NumberFormatException nfe){
	    		durationMillis = 5000;
	    	}
	    }
	    
        splashView = new SplashView(this, this);
        setContentView(splashView);
    }

   

    @Override
    protected void onPause() {
    	// Release only when finishing, so a paused activity that will resume keeps its view and
    	// image.
    	if(this.isFinishing()){
    		splashView.release();
    	}
        super.onPause();
    }
    
    protected void onResume() {
    	    
        super.onResume();
        System.out.println("ImageActivity onResume method call.....");
		if(splashView.image != null){
			splashView.start();
		}else {
			this.finish();
		}
    };

}
