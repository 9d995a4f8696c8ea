// Stand-in for the BeeCloud payment SDK.
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
