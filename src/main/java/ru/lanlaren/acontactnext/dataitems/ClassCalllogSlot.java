/*
 * Describes one call-log slot for Simple XML: key, slot number, name and background colour string,
 * with an optional icon file.
 */
package ru.lanlaren.acontactnext.dataitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ClassCalllogSlot{

	@Element
	public String key = "";

	@Element
	public int slot = -1;

	@Element
	public String name = "";

	@Element
	public String bgcolor = "";

	@Element(required=false)
	public String iconfile = "";
	
	public ClassCalllogSlot () {}
}
