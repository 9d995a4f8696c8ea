// Stand-in for the JPush SDK.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int status, String alias, Set<String> tags);
}
