package com.braberex.plugin.model;

/**
 * One app of the app-list JSON; img is its icon URL.
 */
public class GameItem {
	public String name;
	public String img;
	public String action;
	public String pname;
}
