// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
	public abstract void done(T object, AVException e);
}
