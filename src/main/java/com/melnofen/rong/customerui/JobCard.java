/*
 * Adds a job-share plugin to the chat input's extension panel. Clicking it builds a
 * PIRCDefineMessageJob and sends it to the conversation that is currently open. Only the sender
 * name comes from the cached local user data; every other card field is a fixed literal.
 */
package com.melnofen.rong.customerui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.dao.modeldao.UserDataCache;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;

public class JobCard extends InputProvider.ExtendProvider {

	public JobCard(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_volume_one);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "职位分享";
	}

	@Override
	public void onPluginClick(View view) {
		LocalUserData mUserData = UserDataCache.getMUserData();
		PIRCDefineMessageJob message = new PIRCDefineMessageJob();
		// A null user name is sent as an empty string, so the name field is never null.
		message.name = mUserData.user_name==null?"":mUserData.user_name;
		message.shareType = "职位";
		message.jobTitle = "软件开发";
		message.head_url = "";
		message.jobSalary = "8K-10K";
		message.jobLocation = "南京";
		message.jobExperience = "10年以上";
		message.jobEducation = "研究生";
		message.content = "[职位分享]";
		
		// When RongIM has no client, the click returns without sending anything.
		if (RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(),
					message, null, null, null);
		}
	}
}
