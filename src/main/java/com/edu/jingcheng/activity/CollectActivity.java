/*
 * Lists the news items the user has collected: ids marked true in the ShouCang preferences become
 * an AVOSCloud query on the News class, highest rank first, with comments included. Results are
 * stored in SessionManager as dataList05 and commentList, and a fresh adapter shows them. Tapping
 * a row opens the detail screen with an index and a type tag instead of the object. The same query
 * runs on create and on pull-to-refresh, and loading more is switched off.
 */
package com.edu.jingcheng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.xlistview.XListView;
import com.edu.jingchenggs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 我的收藏
 */
public class CollectActivity extends UIActivity implements XListView.IXListViewListener {

	private ImageView imgBack;
	private TextView tvActivityTitle;
	private XListView collectListView;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

		imgBack = (ImageView) findViewById(R.id.img_top_left);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();
			}
		});
		tvActivityTitle = (TextView) findViewById(R.id.tv_top_center);
		tvActivityTitle.setText("我的收藏");

		collectListView = (XListView) findViewById(R.id.listv_collect);
		// Pull-up loading is disabled, which matches the empty onLoadMore.
		collectListView.setPullLoadEnable(false);
		collectListView.setXListViewListener(CollectActivity.this);
		collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list header
				Intent i = new Intent(CollectActivity.this,
						CollectionDetailActivity.class);
				i.putExtra("position", position - 1);
				// The item itself is not passed; only its index and the shoucang tag travel in the
				// intent.
				i.putExtra("newsType", "shoucang");
				CollectActivity.this.startActivity(i);

			}
		});

		// The preferences map news ids to a collected flag, and only keys stored as true become
		// query ids, e.g. {a:true, b:false} gives [a].
		ArrayList<String> idList = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("ShouCang",
				MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		Set<String> s = map.keySet();
		Iterator<String> it = s.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (sp.getBoolean(key, false)) {
				idList.add(key);
			}
		}

		// The dialog stays up until the callback below hides it, whether the query succeeds or
		// fails.
		showLoading();
		AVQuery<AVObject> query = new AVQuery<AVObject>("News");
		// whereContainedIn limits results to the collected ids; include fetches the comment
		// objects with each news item so getList can return them.
		query.whereContainedIn("objectId", idList);
		query.include("comments");
		query.orderByDescending("rank");
		// The callback runs later; on error the list and the session data keep their previous
		// contents.
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> objects, AVException e) {
				hideLoading();
				if (e == null) {
					SessionManager.dataList05 = objects;

					// commentList is rebuilt in the same order as dataList05, so index i in one
					// matches news item i in the other.
					SessionManager.commentList.clear();
					for (int i = 0; i < objects.size(); i++) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) SessionManager.dataList05
								.get(i).getList("comments");
						SessionManager.commentList.add(list);
					}

					adapter = new MyAdapter(SessionManager.dataList05);
					collectListView.setAdapter(adapter);

				}
			}
		});
		// These run as soon as the query is sent, before its result arrives.
		collectListView.stopRefresh();
		collectListView.stopLoadMore();
		collectListView.setRefreshTime("刚刚");
	}

	/**
	 * Repeats the onCreate load when the user pulls down; here the refresh header is stopped
	 * inside the callback, once the result has arrived.
	 */
	@Override
	public void onRefresh() {
		ArrayList<String> idList = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("ShouCang",
				MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		Set<String> s = map.keySet();
		Iterator<String> it = s.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (sp.getBoolean(key, false)) {
				idList.add(key);
			}
		}

		showLoading();
		AVQuery<AVObject> query = new AVQuery<AVObject>("News");
		query.whereContainedIn("objectId", idList);
		query.include("comments");
		query.orderByDescending("rank");
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> objects, AVException e) {
				collectListView.stopRefresh();
				collectListView.setRefreshTime("刚刚");
				hideLoading();
				if (e == null) {
					SessionManager.dataList05 = objects;

					SessionManager.commentList.clear();
					for (int i = 0; i < objects.size(); i++) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) SessionManager.dataList05
								.get(i).getList("comments");
						SessionManager.commentList.add(list);
					}

					adapter = new MyAdapter(SessionManager.dataList05);
					collectListView.setAdapter(adapter);

				}
			}
		});
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Adapter over the fetched news objects; it inflates a new row on each getView call and fills
	 * the image, title, support count, date and comment count.
	 */
	private class MyAdapter extends BaseAdapter {
		public List<? extends AVObject> dataList;

		public MyAdapter(List<? extends AVObject> dataList) {
			this.dataList = dataList;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_adapter_01,
					null);
			final ImageView imgV = (ImageView) view.findViewById(R.id.img_news);
			AVObject o = dataList.get(position);
			// Fetches the logo field if it is not loaded yet, then hands its URL to the shared
			// image loader with the app-wide display options.
			o.fetchIfNeededInBackground("logo", new GetCallback<AVObject>() {

				@Override
				public void done(final AVObject object, AVException e) {
					if (e == null) {
						JCApplication.imageLoader.displayImage(object.getAVFile(
								"logo").getUrl(), imgV, JCApplication.options);
					}
				}
			});

			TextView tvTitle = (TextView) view.findViewById(R.id.tv_news_title);
			tvTitle.setText(dataList.get(position).getString("title"));

			TextView tvSupport = (TextView) view
					.findViewById(R.id.tv_comment_support);
			// Concatenating an empty string turns the Number into text for setText.
			tvSupport.setText(dataList.get(position).getNumber("support") + "");

			TextView tvDate = (TextView) view.findViewById(R.id.tv_news_date);
			// Formatted as year-month-day, and left blank when the object has no update time.
			if (dataList.get(position).getUpdatedAt() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				tvDate.setText(sdf
						.format(dataList.get(position).getUpdatedAt()));
			}

			TextView tvCommentCount = (TextView) view
					.findViewById(R.id.tv_comment_count);
			// The comment count is the length of the comments array, left unset when that field is
			// absent.
			if (dataList.get(position).getJSONArray("comments") != null) {
				tvCommentCount.setText(dataList.get(position)
						.getJSONArray("comments").length()
						+ "");
			}
			return view;
		}
	}
}
