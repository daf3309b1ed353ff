/*
 * Installs itself as the default handler for uncaught exceptions. Each crash is written to a new
 * UTF-8 file in FilePathConst's crash directory, holding the time, the thread name and the stack
 * trace. The crash is then handed on to whatever handler was the default before init. The single
 * instance comes from getInstance, and nothing is logged until init has run.
 */
package com.edu.jingcheng;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：把未捕获异常写到 crash 目录，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Where the application is created again in one process, it must not hand on to itself.
		if (previous != this) {
			defaultHandler = previous;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Date now = new Date();
		// The stamp to the second plus the epoch milliseconds keeps two crashes in the same second
		// in separate files.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now)
				+ "-" + now.getTime() + ".log";
		try (PrintWriter pw = new PrintWriter(new File(FilePathConst.getInstance().getCrashDir(), name), "UTF-8")) {
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)
					+ " thread " + thread.getName());
			ex.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
