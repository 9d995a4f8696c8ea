package com.melnofen.rong.customerui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Renders shared-activity messages in the conversation list.
 */
@ProviderTag(messageContent = PIRCDefineMessageCampaign.class)
public class PIRCDefineMessageCampaignProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageCampaign> {

	class ViewHolder{
	    TextView tv_type;
        TextView tv_name;
        TextView tv_title;
        TextView tv_time;
        TextView tv_enroll;
        TextView tv_local;
        ImageView iv_head;
        LinearLayout ll_root;
        LinearLayout ll_root1;
    }
	
	@Override
	public Spannable getContentSummary(PIRCDefineMessageCampaign data) {
		return new SpannableString("活动分享");
	}
	

	@Override
	public void onItemClick(View view, int position, PIRCDefineMessageCampaign content, UIMessage message) {

	}

	@Override
	public void bindView(View v, int position, PIRCDefineMessageCampaign content, UIMessage data) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Sent messages align right, received ones left; both root layouts are set so a recycled
		// view never keeps the other side.
		if(data.getMessageDirection() == Message.MessageDirection.SEND){
			holder.ll_root.setGravity(Gravity.RIGHT);
			holder.ll_root1.setGravity(Gravity.RIGHT);
		} else {
			holder.ll_root.setGravity(Gravity.LEFT);
			holder.ll_root1.setGravity(Gravity.LEFT);
		}
		holder.tv_type.setText("推荐了活动");
		holder.tv_name.setText(content.activityTitle);
		holder.tv_title.setText("#枇杷派#[活动推荐]");
		holder.tv_local.setText(content.activityAddress);
		holder.tv_time.setText(content.activityTime);
		// Shows "N人报名" only for a non-empty count other than "0"; otherwise shows "报名中".
		if(!EmptyUtils.isEmpty(content.activityApplyNum)&&!"0".equals(content.activityApplyNum)){
			holder.tv_enroll.setText(content.activityApplyNum+"人报名");
		}else{
			holder.tv_enroll.setText("报名中");
		}
		// head_url is relative and gets the image base URL prefixed. With an empty value the
		// default portrait is shown so a recycled view does not keep the previous image.
		if(!EmptyUtils.isEmpty(content.head_url)){
			String imgUrl = Constant.URL.ImageBaseUrl + content.head_url;
			ImgLoader.load(imgUrl, holder.iv_head);
		}else{
			holder.iv_head.setImageResource(R.drawable.icon_jw_portrait);
		}
	}

	@Override
	public View newView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.rong_campaign_view, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_local = (TextView) view.findViewById(R.id.tv_local);
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		holder.ll_root1 = (LinearLayout) view.findViewById(R.id.ll_root1);
		holder.tv_enroll = (TextView) view.findViewById(R.id.tv_enroll);
		view.setTag(holder);
		return view;
	}
	@Override
	public void onItemLongClick(View view, int position,
			PIRCDefineMessageCampaign content, UIMessage message) {
		
	}

}
