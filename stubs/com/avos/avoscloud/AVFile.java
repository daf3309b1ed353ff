// Stand-in for LeanCloud's SDK (not served by any registry): a file's bytes are kept in a local
// file, and its URL is that file's file:// URL.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AVFile {
	private final String url;

	AVFile(String url) {
		this.url = url;
	}

	public AVFile(String name, byte[] data) {
		File dir = new File(AVOSCloud.context.getFilesDir(), "avfiles");
		dir.mkdirs();
		File file = new File(dir, AVOSCloud.newId() + "-" + name);
		// The bytes are written here at construction; the SDK's AVFile uploads only when it is
		// saved.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		url = "file://" + file.getAbsolutePath();
	}

	public String getUrl() {
		return url;
	}
}
