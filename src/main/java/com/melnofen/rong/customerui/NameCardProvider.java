package com.melnofen.rong.customerui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Renders PIRCDefineMessage name cards in the conversation list.
 */
@ProviderTag(messageContent = PIRCDefineMessage.class)
public class NameCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessage> {

	/**
	 * Cached view lookups; iv_photo is never filled in newView, so it stays null.
	 */
	class ViewHolder{
        TextView tv_name;
        TextView tv_phone;
        TextView tv_email;
        ImageView iv_photo;
        LinearLayout ll_card;
        Button btn_send;
    }
	@Override
	public Spannable getContentSummary(PIRCDefineMessage data) {
		return new SpannableString("名片分享");
	}
	

	@Override
	public void onItemClick(View view, int position, PIRCDefineMessage content, UIMessage message) {

	}

	@Override
	public void bindView(View v, int position, PIRCDefineMessage content, UIMessage data) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Bubble background depends on direction: right for sent, left for received; the send
		// button is hidden either way.
		if(data.getMessageDirection() == Message.MessageDirection.SEND){
			holder.ll_card.setBackgroundResource(R.drawable.rc_ic_share_right);
			 holder.btn_send.setVisibility(View.GONE);
		}else{
			holder.ll_card.setBackgroundResource(R.drawable.rc_ic_share_left);
			    holder.btn_send.setVisibility(View.GONE);
		}
		holder.tv_name.setText(content.name);
		holder.tv_phone.setText(content.phone);
		holder.tv_email.setText(content.email);
	}

	@Override
	public View newView(Context context, ViewGroup parent) {
		// Layout comes from the app's resources, whereas the bubble drawables in bindView come
		// from the IM kit's R.
		View view = LayoutInflater.from(context).inflate(com.torvolio.android.jobseeker.R.layout.rong_namecard_view, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) view.findViewById(com.torvolio.android.jobseeker.R.id.tv_name);
		holder.tv_phone = (TextView) view.findViewById(com.torvolio.android.jobseeker.R.id.tv_phone);
		holder.tv_email = (TextView) view.findViewById(com.torvolio.android.jobseeker.R.id.tv_email);
		holder.ll_card = (LinearLayout) view.findViewById(com.torvolio.android.jobseeker.R.id.ll_card);
		holder.btn_send = (Button) view.findViewById(com.torvolio.android.jobseeker.R.id.btn_send);
		view.setTag(holder);
		return view;
	}
	@Override
	public void onItemLongClick(View view, int position,
			PIRCDefineMessage content, UIMessage message) {
		
	}

}
