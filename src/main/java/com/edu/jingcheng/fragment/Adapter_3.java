/*
 * Renders each test row from the JCAVObject's AVObject: the title, the size of its questions list
 * as 共N题, and its creation date as yyyy-MM-dd. Holding the data is left to Adapter_1; only getView
 * differs.
 */
package com.edu.jingcheng.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.edu.jingcheng.entity.JCAVObject;
import com.edu.jingchenggs.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * List adapter for the test rows, like Adapter_1's but each with its title, number of questions
 * and date.
 */
public class Adapter_3 extends Adapter_1 {

	private LayoutInflater inflater;

	public Adapter_3(List<JCAVObject> dataList, LayoutInflater inflater) {
		super(dataList, inflater);
		// Kept here because getView below inflates every row itself.
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_adapter_03, null);
		AVObject test = ((JCAVObject) getItem(position)).avObject;
		((TextView) view.findViewById(R.id.tv_test_title)).setText(test.getString("title"));
		// A test with no questions list shows 共0題 rather than failing; e.g. 12 questions show
		// 共12题.
		List<?> questions = test.getList("questions");
		((TextView) view.findViewById(R.id.tv_test_count))
				.setText("共" + (questions == null ? 0 : questions.size()) + "题");
		// Without a creation time the date text keeps whatever the layout gives it.
		if (test.getCreatedAt() != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			((TextView) view.findViewById(R.id.tv_test_date)).setText(format.format(test.getCreatedAt()));
		}
		return view;
	}
}
