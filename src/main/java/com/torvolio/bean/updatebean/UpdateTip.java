/*
 * Update check result whose content holds the type, latest version code and name, download URL and
 * change log.
 */
package com.torvolio.bean.updatebean;

public class UpdateTip {

	public Data content;

	public static class Data {

		public String type;
		public int latest_version_code;
		public String latest_version_name;
		public String download_url;
		public String uninstall_version;
		public String change_log;
	}
}
