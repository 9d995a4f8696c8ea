/*
 * Carries a request failure's message, the Throwable whose stack trace printStackTrace prints, and
 * optionally the Response it came with.
 */
package com.org.besth.supports.netcenter.netrequest.exception;

import com.org.besth.supports.netcenter.netrequest.response.Response;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KukiHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private Response<?> response;

	private String errorMsg;

	/**
	 * This is the throwable printStackTrace delegates to. The message-based constructors and
	 * setErrorMsg wrap the text in a new Throwable, so the printed trace starts where that
	 * Throwable was built.
	 */
	private Throwable e;

	public KukiHttpException() {
		this("KukiHttpException");
	}
	public KukiHttpException(String msg) {
		this.errorMsg = msg;
		this.e = new Throwable(errorMsg);
	}
	/**
	 * Stores the cause's full stack-trace text as errorMsg, so getErrorMsg returns the multi-line
	 * trace rather than only the message. setErrorException does the same.
	 */
	public KukiHttpException(Throwable e) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		errorMsg = sw.toString();

		this.e = e;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		this.e = new Throwable(errorMsg);
	}
	public void setErrorException(Throwable e) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		errorMsg = sw.toString();

		this.e = e;
	}

	public void setResponse(Response<?> repsonse) {
		this.response = repsonse;
	}

	public Response<?> getResponse() {
		return response;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public void printStackTrace() {
		e.printStackTrace();
	}
}
