/*
 * Chooses which waiting task SmartExecutor starts next: the oldest or the newest.
 */
package com.org.besth.supports.netcenter.netrequest.executor;

public enum SchedulePolicy {
	FirstInFirstRun, // 先进先出（队列）
	LastInFirstRun; // 后进先出（栈）
}
