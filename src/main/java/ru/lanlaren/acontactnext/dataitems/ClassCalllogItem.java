/*
 * Holds one call-log record for Simple XML: number, type, date, duration, an extra type and
 * duration, and a SIM id. The number and simid elements may be missing when the XML is read.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ClassCalllogItem {
	
	@Element(required=false)
	public String number = "";
	
	@Element
	public int type = -1;
	
	@Element
	public long date = 0;
	
	@Element
	public long duration = 0;
	
	@Element
    public int exttype = 0;
	
    @Element
    public long extduration = 0;
    
    @Element(required=false)
    public String simid = "";
	
	public ClassCalllogItem() {
	}
}
