// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {}
	public void setToCircle(boolean toCircle) {}
	/**
	 * Registers nothing, unlike Umeng's WeChat handler.
	 */
	public void addToSocialSDK() {}
}
