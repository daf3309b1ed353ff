// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String imageUrl;

	public UMImage(Context context, String imageUrl) { this.imageUrl = imageUrl; }
	/**
	 * Dropped here, unlike Umeng's UMImage, which keeps it.
	 */
	public void setTargetUrl(String targetUrl) {} // not logged

	@Override
	public String toString() { return imageUrl; }
}
