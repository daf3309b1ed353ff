// Stand-in for Umeng's social SDK (not served by any registry): logs shares, sends nothing.
package com.umeng.socialize.bean;

/**
 * Only these four here; Umeng's enum lists many more platforms.
 */
public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE }
