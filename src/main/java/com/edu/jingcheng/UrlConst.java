/*
 * Share link strings held as mutable public static fields.
 */
package com.edu.jingcheng;

/**
 * 保存url
 */
public class UrlConst {
	public static String shareUrl="http://share.example/infocenter";
	public static String shareUrl2 = "http://download.example/app.apk";
}
