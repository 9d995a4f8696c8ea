// Stands in for the app's backend server (test stand-in): an answer with a non-zero error_code.
package com.torvolio.stubserver;

public class ApiError extends RuntimeException {

	public final int code;
	public final Object data;

	public ApiError(int code, String message) {
		this(code, message, null);
	}

	public ApiError(int code, String message, Object data) {
		super(message);
		this.code = code;
		this.data = data;
	}
}
