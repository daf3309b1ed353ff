/*
 * Shows the 汇编 news list, keeping its rows in the shared SessionManager.dataList02 so a recreated
 * view can reuse them without a new query. On the first view creation with an empty list, a
 * background query fetches News rows of that type with their comments included, ordered by rank.
 * The query results replace the list and are bound through a fresh Adapter_2. Pull-to-refresh
 * reruns the same query, and tapping a row opens NewsDetailActivity with the type key huibian and
 * an index. The nested pager adapter serves a list of views supplied by its creator to a
 * ViewPager.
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
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.UIFragment;
import com.edu.jingcheng.activity.NewsDetailActivity;
import com.edu.jingcheng.entity.JCAVObject;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.xlistview.XListView;
import com.edu.jingchenggs.R;

import java.util.List;

//汇编页
public class TabFragment_2 extends UIFragment implements View.OnClickListener,XListView.IXListViewListener{
   
    private TextView tvTitle;
    private ImageView imgBack;

	private XListView listView_02;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_02, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				
		//顶部布局
		imgBack=(ImageView)view.findViewById(R.id.img_top_left);//返回键
		imgBack.setVisibility(View.GONE);

		tvTitle=(TextView)view.findViewById(R.id.tv_top_center);//标题
		tvTitle.setText(getResources().getString(R.string.menu_02));
		
		//列表
		listView_02 = (XListView) view.findViewById(R.id.listv_02);
		listView_02.setXListViewListener(this);
		listView_02.setPullLoadEnable(false);
		
		// The static list acts as a cache across fragment instances. If it is empty, the server is
		// queried behind the loading overlay. A successful query that returns zero rows leaves the
		// list empty, so the next view creation queries again.
		if (SessionManager.dataList02.size()==0) {
			((UIActivity)getActivity()).showLoading();
			//从服务器读取数据
			AVQuery<AVObject> query = new AVQuery<AVObject>("News");
			query.whereEqualTo("type","汇编");
			query.include("comments");
			query.orderByDescending("rank");
			query.findInBackground(new FindCallback<AVObject>() {
	    	    public void done(List<AVObject> avObjects, AVException e) {
	    	    	// The callback can arrive after the fragment has detached. getActivity() would
	    	    	// then be null, and both the cast and the inflater lookup below would fail.
	    	    	if (getActivity() == null) {
	    	    		return; // the fragment has left its activity
	    	    	}
	    	    	((UIActivity)getActivity()).hideLoading();
	    	        if (e == null) {
	    	            Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的数据");
	    	            // Clearing first stops a repeated load from appending a second copy of
	    	            // every row.
	    	            SessionManager.dataList02.clear();
    	            	for (int i = 0; i < avObjects.size(); i++) {
    	            		JCAVObject jcAVObject=new JCAVObject();
    	            		jcAVObject.avObject=avObjects.get(i);
    	            		jcAVObject.imgUrl="";
    	            		SessionManager.dataList02.add(jcAVObject);
    	    	        }
    	            	// A new adapter is built over the same list object instead of notifying
    	            	// the old one.
    	            	Adapter_2 adapter_2 = new Adapter_2(SessionManager.dataList02,getActivity().getLayoutInflater());
    	    	        listView_02.setAdapter(adapter_2);
	    	        } else {
	    	            Log.d("失败", "查询错误: " + e.getMessage());
	    	        }
	    	    }
	    	});
		}else{
			//直接填充数据
			Adapter_2 adapter_2 = new Adapter_2(SessionManager.dataList02,getActivity().getLayoutInflater());
	        listView_02.setAdapter(adapter_2);
		}
		
		listView_02.setOnItemClickListener(listViewItemClickListener);
        
		// This runs right after the query is started, not when it finishes, so it only resets the
		// pull header state left by the list.
		listView_02.stopRefresh();
		listView_02.stopLoadMore();
		listView_02.setRefreshTime("刚刚");
		
	}
	
	private AdapterView.OnItemClickListener listViewItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
			intent.putExtra("newsType", "huibian");
			// Sends the clicked position minus one, so a row reported at position 1 goes out as
			// index 0.
			intent.putExtra("position", position-1);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
	}

	/**
	 * Unlike the first load, this shows no loading overlay; the pull header is the only progress
	 * shown.
	 */
	@Override
	public void onRefresh() {
		//从服务器读取数据
		AVQuery<AVObject> query = new AVQuery<AVObject>("News");
		query.whereEqualTo("type","汇编");
		query.include("comments");
		query.orderByDescending("rank");
		query.findInBackground(new FindCallback<AVObject>() {
    	    public void done(List<AVObject> avObjects, AVException e) {
    	    	if (getActivity() == null) {
    	    		return; // the fragment has left its activity
    	    	}
    	    	// The header is closed before the error check, so it also closes when the query
    	    	// fails; on failure the old rows and adapter stay in place.
    	    	listView_02.stopRefresh();
    	    	listView_02.setRefreshTime("刚刚");
    	        if (e == null) {
    	            Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的数据");
    	            SessionManager.dataList02.clear();
	            	for (int i = 0; i < avObjects.size(); i++) {
	            		JCAVObject jcAVObject=new JCAVObject();
	            		jcAVObject.avObject=avObjects.get(i);
	            		jcAVObject.imgUrl="";
	            		SessionManager.dataList02.add(jcAVObject);
	    	        }
	            	Adapter_2 adapter_2 = new Adapter_2(SessionManager.dataList02,getActivity().getLayoutInflater());
	    	        listView_02.setAdapter(adapter_2);
    	        } else {
    	            Log.d("失败", "查询错误: " + e.getMessage());
    	        }
    	    }
    	});
	}

	@Override
	public void onLoadMore() {
	
	}

    /**
     * Pages are the views in mListViews. Each view is also the key object returned to the pager,
     * so isViewFromObject only needs an identity check.
     */
    public class MyPagerAdapter extends PagerAdapter{   
        /**  
         * ViewPager的数据  
         */  
        public List<View> mListViews;   
          
        public MyPagerAdapter(List<View> mListViews) {   
            this.mListViews = mListViews;   
        }   
           
        /**  
         * 重写数据移除函数  
         */  
        @Override 
        public void destroyItem(View container, int position, Object object) {     
            ((ViewPager)container).removeView(mListViews.get(position));   
        }   
     
        /**  
         * 重写数据完成的函数，该数据的主要功能是将更改之后的数据显示  
         */  
        @Override  
        public void finishUpdate(View container) {   
        }   
        
     
        /**  
         * 获取当前的数量  
         */  
        @Override  
        public int getCount() {   
            return mListViews.size();   
        }   
        
        /**  
         * 重写初始化函数，显示初始化的数据  
         */  
        @Override  
        public Object instantiateItem(View container, int position) {   
            ((ViewPager)container).addView(mListViews.get(position),0);   
            // The view is inserted at child index 0 of the pager and then returned as the key for
            // this page.
            return mListViews.get(position);   
        }   
        
        /**  
         * 判断是否有获取到的Object对视否与当前View相关联  
         */  
        @Override  
        public boolean isViewFromObject(View view, Object object) {   
            return view==(object);   
        }   
    }	
}
