/*
 * Holds mutable static screen size, two scale factors and the level count.
 */
package com.game.data;

public class Constants {
	public static int SCREEN_W = 480;
	public static int SCREEN_H = 800;
	public static float SALE_X = 1f;
	public static float SALE_Y = 1f;
	
	public static int listSize = 60;	//关卡个数
}
