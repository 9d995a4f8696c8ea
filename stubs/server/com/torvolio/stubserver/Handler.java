// Stands in for the app's backend server (test stand-in): one API endpoint.
package com.torvolio.stubserver;

public interface Handler {

	/** Returns the envelope's data (a Map, JsonElement, bean or null = {}); throw ApiError for error_code != 0. */
	Object handle(Req r);
}
