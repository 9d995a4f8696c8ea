// Stand-in for the BeeCloud payment SDK.
package cn.beecloud.async;

public interface BCResult {
}
