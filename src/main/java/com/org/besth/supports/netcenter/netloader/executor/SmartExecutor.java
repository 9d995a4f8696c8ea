/*
 * Executor that runs at most mCoreSize commands at once on a fixed thread pool and parks the rest
 * in a waiting list. Each command is wrapped so that, when it ends normally or by exception, it
 * removes itself from the running list and starts the next waiting one, taken from the head or the
 * tail according to the schedule policy. Commands are matched by equals on the wrapped Runnable,
 * so a command that is already running is queued instead of started again, and a command already
 * waiting is not queued twice.
 */
package com.org.besth.supports.netcenter.netloader.executor;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 具备优先执行策略的执行器
 */
public class SmartExecutor implements Executor {

    /**
     * Static, so createWithCoreSize changes the limit for every executor created afterwards too.
     */
    private static int mCoreSize = 3; // 核心线程池大小 默认为3

    private LinkedList<WrappedRunnable> mRunningTaskList;

    private LinkedList<WrappedRunnable> mWaitingTaskList;

    private ExecutorService mThreadPool;

    private SchedulePolicy mSchedulePolicy;

    private Object lock = new Object();

    private SmartExecutor() {
        mRunningTaskList = new LinkedList<WrappedRunnable>();
        mWaitingTaskList = new LinkedList<WrappedRunnable>();
        mThreadPool = Executors.newFixedThreadPool(mCoreSize);
        mSchedulePolicy = SchedulePolicy.LastInFirstRun; // 默认为后进先出
    }

    /**
     * 创建默认的Executor
     */
    public static SmartExecutor createDefault() {
        return new SmartExecutor();
    }

    /**
     * 创建指定核心线程数的Executor
     */
    public static SmartExecutor createWithCoreSize(int coreSize) {
        mCoreSize = coreSize;
        return SmartExecutor.createDefault();
    }

    /**
     * 设置调度策略
     */
    public void setSchedulePolicy(SchedulePolicy policy) {
        mSchedulePolicy = policy;
    }

    /**
     * 获得目前指定的调度策略
     */
    public SchedulePolicy getSchedulePolicy() {
        return mSchedulePolicy;
    }

    @Override
    public void execute(final Runnable command) {

        final WrappedRunnable mCommand = new WrappedRunnable() {
            @Override
            public void run() {
                try {

                    command.run();

                } finally {
                    // Placed in finally so a throwing command still frees its slot; otherwise the
                    // running list would stay full and waiting tasks would never start.
                    scheduleNext(this);
                }
            }

            @Override
            public Runnable getRealRunnable() {
                return command;
            }

            @Override
            public boolean equals(Object o) {
                // Matches by the wrapped Runnable, which lets list lookups treat a new wrapper of
                // the same command as the same entry.
                WrappedRunnable target = (WrappedRunnable) o;
                return target.getRealRunnable().equals(command);
            }
        };

        synchronized (lock) {
            // Below the limit the command starts now, unless the same Runnable is already running,
            // in which case it waits its turn.
            if (mRunningTaskList.size() < mCoreSize) {
                boolean isContainTarget = false;
                for (WrappedRunnable temp : mRunningTaskList) {
                    if (temp.getRealRunnable().equals(command)) {
                        isContainTarget = true;
                        break;
                    }
                }
                if (!isContainTarget) {
                    mRunningTaskList.add(mCommand);
                    mThreadPool.execute(mCommand);
                } else {
                    addWaitingTask(mCommand);
                }
            } else {
                addWaitingTask(mCommand);
            }
        }
    }

    /**
     * 将Task添加到等待队列中
     */
    protected void addWaitingTask(WrappedRunnable mCommand) {
        // Under LastInFirstRun a repeated command moves to the tail so it runs next; under
        // FirstInFirstRun it keeps its old place and the new wrapper is dropped.
        if (mWaitingTaskList.contains(mCommand)) {
            synchronized (lock) {
                if (mSchedulePolicy == SchedulePolicy.LastInFirstRun) {
                    mWaitingTaskList.remove(mCommand);
                    mWaitingTaskList.add(mCommand);
                }
            }
        } else {
            mWaitingTaskList.add(mCommand);
        }
    }

    /**
     * 获取到下一个需要被执行的Task
     */
    protected void scheduleNext(WrappedRunnable command) {
        synchronized (lock) {
            boolean isSuccess = mRunningTaskList.remove(command);
            if (isSuccess) {
                WrappedRunnable nextCommand = null;
                // With waiting list [A, B, C], FirstInFirstRun starts A and LastInFirstRun starts
                // C.
                switch (mSchedulePolicy) {
                    case FirstInFirstRun: // 从头部取一个就可以实现了
                        nextCommand = mWaitingTaskList.pollFirst();
                        break;
                    case LastInFirstRun:
                        nextCommand = mWaitingTaskList.pollLast();
                        break;
                }
                if (nextCommand != null) {
                    mRunningTaskList.add(nextCommand);
                    mThreadPool.execute(nextCommand);
                }
            } else {
                // Reached when the finished command is no longer in the running list; both lists
                // are then emptied.
                mRunningTaskList.clear();
                mWaitingTaskList.clear();
            }

        }

    }

    public abstract class WrappedRunnable implements Runnable {

        /**
         * Returns the command as passed to execute, used for the equality checks.
         */
        public abstract Runnable getRealRunnable();
    }

}
