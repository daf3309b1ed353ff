// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
	public abstract void done(List<T> objects, AVException e);
}
