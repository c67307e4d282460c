/*
 * Plain holder for one contact event. It stores the event id, type, label and start date, the id
 * and name of its contact, and an eventNew flag.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassContactEvent {
	public boolean eventNew;
	public long eventID;
	public int eventType;
	public String eventStartDate;
	public String eventLabel;
	public long eventContactID;
	public String eventContactName;
	
	/**
	 * This variant takes no start date and sets eventStartDate to an empty string, not null.
	 */
	public ClassContactEvent(boolean _eventNew, long _eventID, int _eventType, String _eventLabel, long _eventContactID, String _eventContactName) {
		eventNew = _eventNew;
		eventID = _eventID;
		eventType = _eventType;
		eventStartDate = "";
		eventLabel = _eventLabel;
		eventContactID = _eventContactID;
		eventContactName = _eventContactName;
	}
	
	public ClassContactEvent(boolean _eventNew, long _eventID, int _eventType, String _eventStartDate, String _eventLabel, long _eventContactID, String _eventContactName) {
		eventNew = _eventNew;
		eventID = _eventID;
		eventType = _eventType;
		eventStartDate = _eventStartDate;
		eventLabel = _eventLabel;
		eventContactID = _eventContactID;
		eventContactName = _eventContactName;
	}
}
