// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	public final SHARE_MEDIA platform;
	private String text, title, url;
	private UMImage image;

	protected BaseShareContent(SHARE_MEDIA platform) { this.platform = platform; }
	public void setShareContent(String text) { this.text = text; }
	public void setTitle(String title) { this.title = title; }
	public void setTargetUrl(String url) { this.url = url; }
	public void setShareMedia(UMImage image) { this.image = image; }

	@Override
	public String toString() { return "title=" + title + " text=" + text + " url=" + url + " image=" + image; }
}
