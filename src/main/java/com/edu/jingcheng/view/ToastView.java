/*
 * Keeps at most one Toast on screen, built on the application context. Each new message cancels
 * the one still showing; show gives a long toast and showMessageS a short one.
 */
package com.edu.jingcheng.view;

import android.widget.Toast;

import com.edu.jingcheng.JCApplication;

/**
 * 全局Toast，同一时间只显示一个
 */
public class ToastView {
	private static ToastView instance;
	private Toast toast;

	public static synchronized ToastView getInstance() {
		if (instance == null) {
			instance = new ToastView();
		}
		return instance;
	}

	private ToastView() {
	}

	public void show(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public void showMessageS(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	private void show(String msg, int duration) {
		cancel();
		// The application context lets a toast appear even where no activity is at hand.
		toast = Toast.makeText(JCApplication.getInstance(), msg, duration);
		toast.show();
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
