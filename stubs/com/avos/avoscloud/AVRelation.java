// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

public class AVRelation<T extends AVObject> {
	private final String className;
	final List<String> objectIds = new ArrayList<>();

	AVRelation(String className) {
		this.className = className;
	}

	public AVQuery<T> getQuery() {
		AVQuery<T> query = new AVQuery<>(className);
		query.whereContainedIn("objectId", objectIds);
		return query;
	}
}
