/*
 * Activity that only sets the conversation_list layout as its content; whatever that layout
 * contains supplies the screen.
 */
package com.melnofen.rong.ourapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvolio.android.jobseeker.R;

/**
 * 会话列表
 */
public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list);
    }
}
