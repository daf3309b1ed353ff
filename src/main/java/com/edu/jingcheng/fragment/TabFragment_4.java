/*
 * Lists the visible 真题模考 tests and opens AnswerQuestionActivity for the tapped one with score
 * display requested. Rows live in the shared SessionManager.dataList04; the first view creation
 * reuses them, or calls onRefresh when the list is empty. onRefresh queries Test rows of that type
 * that have isShow true, with questions included and the newest first. The results replace the
 * list and are bound through Adapter_3, the same row adapter the daily practice tab uses.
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

//真题模考页
public class TabFragment_4 extends UIFragment implements XListView.IXListViewListener{
   
    private TextView tvTitle;
    private ImageView imgBack;
    private XListView xlistView;
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_04, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				
		//顶部布局
		imgBack=(ImageView)view.findViewById(R.id.img_top_left);
		imgBack.setVisibility(View.GONE);

		tvTitle=(TextView)view.findViewById(R.id.tv_top_center);
		tvTitle.setText(getResources().getString(R.string.menu_04));
		
		//列表
		xlistView = (XListView) view.findViewById(R.id.listv_04);
		xlistView.setXListViewListener(this);
		xlistView.stopLoadMore();
		xlistView.setPullLoadEnable(false);
		xlistView.setOnItemClickListener(xlistViewItemClickListener);
	
        // Only an empty shared list triggers a server query; otherwise the rows cached by an
        // earlier instance are shown at once.
        if(SessionManager.dataList04.size()==0){
        	//刷新数据
        	onRefresh();
        }else{
        	//直接填充数据
        	Adapter_3 adapter_3 = new Adapter_3(SessionManager.dataList04,getActivity().getLayoutInflater());
	        xlistView.setAdapter(adapter_3);

        }
	}
	
	private AdapterView.OnItemClickListener xlistViewItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent=new Intent(getActivity(), AnswerQuestionActivity.class);
			intent.putExtra("testType", "realQuestion");
			intent.putExtra("position", position-1);
			// Differs from the daily practice tab in the testType value and in this extra flag.
			// The position sent is the clicked one minus one, so position 1 becomes 0.
			intent.putExtra("showScore", true);
			startActivity(intent);
		}
	};

	@Override
	public void onRefresh() {
		//从服务器上读取数据
		AVQuery<AVObject> query = new AVQuery<AVObject>("Test");
		query.whereEqualTo("type","真题模考");
		query.whereEqualTo("isShow", true);
		query.include("questions");
		// The loading overlay is shown before the query, and this flow is the same for the first
		// load and a pull refresh.
		query.orderByDescending("createdAt");
		((UIActivity)getActivity()).showLoading();
		query.findInBackground(new FindCallback<AVObject>() {
    	    public void done(List<AVObject> avObjects, AVException e) {
    	    	if (getActivity() == null) {
    	    		return; // the fragment has left its activity
    	    	}
    	    	// The header and overlay are closed before the error is checked, so they close on
    	    	// failure too, leaving the earlier rows in place.
    	    	xlistView.stopRefresh();
    	    	xlistView.setRefreshTime("刚刚");
    	    	((UIActivity)getActivity()).hideLoading();
    	        if (e == null) {
    	            Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的真题模考");
    	            // The shared list is emptied and rebuilt in server order, so a repeated
    	            // refresh never duplicates rows.
    	            SessionManager.dataList04.clear();
	            	for (int i = 0; i < avObjects.size(); i++) {
	            		JCAVObject jcAVObject=new JCAVObject();
	            		jcAVObject.avObject=avObjects.get(i);
	            		jcAVObject.imgUrl="";
	            		SessionManager.dataList04.add(jcAVObject);
	    	        }
	            	Adapter_3 adapter_3 = new Adapter_3(SessionManager.dataList04,getActivity().getLayoutInflater());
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
