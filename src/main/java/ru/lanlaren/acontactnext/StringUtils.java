/*
 * Static helpers that normalise phone numbers and text for matching, dialling rules, SMS, search
 * indexes and XML tag names. Most of them turn null into an empty string and build the result one
 * character at a time. isNumberFormatChar defines the separators that the phone routines strip.
 * GetDialRuleMaskNumber chains the mask, USSD, request-origin and disabled-character checks to
 * decide whether special symbols get a '/' escape.
 */
package ru.lanlaren.acontactnext;

import android.text.Html;

/**
 * String Conversion Routines
 */
public class StringUtils {

    public static String getPurchasedProductDescription(String desc)
    {
    	// Html.fromHtml parses the markup into styled text, and toString keeps only its plain
    	// characters.
    	return Html.fromHtml(desc).toString();
    }    

    public static String getPurchasedProductTitle(String title){
    	// Cuts at the first '(' only when it is past index 0, and keeps any space before it: "Pro
    	// (App)" gives "Pro ". A title that starts with '(' is returned whole.
    	if ((title == null))
    		title = "";
    	else
    	if (title.indexOf('(') > 0)
    	title = title.substring(0, title.indexOf('('));
		return title;
    }
    
	public static boolean isNumberFormatChar(char ch)
	{
		// Space, parentheses, dot, hyphen and slash count as pure formatting in every unformatting
		// routine below.
		return (ch == ' ') || (ch == '(') || (ch == '.') || (ch == ')') || (ch == '-') || (ch == '/');
	}

	public static String GetPhoneNumberIdentifyContactKey(String asNumber, int iCallerIDDigitsNumber)
	{
		if (asNumber == null)
		{
			asNumber = "";
		} else
		{
			int count = asNumber.length();
			StringBuffer output = new StringBuffer(count);
			char ch;
			for (int i = 0; i < count; i++)
			{
				ch = asNumber.charAt(i);
				// Drops separators and '+', then keeps only the last iCallerIDDigitsNumber
				// characters. For "+7 (912) 345-67-89" and 7 digits, the 11 digits give ipos 4 and
				// the key "3456789". A shorter number is kept whole, and a count of 0 yields an
				// empty key. The count must not be negative, because then substring throws.
				if ((!isNumberFormatChar(ch)) && (ch != '+'))
					output.append(ch);
			}
			
			int ipos = output.length() - iCallerIDDigitsNumber;
			if (ipos > 0)
			{
				asNumber = output.substring(ipos);
			} else
			{
				asNumber = output.toString();
			}
		}
		return asNumber;
	}
	
	
    public static String GetNumberFromPhone(String asNumber)
    {
        if (asNumber == null) {
        	asNumber = "";
        } else {
     	   int count = asNumber.length();
     	   if (count >= 2) 
     	   {
     		   char ch;
        	   boolean bSpacePrev = false;
        	   int i;
        	   // Scanning starts at index 1, so the first character is never tested. The number is
        	   // cut before the first letter, and one space right before it is dropped too: "123
        	   // ext" gives "123", while two spaces leave one behind. Inputs without letters, or
        	   // shorter than 2 characters, come back unchanged.
        	   for (i = 1; i < count; i++) 
        	   {
        		   ch = asNumber.charAt(i);
        		   if (Character.isLetter(ch))
        			   break;
        		   else if (ch == ' ')
        			   bSpacePrev = true;
        		   else
        			   bSpacePrev = false;
        	   }
        	   if (i != count)
        	   {
        		   if (bSpacePrev)
        			   i--;
         		   asNumber = asNumber.substring(0, i);
        	   }
     	   }
        }
        return asNumber;
    }
	
    public static String GetUnformattedPhoneNumber(String asNumber)
    {
        if (asNumber == null) {
        	asNumber = "";
        } else {
     	   int count = asNumber.length();
     	   StringBuffer output = new StringBuffer(count);
     	   char ch;
     	   for (int i = 0; i < count; i++) 
     	   {
     		   ch = asNumber.charAt(i);
     		   if (!isNumberFormatChar(ch))
     		   {
     			   // '+' becomes '0' instead of being dropped, so "+7 912" gives "07912".
     			   if (ch == '+')
     				   ch = '0';
     			   output.append(ch);
     		   }
     	   }
     	   asNumber = output.toString();
        }
        return asNumber;
    }

    public static boolean isUSSDRequest(String asNumber)
    {
    	boolean bResult = false;

        if (asNumber != null) {
       	   int nLen = asNumber.length();
       	   // At least three characters, starting with '*' and ending with '#', such as "*100#";
       	   // the characters in between are not checked.
       	   if ( (nLen >= 3) &&
       			(asNumber.charAt(0) == '*') &&
       			(asNumber.charAt(nLen-1) == '#')) {
     		  bResult = true; 
       	   }
        }
        return bResult;
    }

