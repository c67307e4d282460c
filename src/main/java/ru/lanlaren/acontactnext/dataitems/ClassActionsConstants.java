/*
 * Integer codes that tell apart the kinds of action placement: bottom menu, top menu, dialpad and
 * lists.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassActionsConstants {
	public static final int ACTION_TYPE_BOTTOM_MENU = 0;
	public static final int ACTION_TYPE_TOP_MENU = 1;
	public static final int ACTION_TYPE_DIALPAD = 2;
	public static final int ACTION_TYPE_LISTS = 5;

	public ClassActionsConstants() {
	}

}
