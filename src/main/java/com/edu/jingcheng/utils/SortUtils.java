package com.edu.jingcheng.utils;

import com.avos.avoscloud.AVObject;

import java.util.ArrayList;
import java.util.List;

public class SortUtils
{
	/**
	 * 从回复列表中找出创建时间最新的一条，返回只包含这一条的列表
	 */
	public static List<Object> sortCommentList(List<Object> dataList)
	{
		// Null in gives null out. An empty list is returned as the same instance.
		if (dataList == null)
		{
			return null;
		}

		if (dataList.size() == 0)
		{
			return dataList;
		}

		List<Object> resultList = new ArrayList<Object>();

		AVObject maxAVObject = (AVObject) dataList.get(0);
		for (int i = 0; i < dataList.size(); i++)
		{
			// If the first element has no creation time, this check fails on every pass and the
			// first element is returned.
			if (maxAVObject.getCreatedAt() != null)
			{
				if (!resultList.contains(dataList.get(i)))
				{

					// after() is strict, so on equal times the earlier element in the list wins. An
					// element without a creation time (not saved yet) is passed over.
					if (((AVObject) dataList.get(i)).getCreatedAt() != null
							&& ((AVObject) dataList.get(i)).getCreatedAt().after(maxAVObject.getCreatedAt()))
					{
						maxAVObject = (AVObject) dataList.get(i);
					}
				}

			}
		}
		// For non-empty input, the result always holds exactly one element.
		resultList.add(maxAVObject);
		return resultList;
	}
}
