package com.braberex.plugin.model;

/**
 * An image ad read by ImgAdParser; img is the image URL, cached like every downloaded image.
 */
public class AdImage {
	public String img;
	public String pname;
	public int width;
	public int height;
}
