/*
 * Keeps its own back stack of Robolectric activity controllers and advances the app in 100 ms
 * slices of main looper time. After each slice, step handles one start or finish at a time until
 * none remains. Tests call launch or loggedIn, then click, type, back, pull and the like; each of
 * these runs the app for a while and returns the activity then on top. screen and texts give a
 * text dump of what is visible.
 */
package com.edu.jingcheng;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.edu.jingcheng.activity.WelComeActivity;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingchenggs.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part under Robolectric: starts the launcher activity, then each app activity that an
 * activity starts, closes the finished ones and hands their results back. Intents for other apps
 * (camera, album) wait in "outside" for the caller to answer.
 */
public class AppHost {
	/**
	 * Bottom to top; the last element is the activity on screen.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Parallel to stack: element i is the request code that started stack[i], -1 for the launcher.
	 */
	private final List<Integer> requestCodes = new ArrayList<>();
	public final List<ShadowActivity.IntentForResult> outside = new ArrayList<>();

	/** Starts the app from the launcher with the backend's data from the given file. */
	public static AppHost launch(String dataFile) {
		System.setProperty("avoscloud.data", dataFile);
		JCApplication app = JCApplication.getInstance();
		AVOSCloud.initialize(app, app.getString(R.string.app_id), app.getString(R.string.app_key));
		// The session lists and avuser are static, so a previous test's data would otherwise carry
		// into this launch.
		SessionManager.dataListAd.clear();
		SessionManager.dataList01.clear();
		SessionManager.dataList02.clear();
		SessionManager.dataList03.clear();
		SessionManager.dataList04.clear();
		JCApplication.avuser = null;
		AppHost host = new AppHost();
		// -1 marks the launcher as started without asking for a result.
		host.open(new Intent(app, WelComeActivity.class), -1);
		return host;
	}

	/** Starts the app with example-data.json and logs in as its user, up to the main tabs. */
	public static AppHost loggedIn() {
		AppHost host = launch("example-data.json");
		host.run(1000);
		host.type(R.id.edt_user_num, "13800000001");
		host.type(R.id.edt_user_pwd, "123456");
		host.click(R.id.btn_login);
		host.run(2000);
		return host;
	}

	private void open(Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			// The activity underneath is paused, as when a new screen covers it.
			stack.get(stack.size() - 1).pause();
		}
		// setup takes the new activity through create, start and resume before it counts as the
		// top.
		stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
		requestCodes.add(requestCode);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run for that much app time, the host acting as it goes. */
	public Activity run(long millis) {
		// One pass per 100 ms of app time: run(1500) makes 15 passes and idles the looper 1.5s,
		// while the sleeps take only about 150 ms of real time.
		for (long t = 0; t < millis; t += 100) {
			// Real time too, for the work that libraries do on their own threads.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// Each step changes the stack once, so it repeats, idling the looper between, until no
			// activity has anything left to start or finish.
			while (step()) {
				ShadowLooper.idleMainLooper();
			}
		}
		return top();
	}

	private boolean step() {
		for (int i = 0; i < stack.size(); i++) {
			Activity activity = stack.get(i).get();
			ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null) {
				// An intent with no component names no app class, so it goes to outside to be
				// answered by hand.
				if (next.intent.getComponent() == null) {
					outside.add(next);
				} else {
					open(next.intent, next.requestCode);
				}
				return true;
			}
			if (activity.isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(i);
				int requestCode = requestCodes.remove(i);
				done.pause().stop().destroy();
				// i == stack.size() after removal means the finished one was on top; only then
				// does the one below get a result and resume, while a finished activity lower down
				// is just destroyed.
				if (i > 0 && i == stack.size()) {
					Activity parent = stack.get(i - 1).get();
					// A negative code, as with the launcher's -1, delivers no result.
					if (requestCode >= 0) {
						shadowOf(parent).callOnActivityResult(requestCode,
								shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
					stack.get(i - 1).resume();
				}
				return true;
			}
		}
		return false;
	}

	/** Answers the oldest outside request (camera, album) as that app would. */
	public Activity answer(int resultCode, Intent data) {
		// The result goes to whatever activity is on top now, under the request's own code.
		ShadowActivity.IntentForResult request = outside.remove(0);
		Activity activity = top();
		shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data);
		return run(100);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public Activity click(int id) {
		top().findViewById(id).performClick();
		return run(1500);
	}

	public Activity back() {
		top().onBackPressed();
		return run(1000);
	}

	/** The rows of a list, without its header and footer rows. */
	public Adapter rows(int listId) {
		Adapter adapter = ((ListView) top().findViewById(listId)).getAdapter();
		// ListView wraps its adapter once header or footer rows exist; unwrapping gives positions
		// that start at the first data row.
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A row's view, as the list shows it. */
	public View row(int listId, int position) {
		// Built anew with no view to reuse, in the list as parent.
		return rows(listId).getView(position, null, (ListView) top().findViewById(listId));
	}

	/** Taps the list's row at that position, counting its header rows. */
	public Activity tapRow(int listId, int position) {
		ListView list = (ListView) top().findViewById(listId);
		// Positions count headers: on an XListView 0 is the pull header and 1 the first data row.
		list.performItemClick(null, position, position);
		return run(1500);
	}

	/** Drags the list down from its top and lets go. */
	public Activity pull(int listId) {
		return pull(listId, 600);
	}

	public Activity pull(int listId, int distance) {
		View list = top().findViewById(listId);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		// MOVE events every 20px from y 100 to 100+distance; the default 600 adds up to 600px of
		// drag. That opens an XListView header about 333px, past its 60dp threshold at densities
		// below about 5.5.
		for (int y = 100; y <= 100 + distance; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100 + distance, 0));
		return run(1500);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public void type(int id, String text) {
		((TextView) top().findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen as a person sees it: the activity and the texts of its visible views. */
	public String screen() {
		StringBuilder out = new StringBuilder("Screen: " + top().getClass().getName() + "\n");
		texts(top().getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// An invisible view hides its whole subtree from the dump.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
			TextView tv = (TextView) view;
			// An empty field shows its hint in brackets instead.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
