/*
 * One blocked-number entry mapped to XML by the Simple framework: set and action ids, the number
 * as shown, its unformatted form, and an optional comment.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;

public class ClassBlockedNumber {
	@Element
	public long setId;
	
	@Element
	public long actionId;
	
	@Element
	public String number;
	
	@Element(required=false) 
	public String comment;
	
	@Element
	public String number_unformatted;
	
	/**
	 * The no-argument form starts every field at zero or an empty string.
	 */
	public ClassBlockedNumber() {
		setId=0;
		actionId=0;
		number="";
		comment="";
		number_unformatted="";
	}

	public ClassBlockedNumber(long _setId,long _actionId,String _number,String _number_unformatted,String _comment) {
		setId=_setId;
		actionId=_actionId;
		number=_number;
		comment=_comment;
		number_unformatted=_number_unformatted;
	}
}
