// Stands in for the app's backend server (test stand-in): registers part 1's endpoints
// (account, update, company/HR, profile, jobs).
package com.torvolio.stubserver;

import java.util.Map;

public class Part1Endpoints implements Endpoints {

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		new AccountEndpoints().register(routes, store);
		new ProfileEndpoints().register(routes, store);
		new JobEndpoints().register(routes, store);
	}
}
