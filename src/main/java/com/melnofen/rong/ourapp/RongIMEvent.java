/*
 * Handles click callbacks from the IM kit's conversation screen. onMessageClick tests the message
 * content against each supported type and passes it to the matching MessageClickEvent method.
 * onUserPortraitClick opens another user's profile from a kit user id of the form id|hash. The
 * long-press and link callbacks do nothing and return false.
 */
package com.melnofen.rong.ourapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvolio.dao.sp.SP;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaign;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

/**
 * Routes chat clicks to screens. Image and location message clicks are reported as consumed; other
 * handlers return false, so the kit's default handling runs as well.
 */
public class RongIMEvent  implements RongIM.ConversationBehaviorListener {
    /**
     * Each type test is a separate if rather than an else chain. A content object matching several
     * types would therefore run each matching handler in order.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // An image without a remote URI (upload pending or failed) is left to the kit's default
        // handling.
        if(message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getRemoteUri() == null){
            return false;
        }
        if(message.getContent() instanceof ImageMessage){
            MessageClickEvent.photoMessage(context,view,message);
        }
        if(message.getContent() instanceof LocationMessage){
            MessageClickEvent.mapMessage(context,view,message);
        }
        if(message.getContent() instanceof PIRCDefineMessageUser){
            MessageClickEvent.mansMessage(context,view,message);
        }
        if(message.getContent() instanceof PIRCDefineMessageJob){
            MessageClickEvent.jobMessage(context,view,message);
        }
        if(message.getContent() instanceof PIRCDefineMessageJobCompany){
            MessageClickEvent.campanyMessage(context,view,message);
        }
        if(message.getContent() instanceof PIRCDefineMessageCampaign){
            MessageClickEvent.campaignMessage(context,view,message);
        }
        // The result depends only on the content type. For example, a job card opens
        // JobDetailActivity but returns false, while a location message opens the map and returns
        // true.
        return message.getContent() instanceof ImageMessage || message.getContent() instanceof LocationMessage;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Returning false leaves long presses on messages to the kit.
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userinfo) {
          // The logged-in user's id and hash from shared preferences are joined the same way the
          // kit ids are. For example, id 42 and hash ab give "42|ab".
          SP sp=SP.create();
          String id=  sp.get("user_id");
          String hash=sp.get("hash");
         String sid=id+"|"+hash;
         // 点击他人头像时打开其主页；用户 id 形如 "id|hash"
         if (!userinfo.getUserId().equals(sid)) {
             // An id without "|" gives a one-element array, and userids[1] throws
             // ArrayIndexOutOfBoundsException.
             String[] userids = userinfo.getUserId().split("\\|");
             // After the split, userids[0] is the member id and userids[1] is the hash, in the
             // order they were joined.
             Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
             intent.putExtra("userid", userids[0]);
             intent.putExtra("hash",userids[1]);
             context.startActivity(intent);
         }
        // Returns false even after opening a profile. Clicking one's own portrait opens nothing.
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Long presses on portraits are not handled here.
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        // Returning false leaves link clicks to the kit.
        return false;
    }
}
