/*
 * Persists per-level progress in the libGDX Preferences named "level" and loads level block
 * layouts from data/blockdata.json into the static blockData. Keys are the level index followed by
 * a field name, so level 5's best score is stored under "5bestscore". A separate "all" key holds a
 * running total. Each write method flushes immediately.
 */
package com.game.data;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import so.socheap.playadsdk.MainActivity;

public class MyLevelPre {
	private static final String TAG = "MyLevelPre";
	/**
	 * Static and reassigned by every constructor call.
	 */
	private static Preferences preSetting;
	public static MyLevelPre instance = null;
	
	public static final String LEVEL = "level";
	public static final String SCORE = "score";
	public static final String BESTSCORE = "bestscore";
	public static final String LOCK = "lock";
	public static final String STAR = "star";
	
	/**
	 * Sized to Constants.listSize when the class loads. Index i holds JSON key "lv"+(i+1), so
	 * blockData[0] comes from "lv1".
	 */
	public static int[][][] blockData = new int[Constants.listSize][][];
	
	public static MyLevelPre getIntanse() {
		if(instance == null) {
			// The constructor assigns instance itself, so the new object need not be kept here.
			new MyLevelPre();
		}
		return instance;
	}
	
	public MyLevelPre() {
		preSetting = Gdx.app.getPreferences(LEVEL);
		instance = this;
		
		//(初始数据设置 init)
		preSetting.putBoolean("0" + LOCK, false);
		preSetting.putBoolean("1" + LOCK, false);
		preSetting.putBoolean("2" + LOCK, false);
		// Levels 0 to 2 are written as unlocked on every construction, replacing any stored value.
		preSetting.flush();
		
		Log.i(TAG, "MyLevelPre Begin");
		try {			
			FileHandle file = Gdx.files.internal("data/blockdata.json");
			int len = (int) file.length();
			byte[] buffer = new byte[len + 1];
			file.readBytes(buffer, 0, len);
			String json = new String(buffer);
			
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject root = (JSONObject)jsonParser.nextValue();
			
			// Each level is an array of rows that may differ in length, and each cell is cast to
			// Integer. If any step throws, the exception is swallowed and the levels not yet
			// filled stay null.
			for(int i = 0; i < Constants.listSize; i++) {
				JSONArray levelArr = root.getJSONArray("lv"+(i+1));
				blockData[i] = new int[levelArr.length()][];
				for(int j = 0; j < levelArr.length(); j ++) {
					JSONArray row = levelArr.getJSONArray(j);
					blockData[i][j] = new int[row.length()];
					for(int k = 0; k < row.length(); k++) {
						blockData[i][j][k] = (Integer)row.get(k);
					}
				}
			}
		} catch (Exception e) {
		}
		Log.i(TAG, "MyLevelPre end");
	}
	
	/**
	 * Absent keys default to score 0, best score 0, stars 0 and locked. A never-saved level 7
	 * therefore comes back locked with zeros.
	 */
	public LevelItem getLevelItem(int levelIndex) {
		LevelItem item = new LevelItem();
		item.level = levelIndex;
		item.score = preSetting.getInteger(levelIndex+SCORE, 0);
		item.bestscore = preSetting.getInteger(levelIndex+BESTSCORE, 0);
		item.lock = preSetting.getBoolean(levelIndex+LOCK, true);
		item.starNum = preSetting.getInteger(levelIndex+STAR, 0);
		
		return item;
	}
	
	/**
	 * Writes all four fields under item.level's keys in one flush.
	 */
	public void changeLevelItem(LevelItem item) {
		preSetting.putInteger(item.level+SCORE, item.score);
		preSetting.putInteger(item.level+BESTSCORE, item.bestscore);
		preSetting.putBoolean(item.level+LOCK, item.lock);
		preSetting.putInteger(item.level+STAR, item.starNum);
		preSetting.flush();
	}
	
	/**
	 * tag is appended to the level index to form the key, for example level 3 with STAR gives
	 * "3star". It should be one of the key constants so getLevelItem can read it back.
	 */
	public void changeLevelItemSingle(LevelItem item,String tag, boolean vaule) {
		preSetting.putBoolean(item.level+tag, vaule);
		preSetting.flush();
	}
	
	public void changeLevelItemSingle(LevelItem item,String tag, int vaule) {
		preSetting.putInteger(item.level+tag, vaule);
		preSetting.flush();
	}
	
	public int getAllScore() {
		return preSetting.getInteger("all", 0);
	}
	
	/**
	 * Reads the stored total and writes it back with add included. MainActivity.showInitAD is
	 * called first on each call.
	 */
	public void addAllScore(int add) {
		MainActivity.showInitAD();
		preSetting.putInteger("all", getAllScore() + add);
		preSetting.flush();
	}
	
	/**
	 * Overwrites the total rather than adding to it.
	 */
	public void setAllScore(int all) {
		preSetting.putInteger("all", all);
		preSetting.flush();
	}
}
