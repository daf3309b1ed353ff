// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {}
	public void setShareMedia(BaseShareContent content) { contents.put(content.platform, content); }
	public SocializeConfig getConfig() { return config; }

	/**
	 * Prints one line per configured platform instead of opening Umeng's share panel; forceLogin
	 * is ignored.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		for (SHARE_MEDIA p : config.getPlatforms()) {
			BaseShareContent c = contents.get(p);
			String line = "share " + p + " " + (c == null ? "title= text= url= image=" : c);
			System.out.println(line);
			Log.i("UMShare", line);
		}
	}
}
