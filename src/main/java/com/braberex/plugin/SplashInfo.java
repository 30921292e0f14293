/*
 * Holds one parsed splash ad; instances compare by priority, so sorting a list puts lower priority
 * values first.
 */
package com.braberex.plugin;

public class SplashInfo implements Comparable {
	public String action;
	public String[] closeButtons;
	public int duration;
	public String[] filters;
	public String img;
	public String[] okButtons;
	public String pname;
	public int priority = 0;
	public String[] tags;
	public String groupName;

	public String groupTag;

	public int slot;

	/**
	 * Plain subtraction, so priority 3 against 5 gives -2; compareTo casts its argument, so
	 * comparing with an object that is not a SplashInfo throws ClassCastException.
	 */
	public int compareWith(SplashInfo another) {
		return this.priority - another.priority;
	}

	public int compareTo(Object another) {
		return compareWith((SplashInfo) another);
	}
}
