/*
 * Stand-in for the JPush SDK (cn.jpush.android.api): the push service can't be had here.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of JPushInterface.setAlias: code 0 is success.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
