// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.bean;

public class SocializeConfig {
	private SHARE_MEDIA[] platforms = {};

	public void setPlatforms(SHARE_MEDIA... platforms) { this.platforms = platforms.clone(); }
	public SHARE_MEDIA[] getPlatforms() { return platforms; }
}
