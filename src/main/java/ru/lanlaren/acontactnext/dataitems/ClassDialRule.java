/*
 * Stores one dial rule as a Simple XML element and rewrites a phone number with it. applyRule
 * matches the unformatted number against the mask, then builds the result from the rule text,
 * putting each captured piece of the number in place of the next N. An empty result means the rule
 * does not apply. USSD and RORS rules only match when the mask equals the number exactly. The
 * default pair * and N returns the input unchanged.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.lanlaren.acontactnext.StringUtils;

@Root
public class ClassDialRule {
	@Element
	public long _DIALRULES_COLUMN_ID = -1;

	@Element(required = false)
	public String _DIALRULES_COLUMN_NAME = "";

	@Element
	public int _DIALRULES_COLUMN_SETID = 0;

	@Element
	public int _DIALRULES_COLUMN_ZONEID = 0;
	
	@Element(required = false)
	public String _DIALRULES_COLUMN_ZONEVALUE = "";

	@Element
	public int _DIALRULES_COLUMN_PRIORITY = 500;		

	@Element
	public String _DIALRULES_COLUMN_MASK = "*";

	@Element
	public String _DIALRULES_COLUMN_RULE = "N";
	
	@Element
	public int _DIALRULES_COLUMN_DUALSIMID = 0;

	@Element
	public int _DIALRULES_COLUMN_ISACTIVE = 1;
	
	@Element(required = false)
	public String _DIALRULES_COLUMN_TESTNUMBER = "+7-987-123-4567";

	@Element(required = false)
	public String _DIALRULES_COLUMN_ACTIONS_LIST = "";

	public String applyRule(String phoneNumber)
	{
		String phoneNumberNew = phoneNumber;
		if (_DIALRULES_COLUMN_MASK != null &&  _DIALRULES_COLUMN_RULE != null)
		{		
			// The default mask * with rule N returns the original string, without unformatting it
			// first.
			if (_DIALRULES_COLUMN_MASK.length() == 1 && _DIALRULES_COLUMN_RULE.length() == 1 && _DIALRULES_COLUMN_MASK.charAt(0) == '*' && _DIALRULES_COLUMN_RULE.charAt(0) == 'N'){
				return phoneNumberNew;
			}

			String editTextTestText = StringUtils.GetUnformattedPhoneNumberWithPlus(phoneNumberNew);
			String editTextRuleText = _DIALRULES_COLUMN_RULE;

			// A USSD rule needs both the rule and the mask to be USSD. If that differs from
			// whether the test number is USSD, the result is empty.
			boolean ruleIsUssd = StringUtils.isUSSDRequest(editTextRuleText) && StringUtils.isUSSDRequest(_DIALRULES_COLUMN_MASK);
			boolean testIsUssd = StringUtils.isUSSDRequest(editTextTestText);
			if (ruleIsUssd != testIsUssd){
				phoneNumberNew = "";
			} else {
				if (ruleIsUssd) {
					// USSD masks match only by exact equality with the unformatted number, and the
					// rule text is then returned as it is.
					if (!StringUtils.GetUnformattedPhoneNumberWithPlus(_DIALRULES_COLUMN_MASK).equals(editTextTestText)) {
						return "";
					}
				} else {
					// RORS works the same way: a RORS rule rejects non-RORS numbers and accepts
					// only an exact mask match. A RORS number with a non-RORS rule falls through
					// to the regex path.
					boolean ruleIsRors = StringUtils.isRORSNumber(editTextRuleText) && StringUtils.isRORSNumber(_DIALRULES_COLUMN_MASK);
					boolean testIsRors = StringUtils.isRORSNumber(editTextTestText);
					if (ruleIsRors && !testIsRors){
						return "";
					}
					if (ruleIsRors) {
						if (!StringUtils.GetUnformattedPhoneNumberWithPlus(_DIALRULES_COLUMN_MASK).equals(editTextTestText)) {
							return "";
						}
					} else {

						try {
							// This turns the mask into a regex. For example, mask +7* becomes
							// ^\+7([\d\+]*)$, so +79871234567 captures 9871234567.
							String s2 = "^" + _DIALRULES_COLUMN_MASK + "$";

							// Plus and dot are escaped before the * step inserts its own \+, which
							// would otherwise be escaped a second time.
							s2 = s2.replace("+", "\\+"); // literal plus
							s2 = s2.replace(".", "\\."); // literal dot

							s2 = s2.replace("/N", "__"); // escaped N is kept as a literal
							s2 = s2.replace("N", "(.)"); // N -> any single symbol
							s2 = s2.replace("__", "N");

							s2 = s2.replace("/#", "__"); // escaped # is kept as a literal
							s2 = s2.replace("#", "(\\d)"); // # -> single digit
							s2 = s2.replace("__", "#");

							s2 = s2.replace("/*", "__"); // escaped * is kept as a literal
							s2 = s2.replace("*", "([\\d\\+]*)"); // * -> any run of digits and pluses
							s2 = s2.replace("__", "\\*");

							Pattern r = Pattern.compile(s2);
							Matcher m = r.matcher(editTextTestText);
							// The whole number must match; a partial match gives an empty result.
							if (!m.matches()) {
								return "";
							}

							boolean bNExists = false;
							// An escaped /N in the rule is held as __ while groups are
							// substituted, then restored as a literal N.
							if (editTextRuleText.indexOf("/N") >= 0) {
								editTextRuleText = editTextRuleText.replace("/N", "__"); // protect escaped N from substitution
								bNExists = true;
							}

							// each N in the rule takes the next matched group
							for (int i = 1; i <= m.groupCount(); i++) {
								// Groups fill the rule's N markers left to right. For example,
								// mask 8* with rule +7N on the unformatted number 89871234567
								// gives +79871234567. Groups beyond the number of N markers are
								// ignored, and N markers beyond the number of groups stay as
								// literal N.
								String s4 = m.group(i);

								int startIdx = m.start(i);
								int endIdx = m.end(i);

								s4 = editTextTestText.substring(startIdx, endIdx);

								if (editTextRuleText.indexOf('N') >= 0) {
									editTextRuleText = editTextRuleText.replaceFirst("N", s4);
								}
							}

							if (bNExists) {
								editTextRuleText = editTextRuleText.replace("__", "N");
							}

						} catch (Exception ex) {
							// Any error, such as a mask that does not compile, is logged and gives
							// an empty result.
							Log.e("ClassDialRule", "applyRule " + phoneNumberNew + ": " + ex.toString());
							editTextRuleText = "";
						}

					}
				}
				// USSD and RORS exact matches also reach this point, so their rule text is
				// returned without substitution.
				phoneNumberNew = editTextRuleText;
			}

		} else phoneNumberNew = "";
		return phoneNumberNew;
	}
	
}
