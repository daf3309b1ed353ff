/*
 * Robolectric tests of the mine tab, each starting from AppHost.loggedIn with tab_05 clicked. They
 * act through AppHost and check toasts, views, SharedPreferences, the window's brightness and the
 * backend copy that NewsTest.stored reads. The avatar test sends an album pick and then a camera
 * capture through CropUserHeaderActivity and the soundcloud crop screen, answering the app's
 * outgoing intent through host.answer. For the camera half it first registers MediaProvider. The
 * crash test throws on a new thread and reads the folder that FilePathConst names.
 */
package com.edu.jingcheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.edu.jingcheng.activity.AboutUsActivity;
import com.edu.jingcheng.activity.CropUserHeaderActivity;
import com.edu.jingcheng.activity.FeedBackActivity;
import com.edu.jingcheng.activity.MainTabActivity;
import com.edu.jingchenggs.R;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.edu.jingcheng.AppHost.text;
import static com.edu.jingcheng.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: nickname, night mode, avatar, feedback and about; and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * A new host for each test, set by logIn before it.
	 */
	private AppHost host;

	@Before
	public void logIn() {
		host = AppHost.loggedIn();
		host.click(R.id.tab_05);
	}

	/**
	 * Depth-first search for the first EditText, view itself included, children in order; null if
	 * none. It reaches the dialog's input field without knowing the field's id.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// The instanceof check sits in the loop condition, so a plain View skips the loop and the
		// method returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Reads the window's own brightness override, not the system setting. Android's default of -1
	 * means that no override is set.
	 */
	private float brightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void nicknameNightModeFeedbackAndAbout() {
		assertEquals("小王", text(host.top().getWindow().getDecorView(), R.id.tv_nick_name));
		host.click(R.id.tv_nick_name);
		// The nickname editor is the latest dialog. host.run(1000) comes before the toast check
		// because the backend posts its answer to the main looper, so the answer arrives later.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(dialog.getWindow().getDecorView()).setText("老王");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
		assertEquals("修改昵称成功", toast());
		assertEquals("老王", text(host.top().getWindow().getDecorView(), R.id.tv_nick_name));
		// The new name must reach the backend's _User row u1, not only the view.
		assertEquals("老王", NewsTest.stored("_User", "u1").getString("name"));

		// The system brightness is set to 200 first so that the value restored later is known.
		// Turning night mode off must bring the window back to 200/255, about 0.784.
		Settings.System.putInt(host.top().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		host.click(R.id.img_right_yejian);
		assertTrue(host.top().getSharedPreferences("yejian", 0).getBoolean("yejianOpen", false));
		// Night mode sets the window to 55/255, about 0.216, and the About screen opened next must
		// show the same value.
		assertEquals(55 / 255f, brightness(host.top()), 0.001);
		assertEquals(AboutUsActivity.class, host.click(R.id.rtl_mine_guanyu).getClass());
		assertEquals(55 / 255f, brightness(host.top()), 0.001);
		host.back();
		host.click(R.id.img_right_yejian);
		assertEquals(200 / 255f, brightness(host.top()), 0.001);

		// Once the feedback is sent, the body field is expected to be cleared.
		assertEquals(FeedBackActivity.class, host.click(R.id.rtl_mine_yijian).getClass());
		host.type(R.id.edt_feed_back_title, "建议");
		host.type(R.id.edt_feed_back, "多出题");
		host.click(R.id.btn_feed_back);
		assertEquals("反馈成功", toast());
		assertEquals("", text(host.top().getWindow().getDecorView(), R.id.edt_feed_back));
	}

	/** Takes the avatar from the album or the camera, crops it and uploads it as the user's logo. */
	private void avatar(int button, Intent answer) throws Exception {
		// frame_layout opens a popup whose buttons are outside the activity's view tree, so the
		// button is found in the latest popup's content view.
		host.click(R.id.frame_layout);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		assertEquals(CropUserHeaderActivity.class, host.run(500).getClass());
		// host.outside collects intents that leave the app. get(0) is this avatar's pick or
		// capture request, so the list must be cleared between two calls.
		Intent request = host.outside.get(0).intent;
		if (answer == null) {
			// The camera: it writes its photo where the app asked.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// For the camera, the answer is null and carries no data, so the photo must already
			// exist at the EXTRA_OUTPUT path.
			photo(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		}
		// Answering RESULT_OK passes the image to the crop screen. run(3000) gives it time to load
		// before btn_done is clicked.
		assertEquals(CropImageActivity.class, host.answer(Activity.RESULT_OK, answer).getClass());
		host.run(3000);
		host.click(com.soundcloud.android.crop.R.id.btn_done);
		assertEquals(CropUserHeaderActivity.class, host.run(2000).getClass());
		host.click(R.id.uploadBtn);
		assertEquals("保存成功", toast());
		assertEquals(MainTabActivity.class, host.run(2000).getClass());
		String url = NewsTest.stored("_User", "u1").getAVFile("logo").getUrl();
		assertTrue(new File(Uri.parse(url).getPath()).length() > 0);
	}

	/** A photo as the album or the camera leaves it: a real JPEG file. */
	private static void photo(File file) throws Exception {
		// A black 120x80 RGB image saved as JPEG, so the decoder and the crop screen get a real
		// image.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The device's media provider, as far as a camera intent needs it: a file scans as itself. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void avatarFromTheAlbumOrTheCameraIsCroppedAndSaved() throws Exception {
		// The album image sits in the cache directory and comes back as the data Uri of the pick
		// result.
		File picked = new File(host.top().getCacheDir(), "picked.jpg");
		photo(picked);
		avatar(R.id.btn_from_pic_box, new Intent().setData(Uri.fromFile(picked)));

		// The provider is registered only before the camera half. Clearing outside makes get(0) in
		// avatar the capture request.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		host.outside.clear();
		avatar(R.id.btn_from_camera, null);
	}

	@Test
	public void aCrashLeavesItsStackTraceInTheCrashFolder() throws Exception {
		// join waits for the thread to end, and the uncaught-exception handler runs inside that
		// thread before it ends, so any crash log is written before the folder is listed.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("崩溃测试");
			}
		});
		thread.start();
		thread.join();
		File[] logs = FilePathConst.getInstance().getCrashDir().listFiles();
		// Exactly one file is expected, so the crash folder must start the test without old logs.
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("崩溃测试"));
	}
}
