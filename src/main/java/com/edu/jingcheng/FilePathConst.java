/*
 * Lazily created singleton that builds folder paths under a jingcheng directory on external
 * storage, creating each folder with mkdirs when it does not exist yet; the cache and crash
 * folders sit inside the app folder, so asking for either also creates that one.
 */
package com.edu.jingcheng;

import android.os.Environment;

import java.io.File;

/**
 * @desc File相关路径获取
 * 
 */
public class FilePathConst {

	private static FilePathConst instance;

	public static FilePathConst getInstance() {
		if (instance == null) {
			instance = new FilePathConst();
		}
		return instance;
	}

	private FilePathConst() {

	}

	public File getAppDir() {
		File appDir = new File(Environment.getExternalStorageDirectory()
				+ "/jingcheng/");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		return appDir;
	}

	public File getCacheDir() {
		File cacheDir = new File(getAppDir() + "/cache/");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	public File getCrashDir() {
		File crashDir = new File(getAppDir() + "/crash/");
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
		return crashDir;
	}
}
