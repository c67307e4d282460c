/*
 * Stores one display-formatting rule (id, priority, mask and format) as a Simple XML element and
 * applies it to unformatted numbers. setMask compiles the mask into an anchored regex with capture
 * groups, and setFormat turns the format into a replacement string with matching $n references.
 * Each constructor calls both, so any later change to the mask or rule fields needs both called
 * again. checkRule tests a number against the pattern, and formatNumber rewrites the number with
 * the pair.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ClassFormattingRule {

	@Element
	public long _FORMATTINGRULES_COLUMN_ID = -1;

	@Element
	public int _FORMATTINGRULES_COLUMN_PRIORITY = 500;		

	@Element(required = false)
	public String _FORMATTINGRULES_COLUMN_MASK = "";

	@Element(required = false)
	public String _FORMATTINGRULES_COLUMN_RULE = "";
	
	/**
	 * These derived fields are not annotated, so they are not serialized: the pattern fields come
	 * from the mask and stringFormat comes from the rule.
	 */
	String stringPattern;
	Pattern patternRule;
	
	String stringFormat;

	
	/**
	 * Simple XML fills the annotated fields after this constructor runs, so after a read the
	 * derived fields still reflect the empty defaults until setMask and setFormat are called
	 * again.
	 */
	public ClassFormattingRule() {
		_FORMATTINGRULES_COLUMN_ID = -1;
		_FORMATTINGRULES_COLUMN_PRIORITY = 500;	
		_FORMATTINGRULES_COLUMN_MASK = "";
		_FORMATTINGRULES_COLUMN_RULE = "";
		setMask();
		setFormat();
	}

	public ClassFormattingRule(long _id, int _priority, String _mask, String _format) {
		_FORMATTINGRULES_COLUMN_ID = _id;
		_FORMATTINGRULES_COLUMN_PRIORITY = _priority;	
		_FORMATTINGRULES_COLUMN_MASK = _mask;
		_FORMATTINGRULES_COLUMN_RULE = _format;
		setMask();
		setFormat();
	}
	
	public ClassFormattingRule(ClassFormattingRule classFormattingRule) {
		_FORMATTINGRULES_COLUMN_ID = classFormattingRule._FORMATTINGRULES_COLUMN_ID;
		_FORMATTINGRULES_COLUMN_PRIORITY = classFormattingRule._FORMATTINGRULES_COLUMN_PRIORITY;	
		_FORMATTINGRULES_COLUMN_MASK = classFormattingRule._FORMATTINGRULES_COLUMN_MASK;
		_FORMATTINGRULES_COLUMN_RULE = classFormattingRule._FORMATTINGRULES_COLUMN_RULE;
		setMask();
		setFormat();
	}

	/**
	 * Compares only id, priority, mask and rule, ignoring the derived fields. The mask and rule of
	 * this object must be non-null.
	 */
	public boolean NotEquals(ClassFormattingRule classFormattingRule) {
		if(_FORMATTINGRULES_COLUMN_ID != classFormattingRule._FORMATTINGRULES_COLUMN_ID ||
		   _FORMATTINGRULES_COLUMN_PRIORITY != classFormattingRule._FORMATTINGRULES_COLUMN_PRIORITY ||
		   !_FORMATTINGRULES_COLUMN_MASK.equals(classFormattingRule._FORMATTINGRULES_COLUMN_MASK) || 
		   !_FORMATTINGRULES_COLUMN_RULE.equals(classFormattingRule._FORMATTINGRULES_COLUMN_RULE)
		  ) return true;
		else return false;
	}

	/**
	 * For example, mask +7(###)###-##-## becomes ^\+7(\d{3})(\d{3})(\d{2})(\d{2})$. Each run of #
	 * becomes one counted digit group, while brackets, dashes, spaces and letters other than N are
	 * dropped.
	 */
	public void setMask() {
		int count = _FORMATTINGRULES_COLUMN_MASK.length();
		// An empty mask leaves patternRule null, so checkRule returns false for every number.
		if(count == 0) { stringPattern = ""; patternRule = null; } else {
		StringBuffer outputMask = new StringBuffer(count);
		char ch;
		char ch1;
		int nDigitsGroup = 0;
		int i = 0;
		outputMask.append('^');
		while (i < count) {
			ch = _FORMATTINGRULES_COLUMN_MASK.charAt(i);
			if (ch == '#') {
				nDigitsGroup++;
				i++;
				continue;
			} else {
				// A pending run of # is closed into a group as soon as a non-# character arrives,
				// before that character itself is handled.
				if (nDigitsGroup > 0) {
					outputMask.append("(\\d{");
					outputMask.append(nDigitsGroup);
					outputMask.append("})");
					nDigitsGroup = 0;
				}
			}
			
			if (ch == '+') {
				outputMask.append("\\+");
				i++;
			} else if (ch == '.') {
				outputMask.append("\\.");
				i++;
			} else if (ch == ',' || ch == ';' ) {
				outputMask.append(ch);
				i++;
			} else if(ch == '/') {	
				if (i < count - 1) {
					ch1 = _FORMATTINGRULES_COLUMN_MASK.charAt(i + 1);
					if (ch1 == '*') {
						outputMask.append("\\*");
						i += 2;
						continue;
					} else if (ch1 == '#' || ch1 == 'N') {
						outputMask.append(ch1);
						i += 2;
						continue;
					}
				}
				outputMask.append(ch);
				i += 1;
			} else if (ch == '*') {
				outputMask.append("([\\d\\+]*)");
				i++;
			} else if (ch == 'N') {
				outputMask.append("(.)");
				i++;
			} else {
			    if(ch >= '0' && ch <= '9') {
					outputMask.append(ch);
			    }
				i++;
			}
		}
		// Closes a run of # that ends the mask.
		if(nDigitsGroup > 0) {
			outputMask.append("(\\d{");
			outputMask.append(nDigitsGroup);
			outputMask.append("})");
		}
		
		outputMask.append('$');
		
		stringPattern = outputMask.toString();
		
		// A mask that does not compile is logged and leaves patternRule null, while stringPattern
		// keeps the text.
		try {
			patternRule = Pattern.compile(stringPattern);
		}catch(Exception ex) {
			Log.e("ClassFormattingRule", "setMask " + _FORMATTINGRULES_COLUMN_MASK + ": " + ex.toString());
			patternRule = null;
		}
		}
	}
	
	
	/**
	 * For example, format +7 (###) ###-##-## becomes +7 ($1) $2-$3-$4. Each # run, * and N takes
	 * the next group number in order, so the format must line up with the groups setMask produced.
	 * Unlike the mask, other characters are copied as they are.
	 */
	public void setFormat() {
		int count = _FORMATTINGRULES_COLUMN_RULE.length();
		if(count == 0) { stringFormat = ""; } else {
		StringBuffer outputFormat = new StringBuffer(count);
				
		int nDigitsGroup = 0;
		int i = 0;
		int nGroup = 0; 
		char ch;
		char ch1;
		while (i < count) {
			ch = _FORMATTINGRULES_COLUMN_RULE.charAt(i);
			if (ch == '#') {
				nDigitsGroup++;
				i++;
				continue;
			} else {
				if (nDigitsGroup > 0) {
					nDigitsGroup = 0;
					nGroup++;
					outputFormat.append('$');
					outputFormat.append(nGroup);
				}
			}
			
			if (ch == '+') {
				outputFormat.append('+');
				i++;
			} else if (ch == '/') {
				if (i < count - 1) {
					ch1 = _FORMATTINGRULES_COLUMN_RULE.charAt(i + 1);
					if (ch1 == '*' || ch1 == '#' || ch1 == 'N') {
						outputFormat.append(ch1);
						i += 2;
						continue;
					}
				}
				outputFormat.append(ch);
				i++;
			} else if (ch == '*' || ch == 'N') {
				nGroup++;
				outputFormat.append('$');
				outputFormat.append(nGroup);
				i++;
			} else {
				outputFormat.append(ch);
				i++;
			}
		}
		// A trailing run of # still takes its own group number.
		if (nDigitsGroup > 0) {
			nGroup++;
			outputFormat.append('$');
			outputFormat.append(nGroup);
		}
		
		stringFormat = outputFormat.toString();
		}
	}
	
	/**
	 * Returns false when patternRule is null, from an empty or invalid mask, or when the whole
	 * number does not match.
	 */
	public boolean checkRule(String _UnformattedPhoneNumberWithPlus) {
		boolean bCheck = false;
		if(patternRule != null) {
			Matcher m = patternRule.matcher(_UnformattedPhoneNumberWithPlus);
			if (m.matches()) 
				bCheck = true;
		}
		return bCheck;
	}

	/**
	 * Replaces the first match of stringPattern with stringFormat. With a non-empty mask the
	 * pattern is anchored, so either the whole number is rewritten or it comes back unchanged.
	 * Errors, such as a $n beyond the group count, are logged and the input is returned.
	 */
	public String formatNumber(String _UnformattedPhoneNumberWithPlus) { 
				
		String phoneNumber = _UnformattedPhoneNumberWithPlus;
		
		try {
			phoneNumber = phoneNumber.replaceFirst(stringPattern, stringFormat);
		} catch(Exception ex) {
			Log.e("ClassFormattingRule", "formatNumber " + phoneNumber + ": " + ex.toString());
		}
		
		return phoneNumber;
	}
}
