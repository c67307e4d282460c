/*
 * One named theme colour that Simple XML reads and writes through its four @Element fields; type
 * is not annotated, so it is kept only in memory.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ClassThemeColor {
    public static final int COLOR_TYPE_UNKNOWN = 0;
    public static final int COLOR_TYPE_TEXT = 1;
    public static final int COLOR_TYPE_ICONS = 2;
    public static final int COLOR_TYPE_BACKGROUND = 3;
    public static final int COLOR_TYPE_BACKGROUND_FRAME = 4;
    public static final int COLOR_TYPE_DIVIDER = 5;
    public static final int COLOR_TYPE_BACKGROUND_BOTTOM_FRAME = 6;

    public int type = COLOR_TYPE_UNKNOWN;
    @Element
    public int color = 0xFF000000;
    @Element
    public int themecolor = 0xFF000000;
    @Element
    public String Name = "-";
    @Element
    public String ID = "-";

    /**
     * Keeps every default; an instance filled from XML therefore keeps type COLOR_TYPE_UNKNOWN.
     */
    public ClassThemeColor() {
    }

    public ClassThemeColor(int _type, String _ID, String _Name, int _themecolor) {
        type = _type;
        // color starts equal to themecolor, so both elements hold the same value until one is
        // changed.
        color = _themecolor;
        themecolor = _themecolor;
        Name = _Name;
        ID = _ID;
    }
}
