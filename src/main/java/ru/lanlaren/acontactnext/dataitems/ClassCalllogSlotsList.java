/*
 * Wraps a named list of ClassCalllogSlot entries as a Simple XML root. The name attribute is
 * required, and getProperties returns the live list.
 */
package ru.lanlaren.acontactnext.dataitems;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ClassCalllogSlotsList {

	@Attribute
	private String name = "";

	@ElementList
	public List<ClassCalllogSlot> list = new ArrayList<ClassCalllogSlot>();

	public ClassCalllogSlotsList() {}

	public String getName() {
		return name;
	}

	public List getProperties() {
		return list;
	}
}
