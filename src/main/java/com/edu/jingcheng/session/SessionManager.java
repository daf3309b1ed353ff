/*
 * Holds static lists that any screen can read or replace for the life of the process. getNews
 * picks one list by a type string and returns the AVObject at the given index.
 */
package com.edu.jingcheng.session;

import com.avos.avoscloud.AVObject;
import com.edu.jingcheng.entity.JCAVObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来缓存数据
 */
public class SessionManager
{
	public static List<JCAVObject> dataListAd = new ArrayList<JCAVObject>();			// 广告滚动数据

	public static List<JCAVObject> dataList01 = new ArrayList<JCAVObject>();			// 资讯缓存数据
	public static List<JCAVObject> dataList02 = new ArrayList<JCAVObject>();			// 汇编缓存数据
	public static List<JCAVObject> dataList03 = new ArrayList<JCAVObject>();			// 每日一练缓存数据
	public static List<JCAVObject> dataList04 = new ArrayList<JCAVObject>();			// 真题模考缓存数据
	public static List<? extends AVObject> dataList05 = new ArrayList<AVObject>();										// 我的收藏页缓存数据

	public static List<List<Object>> commentList = new ArrayList<List<Object>>();		// 作为题的评论的缓存

	/**
	 * The item that a screen's newsType and position name: "zixun", "huibian", "guanggao" or
	 * "shoucang".
	 */
	public static AVObject getNews(String newsType, int position)
	{
		if ("zixun".equals(newsType))
		{
			// The first three lists hold JCAVObject wrappers, so the AVObject is taken from their
			// avObject field.
			return dataList01.get(position).avObject;
		}
		else if ("huibian".equals(newsType))
		{
			return dataList02.get(position).avObject;
		}
		else if ("guanggao".equals(newsType))
		{
			return dataListAd.get(position).avObject;
		}
		// Any other type, including "shoucang" and null, falls through to the collect list. An
		// index outside the chosen list throws IndexOutOfBoundsException.
		return dataList05.get(position);
	}
}
