/*
 * Reacts to broadcasts by scheduling the refresh alarm and deciding whether to send a
 * notification. Each pass reads ad_ctrl from the online config: do_push turns pushing on, and
 * ad_delay sets how many seconds must pass after the last recorded run before anything happens.
 * Pending messages come from a Properties file in the config directory and are used only while its
 * newest timestamp key is under a minute old; otherwise the application supplies its own
 * notification. A leadbolt times counter is reset whenever its last time falls on an earlier
 * calendar day.
 */
package com.braberex.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.braberex.plugin.resources.AdPolicy;
import com.braberex.plugin.resources.ConfigParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MonitorReceiver extends BroadcastReceiver {
	
	static  int maxRetries = 3;
	static int maxAttempts = 3;
	static int pushIntervalMs = 2*60*60*1000;
	/**
	 * Static, so the alarm is set at most once per process; a new process sets it again, and the
	 * matching PendingIntent replaces the earlier alarm.
	 */
	static boolean alarmScheduled = false;
	
	/**
	 * Formatting to yyyyMMdd and parsing back drops the time of day.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private int dayInterval = 1;
	
	/**
	 * Compares calendar days, not elapsed time. 23:50 yesterday against 00:10 today is one day
	 * apart and returns true, while 00:10 and 23:50 of the same day return false. A parse error
	 * returns false.
	 */
	private boolean isOlderThanDays(long millis){
		boolean result = false;
		try {
			String old = dateFormat.format(new Date(millis));
			String current = dateFormat.format(new Date());
			Date oldDate = dateFormat.parse(old);
			Date currentDate = dateFormat.parse(current);
			long deltaDays = currentDate.getTime() - oldDate.getTime();
			if (deltaDays >= (86400000L * dayInterval)) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only Chinese-locale devices whose application reports Google Play disabled get the alarm;
	 * anywhere else this method schedules nothing.
	 */
	public void scheduleAlarm(Context context) {
		if(!alarmScheduled){
			if(Locale.getDefault().equals(Locale.CHINA)){
				if(!((GameApplication)context.getApplicationContext()).isGooglePlayEnable()){
					Intent intent = new Intent(context,KenelService.class);
					PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					// RTC_WAKEUP uses wall-clock time and wakes the device. The
					// first run is 20 s from now, then about every 4 hours (14,400,000 ms);
					// inexact timing lets the system batch it.
					am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+20*1000, 4*60*60*1000, pending);
					alarmScheduled=true;	
				}
			}
		}
	}

	/**
	 * Returns every value in the cfg file only while the largest numeric key is within 60,000 ms
	 * of now. A newest key 30 s old returns all values; one 2 minutes old empties both the list
	 * and the file. Non-numeric keys still add their values but play no part in the age test.
	 */
	@SuppressWarnings("unchecked")
	public List loadPendingMessages(Context context){
		List list = new ArrayList();
		File cfg = new File(GameApplication.CONFIG + File.separator + "cfg");
		try {
			if (cfg.exists()) {
				InputStream input = new FileInputStream(cfg);
				Properties properties = new Properties();
				properties.load(input);
				input.close();
				Set<Object> keys = properties.keySet();
				// Stays 0 when no key parses, so the age test then always clears the file.
				long last = 0;
				if (keys != null) {
					Object  key ;
					long current = 0;
					for (Iterator iterator = keys.iterator(); iterator.hasNext();){
						key = iterator.next();
						try{
							current = Long.parseLong(key.toString());
							if (last < current) {
								last = current;
							}
						}catch(Exception e){}
						list.add(properties.getProperty(key.toString()));
					}
				}
				if (System.currentTimeMillis()-last >	60000L) {
					properties.clear();
					list.clear();
				}
				FileOutputStream fos = new FileOutputStream(cfg);
				properties.save(fos,"");
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// One catch wraps the whole pass, so any failure ends it with nothing sent.
		try {
			
			if (AdPolicy.isAllowed(context)) {
				scheduleAlarm(context);		
				GameApplication application = (GameApplication) context.getApplicationContext();
				MobclickAgent.updateOnlineConfig(context);
				
				long current = System.currentTimeMillis();
				// Both the push section and the dialog/leadbolt section need a recorded run (above
				// 0) and more than ad_delay ms since it.
				long lastRunMillis = ((GameApplication)context.getApplicationContext()).getConfiguration().getLastRunTime();
				
				Map params = ConfigParser.parse(MobclickAgent.getConfigParams(context, "ad_ctrl"));
				boolean doPush = false;
				String doPushValue = (String) params.get("do_push");
				if (doPushValue != null) {
					// Accepts true or on in any letter case, or exactly 1; a missing key leaves
					// pushing off.
					doPush = "true".equalsIgnoreCase(doPushValue) || "on".equalsIgnoreCase(doPushValue) || "1".equals(doPushValue);
				}
				if (params != null && params.size() > 0 && params.get("ad_delay") != null) {
					String delay = (String) params.get("ad_delay");
					try {
						// Given in seconds and kept in milliseconds, so 30 becomes 30000; a
						// non-number keeps the previous static value.
						int delaySeconds = Integer.parseInt(delay);
						Constant.ad_delay = delaySeconds * 1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (doPush) {
					if (lastRunMillis > 0 && current - lastRunMillis > Constant.ad_delay) {
						List pendingMessages = loadPendingMessages(context);
						PushNotification pushNotification = null;
						// Fresh pending messages pick the notification; with none, the application
						// chooses one itself.
						if(pendingMessages != null && pendingMessages.size()>0){
							pushNotification = application.currentNotification(pendingMessages);
						}
						else{
							pushNotification = application.currentNotification();
						}
						if (pushNotification != null) {
							NotificationSender sender = new NotificationSender(application);
							sender.send(pushNotification);
						}
					}	
				}
				if (lastRunMillis > 0 && current - lastRunMillis > Constant.ad_delay) {					
					Context appContext = context.getApplicationContext();
					SharedPreferences preferences = appContext.getSharedPreferences("firstTime", Context.MODE_PRIVATE);
					boolean showDialog = preferences.getBoolean("showDialog", true);
					if (showDialog) {
						// After more than 172,800,000 ms (two days) since the last run, showDialog
						// is stored as false, and no shown code sets it back.
						if(current - lastRunMillis > 2*24*60*60*1000){	
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("showDialog", false);
							editor.commit();
							showDialog=false;						
						}
					}
					if (!showDialog) {
						if (!TextUtils.isEmpty(application.airpushClass)) {
							if (Constant.push_count_airpush > 0) {
							}
						}
					}
					//leadbolt
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
					long lbLastTimeMillis = sharedPreferences.getLong("leadbolt_notification_lasttime", -1);
					// -1 means never set and is skipped. Otherwise the times counter goes back to
					// 0 once the last time falls on an earlier calendar day.
					if(lbLastTimeMillis>0 && isOlderThanDays(lbLastTimeMillis)){
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("leadbolt_notification_times", 0);
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
