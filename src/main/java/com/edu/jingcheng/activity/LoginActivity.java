/*
 * Signs the user in with a phone number and password, and skips the form when an earlier login is
 * remembered. A successful login stores the account name, caches the user in JCApplication.avuser,
 * sets the loginSuccess flag in the loginInfo preferences and opens MainTabActivity after half a
 * second. On creation, if that flag is set, a message to the handler checks the SDK's current user
 * and jumps straight to the main tabs. The register and forgot-password screens are started for a
 * result; when either returns OK, the returned credentials fill the form and the login button is
 * clicked automatically.
 */
package com.edu.jingcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

public class LoginActivity extends UIActivity {
	private ImageView imgBack; // 返回
	private TextView tvActivityTitle; // 标题

	private TextView tvRegedit; // 注册
	private TextView tvForgetPwd; // 忘记密码
	private EditText edtUserNum; // 用户账号
	private EditText edtUserPwd; // 用户密码
	private Button btnLogin; // 登陆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// 返回
		imgBack = (ImageView) findViewById(R.id.img_top_left);
		// The back button is hidden, so the listener attached below never fires unless something
		// makes it visible again.
		imgBack.setVisibility(View.GONE);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

		// 标题
		tvActivityTitle = (TextView) findViewById(R.id.tv_top_center);
		tvActivityTitle.setText("用户登录");

		tvRegedit = (TextView) findViewById(R.id.tv_regedit);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);

		// 注册
		tvRegedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this, RegistActivity.class);
				// Request codes 1000 and 2000 are the only ones onActivityResult acts on, so a new
				// child screen needs its code added there.
				startActivityForResult(i, 1000);
			}
		});

		// 忘记密码
		tvForgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
				startActivityForResult(i, 2000);
			}
		});

		edtUserNum = (EditText) findViewById(R.id.edt_user_num);
		edtUserPwd = (EditText) findViewById(R.id.edt_user_pwd);

		// 读取上次登录账号
		SharedPreferences userNameSp = getSharedPreferences("userName", Context.MODE_PRIVATE);
		edtUserNum.setText(userNameSp.getString("userName", ""));
		// The password key is normally empty because a successful login removes it, so the user
		// usually has to type the password again.
		edtUserPwd.setText(userNameSp.getString("userPwd", ""));

		// 登陆
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only emptiness is checked here; the phone format is left to the server, which
				// reports a bad value through the callback.
				if (edtUserNum.getText().toString().length() == 0) {
					ToastView.getInstance().show("请输入手机号");
				} else if (edtUserPwd.getText().toString().length() == 0) {
					ToastView.getInstance().show("请输入密码");
				} else {
					showLoading();
					AVUser.logInInBackground(edtUserNum.getText().toString(), edtUserPwd.getText().toString(),
							new LogInCallback<AVUser>() {
								@Override
								public void done(AVUser user, AVException e) {
									hideLoading();
									// Success needs both a returned user and no exception;
									// anything else falls to the failure toast.
									if (user != null && e == null) {
										ToastView.getInstance().showMessageS("登录成功");
										SharedPreferences userNameSp = getSharedPreferences("userName",
												Context.MODE_PRIVATE);
										// Only the account is kept; the SDK keeps the session, and a
										// password stored by an earlier version is removed.
										userNameSp.edit()
												.putString("userName", edtUserNum.getText().toString())
												.remove("userPwd")
												.commit();
										// Sets the shared user that other screens read, then the
										// flag that makes the next onCreate try auto-login.
										JCApplication.avuser = user;
										SharedPreferences loginInfoSp = JCApplication.getInstance()
												.getSharedPreferences("loginInfo",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = loginInfoSp.edit();
										editor.putBoolean("loginSuccess", true);
										editor.commit();
										// The 500 ms delay lets the success toast show; the toast
										// is cancelled once the main tabs start, so it does not
										// linger over them.
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												startActivity(new Intent(LoginActivity.this,MainTabActivity.class));
												LoginActivity.this.finish();
												ToastView.getInstance().cancel();
											}
										}, 500);
										
									} else {
										ToastView.getInstance().show("登录失败，" + e.getMessage());
									}
								}
							});
				}
			}
		});
		// The flag alone does not log in: the handler also needs a session user from the SDK, and
		// with none the form simply stays filled.
		if (getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getBoolean("loginSuccess", false)) {
			// Sending a message defers the check until after onCreate returns, when every view and
			// listener is already set up.
			handler.sendEmptyMessage(0);
		}

	}

	// 进入页面后自动登录（已登录且未退出时），用 SDK 保存的会话，不用密码
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AVUser user = AVUser.getCurrentUser();
			if (user != null) {
				JCApplication.avuser = user;
				startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
				LoginActivity.this.finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Other codes and cancelled screens are ignored; ForgetPassWordActivity always supplies an
		// intent when it returns RESULT_OK.
		if ((requestCode == 1000 || requestCode == 2000) && resultCode == RESULT_OK) {
			edtUserNum.setText(intent.getStringExtra("userNum"));
			edtUserPwd.setText(intent.getStringExtra("usrPwd"));
			// After a one-second pause the button is clicked in code, so the returned number and
			// password go through the same checks and login as a manual tap.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					btnLogin.performClick();
				}
			}, 1000);
		}
	}

}
