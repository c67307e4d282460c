/*
 * Holds one theme's id, title and ten color values keyed by shade 50 through 900, plus the two
 * indices passed first to the constructor; all fields are public and are filled by the
 * constructor.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ThemeColors {

    public int mId;

    public String mTitle;


    /**
     * The ten shade fields are plain ints with no conversion; each value is stored exactly as the
     * caller passes it.
     */
    public int mColor50;
    public int mColor100;
    public int mColor200;
    public int mColor300;
    public int mColor400;
    public int mColor500;
    public int mColor600;
    public int mColor700;
    public int mColor800;
    public int mColor900;
    public int colorIdx;
    public int shadeIdx;


    /**
     * Arguments map in order onto the fields; _palettteIdx is stored in shadeIdx and thmemeId in
     * mId.
     */
    public ThemeColors(int _colorIdx,
                       int _palettteIdx,
                       int thmemeId,
                       String themeTitle,
                       int color50,
                       int color100,
                       int color200,
                       int color300,
                       int color400,
                       int color500,
                       int color600,
                       int color700,
                       int color800,
                       int color900
    ) {

        colorIdx = _colorIdx;
        shadeIdx = _palettteIdx;

        mId = thmemeId;
        mTitle = themeTitle;

        mColor50 = color50;
        mColor100 = color100;
        mColor200 = color200;
        mColor300 = color300;
        mColor400 = color400;
        mColor500 = color500;
        mColor600 = color600;
        mColor700 = color700;
        mColor800 = color800;
        mColor900 = color900;
    }

}
