/*
 * Renders a chat conversation as rows, each holding both a sent and a received layout of which
 * only one is shown. A message counts as sent by the user when its selfId equals its fromid. Every
 * row shows the converted timestamp, and tapping the avatar on a received message opens the
 * sender's profile.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.chatbean.ChatIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.uis.PersonUserInfoActivity;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;

public class AdapterDetailChats extends BaseAdapter{
	
	private static final String tag = AdapterDetailChats.class.getSimpleName();

	private Context context;
	private ArrayList<ChatIntro> msgs;
	public AdapterDetailChats(Context context){
		this.context = context; 
	}
	
	public void setData(ArrayList<ChatIntro> data){
		this.msgs = data;
	}
	
	@Override
	public int getCount() {
		return msgs!=null?msgs.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		if(convertView == null){
			// Recycled rows keep the previous message's visibility, so both layouts are set on
			// every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_detailchats, null);
		}

		TextView tvTime = (TextView) ViewFindUtils.hold(R.id.adapterdetailchats_tv_time, convertView);


		View fromView = ViewFindUtils.hold(R.id.adapterdetailchats_from, convertView);
		ImageView fromIvHeader = (ImageView) ViewFindUtils.hold(R.id.adapterdetailchats_from_iv_header, convertView);
		TextView fromTvMsg = (TextView) ViewFindUtils.hold(R.id.adapterdetailchats_from_tv_msg, convertView);
		

		View toView = ViewFindUtils.hold(R.id.adapterdetailchats_to, convertView);
		ImageView toIvHeader = (ImageView) ViewFindUtils.hold(R.id.adapterdetailchats_to_iv_header, convertView);
		TextView toTvMsg = (TextView) ViewFindUtils.hold(R.id.adapterdetailchats_to_tv_msg, convertView);

		final ChatIntro msg = msgs.get(position);





		//信息传递过来的时间 String 转 Long
		Long dateTime  =Long.parseLong(msg.datum);
		//时间转换
		String time = DateTransUtils.timesTampToDate(dateTime);


		// datum must hold a numeric timestamp string, since Long.parseLong throws otherwise, and
		// selfId must be non-null for the equals check. Messages the user sent go on the to side,
		// which is why that layout is shown here.
		if (msg.selfId.equals(msg.fromid)) {
			toView.setVisibility(View.VISIBLE);


			tvTime.setText(time);
			fromView.setVisibility(View.GONE);
			//消息来自我
			if(!EmptyUtils.isEmpty(msg.favatar)){
				// Both sides load favatar; with none, a default portrait is set so a recycled
				// avatar does not linger.
				String imgUrl = Constant.URL.ImageBaseUrl + msg.favatar;
				ImgLoader.load(imgUrl, toIvHeader);				
			}else{
				toIvHeader.setImageResource(R.drawable.icon_jw_portrait);
			}
			toTvMsg.setText(msg.message);
			HeadClickAction action1 = new HeadClickAction(position);
			toIvHeader.setOnClickListener(action1);
		}else{
			toView.setVisibility(View.GONE);


			tvTime.setText(time);




			fromView.setVisibility(View.VISIBLE);
			if(!EmptyUtils.isEmpty(msg.favatar)){
				XL.d(tag, "msg.favater -> "+ msg.favatar);
				String imgUrl = Constant.URL.ImageBaseUrl + msg.favatar;
				
				ImgLoader.load(imgUrl, fromIvHeader);					
			}else{
				fromIvHeader.setImageResource(R.drawable.icon_jw_portrait);
			}
			fromTvMsg.setText(msg.message);
			HeadClickAction action2 = new HeadClickAction(position);
			fromIvHeader.setOnClickListener(action2);
		}	
		return convertView;
	}
	
	/**
	 * Holds the row position and reads the message at tap time. It repeats the sender check, so
	 * the listener on the user's own avatar does nothing; for others it passes friendId and fhash
	 * to the profile screen.
	 */
	private class HeadClickAction implements View.OnClickListener{
		
		private int position;
		
		public HeadClickAction(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
				ChatIntro msg = msgs.get(position);				
				XL.d(tag, "selfId --> " + msg.selfId);
				XL.d(tag, "fromid --> " + msg.fromid);
				XL.d(tag, "toid --> " + msg.toid);
				
				XL.d(tag, "toHash --> " + msg.thash);
				XL.d(tag, "fHash --> " + msg.fhash);
				
				//自己发的消息不用跳转
				if (!msg.selfId.equals(msg.fromid)) {
					Intent intent = new Intent(context, PersonUserInfoActivity.class);				
					intent.putExtra("userid", msg.friendId);
					intent.putExtra("hash", msg.fhash);
					context.startActivity(intent);	
				}
		}
		
	}

}
