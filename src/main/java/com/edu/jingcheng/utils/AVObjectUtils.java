/*
 * Tests whether a list holds an AVObject by comparing objectId values, not references; a null list
 * or a null item gives false.
 */
package com.edu.jingcheng.utils;

import com.avos.avoscloud.AVObject;

import java.util.List;

public class AVObjectUtils
{
	/**
	 * 收藏项集合是否包含某个收藏项
	 */
	public static boolean contain(List<AVObject> avObjectList, AVObject avObject)
	{
		if (avObjectList == null || avObject == null)
		{
			return false;
		}
		for (int i = 0; i < avObjectList.size(); i++)
		{
			if (avObjectList.get(i).getObjectId().equals(avObject.getObjectId()))
			{
				return true;
			}
		}
		return false;
	}
}
