/*
 * Reads the system brightness and sets a brightness override on one activity's window.
 */
package com.edu.jingcheng.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 亮度调节：只改当前窗口，不改系统设置
 */
public class BrightnessTools {

	/** level 0-255 */
	public static void setBrightness(Activity activity, int level) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Maps 0–255 onto the window's 0.0–1.0 scale, e.g. 128 gives about 0.502.
		lp.screenBrightness = level / 255f;
		window.setAttributes(lp);
	}

	/** 系统亮度 0-255，读不到时返回 255 */
	public static int getScreenBrightness(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			// Any failure to read the setting falls back to full brightness.
			return 255;
		}
	}
}
