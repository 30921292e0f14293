package com.braberex.plugin;

public class PushNotification implements Comparable {
	public String title;
	public String message;
	public String img;
	public String action;
	public String pname;
	public String packageName;
	public String[] tags;
	public String includeCountries;
	public String excludeCountries;
	public String groupName;
	public String groupTag;
	/**
	 * 0 shows the "notification" layout, any other value the system's plain title and text.
	 */
	public int style;
	/**
	 * 0 uses the star icon in the status bar, any other value the app's icon.
	 */
	public int statusIcon;
	public int priority = 0;

	/**
	 * Sorts ascending by priority, so lower fetch indices come first.
	 */
	public int compareTo(Object another) {
		return this.priority - ((PushNotification) another).priority;
	}
}
