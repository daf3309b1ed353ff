/*
 * Holds static helpers that turn files into byte arrays, byte arrays into files, and
 * Java-serialized objects into bytes and back. The two file methods catch IO errors themselves.
 * The two object methods pass their exceptions to the caller.
 */
package com.edu.jingcheng.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ByteFileObject
{

	// 把File转换成byte[]
	public static byte[] getBytesFromFile(File f)
	{
		if (f == null)
		{
			return null;
		}
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(f);
			// Reads in 1000-byte chunks into a buffer that grows as needed; a 2500-byte file takes
			// reads of 1000, 1000 and 500, and the next read returns -1.
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = stream.read(b)) != -1)
				out.write(b, 0, n);
			out.close();
			return out.toByteArray();
		} catch (IOException e)
		{
		} finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException e)
				{
				}
			}
		}
		// Reached after an IOException, so a null result means either a null file or a failed
		// read.
		return null;
	}

	// 把byte[]转换成File
	public static File getFileFromBytes(byte[] b, String outputFile)
	{
		BufferedOutputStream stream = null;
		File file = null;
		try
		{
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The File is non-null once it was built from the path, even if opening or writing it
		// threw. It stays null only when a null path made new File throw.
		return file;
	}

	// 将byte数组转换为对象
	public static Object getObjectFromBytes(byte[] objBytes) throws Exception
	{
		// Null or empty input gives null, so ObjectInputStream never sees an empty stream.
		if (objBytes == null || objBytes.length == 0)
		{
			return null;
		}
		ByteArrayInputStream bi = new ByteArrayInputStream(objBytes);
		ObjectInputStream oi = new ObjectInputStream(bi);
		return oi.readObject();

	}

	// 将对象转换为byte数组
	public static byte[] getBytesFromObject(Serializable obj) throws Exception
	{
		if (obj == null)
		{
			return null;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		oo.writeObject(obj);
		return bo.toByteArray();
	}
}