    //Checking for special characters
    public static boolean containsMaskSymbols(String asNumber)
    {
  	   if (asNumber != null) {
  		   int count = asNumber.length();
  		   char ch;
  		   for (int i = 0; i < count; i++) 
  		   {
  			   ch = asNumber.charAt(i);
  			   // Upper-case 'N' counts as a mask symbol alongside '*' and '#'.
  			   if ((ch == '*') || (ch == '#') || (ch == 'N'))
  			   {				   
  				   return true;
  			   }
  		   }
  		   return false;
  	   }
  	   // Null counts as containing mask symbols.
  	   return true;
    }

    //Check for disabled characters (;, ,)
    public static boolean containsDisabledCharacters(String asNumber)
    {
        // Starts true, which is also the result for null. The loop records the first position of
        // '*', '#', ',' and ';'. With no '*' or '#' the result is false, and with either one but
        // no ',' or ';' it stays true.
        boolean bResult = true;
       	if (asNumber != null) 
       	{
       		char ch;
       		int iStar = -1;
       		int iPound = -1;
       		int iPause = -1;
       		int iWait = -1;

       		int count = asNumber.length();
       		for (int i = 0; i < count; i++) 
       		{
       			ch = asNumber.charAt(i);
       			if ((ch == '*') && (iStar == -1))
       				iStar = i;
       			if ((ch == '#') && (iPound == -1))
       				iPound = i;
       			if ((ch == ',') && (iPause == -1))
       				iPause = i;
       			if ((ch == ';') && (iWait == -1))
       				iWait = i;
       		}
  		   
       		if ((iStar < 0) && (iPound < 0))
       			bResult = false;
       		else
       		if ((iPause >= 0) || (iWait >= 0))
       		{
       			// Otherwise, each side takes its earliest position, and the result is true only
       			// when the first '*' or '#' comes before the first ',' or ';'. "*12,3" gives 0 <
       			// 3, which is true; "1,2*3" gives 3 < 1, which is false.
       			int iPostDial = iPause;
       			if (iPostDial < 0) iPostDial = iWait;
	  			else
		  		if (iWait >= 0)
		  		{
		  			if (iPostDial > iWait)
		  				iPostDial = iWait;
		  		}
       			
       			int iDisabledChar = iStar;
       			if (iDisabledChar < 0)
       				iDisabledChar = iPound;
       			 else
 				 if ((iPound >= 0) && (iDisabledChar > iPound))
 					iDisabledChar = iPound;
       			
       			bResult = (iDisabledChar < iPostDial);
       		}
       	}
    	
        return bResult;
    }

    
	public static boolean allowedCharacter(char ch)
	{
		return ((ch >= '0') && (ch <= '9')) ||
				(ch == '+') || (ch == '*') || (ch == '#') ||
				(ch == '\u2423') || 
				(ch == ',') || (ch == ';') ||
				(ch == 'N');
	}
	
	public static String toSMSNumber(String sSrcNumber)
	{
	   if (sSrcNumber == null) {
      		 sSrcNumber = "";
	   } else {
           int count = sSrcNumber.length();
           StringBuffer output = new StringBuffer(count);
           char ch;
           for (int i = 0; i < count; i++) 
           {
        	   ch = sSrcNumber.charAt(i);
        	   if (allowedCharacter(ch)) 
        		   output.append(ch);
           }
           
           //Cut start codes *31# and *30#
           if ( (output.length() > 4) &&
        		   (output.charAt(0) == '*') && 
        		   (output.charAt(1) == '3') && 
        		   (output.charAt(3) == '#'))
           {
        	   ch = output.charAt(2);
        	   if ((ch >= '0') && (ch <= '1'))
        		   return output.substring(4);
           }
           //Cut the dialling codes *0# to *3#
           if ( (output.length() > 3) &&
        		   (output.charAt(0) == '*') && 
        		   (output.charAt(2) == '#'))
           {
        	   ch = output.charAt(1);
        	   if ((ch >= '0') && (ch <= '3'))
        		   return output.substring(3);
           }
              
           sSrcNumber = output.toString();
	   };
       return sSrcNumber;
	}
    
    
    //Check for Request origin number
	public static boolean isRORSNumber(String asNumber)
	{
		boolean bResult = false;

        if (asNumber != null) {
       	   int nLen = asNumber.length();
       	   // True for a '*' followed only by digits and separators, not ending in '#'. "*100" and
       	   // "*1 2" pass, while "*100#" and "*1a" fail.
       	   if ( (nLen >= 2) &&
       			(asNumber.charAt(0) == '*') &&
       			(asNumber.charAt(nLen-1) != '#')) {
       		   for (int i = 1; i < nLen; i++)
       		   {
       			   char ch = asNumber.charAt(i);
             	    if ( ((ch < '0') || (ch > '9')) && 
             		     !isNumberFormatChar(ch))
             	    	return bResult; 
       		   }
     		  bResult = true; 
       	   }
        }
        return bResult;
	}
    
