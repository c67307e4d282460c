/*
 * Accumulates named timing counters in three static maps: a call count per name, the start time of
 * its latest run, and the summed run time. countersInit must run before countersStart, countersEnd
 * or countersLog, because the maps are null until then and again after countersClear. Each
 * countersStart is meant to be closed by a countersEnd on the same name, and countersLog then
 * writes the count, total and average per name.
 */
package ru.lanlaren.acontactnext.utils;

import java.util.HashMap;
import java.util.Map;

import ru.lanlaren.acontactnext.Utils;

public class Dbg {
	public static HashMap<String, Long> countersStartTime;
	public static HashMap<String, Long> countersStartCounter;
	public static HashMap<String, Long> countersTotalTime;
	
	/**
	 * A second start on the same name before its end overwrites the start time, so only the later
	 * interval is timed.
	 */
	public static void countersStart(String counterName) {
		countersStartTime.put(counterName, System.currentTimeMillis());
		Long counter = countersStartCounter.get(counterName);
		if (counter == null)
			countersStartCounter.put(counterName, new Long(1));
		else {
			// Incrementing a Long yields a new boxed object, so the put that follows is what
			// stores the new count.
			counter++;
			countersStartCounter.put(counterName, counter);
		}
	}

	public static void countersEnd(String counterName) {
		// A name that was never started is ignored rather than adding time from zero.
		if (countersStartTime.containsKey(counterName)) {
			long starttime = countersStartTime.get(counterName);
			long runtime = System.currentTimeMillis() - starttime;
			Long totaltime = countersTotalTime.get(counterName);
			if (totaltime == null)
				countersTotalTime.put(counterName, new Long(runtime));
			else {
				totaltime += runtime;
				countersTotalTime.put(counterName, totaltime);
			}
		}
	}

	public static void countersInit() {
		countersStartTime = new HashMap<String, Long>();
		countersStartCounter = new HashMap<String, Long>();
		countersTotalTime = new HashMap<String, Long>();
	}	

	/**
	 * Each name in the start-time map needs at least one countersEnd first, because its total is
	 * unboxed into a long. For example, 4 calls totalling 10 ms log an avgtime of 2.50 ms.
	 */
	public static void countersLog(String TAG, String Item) {
		for (Map.Entry<String, Long> entry : countersStartTime.entrySet()) {
			String counterName = entry.getKey();
			long counter = countersStartCounter.get(counterName);
			long totaltime = countersTotalTime.get(counterName);
			float avgtime = (float)totaltime/(float)counter;
			Utils.writeLog('e', false, TAG, Item + counterName +
					" counter=" + String.valueOf(counter) +
					", totaltime=" + String.valueOf(totaltime) + " ms" +
					", avgtime=" + String.format("%.2f", avgtime) + " ms");
		}
	}

	public static void countersClear() {
		if (countersStartTime != null) {
			countersStartTime.clear();
			countersStartTime = null;
		}
		if (countersStartCounter != null) {
			countersStartCounter.clear();
			countersStartCounter = null;
		}
		if (countersTotalTime != null) {
			countersTotalTime.clear();
			countersTotalTime = null;
		}
	}
}
