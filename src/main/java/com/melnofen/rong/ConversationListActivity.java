/*
 * Activity that shows the conversation list by inflating the conversation_list layout; it has no
 * logic of its own beyond the standard onCreate.
 */
package com.melnofen.rong;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvolio.android.jobseeker.R;

/**
 * 会话列表界面
 * 
 */
public class ConversationListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
	}

}
