/*
 * Robolectric tests of the practice list (tab_03), the exam list (tab_04) and the wrong-answer
 * list, each starting from AppHost.loggedIn. pick chooses an option in rg_options. The results are
 * read from toasts, the AnswerRecord rows in DBManager, the score dialog and the items of
 * listv_error.
 */
package com.edu.jingcheng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.activity.ErrorQuestionActivity;
import com.edu.jingcheng.activity.MainTabActivity;
import com.edu.jingcheng.entity.AnswerRecord;
import com.edu.jingcheng.ztemp.AnswerQuestionActivity;
import com.edu.jingchenggs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.edu.jingcheng.AppHost.text;
import static com.edu.jingcheng.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 每日一练 and 真题模考: the lists, answering, the exam's score and the wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
	private AppHost host;

	@Before
	public void logIn() {
		host = AppHost.loggedIn();
	}

	/**
	 * option is the 0-based child of rg_options; as the records show, 0 is A and 1 is B.
	 */
	private void pick(int option) {
		((RadioButton) ((RadioGroup) host.top().findViewById(R.id.rg_options)).getChildAt(option)).performClick();
		host.run(100);
	}

	@Test
	public void practiceListsShownTestsNewestFirstAndKeepsOneRecordPerQuestion() {
		host.click(R.id.tab_03);
		assertEquals(2, host.rows(R.id.listv_03).getCount());
		View newest = host.row(R.id.listv_03, 0);
		assertEquals("每日一练（二）", text(newest, R.id.tv_test_title));
		assertEquals("共1题", text(newest, R.id.tv_test_count));
		assertEquals("2026-12-03", text(newest, R.id.tv_test_date));

		// Position 2 opens the second row, the older test, which has two questions.
		assertEquals(AnswerQuestionActivity.class, host.tapRow(R.id.listv_03, 2).getClass());
		View screen = host.top().getWindow().getDecorView();
		assertEquals("1/2", text(screen, R.id.tv_progress));
		assertEquals("1+1=?", text(screen, R.id.tv_question));
		assertEquals("A. 1", ((RadioButton) ((RadioGroup) screen.findViewById(R.id.rg_options)).getChildAt(0))
				.getText().toString());
		host.click(R.id.btn_next);
		assertEquals("请选择答案", toast());
		// Picking A and then B on q1 must leave one record for q1, with the answer B.
		pick(0);
		pick(1);
		host.click(R.id.btn_next);
		assertEquals("2/2", text(screen, R.id.tv_progress));
		pick(1);
		assertEquals(MainTabActivity.class, host.click(R.id.btn_next).getClass());
		assertEquals("练习结束", toast());
		// Two questions give two records. The second was answered B against the right answer A.
		List<AnswerRecord> records = DBManager.findAll(AnswerRecord.class);
		assertEquals(2, records.size());
		assertEquals("q1", records.get(0).questionId);
		assertEquals("B", records.get(0).answer);
		assertEquals("B", records.get(1).answer);
		assertEquals("A", records.get(1).rightAnswer);

		// A new Test row with isShow true must come first after a pull, since the list is ordered
		// newest first.
		AVObject test = new AVObject("Test");
		test.put("title", "每日一练（三）");
		test.put("type", "每日一练");
		test.put("isShow", true);
		test.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
			}
		});
		host.pull(R.id.listv_03);
		assertEquals("每日一练（三）", text(host.row(R.id.listv_03, 0), R.id.tv_test_title));
	}

	@Test
	public void examScoresAndItsWrongAnswersAreListed() {
		host.click(R.id.tab_05);
		// With no wrong answers yet, the screen opens with the toast for an empty list.
		assertEquals(ErrorQuestionActivity.class, host.click(R.id.rtl_mine_cuoti).getClass());
		assertEquals("暂无错题", toast());
		host.back();

		host.click(R.id.tab_04);
		assertEquals(1, host.rows(R.id.listv_04).getCount());
		// Both questions are answered A. One is right, giving 50 points, and the wrong one becomes
		// listv_error's only item: the question, the answer given and the right answer.
		host.tapRow(R.id.listv_04, 1);
		pick(0);
		host.click(R.id.btn_next);
		pick(0);
		host.click(R.id.btn_next);
		AlertDialog score = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(score.isShowing());
		assertEquals("得分：50分（答对1/2题）", AppHost.text(score.getWindow().getDecorView(), android.R.id.message));
		// Confirming the score returns to the main screen.
		score.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainTabActivity.class, host.run(1000).getClass());

		host.click(R.id.tab_05);
		host.click(R.id.rtl_mine_cuoti);
		assertEquals(1, host.rows(R.id.listv_error).getCount());
		assertEquals("1+1=?\n你的答案：A    正确答案：B", host.rows(R.id.listv_error).getItem(0));
	}
}
