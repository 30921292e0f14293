/*
 * Bounded map that drops its least recently accessed entry once it holds more than cacheSize
 * entries. It can keep up to maxOverflowSize of the dropped values in a list, which
 * getFromOverflow drains oldest first.
 */
package com.braberex.plugin.moreexchange.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LRUCache {

	// Default load factor for HashMap
	private static final float hashTableLoadFactor = 0.75f;
	// LinkedHashMap for caching
	private LinkedHashMap map;
	// Cache size
	int cacheSize;
	// Maximum number of evicted values kept in the overflow list
	private final int maxOverflowSize;
	// List for overflow
	List overflow;  

	public LRUCache(int cacheSize) {
		this.maxOverflowSize = 0;
		create(cacheSize, 0);
	}

	public LRUCache(int cacheSize, int maxOverflowSize) {
		this.maxOverflowSize = maxOverflowSize;
		create(cacheSize, maxOverflowSize);
	}
	
	private void create(int cacheSize, int maxOverflowSize) {
		this.cacheSize = cacheSize;
		if (maxOverflowSize > 0) {
			overflow = new ArrayList(maxOverflowSize);
		}

		// Sized so that cacheSize entries stay under the load-factor threshold; for 60 entries
		// this gives ceil(60 / 0.75) + 1 = 81.
		int hashTableCapacity = (int) Math.ceil(cacheSize / hashTableLoadFactor) + 1;

		// access-ordered map that evicts the eldest entry once cacheSize is exceeded
		map = new LinkedHashMap(hashTableCapacity, hashTableLoadFactor, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// LinkedHashMap calls this after each insertion. With access order on, the eldest
				// entry is the one least recently read or written, so with cacheSize 60 the 61st
				// distinct key evicts it.
				boolean removeAndMoveToOverflow = size() > LRUCache.this.cacheSize;
				if (removeAndMoveToOverflow) {
					// Evicted values go into the overflow list only while it has room; once it is
					// full, further evicted values are discarded.
					if ((getMaxOverflowSize() > 0) && (overflow.size() < (getMaxOverflowSize()))) {
						overflow.add(eldest.getValue());
					} 
				}
				return removeAndMoveToOverflow;
			}
		};
	}
	
	public void clear() {
		synchronized(map) {
		    map.clear();
		}
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public Object get(Object key) {
		// Reads are locked as well, because in an access-ordered map a get reorders the entries.
		synchronized(map) { 
		    return map.get(key);
		}
	}

	public Collection getAll() {
		synchronized(map) { 
			// Returns a copy of the entry list taken under the lock, so callers can iterate it
			// while the map changes.
			return new ArrayList(map.entrySet());
		}
	}
  
	public Object getFromOverflow() {
		// When no overflow is configured the list was never created, so this check comes before
		// touching it.
		if ((maxOverflowSize == 0) || (overflowSize() <= 0)) return null;
		return overflow.remove(0);
	}

	public int getMaxOverflowSize() {
		return maxOverflowSize;
	}

	public int overflowSize() {
		return (maxOverflowSize == 0) ? 0 : overflow.size();
	}
  
	public void put(Object key, Object value) {
		synchronized(map) {
		    map.put(key, value);
		}
	}
  
	public Object remove(Object key) {
		synchronized(map) {
		    return map.remove(key);
		}
	}
	  
	public int size() {
		return map.size();
	}
	  
	public int usedEntries() {
		synchronized(map) {
		    return map.size();
		}
	}
}
