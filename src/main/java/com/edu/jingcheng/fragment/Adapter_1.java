/*
 * Adapts a list of JCAVObject news records to rows of item_adapter_01, showing each record's logo
 * image, title, support count, date and comment count. Each row is a fresh inflation from the
 * given inflater, while one set of image options built in the constructor is shared by every row.
 */
package com.edu.jingcheng.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.entity.JCAVObject;
import com.edu.jingchenggs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.List;

public class Adapter_1 extends BaseAdapter {

	private List<JCAVObject> dataList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public Adapter_1(List<JCAVObject> dataList, LayoutInflater inflater) {

		this.dataList = dataList;
		this.inflater = inflater;
		// Loading, empty URI and failure all show action_default; RGB_565 stores two bytes per
		// pixel, half of ARGB_8888, which lowers memory for list images.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.action_default)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.action_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.action_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)

				.build();// 构建完成
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its list index, so ids move when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_adapter_01, null);
		
		ImageView imgV = (ImageView) view.findViewById(R.id.img_news);
		imgV.setScaleType(ImageView.ScaleType.FIT_XY);
		// Records without a logo file never reach the image loader, so the slot keeps whatever the
		// layout shows.
		if(dataList.get(position).avObject.getAVFile("logo")!=null){
			JCApplication.imageLoader.displayImage(dataList.get(position).avObject.getAVFile("logo").getUrl(), imgV, options);
		}
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_news_title);
		tvTitle.setText(dataList.get(position).avObject.getString("title"));
		TextView tvSupport = (TextView) view.findViewById(R.id.tv_comment_support);
		// Appending an empty string turns the Number into text, e.g. a support value of 12 shows
		// as "12".
		tvSupport.setText(dataList.get(position).avObject.getNumber("support")+"");
		TextView tvDate = (TextView) view.findViewById(R.id.tv_news_date);
		if(dataList.get(position).avObject.getUpdatedAt()!=null){
			 // The pattern yyyy-MM-dd drops the time of day, so only year, month and day appear.
			 SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd");
			tvDate.setText(format.format(dataList.get(position).avObject.getCreatedAt()));
		}
		TextView tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
		// The count is the length of the record's comments array; without an array, the field
		// keeps its layout text.
		if(dataList.get(position).avObject.getJSONArray("comments")!=null){
			tvCommentCount.setText(dataList.get(position).avObject.getJSONArray("comments").length()+"");
		}
		return view;
	}

}
