/*
 * Plain holder for a background-settings preference key split into its base part, its suffix and
 * the suffix's index.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassBackgroundSettingsPreferenceKey {
	public String basekey;
	public String suffix;
	public int suffixIdx; 
	
	public ClassBackgroundSettingsPreferenceKey(String _basekey,String _suffix,int _suffixIdx) {
		basekey=_basekey;
		suffix=_suffix;
		suffixIdx=_suffixIdx;
	}
}
