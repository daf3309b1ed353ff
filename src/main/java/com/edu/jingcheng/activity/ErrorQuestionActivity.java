/*
 * Lists the wrong answers among all AnswerRecords in the local database, one text row each, with
 * the question above the given and right answers. A short toast shows when none are wrong. The
 * list is built once in onCreate, so it reflects only records saved before the screen opened.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.edu.jingcheng.DBManager;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.entity.AnswerRecord;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 错题: the answer records whose answer was wrong.
 */
public class ErrorQuestionActivity extends UIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_question);

		initTitleBar("错题");

		List<String> rows = new ArrayList<String>();
		List<AnswerRecord> records = DBManager.findAll(AnswerRecord.class);
		if (records != null) {
			for (AnswerRecord record : records) {
				// An exact, case-sensitive string compare decides a mistake, over records from
				// every test answered.
				if (!record.answer.equals(record.rightAnswer)) {
					rows.add(record.question + "\n你的答案：" + record.answer + "    正确答案：" + record.rightAnswer);
				}
			}
		}
		((ListView) findViewById(R.id.listv_error)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
		if (rows.isEmpty()) {
			ToastView.getInstance().showMessageS("暂无错题");
		}
	}
}
