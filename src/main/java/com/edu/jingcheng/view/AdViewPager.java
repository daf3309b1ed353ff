/*
 * Notes where each touch began and, on every move, tells the parent whether it may intercept, so a
 * pager inside a scrolling list keeps sideways drags.
 */
package com.edu.jingcheng.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告ViewPager：横滑时不让外层列表拦截，翻页
 */
public class AdViewPager extends ViewPager {

	public AdViewPager(Context context) {
		super(context);
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float downX, downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// DOWN's point is the reference for the whole gesture: a later move 30px sideways and 10px
		// down blocks the parent, 10px sideways and 30px down lets it intercept again.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Sideways the ads page; up or down the list scrolls or refreshes.
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY));
		}
		return super.dispatchTouchEvent(ev);
	}
}
