/*
 * Static helpers that save, update and list entity objects through xUtils DbUtils, opening the
 * answerRecord database under the app directory on each call and closing it afterwards; a
 * DbException is only printed, so callers get no error back.
 */
package com.edu.jingcheng;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DBManager {

	private static DbUtils open(){
		return DbUtils.create(JCApplication.getInstance(),
				FilePathConst.getInstance().getAppDir().toString(),
				"answerRecord");
	}

	public static void save(Object obj){
		DbUtils db = open();
		try {
			db.save(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
		db.close();
	}

	public static void update(Object obj,String... upColumn){
		DbUtils db = open();
		try {
			db.update(obj,upColumn);
		} catch (DbException e) {
			e.printStackTrace();
		}
		db.close();
	}

	public static <T> List<T> findAll(Class<T> entityType){
		DbUtils db = open();
		// Stays null if the query throws, so callers may receive null.
		List<T> list = null;
		try {
			list = db.findAll(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
		db.close();
		return list;
	}
}
