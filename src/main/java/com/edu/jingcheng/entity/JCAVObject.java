/*
 * Serializable holder pairing one cloud record with an image URL string, for list display.
 */
package com.edu.jingcheng.entity;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;

public class JCAVObject implements Serializable{

	private static final long serialVersionUID = -6070026391649222150L;
	public AVObject avObject;
	public String imgUrl;
}
