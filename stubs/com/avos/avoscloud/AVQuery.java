// Stand-in for LeanCloud's SDK (not served by any registry): a query run on the in-process server
// of AVOSCloud.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
	private final String className;
	private final Map<String, Object> equal = new LinkedHashMap<>();
	private final Map<String, Collection<?>> containedIn = new LinkedHashMap<>();
	private final List<String> includes = new ArrayList<>();
	private String descending;

	public AVQuery(String className) {
		this.className = className;
	}

	/**
	 * Returns nothing in this stub, unlike LeanCloud's SDK, where the where, include and order
	 * methods return the query for chaining.
	 */
	public void whereEqualTo(String key, Object value) {
		equal.put(key, value);
	}

	public void whereContainedIn(String key, Collection<?> values) {
		containedIn.put(key, values);
	}

	public void include(String key) {
		includes.add(key);
	}

	public void orderByDescending(String key) {
		descending = key;
	}

	/**
	 * Searches AVOSCloud's in-process table rather than the LeanCloud server, and always reports
	 * no error.
	 */
	@SuppressWarnings("unchecked")
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> found = new ArrayList<>();
		for (AVObject o : AVOSCloud.table(className).values()) {
			if (matches(o)) {
				found.add((T) o.copy(includes));
			}
		}
		if (descending != null) {
			Collections.sort(found, new Comparator<T>() {
				@Override
				public int compare(T a, T b) {
					return compareValues(b.value(descending), a.value(descending));
				}
			});
		}
		AVOSCloud.later(() -> callback.done(found, null));
	}

	private boolean matches(AVObject o) {
		for (Map.Entry<String, Object> e : equal.entrySet()) {
			if (!e.getValue().equals(o.value(e.getKey()))) {
				return false;
			}
		}
		for (Map.Entry<String, Collection<?>> e : containedIn.entrySet()) {
			if (!e.getValue().contains(o.value(e.getKey()))) {
				return false;
			}
		}
		return true;
	}

	/** Numbers by value, dates and strings in their order; a missing value comes first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return ((Comparable) a).compareTo(b);
	}
}
