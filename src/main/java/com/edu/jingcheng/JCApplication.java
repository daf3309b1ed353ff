/*
 * Application subclass whose onCreate publishes this object as a static instance and sets up
 * services that screens read through static fields: a cached thread pool, the image loader with
 * its disc cache in the app cache folder, the AVOSCloud client, default display options and the
 * crash handler. It also tracks open activities so all of them can be finished together.
 */
package com.edu.jingcheng;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.edu.jingchenggs.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class JCApplication extends Application {
	private static JCApplication instance;
	public static int oldLevel = 255;
	/**
	 * Brightness level UIActivity applies on create when the yejianOpen preference is true.
	 */
	public static int nightLevel = 55;
	/**
	 * Filled and emptied by UIActivity itself, which adds in onCreate and removes in onDestroy.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();
	public static ExecutorService executorService;

	public static DisplayImageOptions options;
	public static ImageLoader imageLoader;
	public static AVUser avuser;

	public static JCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so getInstance returns this object to all code run from
		// here on.
		instance = this;

		executorService = Executors.newCachedThreadPool();

		// LIFO order loads the most recently requested images first, and the disc cache names
		// files by the MD5 of their URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.discCache(new UnlimitedDiscCache(FilePathConst.getInstance().getCacheDir()))
				.build();
		ImageLoader.getInstance().init(config);

		AVOSCloud.initialize(this, getString(R.string.app_id), getString(R.string.app_key));

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.action_default)
				.showImageForEmptyUri(R.drawable.action_default)
				.showImageOnFail(R.drawable.action_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		CrashHandler.getInstance().init(this);
	}

	public void stopAllActivityList() {
		for (int i = 0; i < activityList.size(); i++) {
			activityList.get(i).finish();
		}
		activityList.clear();
	}

	public Future<?> submitExecutorService(Runnable r) {
		return executorService.submit(r);
	}
}
