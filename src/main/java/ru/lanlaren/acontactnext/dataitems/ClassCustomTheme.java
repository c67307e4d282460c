/*
 * Plain holder for one theme listing: numeric id, title, series, author and version, plus a
 * download URL and three thumbnail URLs, all filled by the constructor.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassCustomTheme {
	public int id;
	
	public String title;
	public String series;
	public String author;
	public String version;
	
	public String downloadURL;
	public String thumb1URL;
	public String thumb2URL;
	public String thumb3URL;
		
	public ClassCustomTheme(int _id, String _title, String _series, String _author, String _version, String _downloadURL, String _thumb1URL, String _thumb2URL, String _thumb3URL) {
		id = _id;
		
		title = _title;
		series = _series;
		author = _author;
		version = _version;
		
		downloadURL = _downloadURL;
		thumb1URL = _thumb1URL;
		thumb2URL = _thumb2URL;
		thumb3URL = _thumb3URL;
	}
	
}
