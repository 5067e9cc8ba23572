/*
 * A LinkedHashMap over any keys and values whose iterator() yields entries in insertion order, so
 * callers can loop over it like a list.
 */
package com.milerix.android.framework;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A keyed map that keeps insertion order; iterator() walks its entries.
 */
public class ArrayMap extends LinkedHashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	public ArrayMap(int capacity) {
		super(capacity);
	}

	public Iterator<Map.Entry<Object, Object>> iterator() {
		return entrySet().iterator();
	}
}
