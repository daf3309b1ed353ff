// Stand-in for LeanCloud's SDK and its server (not served by any registry), both in this process.
// The server's data is loaded from the JSON file named by the system property "avoscloud.data"
// (see README); changes stay in memory for the run. SMS codes are written to the log and stdout.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class AVOSCloud {
	static Context context;
	/** The server's objects: class name, then objectId. */
	private static final Map<String, Map<String, AVObject>> tables = new HashMap<>();
	private static final Map<String, String> smsCodes = new HashMap<>();
	private static final Random random = new Random();

	/**
	 * appId and appKey are ignored. Instead of reaching the cloud, the tables are cleared and
	 * filled from the JSON file, or left empty when the property is unset.
	 */
	public static void initialize(Context context, String appId, String appKey) {
		AVOSCloud.context = context;
		tables.clear();
		smsCodes.clear();
		String data = System.getProperty("avoscloud.data");
		if (data == null || data.isEmpty()) {
			return;
		}
		try {
			JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(data).toPath()),
					StandardCharsets.UTF_8));
			for (Iterator<String> classes = root.keys(); classes.hasNext();) {
				String className = classes.next();
				JSONArray rows = root.getJSONArray(className);
				for (int i = 0; i < rows.length(); i++) {
					load(className, rows.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + data, e);
		}
	}

	private static void load(String className, JSONObject row) throws Exception {
		AVObject o = AVObject.create(className);
		o.objectId = row.optString("objectId", newId());
		o.createdAt = row.has("createdAt") ? parseDate(row.getString("createdAt")) : new Date();
		o.updatedAt = row.has("updatedAt") ? parseDate(row.getString("updatedAt")) : o.createdAt;
		for (Iterator<String> keys = row.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
				o.data.put(key, decode(row.get(key)));
			}
		}
		table(className).put(o.objectId, o);
	}

	private static Object decode(Object v) throws Exception {
		if (v instanceof JSONArray) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				list.add(decode(((JSONArray) v).get(i)));
			}
			return list;
		}
		if (v == JSONObject.NULL) {
			return null;
		}
		if (!(v instanceof JSONObject)) {
			return v;
		}
		JSONObject j = (JSONObject) v;
		switch (j.optString("__type")) {
		case "Pointer":
			return AVObject.pointer(j.getString("className"), j.getString("objectId"));
		case "File":
			return new AVFile(j.getString("url"));
		case "Relation":
			AVRelation<AVObject> relation = new AVRelation<>(j.getString("className"));
			JSONArray ids = j.getJSONArray("objectIds");
			for (int i = 0; i < ids.length(); i++) {
				relation.objectIds.add(ids.getString(i));
			}
			return relation;
		default:
			throw new IllegalArgumentException("unknown value " + j);
		}
	}

	static Date parseDate(String iso) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(iso);
	}

	static Map<String, AVObject> table(String className) {
		Map<String, AVObject> table = tables.get(className);
		if (table == null) {
			table = new LinkedHashMap<>();
			tables.put(className, table);
		}
		return table;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	/** As with the real SDK, results reach their callback later, on the main thread. */
	static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void answer(final SaveCallback callback, final AVException e) {
		later(() -> callback.done(e));
	}

	/** The SMS stand-in: the code goes to the log and to standard output. */
	static String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		String line = "SMS to " + phone + ": code " + code;
		Log.i("AVOSCloud", line);
		System.out.println(line);
		return code;
	}

	/**
	 * No SMS is sent. The six-digit code is printed and kept per phone, and a new request replaces
	 * the code kept before.
	 */
	public static void requestSMSCodeInBackground(String phone, RequestMobileCodeCallback callback) {
		smsCodes.put(phone, sendSmsCode(phone));
		answer(callback, null);
	}

	public static void verifySMSCodeInBackground(String code, String phone,
			AVMobilePhoneVerifyCallback callback) {
		boolean right = code.equals(smsCodes.get(phone));
		if (right) {
			smsCodes.remove(phone);
		}
		answer(callback, right ? null : new AVException(603, "验证码错误"));
	}
}
