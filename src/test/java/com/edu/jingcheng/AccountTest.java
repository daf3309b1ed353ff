/*
 * Drives the app through AppHost from its launcher: it types into the real screens, clicks, and
 * then reads the latest toast and the top activity after each step. Each test starts after two
 * seconds of app time, which the first test shows lands on the login screen. The backend answers
 * from example-data.json.
 */
package com.edu.jingcheng;

import android.app.Activity;

import com.edu.jingcheng.activity.ForgetPassWordActivity;
import com.edu.jingcheng.activity.LoginActivity;
import com.edu.jingcheng.activity.MainTabActivity;
import com.edu.jingcheng.activity.RegistActivity;
import com.edu.jingcheng.utils.StringUtils;
import com.edu.jingchenggs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static com.edu.jingcheng.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login, registration, password reset and logout, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private AppHost host;

	@Before
	public void launch() {
		host = AppHost.launch("example-data.json");
		host.run(2000);
	}

	private Activity login(String phone, String password) {
		host.type(R.id.edt_user_num, phone);
		host.type(R.id.edt_user_pwd, password);
		// Returns the top activity after the click and 1.5s of app time, so a successful login
		// returns MainTabActivity.
		return host.click(R.id.btn_login);
	}

	/** The code that the SMS stand-in sent last. */
	private static String smsCode() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
		// Takes the last six characters of the newest log line under the AVOSCloud tag, so the
		// code must end that line.
		String line = logs.get(logs.size() - 1).msg;
		return line.substring(line.length() - 6);
	}

	@Test
	public void loginChecksFieldsAndPasswordAndIsRememberedAtTheNextStart() {
		assertEquals(LoginActivity.class, host.top().getClass());
		// The checks come in order: an empty phone first, then an empty password, then the
		// backend's unknown user and wrong password.
		login("", "123456");
		assertEquals("请输入手机号", toast());
		login("13800000001", "");
		assertEquals("请输入密码", toast());
		login("13900000000", "123456");
		assertEquals("登录失败，用户不存在", toast());
		assertEquals(LoginActivity.class, login("13800000001", "bad").getClass());
		assertEquals("登录失败，密码错误", toast());
		assertEquals(MainTabActivity.class, login("13800000001", "123456").getClass());
		// Even after a successful login, no password is stored under userPwd.
		assertFalse(host.top().getSharedPreferences("userName", 0).contains("userPwd"));

		// A new launch with nothing typed reaches the tabs within three seconds and loads the
		// user's name, so the login is remembered.
		host = AppHost.launch("example-data.json");
		assertEquals(MainTabActivity.class, host.run(3000).getClass());
		assertEquals("小王", JCApplication.avuser.getString("name"));
	}

	@Test
	public void phoneNumbersAreElevenDigitMainlandMobiles() {
		assertTrue(StringUtils.isMobileNO("13800000001"));
		assertTrue(StringUtils.isMobileNO("19912345678"));
		// Rejected in order: second digit 2, ten digits, twelve digits, a letter, null.
		assertFalse(StringUtils.isMobileNO("12800000001"));
		assertFalse(StringUtils.isMobileNO("1380000000"));
		assertFalse(StringUtils.isMobileNO("138000000012"));
		assertFalse(StringUtils.isMobileNO("1380000000a"));
		assertFalse(StringUtils.isMobileNO(null));
	}

	@Test
	public void registerWithSmsCodeReturnsToLoginLoggedIn() {
		assertEquals(RegistActivity.class, host.click(R.id.tv_regedit).getClass());
		// 1380000 has seven digits, so the phone check fails before any code is requested.
		host.type(R.id.edt_user_num, "1380000");
		host.click(R.id.btn_send_ver);
		assertEquals("请填写正确的手机号码", toast());
		host.type(R.id.edt_user_num, "13900000002");
		host.click(R.id.btn_send_ver);
		assertEquals("验证码已发送，请查收", toast());
		host.type(R.id.edt_user_pwd, "abc123");
		host.type(R.id.edt_user_pwd_repeat, "abc124");
		// The passwords are compared before the code is checked, so the mismatch toast comes first
		// though no code is typed yet.
		host.click(R.id.btn_regist);
		assertEquals("再次输入的新密码不一致", toast());
		host.type(R.id.edt_user_pwd_repeat, "abc123");
		host.click(R.id.btn_regist);
		assertEquals("请输入验证码", toast());
		String code = smsCode();
		// Picks a code sure to be wrong: 000000, unless that is the real one, then 000001.
		host.type(R.id.edt_ver_code, code.equals("000000") ? "000001" : "000000");
		host.click(R.id.btn_regist);
		assertEquals("注册失败", toast());
		host.type(R.id.edt_ver_code, code);
		host.click(R.id.btn_regist);
		assertEquals("注册成功", toast());
		assertEquals(MainTabActivity.class, host.run(3000).getClass());
		assertEquals("13900000002", JCApplication.avuser.getString("mobilePhoneNumber"));
	}

	@Test
	public void resetPasswordBySmsThenLogsInWithTheNewOne() {
		assertEquals(ForgetPassWordActivity.class, host.click(R.id.tv_forget_pwd).getClass());
		host.type(R.id.edt_user_num, "13800000009");
		host.click(R.id.btn_send_ver);
		// Sending to a phone with no account fails at once, before any code exists.
		assertEquals("发送验证码失败，该手机号未注册", toast());
		host.type(R.id.edt_user_num, "13800000001");
		host.click(R.id.btn_send_ver);
		host.type(R.id.edt_user_pwd, "newpwd");
		host.type(R.id.edt_user_pwd_repeat, "newpwd");
		// A wrong code fails the whole reset with a single toast.
		host.type(R.id.edt_ver_code, "x");
		host.click(R.id.btn_regist);
		assertEquals("密码重置失败", toast());
		host.type(R.id.edt_ver_code, smsCode());
		host.click(R.id.btn_regist);
		assertEquals("密码重置成功", toast());
		assertEquals(MainTabActivity.class, host.run(3000).getClass());
		assertEquals("小王", JCApplication.avuser.getString("name"));
	}

	@Test
	public void logoutReturnsToLoginAndStaysThere() {
		login("13800000001", "123456");
		host.click(R.id.tab_05);
		assertEquals(LoginActivity.class, host.click(R.id.rtl_mine_exit).getClass());
		assertEquals(LoginActivity.class, host.run(3000).getClass());
		// The default of true makes this fail unless loginSuccess is stored and false.
		assertFalse(host.top().getSharedPreferences("loginInfo", 0).getBoolean("loginSuccess", true));
		assertEquals("13800000001", ((android.widget.TextView) host.top().findViewById(R.id.edt_user_num))
				.getText().toString());
	}
}
