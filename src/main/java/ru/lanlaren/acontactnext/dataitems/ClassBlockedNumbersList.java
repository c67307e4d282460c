/*
 * Named list of blocked numbers, serialised to XML, with a set of their unformatted numbers for
 * quick lookup.
 */
package ru.lanlaren.acontactnext.dataitems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ClassBlockedNumbersList {
	@Attribute
	private String name = "";
	@ElementList
	public List<ClassBlockedNumber> list = new ArrayList<ClassBlockedNumber>();
	/**
	 * Has no XML annotation, so it is not read from XML and stays empty until updateValues runs.
	 */
	public HashSet<String> values = new HashSet<String>();

	public String getName() {
		return (name);
	}

	/**
	 * Builds a new set from the current list, so it must be called again after the list changes.
	 * Duplicate numbers collapse into one entry.
	 */
	public void updateValues() {
		values=new HashSet<String>();
		for (ClassBlockedNumber cbn:list) {
			values.add(cbn.number_unformatted);
		}
	}
	
	public List getProperties() {
		return (list);
	}
}
