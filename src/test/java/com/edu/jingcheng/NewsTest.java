/*
 * Robolectric tests of the lists on tab_01 and tab_02, the detail screen, comments and the
 * collection, each starting from AppHost.loggedIn. stored and publish talk to the backend of the
 * AVOSCloud stub, which runs in this process. publish saves a News row, and stored queries a row
 * back and idles the main looper, because the stub posts results there. Counts, titles and numbers
 * come from the backend's starting data. State is shared across screens through SessionManager's
 * static lists, the ShouCang preferences and the stub's tables.
 */
package com.edu.jingcheng;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.activity.CollectActivity;
import com.edu.jingcheng.activity.CollectionDetailActivity;
import com.edu.jingcheng.activity.CommentListActivity;
import com.edu.jingcheng.activity.MainTabActivity;
import com.edu.jingcheng.activity.NewsDetailActivity;
import com.edu.jingcheng.activity.SendCommentActivity;
import com.edu.jingcheng.fragment.TabFragment_1;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.utils.SortUtils;
import com.edu.jingchenggs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.edu.jingcheng.AppHost.text;
import static com.edu.jingcheng.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 资讯 and 汇编 lists, the detail screen's actions, comments and my collection. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private AppHost host;

	@Before
	public void logIn() {
		host = AppHost.loggedIn();
	}

	/** The backend's copy of an object, as a query returns it. */
	static AVObject stored(String className, String objectId) {
		final List<AVObject> found = new ArrayList<>();
		AVQuery<AVObject> query = new AVQuery<>(className);
		query.whereEqualTo("objectId", objectId);
		query.include("comments");
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> objects, AVException e) {
				found.addAll(objects);
			}
		});
		// Without this idle, the callback posted to the main looper would not have run yet, and
		// found would still be empty.
		ShadowLooper.idleMainLooper();
		return found.get(0);
	}

	/**
	 * Saves a News row with rank 9 and support 0. Its callback is empty, so callers learn the
	 * result only by refreshing a list.
	 */
	static void publish(String title, String type) {
		AVObject news = new AVObject("News");
		news.put("title", title);
		news.put("type", type);
		news.put("rank", 9);
		news.put("support", 0);
		news.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
			}
		});
	}

	@Test
	public void listsShowTheirTypeByRankUnderTheAdsAndRefreshOnPull() {
		// Two rows; the ad is counted in SessionManager.dataListAd, not in this list.
		assertEquals(2, host.rows(R.id.listv_01).getCount());
		assertEquals("面试技巧十则", text(host.row(R.id.listv_01, 0), R.id.tv_news_title));
		View row = host.row(R.id.listv_01, 1);
		assertEquals("公务员考试报名开始", text(row, R.id.tv_news_title));
		assertEquals("3", text(row, R.id.tv_comment_support));
		assertEquals("2", text(row, R.id.tv_comment_count));
		assertEquals("2026-12-01", text(row, R.id.tv_news_date));
		assertEquals(1, SessionManager.dataListAd.size());
		publish("新的资讯", "资讯");
		// pull with 60 must leave the list at 2 rows, while the plain pull below refreshes it and
		// puts the new item first.
		host.pull(R.id.listv_01, 60);
		assertEquals(2, host.rows(R.id.listv_01).getCount());
		host.pull(R.id.listv_01);
		assertEquals(3, host.rows(R.id.listv_01).getCount());
		assertEquals("新的资讯", text(host.row(R.id.listv_01, 0), R.id.tv_news_title));

		host.click(R.id.tab_02);
		assertEquals("汇编", text(host.top().getWindow().getDecorView(), R.id.tv_top_center));
		assertEquals(1, host.rows(R.id.listv_02).getCount());
		publish("新的汇编", "汇编");
		host.pull(R.id.listv_02);
		assertEquals("新的汇编", text(host.row(R.id.listv_02, 0), R.id.tv_news_title));
	}

	@Test
	public void listWaitsForTheNewsOnlyOnceTheAdsAreKnown() throws Exception {
		File data = File.createTempFile("ads-only", ".json");
		Files.write(data.toPath(), ("{\"_User\": [{\"objectId\": \"u1\", \"username\": \"13800000001\", \"password\": \"123456\"}],"
				+ " \"News\": [{\"type\": \"广告\", \"logo\": {\"__type\": \"File\", \"url\": \"\"}}]}")
				.getBytes(StandardCharsets.UTF_8));
		// launch replaces the logged-in host with one on this data. Only the password is typed
		// before login.
		host = AppHost.launch(data.getPath());
		host.run(3000);
		host.click(R.id.tab_05);
		host.click(R.id.rtl_mine_exit);
		host.type(R.id.edt_user_pwd, "123456");
		host.click(R.id.btn_login);
		assertEquals(MainTabActivity.class, host.run(2000).getClass());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingTabsBeforeTheirListsArriveKeepsTheAppRunning() {
		// dataList01 is emptied first. executePendingTransactions attaches each tab's fragment, so
		// its dialog is the latest one, which back dismisses before the next tab is clicked. The
		// main activity must still be on top at the end.
		SessionManager.dataList01.clear();
		FragmentActivity main = (FragmentActivity) host.top();
		main.findViewById(R.id.tab_03).performClick();
		for (int next : new int[] { R.id.tab_04, R.id.tab_02, R.id.tab_01, R.id.tab_05 }) {
			main.getSupportFragmentManager().executePendingTransactions();
			ShadowDialog.getLatestDialog().onBackPressed();
			main.findViewById(next).performClick();
		}
		assertEquals(main, host.run(1000));
	}

	@Test
	public void detailLikesCollectsAndShares() {
		// tapRow's positions are not row's. The item shown as row 1 opens at position 3, while
		// position 1 leaves the main screen on top.
		assertEquals(MainTabActivity.class, host.tapRow(R.id.listv_01, 1).getClass());
		assertEquals(NewsDetailActivity.class, host.tapRow(R.id.listv_01, 3).getClass());
		View screen = host.top().getWindow().getDecorView();
		assertEquals("公务员考试报名开始", text(screen, R.id.tv_news_title));
		assertEquals("报名时间为十月。", text(screen, R.id.tv_news_detail));
		assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.layout_images)).getChildCount());

		host.click(R.id.tv_support);
		assertEquals("点赞成功", toast());
		// Support goes from 3 to 4 in the backend copy of n1.
		assertEquals(4, stored("News", "n1").getNumber("support").intValue());

		host.click(R.id.tv_showcang);
		assertEquals("收藏成功", toast());
		// Collection is a boolean per objectId in ShouCang. The second tap must store false rather
		// than remove the key, since the check reads with a default of true.
		assertTrue(host.top().getSharedPreferences("ShouCang", 0).getBoolean("n1", false));
		host.click(R.id.tv_showcang);
		assertEquals("取消收藏", toast());
		assertTrue(!host.top().getSharedPreferences("ShouCang", 0).getBoolean("n1", true));

		// Clearing the log keeps only this tap's lines: four UMShare entries in the order WEIXIN,
		// WEIXIN_CIRCLE, QQ, QZONE, each with the title and the text.
		ShadowLog.clear();
		host.click(R.id.tv_share);
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("UMShare");
		assertEquals(4, shared.size());
		String[] platforms = { "WEIXIN ", "WEIXIN_CIRCLE ", "QQ ", "QZONE " };
		for (int i = 0; i < 4; i++) {
			assertTrue(shared.get(i).msg, shared.get(i).msg.startsWith("share " + platforms[i]));
			assertTrue(shared.get(i).msg.contains("title=公务员考试报名开始 text=报名时间为十月。"));
		}

		// Back on the main tab, the first ad page is clicked directly through the pager adapter's
		// mListViews, and the screen it opens must show the ad's title.
		host.back();
		((TabFragment_1.MyPagerAdapter) ((android.support.v4.view.ViewPager) host.top()
				.findViewById(R.id.vPager)).getAdapter()).mListViews.get(0).performClick();
		assertEquals("冲刺班招生", text(host.run(1000).getWindow().getDecorView(), R.id.tv_news_title));
	}

	@Test
	public void commentsShowLatestFirstAndTakeRepliesAndComments() {
		host.tapRow(R.id.listv_01, 3);
		// tv_top_right on the detail screen opens the comment list.
		assertEquals(CommentListActivity.class, host.click(R.id.tv_top_right).getClass());
		assertEquals(2, host.rows(R.id.listV).getCount());
		View latest = host.row(R.id.listV, 0);
		// Latest first: floor 2, a reply, is row 0 and names the floor and sender it answers.
		// Floor 1 hides its reply line.
		assertEquals("2楼", text(latest, R.id.tv_count));
		assertEquals("小张", text(latest, R.id.tv_sender));
		assertEquals("回复：1楼  小李", text(latest, R.id.tv_replay));
		assertEquals(View.GONE, host.row(R.id.listV, 1).findViewById(R.id.tv_replay).getVisibility());

		// getView(0, null, null) builds a new row view, and its reply button opens
		// SendCommentActivity with the head naming floor 2.
		host.rows(R.id.listV).getView(0, null, null).findViewById(R.id.tv_replay_bottom).performClick();
		assertEquals(SendCommentActivity.class, host.run(1000).getClass());
		assertEquals("回复：2楼  小张", text(host.top().getWindow().getDecorView(), R.id.tv_replay_head));
		// An empty send is refused with a toast and stays on the screen. After text is typed, send
		// returns to the list, where the reply is row 0 as floor 3.
		host.click(R.id.btn_send);
		assertEquals("请输入评论内容", toast());
		host.type(R.id.edt_comment, "说得对");
		assertEquals(CommentListActivity.class, host.click(R.id.btn_send).getClass());
		View reply = host.row(R.id.listV, 0);
		assertEquals("3楼", text(reply, R.id.tv_count));
		assertEquals("小王", text(reply, R.id.tv_sender));
		assertEquals("说得对", text(reply, R.id.tv_comment));
		assertEquals("回复：2楼  小张", text(reply, R.id.tv_replay));
		// The backend keeps comments in the order they were posted, so the new one is at index 2.
		assertEquals("说得对", ((AVObject) stored("News", "n1").getList("comments").get(2)).getString("content"));
		AVObject saved = (AVObject) stored("News", "n1").getList("comments").get(0);
		// sortCommentList gets an unsaved Comment next to a saved one and must still put the saved
		// one first.
		List<Object> withUnsaved = new ArrayList<Object>(Arrays.asList(saved, new AVObject("Comment")));
		assertEquals(saved, SortUtils.sortCommentList(withUnsaved).get(0));
	}

	@Test
	public void myCollectionListsCollectedItemsAndOpensTheirDetail() {
		// The item at position 2 is collected, so the collection holds one row.
		host.tapRow(R.id.listv_01, 2);
		host.click(R.id.tv_showcang);
		host.back();
		host.click(R.id.tab_05);
		assertEquals(CollectActivity.class, host.click(R.id.rtl_mine_shoucang).getClass());
		assertEquals(1, host.rows(R.id.listv_collect).getCount());
		// Positions here are offset by one as well: the only row opens at position 1.
		assertEquals(CollectionDetailActivity.class, host.tapRow(R.id.listv_collect, 1).getClass());
		assertEquals("面试技巧十则", text(host.top().getWindow().getDecorView(), R.id.tv_news_title));

		// A comment sent from the collection's detail shows first in the same comment list.
		host.click(R.id.tv_comment);
		host.type(R.id.edt_comment, "收藏了");
		host.click(R.id.btn_send);
		host.click(R.id.tv_top_right);
		assertEquals("收藏了", text(host.row(R.id.listV, 0), R.id.tv_comment));
		host.back();

		host.click(R.id.tv_showcang);
		assertEquals("取消收藏", toast());
		host.back();
		// Once the item is uncollected, a pull must leave the collection list empty.
		host.pull(R.id.listv_collect);
		assertEquals(0, host.rows(R.id.listv_collect).getCount());
	}
}
