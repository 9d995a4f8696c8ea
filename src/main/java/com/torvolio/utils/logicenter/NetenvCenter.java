/*
 * Points the app's server URLs at one host, taken from the jobsite.server system property or a
 * built-in default, and records the choice in SP under netenvi.
 */
package com.torvolio.utils.logicenter;

import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;

/**
 * 网络环境配置
 * 
 * 
 */
public class NetenvCenter {

	public enum EnvType {

		Dev("melnofen-dev"), Internal("melnofen-internal"), Informal("melnofen");

		private String typeValue;

		private EnvType(String typeValue) {
			this.typeValue = typeValue;
		}

		public String value() {
			return typeValue;
		}
	}

	private NetenvCenter() {

	}

	public static void configNetenv() {

		SP sp = SP.create();
		sp.get("netenvi");

		configExternal();
		sp.put("netenvi", "external");
	}

	private static void configExternal() {
		// The API base adds the mobile path to the host, while the image base is the bare host
		// with its own default.
		Constant.URL.BaseUrl = System.getProperty("jobsite.server", "https://www.jobsite.example") + "/index.php/apps/mobile/";
		Constant.URL.ImageBaseUrl = System.getProperty("jobsite.server", "http://www.jobsite.example");
	}

	public static EnvType currentEnvType() {

		SP sp = SP.create();
		sp.get("netenvi");
		// Always returns Informal.
		return EnvType.Informal;

	}

}
