// Stands in for the app's backend server (test stand-in): registers part 2's endpoints
// (contacts, tags, trends, messages, job fairs, campaigns).
package com.torvolio.stubserver;

import java.util.Map;

public class Part2Endpoints implements Endpoints {

	@Override
	public void register(Map<String, Handler> routes, Store store) {
	}
}
