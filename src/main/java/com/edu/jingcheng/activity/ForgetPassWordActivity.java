/*
 * Resets a forgotten password in two steps over SMS. One button checks the phone number's format
 * and asks the cloud to text a code. The other checks that the two new passwords match and that a
 * code was entered, then submits the code with the new password. Both cloud calls go through the
 * protected requestCode and submit methods, so a subclass can reuse the same screen and validation
 * for another SMS action, with the action label naming it in toasts. On success the phone number
 * and new password are returned to the caller as the activity result, and the screen closes.
 */
package com.edu.jingcheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.utils.StringUtils;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

public class ForgetPassWordActivity extends UIActivity {
	private ImageView imgBack; // 返回
	private TextView tvActivityTitle; // 标题

	private EditText edtUserNum; // 用户账号
	private EditText edtUserPwd; // 用户密码
	private EditText edtUserPwdRepeat; // 用户重试密码
	private EditText edtVerCode; // 验证码
	private Button btnSendVerCode; // 发送验证码
	private Button btnResetPwd; // 重置密码
	/**
	 * Joined with 成功 or 失败 to form the toast and log text, for example 密码重置成功; being protected, a
	 * subclass can change it to describe its own action.
	 */
	protected String action = "密码重置"; // 提交的操作，用于提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_pwd);

		// 返回
		imgBack = (ImageView) findViewById(R.id.img_top_left);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPassWordActivity.this.finish();
			}
		});

		// 标题
		tvActivityTitle = (TextView) findViewById(R.id.tv_top_center);
		tvActivityTitle.setText("找回密码");

		edtUserNum = (EditText) findViewById(R.id.edt_user_num);
		edtUserPwd = (EditText) findViewById(R.id.edt_user_pwd);
		edtUserPwdRepeat = (EditText) findViewById(R.id.edt_user_pwd_repeat);
		edtVerCode = (EditText) findViewById(R.id.edt_ver_code);
		btnSendVerCode = (Button) findViewById(R.id.btn_send_ver);
		btnResetPwd = (Button) findViewById(R.id.btn_regist);

		// 发送验证码
		btnSendVerCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the send step checks the phone format; the reset step below does not check
				// the number again before submitting.
				if (!StringUtils.isMobileNO(edtUserNum.getText().toString())) {
					ToastView.getInstance().show("请填写正确的手机号码");
					return;
				}
				showLoading();
				requestCode(edtUserNum.getText().toString(),
						new RequestMobileCodeCallback() {

							@Override
							public void done(AVException e) {
								hideLoading();
								if (e == null) {
									ToastView.getInstance().show("验证码已发送，请查收");
								} else {
									ToastView.getInstance().show("发送验证码失败，" + e.getMessage());
								}
							}

						});
			}
		});

		btnResetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: mismatched passwords first,
				// then a blank code. Two empty password fields count as matching, since only
				// equality is compared.
				if (!edtUserPwd.getText().toString().equals(edtUserPwdRepeat.getText().toString())) {
					ToastView.getInstance().show("再次输入的新密码不一致");
				} else if (StringUtils.isWhiteOrNull(edtVerCode.getText().toString())) {
					ToastView.getInstance().show("请输入验证码");
				} else {
					showLoading();
					submit(edtUserNum.getText().toString(), edtVerCode.getText().toString(),
							edtUserPwd.getText().toString(), new UpdatePasswordCallback() {

								@Override
								public void done(AVException e) {
									hideLoading();
									if (e == null) {
										ToastView.getInstance().show(action + "成功");
										// The one-second delay leaves the success toast visible
										// before the result is set and the screen closes.
										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												Intent intent = new Intent();
												// The keys userNum and usrPwd must match what
												// LoginActivity.onActivityResult reads; it refills
												// its form with them and then logs in automatically.
												intent.putExtra("userNum", edtUserNum.getText().toString());
												intent.putExtra("usrPwd", edtUserPwd.getText().toString());
												setResult(RESULT_OK, intent);
												finish();
											}
										}, 1000);

									} else {
										// The error message goes only to the log, with the action
										// text as the tag; the user sees a generic failure toast,
										// unlike the send step, whose toast appends the message.
										Log.i(action + "失败", e.getMessage());
										ToastView.getInstance().show(action + "失败");
									}
								}
							});

				}
			}
		});

	}

	/** Sends the SMS code for a password reset; RegistActivity sends one for a new account. */
	protected void requestCode(String phone, RequestMobileCodeCallback callback) {
		AVUser.requestPasswordResetBySmsCodeInBackground(phone, callback);
	}

	/** Sets the new password if the code is right; RegistActivity creates the account instead. */
	protected void submit(String phone, String code, String password,
			UpdatePasswordCallback callback) {
		AVUser.resetPasswordBySmsCodeInBackground(code, password, callback);
	}

}
