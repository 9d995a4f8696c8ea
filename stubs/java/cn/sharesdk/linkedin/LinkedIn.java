// Stand-in for ShareSDK: the name of the LinkedIn platform.
package cn.sharesdk.linkedin;

public class LinkedIn {

	public static final String NAME = "LinkedIn";
}
