/*
 * ShareAppActivity implements this and registers itself in ShareActivity.shareCallback so it can
 * react to a successful share.
 */
package com.torvolio.ui.activity.integration.logic;

public interface ShareCallback {


	public void onShareSuccess();

}
