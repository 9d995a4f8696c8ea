package com.torvolio.support;

/**
 *
 * Listener for trace events.
 *
 */
public interface TraceListener {
	
	/**
	 * 
	 * Invoked when a trace event is triggered.
	 * 
	 */
	public void traceEvent(int status,String screenName,Object object);

}
