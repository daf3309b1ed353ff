// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
