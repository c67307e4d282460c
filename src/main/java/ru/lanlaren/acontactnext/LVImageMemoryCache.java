package ru.lanlaren.acontactnext;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * In-memory bitmap cache of LVImageLoader, keyed by photo id. It is shared by the loader's
 * threads, keeps the most recently used bitmaps and drops the least recently used ones once the
 * total size passes a quarter of the heap limit. A null bitmap may be stored and counts as 0
 * bytes.
 */
public class LVImageMemoryCache {

	private static final String TAG = "LVImageMemoryCache";

	// access order, so iteration starts at the least recently used entry
	private final Map<Long, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<Long, Bitmap>(10, 1.5f, true));
	private long size = 0; // current allocated size in bytes
	private long limit;

	public LVImageMemoryCache() {
		limit = Runtime.getRuntime().maxMemory() / 4;
	}

	public Bitmap get(Long id) {
		return cache.get(id);
	}

	public boolean containsId(Long id) {
		return cache.containsKey(id);
	}

	public void put(Long id, Bitmap bitmap) {
		synchronized (cache) {
			if (cache.containsKey(id))
				size -= getSizeInBytes(cache.get(id));
			cache.put(id, bitmap);
			size += getSizeInBytes(bitmap);
			checkSize();
		}
	}

	private void checkSize() {
		if (size > limit) {
			Iterator<Entry<Long, Bitmap>> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Long, Bitmap> entry = iter.next();
				size -= getSizeInBytes(entry.getValue());
				iter.remove();
				if (size <= limit)
					break;
			}
			Log.i(TAG, "Clean cache. New size " + cache.size());
		}
	}

	public void clear() {
		synchronized (cache) {
			cache.clear();
			size = 0;
		}
	}

	private static long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
