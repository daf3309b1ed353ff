// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud.
package com.avos.avoscloud;

public class AVException extends Exception {
	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
