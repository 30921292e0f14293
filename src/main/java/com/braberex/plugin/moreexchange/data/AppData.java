/*
 * Serializable record of one listed app; equals compares names only and needs a non-null name.
 */
package com.braberex.plugin.moreexchange.data;

public class AppData implements java.io.Serializable {
	public String name;
	public String icon;
	public String desc;
	public String action;
	public String pname;
	
	public boolean equals(AppData appData) {
		return appData != null && name.equals(appData.name);
	}
}
