/*
 * Reuses CollectionDetailActivity's screen unchanged and only retitles it 详情, after the inherited
 * onCreate has built the views the title lives in.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.edu.jingchenggs.R;

/**
 * The detail screen of a news item or an ad, opened from the lists with "newsType" and "position";
 * the item, its actions and sharing are CollectionDetailActivity's.
 */
public class NewsDetailActivity extends CollectionDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_center)).setText("详情");
	}
}
