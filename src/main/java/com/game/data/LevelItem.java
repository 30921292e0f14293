package com.game.data;

/**
 * One level's stored progress, as MyLevelPre reads and writes it.
 */
public class LevelItem {
	public int level;
	public int score;
	public int bestscore;
	public boolean lock;
	public int starNum;
	public float totalTime;
}
