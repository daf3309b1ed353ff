// Stand-in for LeanCloud's SDK (not served by any registry): see AVOSCloud.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback extends SaveCallback {
}
