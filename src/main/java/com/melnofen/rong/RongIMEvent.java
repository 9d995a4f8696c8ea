package com.melnofen.rong;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.uis.OtheirUserinfoActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.BiggerImageDialog;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.ourapp.MapBaiDu;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

/**
 * 用户事件类，点击事件监听
 *
 */
public class RongIMEvent implements RongIM.ConversationBehaviorListener{

	/**
	 * 当点击消息时执行。
	 *
	 * @param context 上下文。
	 * @param view    触发点击的View。
	 * @param message 被点击的消息的实体信息。
	 * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false, false走融云默认处理方式。
	 */
	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		// Each content type is handled by its own branch; types that match none of them get no app
		// handling here.
		if (message.getContent() instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			// 大图显示
			BiggerImageDialog bidb=new BiggerImageDialog(context);
			// Without a remote URI (upload pending or failed) the SDK's default handling is used.
			if (imageMessage.getRemoteUri() == null) {
				return false;
			}
			bidb.downloadBitmap(imageMessage.getRemoteUri().toString());
			bidb.show();
			return true;
		}else if (message.getContent() instanceof LocationMessage) {
			LocationMessage lMessage = (LocationMessage) message.getContent();
			// 打开地理位置
			double lng=lMessage.getLng();
			Intent intent = new Intent(context, MapBaiDu.class);
			// Keys "lat" and "lng" must match what the map activity reads.
			intent.putExtra("lat",lMessage.getLat());
			intent.putExtra("lng", lMessage.getLng());
			context.startActivity(intent);
			return true;
		}else if (message.getContent() instanceof PIRCDefineMessageUser) {
			PIRCDefineMessageUser mesg=(PIRCDefineMessageUser)message.getContent();
			// Both id and hash are needed to open a profile; if either is missing, a toast is
			// shown and nothing opens.
			if(EmptyUtils.isEmpty(mesg.user_id)||EmptyUtils.isEmpty(mesg.user_hash)){
				Toast.makeText(context, "账户数据异常", 0).show();
			}else{
				Intent intent=new Intent(context,OtheirUserinfoActivity.class);
				intent.putExtra("userid", mesg.user_id);
				intent.putExtra("hash", mesg.user_hash);
				context.startActivity(intent);
			}
			return true;
		}else if (message.getContent() instanceof PIRCDefineMessageJob) {
			PIRCDefineMessageJob mesg=(PIRCDefineMessageJob)message.getContent();
			Intent intent = new Intent(context, JobDetailActivity.class);
			JobIntro mJobIntro=new JobIntro();
			// job_id arrives as a string, so a non-numeric or null value throws
			// NumberFormatException here.
			mJobIntro.job_id=Long.parseLong(mesg.job_id);
			mJobIntro.company_id=mesg.company_id;
			intent.putExtra("JobIntro",mJobIntro);
			context.startActivity(intent);
			return true;
		}else if (message.getContent() instanceof PIRCDefineMessageJobCompany) {
			PIRCDefineMessageJobCompany mesg=(PIRCDefineMessageJobCompany)message.getContent();
			Intent intent = new Intent(context, CompanyActivity.class);
			// REORDER_TO_FRONT brings an existing company screen forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("company_id",mesg.company_id);
			context.startActivity(intent);
			return true;
		}
		// Types not handled above return false, so the SDK runs its default handling for them.
		return false;
	}

	/**
	 * 当长按消息时执行。
	 *
	 * @param context 上下文。
	 * @param view    触发点击的View。
	 * @param message 被点击的消息的实体信息。
	 * @return 如果用户自己处理了点击后的逻辑，则返回true， 否则返回false, false走融云默认处理方式。
	 */
	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}

	/**
	 * 当点击用户头像后执行。
	 *
	 * @param context           上下文。
	 * @param conversationType  会话类型。
	 * @param user              被点击的用户的信息。
	 * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false, false走融云默认处理方式。
	 */
	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		
		SP sp = SP.create();
		String uid = sp.get("user_id");
		String hash = sp.get("hash");
		// Chat user ids have the form "userid|hash"; tapping your own avatar does nothing.
		if(!user.getUserId().equals(uid+"|"+hash)){
			// An id without "|" makes userids[1] throw ArrayIndexOutOfBoundsException.
			String[] userids = user.getUserId().split("\\|");
			Intent intent=new Intent(context,OtheirUserinfoActivity.class);
			intent.putExtra("userid", userids[0]);
			intent.putExtra("hash", userids[1]);
			context.startActivity(intent);
		}
		
		return false;
	}

	/**
	 * 当长按用户头像后执行。
	 *
	 * @param context           上下文。
	 * @param conversationType  会话类型。
	 * @param user              被点击的用户的信息。
	 * @return 如果用户自己处理了点击后的逻辑，则返回true， 否则返回false, false走融云默认处理方式。
	 */
	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		return false;
	}

	/**
	 * 当点击链接消息时执行。
	 *
	 * @param context 上下文。
	 * @param link    被点击的链接。
	 * @return 如果用户自己处理了点击后的逻辑，则返回true， 否则返回false, false走融云默认处理方式。
	 */
	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}
	
}
