/*
 * Keeps a small configuration record (version, country, language and a dual-SIM flag) and converts
 * it to and from a pipe-separated string. toString writes version|country|language|0 or 1, and
 * fromString reads the same order back into this same object.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.Context;
import android.text.TextUtils;

import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

public class ClassConfigurationInfo {
	
	String version;
	
	String language;
	String country;
	
	boolean dualSIM;
	
	public ClassConfigurationInfo () { 
		version = "";
		language = "";
		country = "";
		dualSIM = false;
	}
	
	public ClassConfigurationInfo (Context context) { 
		// Version is fixed at 1.1, language and country come from myApplication's static locale
		// fields, and dualSIM starts false.
		version = "1.1";

		language = myApplication.sProgramLocaleLanguage;
		country = myApplication.sProgramLocaleCountry;

		dualSIM = false;
	}
	
	public boolean isDualSIM() {
		return dualSIM;
	}
	
	public boolean languageNotEqual(String _lang) {
		return !language.equals(_lang);
	}
	
	public boolean versionEqual (String _version) {
		return version.equals(_version);
	}
	
	@Override
	public String toString () {
		StringBuilder sb = new StringBuilder(version);
		sb.append('|').append(country);
		sb.append('|').append(language);
		sb.append('|');
		if (dualSIM) sb.append("1"); else sb.append("0");
		return sb.toString();
	}

	/**
	 * For example, "1.1|RU|ru|1" splits into four parts, giving country RU, language ru and
	 * dualSIM true. An empty string or any other part count leaves the fields unchanged, and the
	 * method returns this.
	 */
	public ClassConfigurationInfo fromString(String str) {
		if(!TextUtils.isEmpty(str)) try { 
			String[] strings = str.split("\\|");
			if(strings.length == 4) {
				version = strings[0];
				country = strings[1];
				language = strings[2];
				dualSIM = (strings[3].equals("1"));
			}
		}catch(Exception ex) { Utils.writeLog('e', false, "CCI", "fromString " + ex.toString()); }
		return this;
	}	
}
