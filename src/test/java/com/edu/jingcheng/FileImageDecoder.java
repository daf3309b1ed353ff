/*
 * Replaces ImageDecoder's file-descriptor decode with its stream decode, so files handed to the
 * decoder are read through the stream path. It applies only in tests that name it in
 * @Config(shadows = ...), as MineTest's avatar test does.
 */
package com.edu.jingcheng;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric's legacy graphics decode images from streams but not from files (as
 * ImageView.setImageURI does on a device): this reads the file as a stream.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source source) {
		// length and preferAnimation are ignored: the stream reads the descriptor from its current
		// position to its end.
		return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
	}
}
