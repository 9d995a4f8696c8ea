/*
 * An empty activity that only runs the base onCreate, with no layout or behaviour of its own.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class PhoneUpdateIndex extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
