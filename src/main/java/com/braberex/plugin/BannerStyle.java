/*
 * Three banner layout choices; each constant's ordinal follows its declaration order.
 */
package com.braberex.plugin;

public enum BannerStyle {
	normal, secondStyle, thirdstyle
}
