// Stands in for the app's backend server (test stand-in): a group of endpoints registered by name.
package com.torvolio.stubserver;

import java.util.Map;

public interface Endpoints {

	void register(Map<String, Handler> routes, Store store);
}
