/*
 * Runs tasks on a fixed pool, caps how many run at once and holds the rest in a waiting list.
 * execute wraps each Runnable so that when it finishes, scheduleNext removes it from the running
 * list and starts one waiting task picked by the schedule policy. Both lists are guarded by lock.
 */
package com.org.besth.supports.netcenter.netrequest.executor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SmartExecutor <br>
 * Description:提供可按调度策略执行等待任务的线程池 <br>
 */
public class SmartExecutor implements Executor {

	/**
	 * This field is static, so createWithCoreSize changes the cap checked by every instance,
	 * including ones already built. Each pool's thread count is fixed when that instance is
	 * created.
	 */
	private static int mCoreSize = 3;
	private Object lock = new Object();

	private LinkedList<WrappedRunnable> mRunningTaskList = new LinkedList<WrappedRunnable>();
	private LinkedList<WrappedRunnable> mWaitingTaskList = new LinkedList<WrappedRunnable>();
	private ExecutorService mThreadPool = Executors
			.newFixedThreadPool(mCoreSize);

	private SchedulePolicy mSchedulePolicy = SchedulePolicy.LastInFirstRun;

	private SmartExecutor() {
	}

	public static SmartExecutor createDefault() {
		return new SmartExecutor();
	}

	public static SmartExecutor createWithCoreSize(int coreSize) {
		mCoreSize = coreSize;
		return createDefault();
	}

	public void setSchedulePolicy(SchedulePolicy mSchedulePolicy) {
		this.mSchedulePolicy = mSchedulePolicy;
	}

	public SchedulePolicy getSchedulePolicy() {
		return this.mSchedulePolicy;
	}

	@Override
	public void execute(final Runnable command) {
		WrappedRunnable mCommand = new WrappedRunnable() {
			@Override
			public void run() {
				try {
					command.run();
				} finally {
					scheduleNext(this);
				}
			}

			@Override
			public Runnable getRealRunnable() {
				return command;
			}
			
			// Two wrappers are equal when they wrap equal Runnables, which lets contains and
			// remove on the lists find a resubmitted task.
			@Override
			public boolean equals(Object o) {
				WrappedRunnable target = (WrappedRunnable) o;
				return target.getRealRunnable().equals(command);
			}
		};

		synchronized (lock) {
			if (mRunningTaskList.size() < mCoreSize) {
				// A Runnable that is already running is queued rather than started, so execute
				// never starts a second copy of it. With a cap of 3 and 3 running, every new task
				// waits.
				for (WrappedRunnable temp : mRunningTaskList) {
					if (temp.getRealRunnable().equals(command)) {
						addWaitingTask(mCommand);
						return;
					}
				}
				mRunningTaskList.add(mCommand);
				mThreadPool.execute(mCommand);
			} else {
				addWaitingTask(mCommand);
			}
		}

	}

	protected void addWaitingTask(WrappedRunnable mCommand) {
		// A task that is already waiting is not added twice. Under LastInFirstRun it is moved to
		// the end so it runs next; under FirstInFirstRun it keeps its place.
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

	protected void scheduleNext(WrappedRunnable command) {
		synchronized (lock) {
			boolean isSuccess = mRunningTaskList.remove(command);
			if (isSuccess) {// 成功的删除
				WrappedRunnable nextCommand = null;
				switch (mSchedulePolicy) {
				case FirstInFirstRun: // 先进先出（队列）
					nextCommand = mWaitingTaskList.pollFirst();
					break;
				case LastInFirstRun: // 后进先出（栈）
					nextCommand = mWaitingTaskList.pollLast();
					break;
				default:
					break;
				}

				if (nextCommand != null) {
					mRunningTaskList.add(nextCommand);
					mThreadPool.execute(nextCommand);
				}
			} else {
				// Reached when the finished wrapper was not in the running list; both lists are
				// then emptied, dropping every waiting task.
				mRunningTaskList.clear();
				mWaitingTaskList.clear();
			}
		}
	}

	public abstract class WrappedRunnable implements Runnable {
		public abstract Runnable getRealRunnable();
	}

}
