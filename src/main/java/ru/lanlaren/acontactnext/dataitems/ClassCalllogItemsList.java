/*
 * Serializes a whole call log as one Simple XML root. Device build details and dual-SIM flags are
 * optional attributes, name is a required attribute, and the entries are an element list of
 * ClassCalllogItem.
 */
package ru.lanlaren.acontactnext.dataitems;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ClassCalllogItemsList {
	
	@Attribute(required = false)
	public String buildBRAND = "";

	@Attribute(required = false)
	public String buildDEVICE = "";

	@Attribute(required = false)
	public String buildBOARD = "";

	@Attribute(required = false)
	public String buildDISPLAY = "";

	@Attribute(required = false)
	public String buildMODEL = "";

	@Attribute(required = false)
	public String buildPRODUCT = "";

	@Attribute(required = false)
	public String buildRELEASE = "";
	
	@Attribute(required = false)
	public int buildSDK = 0;

	/**
	 * This is the only required attribute and it has no setter, so its value comes from the XML
	 * reader and is read through getName.
	 */
	@Attribute
	private String name = "";
	
	@Attribute(required = false)
	public boolean isdualsimphone = false;
	
	@Attribute(required = false)
	public boolean isdualsimexists = false;
	
	@Attribute(required = false)
	public int dualsimcolumntype = -1;
	
	@ElementList
	public List<ClassCalllogItem> list = new ArrayList<ClassCalllogItem>();
	
	public ClassCalllogItemsList() {}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the same list object as the list field, raw-typed, so changes made through either
	 * are shared.
	 */
	public List getProperties() {
		return list;
	}	
}
