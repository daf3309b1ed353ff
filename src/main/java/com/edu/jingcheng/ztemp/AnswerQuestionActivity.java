/*
 * Walks through the chosen test's questions by index. showQuestion rebuilds the radio buttons for
 * questions[index], a pick calls record, and the button moves on only once records[index] exists.
 * records holds one AnswerRecord per question, saved to the local database on the first pick and
 * updated on later ones. The database therefore changes while the user answers, not only at the
 * end.
 */
package com.edu.jingcheng.ztemp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.edu.jingcheng.DBManager;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.entity.AnswerRecord;
import com.edu.jingcheng.entity.JCAVObject;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a test ("testType" everyDay: SessionManager.dataList03, realQuestion: dataList04, at
 * "position") one question at a time; each pick is kept as an AnswerRecord. With "showScore" the
 * score out of 100 shows at the end.
 */
public class AnswerQuestionActivity extends UIActivity {

	private List<AVObject> questions;
	private AnswerRecord[] records;
	private int index;
	private TextView tvProgress, tvQuestion;
	private RadioGroup rgOptions;
	private Button btnNext;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_question);

		// Any testType other than realQuestion, none included, reads dataList03.
		List<JCAVObject> tests = "realQuestion".equals(getIntent()
				.getStringExtra("testType")) ? SessionManager.dataList04 : SessionManager.dataList03;
		AVObject test = tests.get(getIntent().getIntExtra("position", 0)).avObject;
		initTitleBar(test.getString("title"));
		questions = test.getList("questions");
		if (questions == null) {
			questions = new ArrayList<AVObject>();
		}
		// One slot per question, null until that question gets its first pick.
		records = new AnswerRecord[questions.size()];

		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		rgOptions = (RadioGroup) findViewById(R.id.rg_options);
		rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck in showQuestion fires this with -1, which is ignored; a real id n
				// gives the letter 'A'+n-1, e.g. 3 gives C.
				if (checkedId > 0) {
					record(String.valueOf((char) ('A' + checkedId - 1)));
				}
			}
		});
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unanswered question blocks moving on, so end only ever sees every slot of
				// records filled.
				if (records[index] == null) {
					ToastView.getInstance().showMessageS("请选择答案");
				} else if (index < questions.size() - 1) {
					index++;
					showQuestion();
				} else {
					end();
				}
			}
		});
		// An empty test closes at once, so showQuestion and end never run with zero questions.
		if (questions.isEmpty()) {
			ToastView.getInstance().showMessageS("暂无题目");
			finish();
		} else {
			showQuestion();
		}
	}

	private void showQuestion() {
		AVObject question = questions.get(index);
		tvProgress.setText((index + 1) + "/" + questions.size());
		tvQuestion.setText(question.getString("title"));
		rgOptions.clearCheck();
		rgOptions.removeAllViews();
		List<?> options = question.getList("options");
		for (int i = 0; i < options.size(); i++) {
			RadioButton option = new RadioButton(this);
			// The id is the option's number from 1, so A is 1.
			option.setId(i + 1);
			option.setText((char) ('A' + i) + ". " + options.get(i));
			rgOptions.addView(option);
		}
		// The last question's button reads 交卷 and leads to end instead of the next question.
		btnNext.setText(index == questions.size() - 1 ? "交卷" : "下一题");
	}

	/**
	 * The first pick on a question saves its record; a changed pick updates it.
	 */
	private void record(String answer) {
		// Works on the current index, so a pick always belongs to the question on screen.
		AnswerRecord record = records[index];
		if (record == null) {
			AVObject question = questions.get(index);
			record = new AnswerRecord();
			// questionId, question and rightAnswer are copied once from the question; later picks
			// change only answer.
			record.questionId = question.getObjectId();
			record.question = question.getString("title");
			record.rightAnswer = question.getString("answer");
			record.answer = answer;
			records[index] = record;
			DBManager.save(record);
		} else {
			record.answer = answer;
			DBManager.update(record, "answer");
		}
	}

	private void end() {
		// Without showScore the records stay saved but no score is shown.
		if (!getIntent().getBooleanExtra("showScore", false)) {
			ToastView.getInstance().showMessageS("练习结束");
			finish();
			return;
		}
		int right = 0;
		for (AnswerRecord record : records) {
			if (record.answer.equals(record.rightAnswer)) {
				right++;
			}
		}
		// Integer division rounds down, so 2 right of 3 scores 66; records.length is at least 1
		// here, since empty tests close at the start.
		new AlertDialog.Builder(this).setTitle("成绩")
				.setMessage("得分：" + right * 100 / records.length + "分（答对" + right + "/" + records.length + "题）")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