	//Check for special characters #, *, N. Disabled characters ; ,
    public static String GetDialRuleMaskNumber(String asNumber)
    {
       if (asNumber == null) {
   		   asNumber = "";
       } else 
       if (!containsMaskSymbols(asNumber)) {
    	   asNumber = StringUtils.GetUnformattedPhoneNumberWithPlus(asNumber);
       } else 
    	   if (isUSSDRequest(asNumber)) {
    		   asNumber =  StringUtils.GetUnformattedPhoneNumberWithPlus(asNumber);
    	   } else
    		   if (isRORSNumber(asNumber)) {
    			   asNumber =  StringUtils.GetUnformattedPhoneNumberWithPlus(asNumber);
    		   } else
    			   if (containsDisabledCharacters(asNumber)) {
    				   asNumber =  StringUtils.GetUnformattedPhoneNumberWithPlus(asNumber);
    			   } else {
          	   int count = asNumber.length();
           	   StringBuffer output = new StringBuffer(count);		
           	   char ch;
          	   for (int i = 0; i < count; i++) 
          	   {
          		   ch = asNumber.charAt(i);
          		   if (!isNumberFormatChar(ch))
          		   {
          			   if ((ch == '*') || (ch == '#') || (ch == 'N'))
          			   {
          				   output.append('/');
          			   }
          			   output.append(ch);
          		   }
          	   }
          	   asNumber = output.toString();
   		   }
       return asNumber;
    }

    //Put a search character '/' before 'N'. 
    public static String GetDialRuleRuleNumber(String asNumber)
    {
       if (asNumber == null) {
   		   asNumber = "";
       } else 
       if ((asNumber.indexOf('N') >= 0) && isUSSDRequest(asNumber)) {
    	   asNumber =  asNumber;
       } else
       if ((asNumber.indexOf('N') >= 0) && isRORSNumber(asNumber)) {
    	   asNumber =  asNumber;
       } else 
       if (asNumber.indexOf('N') >= 0) {
    	   int count = asNumber.length();
    	   StringBuffer output = new StringBuffer(count);
    	   char ch;
    	   for (int i = 0; i < count; i++) 
    	   {
    		   ch = asNumber.charAt(i);
    		   if (ch == 'N')
    		   {
    			   output.append('/');
    		   }
    		   output.append(ch);
    	   }
    	   asNumber = output.toString();
   	   }
       return asNumber;
    }
    
    public static String GetUnformattedPhoneNumberWithPlus(String asNumber)
    {
       if (asNumber == null) {
    	   asNumber = "";
       } else {
    	   int count = asNumber.length();
    	   StringBuffer output = new StringBuffer(count);
       	   char ch;
    	   for (int i = 0; i < count; i++) 
    	   {
    		   ch = asNumber.charAt(i);
    		   // Same stripping as GetUnformattedPhoneNumber, but '+' is kept: "+7 (912)" gives
    		   // "+7912".
    		   if (!isNumberFormatChar(ch))
    			   output.append(ch);
    	   }
    	   asNumber = output.toString();
      }
      return asNumber;
    }
    
	public static String getUnformattedPhoneNumberForQuery(String asNumber)
	{
		if (asNumber != null) {
			int count = asNumber.length();
			StringBuffer output = new StringBuffer(count);
			char ch;
			for (int i = 0; i < count; i++) 
			{
				ch = asNumber.charAt(i);
				// A single U+2423 character rejects the whole number.
				if (ch == '\u2423') return "";
					   
				if (!StringUtils.isNumberFormatChar(ch))
				{
					if (ch == '+')
						ch = '0';
				} 
				else
					continue;
				// This runs after '+' has become '0', so any letter, including 'N', yields an
				// empty string. Separators never reach it because of the continue, so "+7 (912)"
				// gives "07912".
				if (Character.isLetter(ch)) return "";
				output.append(ch);
			}
			return output.toString();
		}
		return "";
	}
	
