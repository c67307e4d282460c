/*
 * Recognises and splits background-settings preference keys. A key is of this kind when it starts
 * with "cbs_". Parsing looks for a known suffix at the key's end and returns the part before it as
 * the base key, together with the suffix and its index. The index constants give the position of
 * each suffix in the suffix table.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassBackgroundSettingsProcessor {
	public static final int cbs_suffixidx_change_background=0;
	public static final int cbs_suffixidx_png_background=1;
	public static final int cbs_suffixidx_backgroundtype=2;
	public static final int cbs_suffixidx_backgroundgradient=3;
	public static final int cbs_suffixidx_backgroundcolor=4;
	public static final int cbs_suffixidx_backgroundcolor2=5;
	public static final int cbs_suffixidx_backgroundcolor3=6;
	
	public static final int cbs_suffixidx_frame_width=7;
	public static final int cbs_suffixidx_frame_color=8;
	public static final int cbs_suffixidx_radius_corners=9;
	
	public static final int cbs_suffixidx_padding_left=10;
	public static final int cbs_suffixidx_padding_top=11;
	public static final int cbs_suffixidx_padding_right=12;
	public static final int cbs_suffixidx_padding_bottom=13;
	
	public static final int cbs_suffixidx_basebackgroundtype=14;
	public static final int cbs_suffixidx_basebackgroundgradient=15;
	public static final int cbs_suffixidx_basebackgroundcolor=16;
	public static final int cbs_suffixidx_basebackgroundcolor2=17;
	public static final int cbs_suffixidx_basebackgroundcolor3=18;
	public static final int cbs_suffixidx_scalingtype=19;
	
	/**
	 * Position in this array is the suffix index, so each cbs_suffixidx_ constant must equal its
	 * string's position here. The search in the parser goes in this order.
	 */
	static final String[] cbsSuffixStrings={"_change_background","_png_background","_backgroundtype","_backgroundgradient","_backgroundcolor","_backgroundcolor2","_backgroundcolor3",
		"_frame_width","_frame_color","_radius_corners",
		"_padding_left","_padding_top","_padding_right","_padding_bottom",
		"_basebackgroundtype","_basebackgroundgradient","_basebackgroundcolor","_basebackgroundcolor2","_basebackgroundcolor3",
		"_scalingtype"
	};
	
	/**
	 * Only checks the prefix; a key that passes may still fail to parse. A null key throws.
	 */
	public static boolean isClassBackgroundSettingsPreferenceKey(String preferenceKey) {
		return preferenceKey.startsWith("cbs_");
	}
	
	/**
	 * Example: "cbs_main_padding_top" matches "_padding_top" at index 11 and gives base key
	 * "cbs_main". Returns null when no suffix matches.
	 */
	public static ClassBackgroundSettingsPreferenceKey parseClassBackgroundSettingsPreferenceKey(String preferenceKey) {
		ClassBackgroundSettingsPreferenceKey ret=null;
		for (int i=0; i<cbsSuffixStrings.length; i++) {
			// The first suffix in array order that ends the key wins, and the loop stops there
			// even if a later suffix would also fit.
			if (preferenceKey.endsWith(cbsSuffixStrings[i])) {
				String _basekey=preferenceKey.substring(0, preferenceKey.length()-cbsSuffixStrings[i].length());
				// A key made up of the suffix alone leaves an empty base and gives null rather
				// than a key object.
				if (_basekey.length()>0) {
					ret=new ClassBackgroundSettingsPreferenceKey(_basekey,cbsSuffixStrings[i],i);
				}
				break;
			}
		}
		return (ret);
			
	}
}
