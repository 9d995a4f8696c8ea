package com.melnofen.rong.ourapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

/**
 * The chat screen that rong://<package>/conversation/<type>?targetId=&title= opens; the
 * conversation fragment in its layout reads the target from the intent's data.
 */
public class ConversationActivity extends FragmentActivity {

    /** Set when the chat is opened to share the user's own card. */
    public static boolean showDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Uri data = getIntent().getData();
        if (data != null)
            ((TextView) ViewFindUtils.findViewById(R.id.tv_title, this)).setText(data.getQueryParameter("title"));
    }
}