	public static String stringToIndexedString(String str)
	{
		if (str == null) {
			str = "";
		} else {
			int count = str.length();
			StringBuffer output = new StringBuffer(count);
			char ch;
			for (int i = 0; i < count; i++) 
			{
				ch = str.charAt(i);
				// Maps one character to one, so the length is kept. Letters and digits are
				// lower-cased, '*', '#' and '+' stay, and everything else becomes a space.
				if (Character.isLetterOrDigit(ch)) {
					output.append(Character.toLowerCase(ch));
				} else if (ch == '*') {
					output.append('*');
				} else if (ch == '#') {
					output.append('#');
				} else if (ch == '+') {
					output.append('+');
				} else {
					output.append(' ');
				}
			}
			str = output.toString(); 
		}
		return str;
	}
	
	public static String stringToPrefSearchIndexedQuery(String str)
	{
		if (str == null) {
			str = "";
		} else {
			int count = str.length();
			StringBuffer output = new StringBuffer(count);
			char ch;
			for (int i = 0; i < count; i++) 
			{
				ch = str.charAt(i);
				// Same mapping as stringToIndexedString, except that '-' is kept and '+' turns
				// into a space.
				if (Character.isLetterOrDigit(ch)) {
					output.append(Character.toLowerCase(ch));
				} else if (ch == '*') {
					output.append('*');
				} else if (ch == '#') {
					output.append('#');
				} else if (ch == '-') {
					output.append('-');
				} else {
					output.append(' ');
				}
			}
			str = output.toString(); 
		}
		return str;
	}

	
	public static String stringToPrefSearchIndexedString(StringBuilder str)
	{
		if (str == null) {
			return "";
		} else {
			int count = str.length();
			StringBuffer output = new StringBuffer(count);
			char ch;
			for (int i = 0; i < count; i++) 
			{
				ch = str.charAt(i);
				// Only letters and digits survive, lower-cased, and every other character becomes
				// a space, so positions stay aligned with the input; the String overload applies
				// the same rule.
				if (Character.isLetterOrDigit(ch)) {
					output.append(Character.toLowerCase(ch));
				} else 
					output.append(' ');
			}
		    return output.toString();
		}
	}
	
	public static String stringToPrefSearchIndexedString(String str)
	{
		if (str == null) {
			str = "";
		} else {
			int count = str.length();
			StringBuffer output = new StringBuffer(count);
			char ch;
			for (int i = 0; i < count; i++) 
			{
				ch = str.charAt(i);
				if (Character.isLetterOrDigit(ch)) {
					output.append(Character.toLowerCase(ch));
				} else 
					output.append(' ');
			}
			str = output.toString(); 
		}
		return str;
	}	
	
    public static String RemoveChar(String str, char charremoved)
    {
		if (str == null) {
      		 str = "";
		} else {
	    	   int count = str.length();
	    	   StringBuffer output = new StringBuffer(count);		
	    	   char ch;
	    	   for (int i = 0; i < count; i++) 
	    	   {
	    		   ch = str.charAt(i);
	    		   if (ch != charremoved)
	    		   {
	    			   output.append(ch);
	    		   }
	    	   }
	    	   str = output.toString();
   		   }
       return str;
    }
    
    public static String ReplaceChar(String str, char charold, char chnew)
    {
	   	if (str == null) {
  		   	str = "";
	   	} else {
	   		int nLen = str.length();
	   		char alpha;
	   		StringBuffer sRes = new StringBuffer(str);
	   		for (int i=0;i<nLen;i++)
	   		{
	   			alpha = str.charAt(i);
	   			if (alpha == charold)
	   				sRes.setCharAt(i, chnew);
	   			else
	   				sRes.setCharAt(i, alpha);
	   		}
	   		str = sRes.toString();
	   	}
       return str;
    }
    
    public static String filterNameToXMLTag(String str)
    {
	   	if (str == null) {
  		   	str = "";
	   	} else {
	   		int nLen = str.length();
	   		char alpha;
	   		StringBuffer sRes = new StringBuffer(str);
	   		for (int i=0;i<nLen;i++)
	   		{
	   			alpha = str.charAt(i);
	   			// Anything other than a letter or digit becomes '_', and a leading digit gets an
	   			// extra '_' in front: "1 a-b" gives "_1_a_b". An empty string stays empty.
	   			if (!Character.isLetter(alpha) && !Character.isDigit(alpha))
	   				sRes.setCharAt(i, '_');
	   			else
	   				sRes.setCharAt(i, alpha);
	   		}
    		if (sRes.length() > 0 && Character.isDigit(sRes.charAt(0)))
    			sRes.insert(0, '_');
	   		str = sRes.toString();
	   	}
       return str;
    }
    
    public static int generateStringHash32(String string)
    {
        int prime = 31;
        int h = 1906842597;
        if (string == null) return 0;
        int len = string.length();
        for (int i = 0; i < len; i++)
        	h = h * prime + string.charAt(i);
        return h;
    }

}
