package ru.lanlaren.acontactnext;

/**
 * One section of a list's section indexer: the section title and the list position where the
 * section starts. The fast scrollers show a section by its toString(), which is the title.
 */
public class SectionIndexerItem {
	public String name;
	public int index;

	public SectionIndexerItem(String _name, int _index) {
		name = _name;
		index = _index;
	}

	public String toString() {
		return name;
	}
}
