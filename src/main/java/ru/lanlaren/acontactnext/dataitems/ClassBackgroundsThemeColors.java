/*
 * Named colour pair for a background theme: a title and two colour values, stored as given.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassBackgroundsThemeColors {
	public String mTitle;
	public int mColor500;
	public int mColor900;
	
	public ClassBackgroundsThemeColors(String colorTitle,int color500,int color900) {
		mTitle=colorTitle;
		mColor500=color500;
		mColor900=color900;
	}
}
