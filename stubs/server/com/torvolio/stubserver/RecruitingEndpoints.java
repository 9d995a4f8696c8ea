// Stands in for the app's backend server (test stand-in): registers the recruiting endpoints
// (account, update, company/HR, profile, jobs).
package com.torvolio.stubserver;

import java.util.Map;

public class RecruitingEndpoints implements Endpoints {

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		new AccountEndpoints().register(routes, store);
		new ProfileEndpoints().register(routes, store);
		new JobEndpoints().register(routes, store);
	}
}
