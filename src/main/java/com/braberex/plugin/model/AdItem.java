package com.braberex.plugin.model;

/**
 * One entry of an ad list: from the zip's config.json (push, splash, img, banner) or from the
 * banner_ctrl/ngs_ctrl online config (name and weight).
 */
public class AdItem {
	public String name;
	public double weight = 1;
	public double originalWeight;
	public int hitCount;
	public String fileName;
	public String url;
	public String packageName;
	public String pname;
	public String[] tags;
	public String includeCountries;
	public String excludeCountries;
	public String groupName;
	public String groupTag;
}
