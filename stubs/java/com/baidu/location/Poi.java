// Stand-in for the Baidu location SDK: a place next to a location fix.
package com.baidu.location;

public final class Poi {

	public final String name;

	Poi(String name) {
		this.name = name;
	}
}
