package com.melnofen.rong.customerui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.utils.FormatTools;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * Chat input plugin that sends the logged-in user's own name card as a PIRCDefineMessage.
 */
public class NameCardExtendProvider extends InputProvider.ExtendProvider {

	public NameCardExtendProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_name_card);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "我的名片";
	}

	@Override
	public void onPluginClick(View view) {
		 PIRCDefineMessage ncm = new PIRCDefineMessage();
		 LocalUserData userData = UserDataCache.getMUserData();
		 String email = userData.login_email;
		 // A stored login email that fails the format check is sent as an empty string.
		 if(!FormatTools.isEmail(userData.login_email)){
		    email = null;
		 }
		 if(email==null){
		    email = "";
		 }
		 ncm.email = email;
		 // Null name and phone become empty strings so the card never carries null fields.
		 if(userData.user_name==null){
		     ncm.name = "";
		 }else{
		     ncm.name = userData.user_name;
		 }
		 if(userData.phone==null){
		     ncm.phone = "";
		 }else{
		     ncm.phone = userData.phone;
		 }
		 ncm.head_url = "";
		 ncm.isSHow = "1";
		 ncm.content = "[名片分享]";
		 // Nothing is sent while the IM client is not connected.
		 if(RongIM.getInstance().getRongIMClient()!=null){
			 RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), ncm, null, null, null);
		 }
	}

}
