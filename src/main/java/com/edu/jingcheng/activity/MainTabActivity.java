/*
 * Keeps five fragments behind five bottom-bar TextViews. A click finds the tapped view's index in
 * TAB_IDS and calls showTab with it. showTab swaps that fragment into main_content and recolours
 * the bar, so the bar's highlight and the shown fragment always change together.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.fragment.TabFragment_1;
import com.edu.jingcheng.fragment.TabFragment_2;
import com.edu.jingcheng.fragment.TabFragment_3;
import com.edu.jingcheng.fragment.TabFragment_4;
import com.edu.jingcheng.fragment.TabFragment_5;
import com.edu.jingchenggs.R;

/**
 * 主页: five tabs in a bottom bar over TabFragment_1 ... TabFragment_5; the first shows at the
 * start.
 */
public class MainTabActivity extends UIActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.tab_01, R.id.tab_02, R.id.tab_03, R.id.tab_04,
			R.id.tab_05 };
	/**
	 * Index i here pairs with TAB_IDS[i], and each fragment instance is reused for the activity's
	 * whole life.
	 */
	private final Fragment[] fragments = { new TabFragment_1(), new TabFragment_2(),
			new TabFragment_3(), new TabFragment_4(), new TabFragment_5() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/**
	 * E.g. index 2 puts TabFragment_3 in main_content and colours tab_03 title_blue, every other
	 * tab the fixed grey.
	 */
	private void showTab(int index) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, fragments[index]).commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? getResources().getColor(R.color.title_blue) : 0xFF666666);
		}
	}
}
