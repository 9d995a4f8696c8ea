package com.org.besth.supports.netcenter.netrequest.enums;

/**
 * 请求方式; Upload 为 multipart 的 POST, Download 为可断点续传的 GET
 */
public enum RequestMethod {

	Get("GET"), Post("POST"), Upload("POST"), Download("GET");

	private final String value;

	private RequestMethod(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
