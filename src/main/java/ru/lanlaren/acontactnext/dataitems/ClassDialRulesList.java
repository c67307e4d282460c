package ru.lanlaren.acontactnext.dataitems;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the dial rules backup file (Simple XML); the name attribute must be present when
 * reading.
 */
@Root
public class ClassDialRulesList {

	@Attribute
	private String name = "";

	@ElementList
	public List<ClassDialRule> list = new ArrayList<ClassDialRule>();

	public ClassDialRulesList() {}

}
