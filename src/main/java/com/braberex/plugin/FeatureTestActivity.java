/*
 * Provides a test screen whose buttons trigger ad and SDK actions (full-screen ads, game ads,
 * bottom banners, a more-games screen, exit) and send the application's current push notification
 * on demand. onCreate inflates the layout, wires every button to this activity as click listener,
 * then starts the SDK and requests a banner. onClick dispatches on the clicked view's id through
 * independent checks, so one click runs every branch whose id matches. The lifecycle callbacks
 * forward each activity event to the SDK so it can track the activity's state.
 */
package com.braberex.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.braberex.plugin.resources.ResourceUtil;
import com.lovegame.jewel.R;

import java.util.Locale;

public class FeatureTestActivity extends Activity implements View.OnClickListener {
    public static int counter = 0;

    String shareMessageFormat = "Playing {0} on my {1}, https://market.android.com/details?id={2}";
    String logTag = "FeatureTestActivity";

    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.btn1) {
    		SDK.showFullScreen(this);
        }
        if (v.getId() == R.id.btn2) {
            SDK.showGameAd(this);
        }
        if (v.getId() == R.id.btn3) {
        	SDK.showGameAd(this);
        }

        if (v.getId() == R.id.btn4) {
            
        	 SDK.adRequestBanner(this, Constant.CENTER_BOTTOM);
        }
        if (v.getId() == R.id.btn5) {
            
        	// Constant.push_interval is a shared static value, so it is saved here and restored
        	// after sending; other code reading it later sees the original interval, not the
        	// temporary 1000 ms.
        	int savedInterval = Constant.push_interval;
        	
        	//设置推送时间间隔单位ms
    		Constant.push_interval = 1000;
    		 // The cast requires the application object to be a GameApplication; any other
    		 // application class makes this click throw ClassCastException.
    		 GameApplication app  = (GameApplication)this.getApplication();
    		 PushNotification notification = app.currentNotification();
    		 // When the application has no current notification, nothing is sent, but the interval
    		 // is still restored below.
    		 if(notification != null)
    		 {
    			// Icon and style are forced to 0 on the shared notification object before it is
    			// shown, so later users of the same object see these values too.
    			notification.statusIcon = 0;
    			notification.style = 0;
    			System.out.println("nitem.style:"+notification.style+",nitem.statusicon:"+notification.statusIcon+",pname:"+notification.packageName);
            	NotificationSender sender = new NotificationSender(app);
            	sender.show(notification);
    		 }
    		 
    		 //恢复推送时间间隔单位ms
    		 Constant.push_interval = savedInterval;
        	
        }
        if (v.getId() == R.id.btnairPush) {
            
        	 SDK.adRequestBanner(this, Constant.CENTER_BOTTOM);

        }
        if (v.getId() == R.id.btnleadboltPush) {
            

        }

        if (v.getId() == R.id.btn6) {
        	SDK.startMoreActivity(this);

        }
        if (v.getId() == R.id.btn7) {
			SDK.exit(this);
        }
 
        if (v.getId() == R.id.btn8) {
        	 
        	SDK.showGameAd(this);
        }
        if (v.getId() == R.id.btn9) {
        	
        	
        	 
       }
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_feature);

        // Button ids are looked up by name at runtime, so each named id must exist in the inflated
        // layout, or findViewById returns null and the call throws.
        findViewById(ResourceUtil.getId(this, "btn1")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn2")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn3")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn4")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn5")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btnairPush")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btnleadboltPush")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn6")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn7")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn8")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn9")).setOnClickListener(this);
        Locale locale = Locale.getDefault();
        String language = locale.toString();
        System.out.println(language);
      //添加SDK
        SDK.onCreate(this);
        SDK.showFullScreen(this);
        
        // 初始化游戏
     	SDK.init(this);
     	 SDK.adRequestBanner(this, Constant.CENTER_BOTTOM);
      //初始化横幅广告
    }

    @Override
    protected void onDestroy() {
        //添加SDK
        SDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        //添加SDK
        SDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加SDK
        SDK.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //添加SDK
        SDK.onStart(this);
    }
    
	 
}
