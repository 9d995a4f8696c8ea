/*
 * Picks which waiting task SmartExecutor starts next when a running one finishes.
 */
package com.org.besth.supports.netcenter.netloader.executor;

/**
 * 任务调度策略
 */
public enum SchedulePolicy {
    FirstInFirstRun,
    LastInFirstRun
}
