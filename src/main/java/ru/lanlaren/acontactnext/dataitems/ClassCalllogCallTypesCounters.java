package ru.lanlaren.acontactnext.dataitems;

/**
 * Calls of one call type over a period, as returned per type by
 * DBContacts.getContactCallogCounters: how many calls and their total duration in seconds (talk
 * time for completed calls, wait time for the others). toString gives the number of calls, as
 * shown on the statistics counters.
 */
public class ClassCalllogCallTypesCounters {

	private int type;
	private int counter;
	private long duration;

	public ClassCalllogCallTypesCounters(int _type, int _counter, int _duration) {
		type = _type;
		counter = _counter;
		duration = _duration;
	}

	public boolean isEmpty() {
		return counter == 0;
	}

	public int getCounter() {
		return counter;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return String.valueOf(counter);
	}
}
