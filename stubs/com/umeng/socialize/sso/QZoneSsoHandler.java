// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {}
	/**
	 * Registers nothing, unlike Umeng's QZone sign-in handler.
	 */
	public void addToSocialSDK() {}
}
