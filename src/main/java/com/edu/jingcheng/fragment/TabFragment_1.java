/*
 * Shows the news tab: a pull-to-refresh list of News records of type 资讯, topped by a header pager
 * of News records of type 广告, both ordered by rank descending. Results are kept in
 * SessionManager.dataList01 and dataListAd, so a recreated fragment rebuilds from those lists
 * without querying. The flags isAdLoaded and isContentLoaded let whichever background query
 * finishes last hide the loading overlay. Taps on list rows and pager images open
 * NewsDetailActivity with a type extra and an index into the matching stored list.
 */
package com.edu.jingcheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.UIFragment;
import com.edu.jingcheng.activity.NewsDetailActivity;
import com.edu.jingcheng.entity.JCAVObject;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.view.AdViewPager;
import com.edu.jingcheng.xlistview.XListView;
import com.edu.jingchenggs.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabFragment_1 extends UIFragment implements View.OnClickListener,
		XListView.IXListViewListener {

	private View headerView;
	private ImageView imgBack;
	private TextView tvTitle;
	private XListView listView_01;
	private AdViewPager vPager;
	private CirclePageIndicator indicator;
	/**
	 * Each flag turns true when its load finishes; the overlay is hidden only once both are true,
	 * by whichever callback comes second.
	 */
	private boolean isAdLoaded = false;
	private boolean isContentLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_01, null);
		// The header is inflated here but attached to the list in onViewCreated.
		headerView = inflater.inflate(R.layout.fragment_01_header, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imgBack = (ImageView) view.findViewById(R.id.img_top_left);
		imgBack.setVisibility(View.GONE);
		tvTitle = (TextView) view.findViewById(R.id.tv_top_center);
		tvTitle.setText(getResources().getString(R.string.menu_01));
		listView_01 = (XListView) view.findViewById(R.id.listv_01);
		listView_01.setXListViewListener(this);
		// Only pull-to-refresh is enabled; loading more by pulling up stays off, matching the
		// empty onLoadMore.
		listView_01.setPullLoadEnable(false);
		// Adding the header before any adapter is set matters on older Android versions, where
		// addHeaderView after setAdapter throws.
		listView_01.addHeaderView(headerView);
		vPager = (AdViewPager) headerView.findViewById(R.id.vPager);
		indicator = (CirclePageIndicator) headerView
				.findViewById(R.id.page_indicator);
		// An empty list triggers the network query and the loading overlay; otherwise the stored
		// records are shown at once.
		if (SessionManager.dataList01.size() == 0) {
			((UIActivity) getActivity()).showLoading();
			AVQuery<AVObject> query = new AVQuery<AVObject>("News");
			query.whereEqualTo("type", "资讯");
			// include fetches the records behind the comments pointers along with each result, so
			// the adapters can count comments without extra calls.
			query.include("comments");
			query.orderByDescending("rank");

			query.findInBackground(new FindCallback<AVObject>() {

				@Override
				public void done(List<AVObject> avObjects, AVException e) {
					if (getActivity() == null) {
						return; // the fragment has left its activity
					}
					// Set on a failure too, so the loading overlay goes whichever way the query ends.
					isContentLoaded = true;
					if (isAdLoaded) {
						((UIActivity) getActivity()).hideLoading();
					}
					if (e == null) {
						Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的资讯");
						// Each result is wrapped with an empty imgUrl and appended to the shared
						// list in rank order.
						for (int i = 0; i < avObjects.size(); i++) {
							JCAVObject item = new JCAVObject();
							item.avObject = avObjects.get(i);
							item.imgUrl = "";
							SessionManager.dataList01.add(item);
						}
						Adapter_1 adapter = new Adapter_1(
								SessionManager.dataList01, getActivity()
										.getLayoutInflater());
						listView_01.setAdapter(adapter);
					} else {
						Log.d("失败", "查询错误: " + e.getMessage());
					}
				}
			});
		} else {
			Adapter_1 adapter = new Adapter_1(SessionManager.dataList01,
					getActivity().getLayoutInflater());
			listView_01.setAdapter(adapter);
		}
		// The listener is set outside both branches, so taps work whether the rows came from
		// memory or from the query.
		listView_01.setOnItemClickListener(listViewItemClickListener);
		// Ads already cached are rebuilt into views without a network call, and count as loaded.
		if (SessionManager.dataListAd.size() != 0) {
			isAdLoaded = true;
			// imgList is cleared first to keep pager pages aligned one to one with dataListAd.
			imgList.clear();
			for (int i = 0; i < SessionManager.dataListAd.size(); i++) {
				ImageView imgV = new ImageView(getActivity());
				imgV.setScaleType(ImageView.ScaleType.FIT_XY);
				// The index is stored as a string tag and parsed back on click, e.g. the third
				// image carries "2" and opens dataListAd entry 2.
				imgV.setTag(i + "");
				imgV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								NewsDetailActivity.class);
						intent.putExtra("newsType", "guanggao");
						intent.putExtra("position",
								Integer.parseInt(v.getTag().toString()));
						startActivity(intent);
					}
				});
				imgList.add(imgV);
				// Each ad's logo URL goes through the shared loader with the application-wide
				// options, not the adapters' own.
				JCApplication.imageLoader.displayImage(SessionManager.dataListAd
						.get(i).avObject.getAVFile("logo").getUrl(), imgV,
						JCApplication.options);
			}
			MyPagerAdapter pagerAdapter = new MyPagerAdapter(imgList);
			vPager.setAdapter(pagerAdapter);
			// The indicator is bound after the adapter is set, so it reads the page count of the
			// new adapter.
			indicator.setViewPager(vPager);
		} else {
			// 广告部分
			AVQuery<AVObject> query = new AVQuery<AVObject>("News");
			query.whereEqualTo("type", "广告");
			query.orderByDescending("rank");
			query.include("comments");
			query.findInBackground(new FindCallback<AVObject>() {

				@Override
				public void done(List<AVObject> avObjects, AVException e) {
					if (getActivity() == null) {
						return; // the fragment has left its activity
					}
					// Set on a failure too, so the loading overlay goes whichever way the query ends.
					isAdLoaded = true;
					if (isContentLoaded) {
						((UIActivity) getActivity()).hideLoading();
					}
					if (e == null) {
						Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的广告");
						imgList.clear();
						for (int i = 0; i < avObjects.size(); i++) {
							JCAVObject item = new JCAVObject();
							item.avObject = avObjects.get(i);
							item.imgUrl = "";

							final ImageView imgV = new ImageView(getActivity());
							imgV.setScaleType(ImageView.ScaleType.FIT_XY);
							imgV.setTag(i + "");
							imgV.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											NewsDetailActivity.class);
									intent.putExtra("newsType", "guanggao");
									intent.putExtra("position",
											Integer.parseInt(v.getTag()
													.toString()));
									startActivity(intent);
								}
							});
							imgList.add(imgV);
							JCApplication.imageLoader.displayImage(item.avObject
									.getAVFile("logo").getUrl(), imgV,
									JCApplication.options);
							// The record joins dataListAd in the same loop step as its view joins
							// imgList, keeping page i and ad i together.
							SessionManager.dataListAd.add(item);
						}
						MyPagerAdapter pagerAdapter = new MyPagerAdapter(
								imgList);
						vPager.setAdapter(pagerAdapter);
						indicator.setViewPager(vPager);
					} else {
						Log.d("失败", "查询错误: " + e.getMessage());
					}
				}
			});
		}
		// 显示数据结束
		listView_01.stopRefresh();
		listView_01.stopLoadMore();
		// These calls run as soon as the queries start, not when they finish, so the refresh label
		// reads 刚刚 straight away.
		listView_01.setRefreshTime("刚刚");

	}

	/**
	 * The ad views of this fragment's pager; they go with the fragment.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();

	/**
	 * Pages the ad image views; each page object is the ImageView itself, which isViewFromObject
	 * compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<ImageView> mListViews;

		public MyPagerAdapter(List<ImageView> mListViews) {
			// The list is held by reference, so clearing or refilling imgList changes what this
			// adapter pages.
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Required by View.OnClickListener; no view in this class registers the fragment as its
	 * listener.
	 */
	@Override
	public void onClick(View v) {
	}

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			intent.putExtra("newsType", "zixun");
			// Subtracting 2 turns a list position, which counts header rows ahead of the news,
			// into a dataList01 index: position 2 opens item 0.
			intent.putExtra("position", position - 2);
			startActivity(intent);
		}
	};

	/**
	 * Reloads the news list: on success the stored list is cleared and refilled, and a new
	 * Adapter_1 replaces the old one.
	 */
	@Override
	public void onRefresh() {
		// 显示数据
		AVQuery<AVObject> query = new AVQuery<AVObject>("News");
		query.whereEqualTo("type", "资讯");
		query.include("comments");
		query.orderByDescending("rank");

		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (getActivity() == null) {
					return; // the fragment has left its activity
				}
				// The refresh header is stopped whatever the result, so a failed query does not
				// leave the spinner running.
				listView_01.stopRefresh();
				listView_01.stopLoadMore();
				listView_01.setRefreshTime("刚刚");
				if (e == null) {
					Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的资讯");
					// Unlike the first load, this path sets the flag only on success.
					isContentLoaded = true;
					if (isAdLoaded) {
						((UIActivity) getActivity()).hideLoading();
					}
					// Clearing before the refill keeps records from the earlier load from
					// appearing twice.
					SessionManager.dataList01.clear();
					for (int i = 0; i < avObjects.size(); i++) {
						JCAVObject item = new JCAVObject();
						item.avObject = avObjects.get(i);
						item.imgUrl = "";
						SessionManager.dataList01.add(item);
					}

					Adapter_1 adapter = new Adapter_1(
							SessionManager.dataList01, getActivity()
									.getLayoutInflater());
					listView_01.setAdapter(adapter);
				} else {
					Log.d("失败", "查询错误: " + e.getMessage());
				}
			}
		});

	}

	/**
	 * Nothing is loaded here, as loading by pulling up is disabled in onViewCreated.
	 */
	@Override
	public void onLoadMore() {

	}
}
