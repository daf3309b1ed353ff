/*
 * Adds a pull-to-refresh header and a tap-to-load footer to a ListView. dispatchTouchEvent notes
 * where each gesture starts, and onTouchEvent grows the header with downward drags while the list
 * is at its top. On release the header either starts a refresh or closes. The listener's onRefresh
 * and onLoadMore only begin the work; the caller must then call stopRefresh or stopLoadMore to
 * reset the header or the footer text.
 */
package com.edu.jingcheng.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新 + 点击加载更多的ListView。
 * 自带的刷新头是第一个header，占用位置0。
 */
public class XListView extends ListView {
	/**
	 * Finger movement is divided by this, so 180px of drag opens the header by 100px.
	 */
	private static final float OFFSET_RATIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView hintText;
	private TextView timeText;
	private TextView footerText;
	private float headerHeight = 0;
	private int threshold;
	/**
	 * True from the release that calls onRefresh until stopRefresh; while true no new refresh
	 * starts and the hint keeps 正在加载....
	 */
	private boolean refreshing = false;
	private float lastY;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// 60dp in pixels, e.g. 120 at density 2; a release must find the header taller than this
		// to refresh.
		threshold = (int) (60 * density);

		// Header: outer layout wraps a container whose height follows the pull.
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		hintText = new TextView(context);
		hintText.setText("下拉刷新");
		timeText = new TextView(context);
		timeText.setText("最近更新：");
		headerContent.addView(hintText);
		headerContent.addView(timeText);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added first and not selectable, so it is always position 0 and taps on it never reach
		// the item click listener.
		addHeaderView(header, null, false);

		// Footer: GONE text inside a wrapper, so the row has no height while disabled.
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setText("查看更多");
		footerText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener taps do nothing and the text stays 查看更多.
				if (listener != null) {
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		hintText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		footerText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		timeText.setText("最近更新：" + time);
	}

	// Kept as float so slow drags (under 1.8px per event) still add up.
	private void setHeaderHeight(float height) {
		headerHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Only a change in whole pixels triggers a new layout.
		if (lp.height != (int) headerHeight) {
			lp.height = (int) headerHeight;
			headerContent.setLayoutParams(lp);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// DOWN is recorded here, since a clickable row may consume it before onTouchEvent.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top of the list, and only while the header is open or the finger
			// moves down, so an upward drag shrinks an open header.
			if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + deltaY / OFFSET_RATIO);
				if (!refreshing) {
					hintText.setText(headerHeight > threshold ? "松开刷新数据" : "下拉刷新");
				}
				// Keeps the list pinned to its first row while the header changes height.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// E.g. at threshold 60, a release at 75 starts a refresh and the header snaps back to
			// 60; a release at 40 closes it.
			if (!refreshing && headerHeight > threshold) {
				refreshing = true;
				hintText.setText("正在加载...");
				setHeaderHeight(threshold);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				// While refreshing an open header stays at the threshold height.
				setHeaderHeight(refreshing && headerHeight > 0 ? threshold : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
