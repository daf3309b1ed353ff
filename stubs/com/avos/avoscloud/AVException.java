// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud. The code is the
// real SDK's error number, kept for the reader; the app shows only the message.
package com.avos.avoscloud;

public class AVException extends Exception {

	/**
	 * The code is discarded, so there is no getCode, unlike the SDK's class.
	 */
	public AVException(int code, String message) {
		super(message);
	}
}
