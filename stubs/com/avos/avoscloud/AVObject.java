// Stand-in for LeanCloud's SDK (not served by any registry): an object of a class, saved to and
// read from the in-process server of AVOSCloud.
package com.avos.avoscloud;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
	final String className;
	String objectId;
	Date createdAt, updatedAt;
	final Map<String, Object> data = new HashMap<>();
	/** Increments not yet saved; the server adds them to its own value. */
	private final Map<String, Integer> increments = new HashMap<>();
	private boolean fetchWhenSave;

	public AVObject(String className) {
		this.className = className;
	}

	static AVObject create(String className) {
		return "_User".equals(className) ? new AVUser() : new AVObject(className);
	}

	/** A reference to a stored object, with no fields until it is fetched or included. */
	static AVObject pointer(String className, String objectId) {
		AVObject o = create(className);
		o.objectId = objectId;
		return o;
	}

	public void put(String key, Object value) {
		data.put(key, value);
		increments.remove(key);
	}

	public String getString(String key) {
		Object v = data.get(key);
		return v == null ? null : v.toString();
	}

	public Number getNumber(String key) {
		return (Number) data.get(key);
	}

	@SuppressWarnings("rawtypes")
	public List getList(String key) {
		return (List) data.get(key);
	}

	public JSONArray getJSONArray(String key) {
		List<?> list = getList(key);
		return list == null ? null : new JSONArray(list);
	}

	public AVFile getAVFile(String key) {
		return (AVFile) data.get(key);
	}

	@SuppressWarnings("unchecked")
	public <T extends AVObject> AVRelation<T> getRelation(String key) {
		AVRelation<T> relation = (AVRelation<T>) data.get(key);
		return relation != null ? relation : new AVRelation<T>(null);
	}

	public void increment(String key) {
		Number n = getNumber(key);
		data.put(key, n == null ? 1 : n.intValue() + 1);
		Integer pending = increments.get(key);
		increments.put(key, pending == null ? 1 : pending + 1);
	}

	public void setFetchWhenSave(boolean fetchWhenSave) {
		this.fetchWhenSave = fetchWhenSave;
	}

	public String getObjectId() {
		return objectId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	/** The field as a query sees it: objectId and the dates too. */
	Object value(String key) {
		switch (key) {
		case "objectId":
			return objectId;
		case "createdAt":
			return createdAt;
		case "updatedAt":
			return updatedAt;
		default:
			return data.get(key);
		}
	}

	/**
	 * The object is stored before this method returns, unlike LeanCloud's SDK, which saves over
	 * the network in the background; only the callback goes through AVOSCloud.answer.
	 */
	public void saveInBackground(SaveCallback callback) {
		save();
		AVOSCloud.answer(callback, null);
	}

	/**
	 * There is no offline queue here: this saves at once, like saveInBackground, while LeanCloud's
	 * saveEventually keeps the save and retries it once the network is back.
	 */
	public void saveEventually(SaveCallback callback) {
		saveInBackground(callback);
	}

	/** Stores this object, and first the new objects that it holds; the server keeps pointers. */
	void save() {
		Map<String, AVObject> table = AVOSCloud.table(className);
		AVObject stored = objectId == null ? null : table.get(objectId);
		if (stored == null) {
			if (objectId == null) {
				objectId = AVOSCloud.newId();
				createdAt = new Date();
			}
			stored = pointer(className, objectId);
			stored.createdAt = createdAt;
			table.put(objectId, stored);
		}
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (!increments.containsKey(e.getKey())) {
				stored.data.put(e.getKey(), toPointers(e.getValue()));
			}
		}
		for (Map.Entry<String, Integer> e : increments.entrySet()) {
			Number n = stored.getNumber(e.getKey());
			stored.data.put(e.getKey(), (n == null ? 0 : n.intValue()) + e.getValue());
			if (fetchWhenSave) {
				data.put(e.getKey(), stored.data.get(e.getKey()));
			}
		}
		increments.clear();
		updatedAt = stored.updatedAt = new Date();
	}

	private static Object toPointers(Object v) {
		if (v instanceof AVObject) {
			AVObject o = (AVObject) v;
			if (o.objectId == null) {
				o.save();
			}
			return pointer(o.className, o.objectId);
		}
		if (v instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) v) {
				list.add(toPointers(item));
			}
			return list;
		}
		return v;
	}

	/** A copy of a stored object for the app, with the pointers of the included keys filled in. */
	AVObject copy(List<String> includes) {
		AVObject o = pointer(className, objectId);
		o.createdAt = createdAt;
		o.updatedAt = updatedAt;
		for (Map.Entry<String, Object> e : data.entrySet()) {
			o.data.put(e.getKey(), copyValue(e.getValue(), includes.contains(e.getKey())));
		}
		return o;
	}

	private static Object copyValue(Object v, boolean include) {
		if (v instanceof AVObject) {
			AVObject p = (AVObject) v;
			AVObject stored = include ? AVOSCloud.table(p.className).get(p.objectId) : null;
			return stored != null ? stored.copy(new ArrayList<String>()) : pointer(p.className, p.objectId);
		}
		if (v instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object item : (List<?>) v) {
				list.add(copyValue(item, include));
			}
			return list;
		}
		return v;
	}

	/**
	 * keys is ignored here, so every stored field is copied and pointers stay unfilled, whereas
	 * LeanCloud's SDK passes the keys on with the fetch.
	 */
	public void fetchIfNeededInBackground(String keys, final GetCallback<AVObject> callback) {
		AVObject stored = AVOSCloud.table(className).get(objectId);
		if (data.isEmpty() && stored != null) {
			AVObject fresh = stored.copy(new ArrayList<String>());
			data.putAll(fresh.data);
			createdAt = fresh.createdAt;
			updatedAt = fresh.updatedAt;
		}
		AVOSCloud.later(() -> callback.done(this, stored == null ? new AVException(101, "对象不存在") : null));
	}
}
