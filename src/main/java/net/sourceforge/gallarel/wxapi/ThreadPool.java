/*
 * Implements Executor and builds two thread pools when constructed.
 */
package net.sourceforge.gallarel.wxapi;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool implements Executor {
	//线程池
	ExecutorService es;
	ThreadPoolExecutor tpe;
	
	public ThreadPool() {
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// Sized to the processor count, so four available processors give four worker threads.
		es = Executors.newFixedThreadPool(cpuNums);
		
		// The LinkedBlockingQueue has no bound and never fills, so queued tasks wait and threads
		// stay at the three core threads rather than growing toward eight.
		tpe = new ThreadPoolExecutor(3, 
				8, 
				3, 
				TimeUnit.SECONDS, 
				new LinkedBlockingQueue<Runnable>());
	}
	
	@Override
	public void execute(Runnable command) {
		//提交的任务不会被执行
	}

}
