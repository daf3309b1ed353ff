// Stand-in for LeanCloud's SDK (not served by any registry): users are objects of class _User on
// the in-process server of AVOSCloud, with username, password and mobilePhoneNumber.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AVUser extends AVObject {
	/** Password reset codes sent by SMS, and the objectId of the user each was sent for. */
	private static final Map<String, String> resetCodes = new HashMap<>();

	public AVUser() {
		super("_User");
	}

	private static AVObject find(String key, String value) {
		for (AVObject user : AVOSCloud.table("_User").values()) {
			if (value.equals(user.getString(key))) {
				return user;
			}
		}
		return null;
	}

	public static void logInInBackground(String username, String password,
			final LogInCallback<AVUser> callback) {
		AVObject stored = find("username", username);
		// The copy keeps the stored password field, which LeanCloud's server never sends back with
		// a user.
		final AVUser user = stored != null && password.equals(stored.getString("password"))
				? (AVUser) stored.copy(new ArrayList<String>()) : null;
		final AVException e = user != null ? null
				: stored == null ? new AVException(211, "用户不存在") : new AVException(210, "密码错误");
		if (user != null) {
			AVOSCloud.context.getSharedPreferences("AVOSCloud", 0).edit()
					.putString("currentUser", user.objectId).commit();
		}
		AVOSCloud.later(() -> callback.done(user, e));
	}

	/** The user who logged in last on this device; the session outlives the app's process. */
	public static AVUser getCurrentUser() {
		String userId = AVOSCloud.context.getSharedPreferences("AVOSCloud", 0).getString("currentUser", null);
		AVObject stored = userId != null ? AVOSCloud.table("_User").get(userId) : null;
		return stored != null ? (AVUser) stored.copy(new ArrayList<String>()) : null;
	}

	public void signUpInBackground(SignUpCallback callback) {
		AVException e = null;
		if (find("username", getString("username")) != null) {
			e = new AVException(202, "该用户名已注册");
		} else {
			save();
		}
		AVOSCloud.answer(callback, e);
	}

	public static void requestPasswordResetBySmsCodeInBackground(String phone,
			RequestMobileCodeCallback callback) {
		AVObject user = find("mobilePhoneNumber", phone);
		if (user != null) {
			resetCodes.put(AVOSCloud.sendSmsCode(phone), user.objectId);
		}
		AVOSCloud.answer(callback, user != null ? null : new AVException(213, "该手机号未注册"));
	}

	public static void resetPasswordBySmsCodeInBackground(String code, String newPassword,
			UpdatePasswordCallback callback) {
		String userId = resetCodes.remove(code);
		if (userId != null) {
			AVOSCloud.table("_User").get(userId).data.put("password", newPassword);
		}
		AVOSCloud.answer(callback, userId != null ? null : new AVException(603, "验证码错误"));
	}
}
