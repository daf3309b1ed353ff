// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) { return new UMSocialService(); }
}
