/*
 * Holds the app's ad state: ad items parsed from online config, plus the push notifications,
 * splash screens and image ads fetched for them, each kept in a synchronized list. onCreate loads
 * the stored configuration, records which store app is installed, applies the online parameters
 * and compares zip versions. onDataLoadComplete clears the fetched lists and queues one fetcher
 * per item on a five-thread pool. The current* methods drop entries whose package is installed or
 * whose locale rules exclude this device, then pick one by weighted random choice. They return
 * null (or a default name) when nothing is left.
 */
package com.braberex.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;

import com.braberex.plugin.model.AdImage;
import com.braberex.plugin.model.AdItem;
import com.braberex.plugin.parser.config.AdConfigParser;
import com.braberex.plugin.resources.ConfigParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends Application{
	public static long starttime=0;
	public static long endtime=0;
	/**
	 * 是否为新版本
	 */
	public final static boolean isNewVersion=false;

	protected AppConfiguration configuration;
	/**
	 * Every background task goes through submit onto these five threads. After onTerminate calls
	 * shutdown, execute rejects new tasks.
	 */
	private ExecutorService executors=Executors.newFixedThreadPool(5);
	/**
	 * Ensures GameApplication.initLocalFiles runs at most once between onCreate resets; initItems
	 * sets it after the call.
	 */
	private boolean hasinitLocalFiles=false;
	/**
	 * pushItems holds the configured push ads and push holds their fetched notifications.
	 * currentNotification reads push at the index it drew over pushItems, so the two lists are
	 * used as parallel lists.
	 */
	protected List pushItems = Collections.synchronizedList(new ArrayList());
	/**
	 * splashItems and splash are read in step by index, the same way as pushItems and push.
	 * filterInstallPackages(0) and sortSplash both walk them together.
	 */
	protected List splashItems = Collections.synchronizedList(new ArrayList());
	protected List gameItems = Collections.synchronizedList(new ArrayList());
	protected List push = Collections.synchronizedList(new ArrayList());
	protected List splash = Collections.synchronizedList(new ArrayList());

	/**
	 * imgItems carries the weights and imgAds the fetched images. currentMultImageActivity pairs
	 * them by package name, not by index.
	 */
	protected List imgItems = Collections.synchronizedList(new ArrayList());
	public List imgAds = Collections.synchronizedList(new ArrayList());

	protected List gameAdItems = Collections.synchronizedList(new ArrayList());

	/**
	 * Refilled from the "banner_ctrl" parameter on every currentBannerAd call, so it only holds
	 * the latest parse.
	 */
	private List bannerItems = new ArrayList();
	/**
	 * A plain list; only currentBannerAdPackage locks it, and only while it removes installed
	 * packages.
	 */
	List bannerImgsItems = new ArrayList();

	/**
	 * Resets the shared load and banner flags before anything is fetched, so a new process never
	 * starts out marked as loaded.
	 */
	public BaseApplication() {
		super();
		Constant.isLoadComplete = false;
		Constant.isShowing_banner=false;
	}
	
	/**
	 * Zero means no store package has been found yet. Each check in detectSpecialDeviceType only
	 * runs while it is still zero.
	 */
	private static int marketType = 0;
	/**
	 * Probes the package names in order and keeps the first match. A missing package throws
	 * NameNotFoundException, which is swallowed so the next check runs. If nothing matches,
	 * marketType stays 0 and a later call probes again.
	 */
	public static void detectSpecialDeviceType(Context context){
		PackageManager pm = context.getPackageManager();
		if (marketType == 0)
			try {
			ApplicationInfo ai = pm.getApplicationInfo("com.android.vending", 0);
			if (ai != null) {
				marketType = 1;
			}
			} catch (NameNotFoundException e) {
			}
		
		if (marketType == 0)
			try {
				ApplicationInfo ai = pm.getApplicationInfo("com.amazon.cloud9", 0);
				if (ai != null) {
					marketType = 3;
				}
			} catch (NameNotFoundException e) {
			}
		
		if (marketType == 0)
			try {
				ApplicationInfo ai = pm.getApplicationInfo("com.amazon.email", 0);
				if (ai != null)
				marketType = 3;
		
			} catch (NameNotFoundException e) {  
		}
		if (marketType == 0)
			try {
				ApplicationInfo ai = pm.getApplicationInfo("com.bn.nook.shop", 0);
				if (ai != null)
					marketType = 2;
			}catch (NameNotFoundException e) {
			}
	
		if (marketType == 0)
			try {
				ApplicationInfo ai = pm.getApplicationInfo("com.nook.connectivity.service", 0);
				if (ai != null)
					marketType = 2;
			}catch (NameNotFoundException e) {
			}
	}
	/**
	 * Type 0 filters the splash lists, 1 the push lists and 2 the image lists. getPackageInfo
	 * succeeds only for an installed package, so an entry is removed exactly when its advertised
	 * package is already on the device.
	 */
	private void filterInstallPackages(int type) {
		if(type==0){
			synchronized (splashItems) {
				Iterator iterator=splashItems.iterator();
				while(iterator.hasNext()){
					AdItem a=(AdItem) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.packageName, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
			synchronized (splash) {
				Iterator iterator=splash.iterator();
				while(iterator.hasNext()){
					SplashInfo a=(SplashInfo) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.pname, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
			// This pass walks splash and splashItems in step. When any of a splash's filter
			// packages is installed, it drops that splash and the item at the same position. Both
			// locks are always taken in this order: splashItems, then splash.
			synchronized (splashItems) {
				synchronized (splash) {
					Iterator iterator=splash.iterator();
					Iterator iterItems=splashItems.iterator();
					while(iterator.hasNext() && iterItems.hasNext()){
						SplashInfo a=(SplashInfo) iterator.next();
						AdItem ai=(AdItem) iterItems.next();
						if(a.filters!=null){
							for(int i=0;i<a.filters.length;i++){
								if(!TextUtils.isEmpty(a.filters[i])){
									// throws IllegalArgumentException when the package is not installed
									try{
										this.getPackageManager().getInstallerPackageName(a.filters[i]);
										iterator.remove();
										iterItems.remove();
										break;
									}catch(IllegalArgumentException ex){
									}
								}
							}
						}
					}
				}
			}
			
		}else if(type==1){
			synchronized (pushItems) {
				Iterator iterator=pushItems.iterator();
				while(iterator.hasNext()){
					AdItem a=(AdItem) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.packageName, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
			synchronized (push) {
				Iterator iterator=push.iterator();
				while(iterator.hasNext()){
					PushNotification a=(PushNotification) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.packageName, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
			for(int i=0;i<pushItems.size();i++){
			    AdItem ai=(AdItem) pushItems.get(i);
			}
			for(int i=0;i<push.size();i++){
			    PushNotification a=(PushNotification) push.get(i);
			}
		}else if(2==type){
			synchronized (imgItems) {
				Iterator iterator=imgItems.iterator();
				while(iterator.hasNext()){
					AdItem a=(AdItem) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.packageName, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
			synchronized (imgAds) {
				Iterator iterator=imgAds.iterator();
				while(iterator.hasNext()){
					AdImage a=(AdImage) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.pname, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
		}
	}
	/**
	 * plist is a list of package names. Items and notifications whose package appears in it are
	 * left out before the weighted draw.
	 */
	private PushNotification filterNotPushPackages(List plist) {
		List notRunningItems = new ArrayList();
		for(AdItem item : (List<AdItem>) pushItems){
		    boolean isRunning = false;
		    for(String runningPackage : (List<String>) plist){
			if(null!=item.packageName && item.packageName.equals(runningPackage)){
			    isRunning = true;
			}
		    }
		    if(!isRunning) notRunningItems.add(item);
		}
		List notRunningPushes = new ArrayList();
		for(PushNotification notification : (List<PushNotification>) push){
		    boolean isRunning = false;
		    for(String runningPackage : (List<String>) plist){
			if(null!=notification.packageName && notification.packageName.equals(runningPackage)){
			    isRunning = true;
			}
		    }
		    if(!isRunning) notRunningPushes.add(notification);
		}
		int index = -1;
		PushNotification ret = null;
		System.out.println(getPackageName()+ notRunningPushes);
		
		// weighted random pick
		double sum = 0;
		for (int i = 0; i < notRunningItems.size(); i++) {
			AdItem ai=(AdItem) notRunningItems.get(i);
			sum += ai.weight;
		}
		// Weighted draw: with weights 1 and 3 the sum is 4. A random value of 2.5 passes the first
		// item (running total 1) and stops at the second (running total 4), so index is 1.
		double random = new Random().nextDouble()*sum;
		double currentS = 0;
		for(AdItem ai :(List<AdItem>) notRunningItems){
			currentS+=ai.weight;
			index++;
			if(currentS>=random){
				break;
			}
		}
		
		// The index was drawn over notRunningItems but is applied to notRunningPushes. With no
		// candidates the sum is 0, the loop never runs and index stays -1, which gives null.
		if(index>=0 && index<notRunningPushes.size()){
			ret=(PushNotification) notRunningPushes.get(index);
			if("empty".equals(ret.packageName)){
				ret=null;
			}
		}
		return ret;
	}
	public static int getMarketType(){
		return marketType;
	}
	/**
	 * Reads the "version" key from the "en_server" parameters and returns null when the map is
	 * null. Only under Locale.CHINA, and only when "use_gp" is "true", "on" or "1", the
	 * "cn_server" map is used instead.
	 */
	final String getNewZipVersion() {
		String ret=null;
		Map<String, String> map=ConfigParser.parse(MobclickAgent.getConfigParams(this, "en_server"));
		
		// Locale.CHINA matches only the exact default locale zh_CN. Other Chinese locales keep the
		// en_server map.
		if(Locale.CHINA.equals(Locale.getDefault())){
			Map<String, String> cnMap=ConfigParser.parse(MobclickAgent.getConfigParams(this, "cn_server"));
			String use_gp=cnMap.get("use_gp");
			boolean ingp=use_gp!=null && ("true".equals(use_gp) || "on".equals(use_gp) || "1".equals(use_gp));
			if(ingp){
				map=cnMap;
			}
		}
		
		if(map!=null){
			ret=map.get("version");
		}
		return ret;
	}
	/**
	 * Chooses a link by marketType. Type 2 does not use a view intent: its six-character prefix is
	 * cut off and the rest is passed as an extra to a custom action. Every other type gets an
	 * ACTION_VIEW intent on the parsed link.
	 */
	public static  Intent getOpenMarketIntent(Context context){
		String link=null;
		if(marketType ==1){
			link="market://details?id=com.amazon.mp3";
		}
		if(marketType ==2){
			link="_nook:2940043859761";
		}
		if(marketType==3)
			link="amzn://apps/android?p=com.amazon.mp3";

		// With no special store detected, the plain web link is used, so link is never null
		// below.
		if(link == null){
			link ="http://market.android.com/details?id=com.amazon.mp3";
		}
		Intent intent=null;
		if(link!=null){
			if(link.startsWith("_nook")){
				intent=new Intent();
				intent.setAction("com.bn.sdk.shop.details");
				intent.putExtra("product_details_ean", link.substring(6));
				return intent;
			}
			intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
			// For type 1, the view intent is set to the launch component of "com.android.vending"
			// whenever that package has a launch intent.
			if(marketType ==1 ){
				Intent launchIntent=context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				if(launchIntent!=null){
					ComponentName component = launchIntent.getComponent();
					intent.setComponent(component);
				}
			}
		}
		return intent;
	}
	/**
	 * Counts every equal pair after trimming and ignoring case, so duplicates count more than
	 * once: tags {"a","b"} against {"A"," b ","a"} give 3.
	 * An item with no tags yet, as before its splash or push is fetched, gives 0.
	 */
	private int hit(String[] wantedTags, String[] itemTags) {
		int count=0;
		for(int j=0;j<wantedTags.length;j++){
			String tag=wantedTags[j].trim();
			for(int s=0;itemTags!=null && s<itemTags.length;s++){
				String itemTag=itemTags[s].trim();
				if(tag.equalsIgnoreCase(itemTag)){
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * A stored zip version of "0.0" means no zip has been set up yet. A known version that differs
	 * from the online one also marks the data as stale. A null online version counts as current.
	 * Local files are initialised only when the stored version is current.
	 */
	private void initItems() {
		String ver="0.0";
		ver=getConfiguration().getZipVersion();
		boolean needInit=false;
		if( "0.0".equals(ver) ){
			needInit=true;
		}else{
			String newver=getNewZipVersion();
			if(newver!=null){
				if(!ver.equals(newver)){
					needInit=true;
				}
			}
		}
		// The cast needs the application context to be a GameApplication; the instanceof check
		// guards it.
		if(!needInit && getApplicationContext() instanceof GameApplication && !hasinitLocalFiles){
			((GameApplication) getApplicationContext()).initLocalFiles();
			hasinitLocalFiles=true;
		}
		System.out.println("------------------------------intiItems compelete");	
	}
	
	/**
	 * Server params are refreshed first so the fetchers see current values. Each list is cleared
	 * under its own lock before its fetchers are queued, and each fetcher gets its item's index i.
	 * The sizes are read once, before any fetcher is queued.
	 */
	final void onDataLoadComplete() {
		initServerParams();
		synchronized (push) {
			push.clear();
		}
		for (int i = 0, l=pushItems.size(); i<l; i++) {
			AdItem ai=(AdItem) pushItems.get(i);
			Runnable exe = new PushFetcher(this,ai,i);
			submit(exe);
		}
		synchronized (splash) {
			splash.clear();
		}
		for (int i = 0, l=splashItems.size(); i<l; i++) {
			AdItem ai=(AdItem) splashItems.get(i);
			Runnable exe = new SplashFetcher(this,ai,i);
			submit(exe);
		}	
		// The app list is only fetched when Constant.url has been set.
		if (!TextUtils.isEmpty(Constant.url))
			submit(new AppListFetcher(this));
	}
	/**
	 * The server map is chosen the same way as in getNewZipVersion. When both are set, "zip" takes
	 * priority over "url" and is downloaded together with "version". A non-empty "url" alone
	 * starts an unversioned download, and with neither nothing is queued.
	 */
	public void autoDownZip() {
		System.out.println("------------------------------update");
		
		Map<String, String> map=ConfigParser.parse(MobclickAgent.getConfigParams(this, "en_server"));
		if(Locale.CHINA.equals(Locale.getDefault())){
			Map<String, String> cnMap=ConfigParser.parse(MobclickAgent.getConfigParams(this, "cn_server"));
			String use_gp=cnMap.get("use_gp");
			boolean ingp=use_gp!=null && ("true".equals(use_gp) || "on".equals(use_gp) || "1".equals(use_gp));
			if(ingp){
				map=cnMap;
			}
		}
		if(map!=null){
			String url = map.get("url");
			String zip = map.get("zip");
			String ver=map.get("version");
			if(!TextUtils.isEmpty(zip)){
				url=zip;
				submit(new VersionedZipDownloadTask(this,url,ver));
			}else if(!TextUtils.isEmpty(url)){
				submit(new ZipDownloadTask(this,url));
			}
		}
	}
	/**
	 * Returns null only when "banner_ctrl" fails to parse. An empty list or an item with an empty
	 * name falls back to "admob". Otherwise a name is drawn by weight: weights 2 and 2 with random
	 * 3.1 pass the first item and pick the second.
	 */
	public String currentBannerAd(){
		String name=null;
		AdConfigParser parser=new AdConfigParser();
		List<AdItem> itemParsed=parser.parseBannerAds(MobclickAgent.getConfigParams(this, "banner_ctrl"));
		if(itemParsed==null){
			name=null;
		}else{
			bannerItems.clear();
			bannerItems.addAll(itemParsed);
			if(bannerItems==null || bannerItems.size()<=0){
				name="";
			}else{
				double sum = 0;
				for (int i = 0; i < bannerItems.size(); i++) {
					AdItem ai=(AdItem) bannerItems.get(i);
					sum += ai.weight;
				}
				double random = new Random().nextDouble()*sum;
				double currentS = 0;
				AdItem optionItem = null;
				for(AdItem ai :(List<AdItem>) bannerItems){
					currentS+=ai.weight;
					if(currentS>=random){
						optionItem=ai;
						break;
					}
				}
				// optionItem is filled whenever the running total reaches random, which happens at
				// the latest on the last item; the ternary keeps a null name out.
				name = optionItem != null ? optionItem.name : "";
			}
			if(TextUtils.isEmpty(name)){
				name="admob";
			}
			System.out.println("banner name:"+name);
		}
		return name;
	}
	/**
	 * Installed packages are removed first, then index picks an entry modulo the remaining count.
	 * For example, index 5 with three entries left gives the entry at position 2. Returns null
	 * when none are left.
	 */
	public AdItem currentBannerAdPackage(int index){
		AdItem ai = null;
		if(bannerImgsItems != null && bannerImgsItems.size()>0){
			synchronized (bannerImgsItems) {
				Iterator iterator=bannerImgsItems.iterator();
				while(iterator.hasNext()){
					AdItem a=(AdItem) iterator.next();
					try{
						this.getPackageManager().getPackageInfo(a.packageName, 0);
						iterator.remove();
					}catch(NameNotFoundException nex){
						
					}catch(Exception ex){
						
					}	
				}
			}
			if(bannerImgsItems.size()>0){
				ai = (AdItem) bannerImgsItems.get(index%bannerImgsItems.size());
			}
		}
		System.out.println("banner package name:"+ai);
		return ai;
	}
	/**
	 * Works like currentBannerAd, but parses "ngs_ctrl" into gameAdItems, with the same null,
	 * empty and "admob" fallbacks.
	 */
	public String currentGameAd(){
		String name=null;
		AdConfigParser parser=new AdConfigParser();
		List<AdItem> itemParsed=parser.parseGameAds(MobclickAgent.getConfigParams(this, "ngs_ctrl"));
		if(itemParsed==null){
			name=null;
		}else{
			gameAdItems.clear();
			gameAdItems.addAll(itemParsed);
			if(gameAdItems==null || gameAdItems.size()<=0){
				name="";
			}else{
				double sum = 0;
				for (int i = 0; i < gameAdItems.size(); i++) {
					AdItem ai=(AdItem) gameAdItems.get(i);
					sum += ai.weight;
				}
				double random = new Random().nextDouble()*sum;
				double currentS = 0;
				AdItem optionItem = null;
				for(AdItem ai :(List<AdItem>) gameAdItems){
					currentS+=ai.weight;
					if(currentS>=random){
						optionItem=ai;
						break;
					}
				}
				name = optionItem != null ? optionItem.name : "";
			}
			if(TextUtils.isEmpty(name)){
				name="admob";
			}
			System.out.println("game ad name:"+name);
		}
		return name;
	}
	/**
	 * Returns null when no images are loaded. Installed packages are filtered out before the
	 * heights are summed.
	 */
	public List currentMultImageActivity(){
		if(imgAds==null || imgAds.size()<=0){
			return null;
		}
		boolean flag=true;
		filterInstallPackages(2);
		// Display budget of 600 height units: if the heights of all imgAds add up to 600 or less, the
		// whole list is returned unchanged.
		int totalSixHundredCount=600;
		flag=true;
		Iterator iter=imgAds.iterator();
		// Stops at the first image that takes the budget below zero. For example, heights 300, 200
		// and 150 leave -50, so the whole list is not returned and images are drawn instead.
		while(iter.hasNext() && flag){
			AdImage ai=(AdImage) iter.next();
			totalSixHundredCount-=ai.height;
			if(totalSixHundredCount<0){
				flag=false;
			}
		}
		
		if(flag){
			return imgAds;
		}
		
		List ret=new ArrayList();
		
		List temps=new ArrayList();
		// Draws are made from a copy, so removing picked items never changes imgItems.
		for(AdItem ai:(List<AdItem>) imgItems){
			temps.add(ai);
		}
		//正确的adimage[600]应该是大于或等于600.
		totalSixHundredCount=0;
		// Draws until the picked images reach at least 600. For example, heights of 250 each stop
		// after three picks at 750. An empty temps gives a sum of 0 and no pick, which ends the
		// loop.
		while(totalSixHundredCount<600){
			double sum = 0;
	    	for (int i = 0; i < temps.size(); i++) {
	    		AdItem ai=(AdItem) temps.get(i);
	          sum += ai.weight;
	    	}
	    	double random = new Random().nextDouble()*sum;
	    	double currentS = 0;
	    	AdItem optionItem = null;
	    	for(AdItem ai :(List<AdItem>) temps){
	    		currentS+=ai.weight;
	    		if(currentS>=random){
	    			optionItem=ai;
	    			break;
	    		}
	    	}
	    	if(optionItem==null){
	    		break;
	    	}
	    	// The first image whose pname matches the picked package counts. If none matches,
	    	// nothing is added, but the item is still removed so the loop moves on.
	    	Iterator iterator=imgAds.iterator();
	    	while(iterator.hasNext()){
	    		AdImage optionImg=(AdImage) iterator.next();
	    		if(optionItem.packageName.equals(optionImg.pname)){
	    			totalSixHundredCount+=optionImg.height;
	    			ret.add(optionImg);
	    			break;
	    		}
	    	} 
    		temps.remove(optionItem);//被删除后，重新初始化索引
		}
		return ret;
	}
	/**
	 * The push lists are filtered by installed package and by locale before the draw. The draw
	 * runs over pushItems and its index is read from push. A notification whose package name is
	 * "empty" yields null.
	 */
	public PushNotification currentNotification() {
		// return null if loading not completed.
		PushNotification ret = null;
		if (pushItems == null || pushItems.size() <= 0) {
			return ret;
		}
		filterInstallPackages(1);
		filterCountriesPush();
		double sum = 0;
    	for (int i = 0; i < pushItems.size(); i++) {
    		AdItem ai=(AdItem) pushItems.get(i);
          sum += ai.weight;
    	}
    	double random = new Random().nextDouble()*sum;
    	double currentS = 0;
    	int index = -1;
    	
    	for(AdItem ai :(List<AdItem>) pushItems){
    		currentS+=ai.weight;
    		index++;
    		if(currentS>=random){
    			break;
    		}
    	}
		
		if(index>=0 && index<push.size()){
			ret=(PushNotification) push.get(index);
			if("empty".equals(ret.packageName)){
				ret=null;
			}
		}
		return ret;
	}
	/**
	 * Applies the same two filters as currentNotification. The pick then skips packages named in
	 * plist, as filterNotPushPackages does.
	 */
	public PushNotification currentNotification(List plist) {
		PushNotification ret = null;
		if (pushItems == null || pushItems.size() <= 0) {
			return ret;
		}
		filterInstallPackages(1);
		filterCountriesPush();
		ret = filterNotPushPackages(plist);
		return ret;
	}
	/**
	 * After the filters, sortSplash reweights the items by tag hits and reorders both lists, so
	 * the draw favours matching splashes. As with push, an entry named "empty" yields null.
	 */
	public SplashInfo currentSplash() {
		// return null if loading not completed.
		SplashInfo ret = null;
		if (splashItems == null || splashItems.size() <= 0) {
			return ret;
		}
		filterInstallPackages(0);
		filterCountriesSplash();
		sortSplash();
		double sum = 0;
    	for (int i = 0; i < splashItems.size(); i++) {
    		AdItem ai=(AdItem) splashItems.get(i);
          sum += ai.weight;
    	}
    	double random = new Random().nextDouble()*sum;
    	double currentS = 0;
    	int index = -1;
		for(AdItem ai :(List<AdItem>) splashItems){
			currentS+=ai.weight;
			index++;
			if(currentS>=random){
				break;
			}
		}
		System.out.println("splash index:"+index+",size:"+splash.size());
		if(index>=0 && index<splash.size()){
			SplashInfo si=(SplashInfo) splash.get(index);
			if("empty".equals(si.pname)){
				return null;
			}
			ret=si;
			if(ret.tags!=null){
				System.out.println(Arrays.toString(ret.tags));
			}
		}
		return ret;
	}

	/**
	 * The cache name is "img-" plus the hash code of the last path segment. For example, "a/b.png"
	 * gives "img-" + "b.png".hashCode(). A path with no '/' after its first character hashes the
	 * whole path. A download is only queued when that file does not exist yet.
	 */
	public void downloadResources(String pathname) {
		if( pathname == null || pathname.trim().length() == 0 ){
			return;
		}
		String file = GameApplication.BITMAPCACHE + File.separator+"img-"+ pathname.hashCode();
		int lastIdx = pathname.lastIndexOf('/');
		if(lastIdx>0){
			String name=pathname.substring(lastIdx+1);
			file = GameApplication.BITMAPCACHE + File.separator+"img-"+ name.hashCode();
		}
		if( !new File( file).exists() ){
			submit(new FileDownloader(this,file,pathname));
		}
		
	}
	/**
	 * An include list takes precedence over an exclude list. With includes set, an entry stays
	 * only if one of them equals Locale.getDefault().toString(), ignoring case, so "en_us" matches
	 * en_US. With only excludes set, a match removes the entry. The entries are not trimmed, so "
	 * fr_FR" never matches.
	 */
	public void filterCountriesPush() {
		synchronized (pushItems) {
			Iterator iterator=pushItems.iterator();
			while(iterator.hasNext()){
				AdItem ai=(AdItem) iterator.next();
				boolean filter=false;
				if(!TextUtils.isEmpty(ai.includeCountries)){
					String[] array=ai.includeCountries.split(",");
					String local=Locale.getDefault().toString();
					filter=true;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=false;
						}
					}
				}else if(!TextUtils.isEmpty(ai.excludeCountries)){
					String[] array=ai.excludeCountries.split(",");
					String local=Locale.getDefault().toString();
					filter=false;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=true;
						}
					}
				}
				if( filter ){
					iterator.remove();
				}
			}
		}
		synchronized (push) {
			Iterator iterator=push.iterator();
			while(iterator.hasNext()){
				PushNotification ai=(PushNotification) iterator.next();
				boolean filter=false;
				if(!TextUtils.isEmpty(ai.includeCountries)){
					String[] array=ai.includeCountries.split(",");
					String local=Locale.getDefault().toString();
					filter=true;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=false;
						}
					}
				}else if(!TextUtils.isEmpty(ai.excludeCountries)){
					String[] array=ai.excludeCountries.split(",");
					String local=Locale.getDefault().toString();
					filter=false;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=true;
						}
					}
				}
				if( filter ){
					iterator.remove();
				}
			}
		}	
	}

	/**
	 * Items follow the same include and exclude rules as filterCountriesPush. For SplashInfo
	 * entries, groupName acts as the include list and groupTag as the exclude list.
	 */
	public void filterCountriesSplash() {
		synchronized (splashItems) {
			Iterator iterator=splashItems.iterator();
			while(iterator.hasNext()){
				AdItem ai=(AdItem) iterator.next();
				boolean filter=false;
				if(!TextUtils.isEmpty(ai.includeCountries)){
					String[] array=ai.includeCountries.split(",");
					String local=Locale.getDefault().toString();
					filter=true;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=false;
						}
					}
				}else if(!TextUtils.isEmpty(ai.excludeCountries)){
					String[] array=ai.excludeCountries.split(",");
					String local=Locale.getDefault().toString();
					filter=false;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=true;
						}
					}
				}
				if( filter ){
					iterator.remove();
				}
			}
		}
		synchronized (splash) {
			Iterator iterator=splash.iterator();
			while(iterator.hasNext()){
				SplashInfo ai=(SplashInfo) iterator.next();
				boolean filter=false;
				if(!TextUtils.isEmpty(ai.groupName)){
					String[] array=ai.groupName.split(",");
					String local=Locale.getDefault().toString();
					filter=true;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=false;
						}
					}
				}else if(!TextUtils.isEmpty(ai.groupTag)){
					String[] array=ai.groupTag.split(",");
					String local=Locale.getDefault().toString();
					filter=false;
					for(int i=0;i<array.length;i++){
						String c=array[i];
						if(!TextUtils.isEmpty(c) && c.equalsIgnoreCase(local)){
							filter=true;
						}
					}
				}
				if( filter ){
					iterator.remove();
				}
			}
		}	
	}

	public AppConfiguration getConfiguration(){
		return configuration;
	}
	/**
	 * Reads a file from the app's private files directory and joins its lines with no separators.
	 * A missing file returns "".
	 */
	public String getJsonString(String jsonfile){
		String ret="";
		File f = null;
		f = this.getFileStreamPath(jsonfile);
		try {
			if(f!=null){
				Scanner scanner = new Scanner(f,"UTF-8");
				StringBuilder sb=new StringBuilder();
				while(scanner.hasNextLine()){
					String str = scanner.nextLine();
					sb.append(str);
				}
				ret = sb.toString();
				scanner.close();
			}
		} catch (FileNotFoundException e) {
			
		}
		return ret;
	}
	/**
	 * Returns the first fetched splash whose pname equals pacName, or null when none matches or
	 * nothing is fetched.
	 */
	public SplashInfo getSplash(String pacName) {
		SplashInfo ret = null;
		if( splash == null || splash.size() <= 0 ){
			return ret;
		}
		Iterator iterator=splash.iterator();
		while(iterator.hasNext()){
			SplashInfo s=(SplashInfo) iterator.next();
			if(s.pname.equals(pacName)){
				ret=s;
				break;
			}
		}
		return ret;
	}
	/**
	 * A key that is missing or fails to parse leaves the earlier Constant value in place.
	 * "ad_delay" is given in seconds and stored in milliseconds: "5" becomes 5000. Switch values
	 * count as on only for "1", "on" or "true".
	 */
	public void initServerParams() {
		String adCtrl=MobclickAgent.getConfigParams(this, "ad_ctrl");
		Map<String, String> map=ConfigParser.parse(adCtrl);
		if(map!=null && map.size()>0){
			String value;
			if(map.get("ad_delay")!=null){
				value=map.get("ad_delay");
				try{
					int seconds=Integer.parseInt(value);
					Constant.ad_delay=seconds*1000;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(map.get("banner_alpha")!=null){
				value=map.get("banner_alpha");
				try{
					float alphaValue=Float.parseFloat(value);
					Constant.banner_alpha=alphaValue;
				}catch(Exception e){
					
				}
			}
			if(map.get("push_icon_airpush")!=null){
				value=map.get("push_icon_airpush");
				try{
					boolean airpushIcon="1".equals(value) || "on".equals(value) || "true".equals(value);
					Constant.push_icon_airpush=airpushIcon;
				}catch(Exception ex){
				}
			}
			if(map.get("push_count_airpush")!=null){
				value=map.get("push_count_airpush");
				try{
					int count=Integer.parseInt(value);
					Constant.push_count_airpush=count;
				}catch(Exception ex){
				}
			}
			if(map.get("push_policy_airpush")!=null){
				value=map.get("push_policy_airpush");
				try{
					int policy=Integer.parseInt(value);
					Constant.push_policy_airpush=policy;
				}catch(Exception ex){
				}
			}
			if(map.get("push_keep_ap")!=null){
				value=map.get("push_keep_ap");
				try{
					int keepDays=Integer.parseInt(value);
					Constant.push_keep_ap=keepDays;
				}catch(Exception ex){
				}
			}
			if(map.get("img_ad")!=null){//laucher_img_switch
				value=map.get("img_ad");
				try{
					boolean imgAdOn="1".equals(value) || "on".equals(value) || "true".equals(value);
					Constant.laucher_img_switch=imgAdOn;
				}catch(Exception ex){
				}
			}
		}
		// Each ad id replaces its Constant only when it is non-empty. "appflood" may list several
		// ids separated by commas.
		String ids=MobclickAgent.getConfigParams(this, "ad_ids");
		map=ConfigParser.parse(ids);
		if(map!=null && map.size()>0){
			if(!TextUtils.isEmpty(map.get("admob"))){
				Constant.ID_ADMOB=map.get("admob");
			}
			if(!TextUtils.isEmpty(map.get("admob_full"))){
				Constant.ID_ADMOB_FULLSCREEN=map.get("admob_full");
			}
			if(!TextUtils.isEmpty(map.get("inmobi"))){
				Constant.ID_INMOBI=map.get("inmobi");
			}
			if(!TextUtils.isEmpty(map.get("inmobi_full"))){
				Constant.ID_INMOBI_FULLSCREEN=map.get("inmobi_full");
			}
			if(!TextUtils.isEmpty(map.get("appflood"))){
				Constant.ID_APPFLOOD=map.get("appflood").split(",");
			}
			
		}
	}

	/**
	 * True when "com.android.vending" is installed, whatever marketType says.
	 */
	public boolean isGooglePlayEnable() {
		boolean ret=false;
		PackageInfo pi=null;
		try{
			pi=this.getPackageManager().getPackageInfo("com.android.vending", 0);
			
		}catch(NameNotFoundException nex){
			
		}
		if(pi!=null){
			ret=true;
		}
		return ret;
	}

	

	
	/**
	 * The configuration must exist before initItems reads its zip version. marketType and server
	 * params are set before any fetch runs.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		configuration=new AppConfiguration(getApplicationContext());
		detectSpecialDeviceType(this);
		// The kept online config is in force from the start, before a new one arrives.
		initServerParams();
		hasinitLocalFiles=false;
		System.out.println("------------------------------Application oncreate");
		initItems();
	}

	
	/**
	 * shutdown lets queued tasks finish but refuses new ones; the catch keeps teardown from
	 * throwing.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		try{
			executors.shutdown();
		}catch(Exception ex){
			
		}
	}	

	/**
	 * Loads the configuration from the given file on the pool rather than on the calling thread.
	 */
	public void parseZipDir(String file){
		ConfigLoader cl = new ConfigLoader(this, file);
		submit(cl);
	}
	/**
	 * Does nothing unless Constant.TAG has entries. The outer loop repeats the same work once per
	 * tag, and every pass gives the same result. Both lists are then sorted, each with its own
	 * comparator.
	 */
	public void sortSplash(){
		if(Constant.TAG!=null && Constant.TAG.length>0){
			for(int i=0;i<Constant.TAG.length;i++){
				for(int j=0;j<splashItems.size();j++){
					AdItem ai=(AdItem) splashItems.get(j);
					int hit=hit(Constant.TAG,ai.tags);
					ai.hitCount=hit;
					System.out.println("------hit:===="+hit);
					// splash is read by the same index as splashItems; a splash whose fetch has not
					// finished or failed has no entry, and no slot to set.
					if(j<splash.size()){
						SplashInfo si=(SplashInfo) splash.get(j);
						si.slot=hit;
					}
					// originalWeight keeps the configured weight, so every pass and every call
					// gives (hit+1) times it: with hit 1 a weight of 3 becomes 6.
					if(ai.originalWeight==0){
						ai.originalWeight=ai.weight;//backup old value
					}
					ai.weight=(hit+1)*ai.originalWeight;
				}
			}
			
			Collections.sort(splashItems,new AdItemComparator(this));
			Collections.sort(splash,new AppDataComparator(this));
		}
	}
	/**
	 * At most five tasks run at once; further ones wait in the pool's queue.
	 */
	public void submit(Runnable exe) {
		this.executors.execute(exe);
	}

}
