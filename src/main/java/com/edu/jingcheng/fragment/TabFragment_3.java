/*
 * Lists the visible 每日一练 tests and opens AnswerQuestionActivity for the tapped one. Rows live in
 * the shared SessionManager.dataList03; the first view creation either reuses them or, if the list
 * is empty, loads them through onRefresh. onRefresh queries Test rows of that type that have
 * isShow true, with their questions included and the newest first. The results replace the list
 * and are bound through a new Adapter_3.
 */
package com.edu.jingcheng.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.edu.jingcheng.entity.JCAVObject;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.xlistview.XListView;
import com.edu.jingcheng.ztemp.AnswerQuestionActivity;
import com.edu.jingchenggs.R;

import java.util.List;

//每日一练页
public class TabFragment_3 extends UIFragment implements View.OnClickListener,XListView.IXListViewListener{
   
    private TextView tvTitle;
    private ImageView imgBack;
    private XListView xlistView;
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_03, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				
		//顶部布局
		imgBack=(ImageView)view.findViewById(R.id.img_top_left);
		imgBack.setVisibility(View.GONE);

		tvTitle=(TextView)view.findViewById(R.id.tv_top_center);
		tvTitle.setText(getResources().getString(R.string.menu_03));
		
		//列表
		xlistView = (XListView) view.findViewById(R.id.listv_03);
		xlistView.setXListViewListener(this);
		xlistView.stopLoadMore();
		xlistView.setPullLoadEnable(false);
		xlistView.setOnItemClickListener(xlistViewItemClickListener);
	
        // The first load goes through onRefresh, so it shows the same loading overlay and header
        // reset as a pull refresh.
        if(SessionManager.dataList03.size()==0){
        	//刷新数据
        	onRefresh();
        }else{
        	//直接填充数据
        	Adapter_3 adapter_3 = new Adapter_3(SessionManager.dataList03,getActivity().getLayoutInflater());
	        xlistView.setAdapter(adapter_3);

        }
	}
	
	private AdapterView.OnItemClickListener xlistViewItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent=new Intent(getActivity(), AnswerQuestionActivity.class);
			intent.putExtra("testType", "everyDay");
			// The index sent is the clicked position minus one; a row reported at position 2 is
			// sent as 1.
			intent.putExtra("position", position-1);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		//从服务器上读取数据
		AVQuery<AVObject> query = new AVQuery<AVObject>("Test");
		query.whereEqualTo("type","每日一练");
		query.whereEqualTo("isShow", true);
		query.include("questions");
		// Newest tests come first. The loading overlay is shown before the background query
		// starts.
		query.orderByDescending("createdAt");
		((UIActivity)getActivity()).showLoading();
		query.findInBackground(new FindCallback<AVObject>() {
    	    public void done(List<AVObject> avObjects, AVException e) {
    	    	if (getActivity() == null) {
    	    		return; // the fragment has left its activity
    	    	}
    	    	// The header and overlay are closed before the error check, so a failed query also
    	    	// ends the progress display but keeps the old rows.
    	    	xlistView.stopRefresh();
    	    	xlistView.setRefreshTime("刚刚");
    	    	((UIActivity)getActivity()).hideLoading();
    	        if (e == null) {
    	            Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的每日一练");
    	            // Clearing before refilling keeps repeated refreshes from doubling the list.
    	            SessionManager.dataList03.clear();
	            	for (int i = 0; i < avObjects.size(); i++) {
	            		JCAVObject jcAVObject=new JCAVObject();
	            		jcAVObject.avObject=avObjects.get(i);
	            		jcAVObject.imgUrl="";
	            		SessionManager.dataList03.add(jcAVObject);
	    	        }
	            	Adapter_3 adapter_3 = new Adapter_3(SessionManager.dataList03,getActivity().getLayoutInflater());
	    	        xlistView.setAdapter(adapter_3);
    	        } else {
    	            Log.d("失败", "查询错误: " + e.getMessage());
    	        }
    	    }
    	});
	}

	@Override
	public void onLoadMore() {
		
	}
}
