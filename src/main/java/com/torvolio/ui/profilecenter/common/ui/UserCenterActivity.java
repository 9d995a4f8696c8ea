/*
 * Activity that only calls the superclass onCreate and sets no content view.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.os.Bundle;

public class UserCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
