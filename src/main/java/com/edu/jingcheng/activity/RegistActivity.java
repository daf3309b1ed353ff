/*
 * Turns the inherited password-reset flow into sign-up by overriding its two backend steps.
 * requestCode asks the cloud to text a code to the phone. submit verifies that code and then signs
 * the user up. Both report through the callbacks the parent passes in, so the parent's success and
 * failure handling is reused as is.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.edu.jingchenggs.R;

/**
 * 注册: the reset screen's form, checks and result (userNum, usrPwd). Once the SMS code is right,
 * the user is created with the phone as username and mobile number.
 */
public class RegistActivity extends ForgetPassWordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the inherited onCreate
		// runs.
		action = "注册";
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_center)).setText("用户注册");
		((Button) findViewById(R.id.btn_regist)).setText("注册");
	}

	@Override
	protected void requestCode(String phone, RequestMobileCodeCallback callback) {
		AVOSCloud.requestSMSCodeInBackground(phone, callback);
	}

	@Override
	protected void submit(final String phone, String code, final String password,
			final UpdatePasswordCallback callback) {
		AVOSCloud.verifySMSCodeInBackground(code, phone, new AVMobilePhoneVerifyCallback() {

			@Override
			public void done(AVException e) {
				// A wrong code ends here with its error and creates no user; otherwise done gets
				// the sign-up's own error, null when it worked.
				if (e != null) {
					callback.done(e);
					return;
				}
				AVUser user = new AVUser();
				user.put("username", phone);
				user.put("mobilePhoneNumber", phone);
				user.put("password", password);
				user.signUpInBackground(new SignUpCallback() {

					@Override
					public void done(AVException e) {
						callback.done(e);
					}
				});
			}
		});
	}
}
