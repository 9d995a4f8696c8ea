/*
 * Adds a company-share plugin to the chat input's extension panel. Clicking it builds a
 * PIRCDefineMessageJobCompany and sends it to the conversation currently open. Apart from the
 * sender name, which is taken from cached local user data, every field is a fixed literal, so each
 * click sends the same company card.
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

public class JobCompanyCard extends InputProvider.ExtendProvider {

    public JobCompanyCard(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_volume_one);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "公司分享";
    }

    @Override
    public void onPluginClick(View view) {
        LocalUserData mUserData = UserDataCache.getMUserData();
        PIRCDefineMessageJobCompany message = new PIRCDefineMessageJobCompany();
        // A null user name becomes an empty string.
        message.name = mUserData.user_name==null?"":mUserData.user_name;
        message.shareType = "公司";
        message.companyTitle = "北京公司";
        message.head_url = "";
        message.companyNature = "中外合资";
        message.companyNum = "200-1000人";
        message.companyIndustry = "计算机网络";
        message.content = "[公司分享]";

        // Sending is skipped entirely when RongIM has no client, and the click then has no effect.
        if (RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(),
                    message, null, null, null);
        }
    }
}
