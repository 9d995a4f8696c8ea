/*
 * List adapter for unread trend activity. Each item is either a comment or a like on a trend, told
 * apart by whether its comment field is null, and each kind has its own row layout. Both binders
 * show a trend preview from UnreadTrendViewFactory plus the actor's avatar, name, HR badges and
 * time, and open the trend detail or the actor's profile on tap. Comment rows also have a reply
 * control that reports the row's position and a screen coordinate through UnreadTrendMsgsCallback.
 */
package com.torvolio.ui.trends.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.bean.trend.TrendLikeTupple;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.trends.bean.UnreadTrendmsgBean;
import com.torvolio.ui.trends.uis.TrendDetailActivity;
import com.torvolio.ui.trends.utils.TrendTouchableSpanFactory;
import com.torvolio.ui.trends.widgets.UnreadTrendViewFactory;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class UnreadTrendMsgsAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<UnreadTrendmsgBean.UnreadTrendmsgData> datas;
	/**
	 * Screen point last reported to the callback, rebuilt on every reply tap, with its y pushed
	 * below the tapped row's content.
	 */
	private int[]  currFousedPos;
	/**
	 * Index of the comment row whose reply control was tapped last. It stays 0 until a tap
	 * happens.
	 */
	private int    focusedPosition;
	private UnreadTrendMsgsCallback callback;
	
	public UnreadTrendMsgsAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * Only swaps the list reference; getCount treats a null list as empty.
	 */
	public void setDatas(ArrayList<UnreadTrendmsgBean.UnreadTrendmsgData> datas){
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas != null ? datas.size(): 0;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * 0 作为评论的 类型
	 * 1 作为点赞的类型
	 */
	private final static int Comment = 0;
	private final static int Praise = 1;
	@Override
	public int getViewTypeCount() {
		// Two view types make the list recycle comment rows only into comment rows and like rows
		// only into like rows.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		UnreadTrendmsgBean.UnreadTrendmsgData data = datas.get(position);
		// An item without a comment counts as a like. For example, a set data.comment gives
		// Comment (0) and null gives Praise (1).
		return data.data.comment == null ? Praise : Comment;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int type = getItemViewType(i);
		// New rows are inflated for their type, and recycled rows are rebound in place. Each
		// binder sets every view it shows, including visibility and listeners, so nothing from the
		// previous item carries over.
		if(view == null){
			switch (type) {
			case Comment:
				view = LayoutInflater.from(mContext).inflate(R.layout.item_trendunread_comment, null);
				commentTypeView(i,view);
				break;
			case Praise:
				view = LayoutInflater.from(mContext).inflate(R.layout.item_trendunread_praise, null);
				praiseTypeView(i, view);
				break;
			default:
				break;
			}
		}else{
			if (type == Comment) {
				commentTypeView(i, view);
			} else if (type == Praise) {
				praiseTypeView(i, view);
			}
		}
		return view;
	}
	
	/**
	 * Shows the verification badge when validate_status parses to 2 or verified parses to 1. It
	 * hides the badge for a null list, a null or empty field, or any other pair of values. For
	 * example, ("2","0") shows it and ("1","0") hides it. A non-numeric field makes
	 * Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	private void setVerify(int position,ImageView ta_verify_status) {
		if(datas != null){
			UnreadTrendmsgBean.UnreadTrendmsgData humanIntro = datas.get(position);
			if(humanIntro.validate_status != null && humanIntro.verified != null && !"".equals(humanIntro.validate_status) && !"".equals(humanIntro.verified)){
				int validate_status = Integer.parseInt(humanIntro.validate_status);//身份认证
				int  verified = Integer.parseInt(humanIntro.verified);//Hr邮箱验证
				if(validate_status == 2 || verified==1){
					ta_verify_status.setVisibility(View.VISIBLE);
				}else{
					ta_verify_status.setVisibility(View.GONE);
				} 
			}else{
				ta_verify_status.setVisibility(View.GONE);
			}
		}else{
			ta_verify_status.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds a comment row for the item at position. It reads data.comment, which getItemViewType
	 * guarantees is non-null for rows of this type.
	 */
	protected void commentTypeView(final int position ,View convertView){
		final ImageView    iv_head = (ImageView) ViewFindUtils.findViewById(R.id.iv_head, convertView);
		final ImageView     iv_vip = (ImageView) ViewFindUtils.findViewById(R.id.iv_vip,convertView);
		final TextView     tv_name = (TextView)  ViewFindUtils.findViewById(R.id.tv_name, convertView);
		ImageView     iv_hricon = (ImageView) ViewFindUtils.findViewById(R.id.iv_hricon, convertView);
		TextView     tv_timer = (TextView) ViewFindUtils.findViewById(R.id.tv_timer, convertView);
		final TextView     tv_comment_content = (TextView) ViewFindUtils.findViewById(R.id.tv_comment_content,convertView);
		final LinearLayout trend_content = (LinearLayout) ViewFindUtils.findViewById(R.id.trend_content, convertView);
		
		View    tv_comment_back =  ViewFindUtils.findViewById(R.id.tv_comment_back, convertView);
		ImageView iv_vip1 = (ImageView)ViewFindUtils.findViewById(R.id.iv_vip, convertView);
		
		final UnreadTrendmsgBean.UnreadTrendmsgData data = datas.get(position);
		final TrendData    trendData = data.data;
		final CommentDataBean commentData = trendData.comment;
		
		View trendView = UnreadTrendViewFactory.createUnreadTrendView(trendData, mContext);
		
		// Clearing first matters on recycled rows, which would otherwise stack the previous item's
		// preview under the new one.
		trend_content.removeAllViews();
		trend_content.addView(trendView);
		// Opens the trend detail, passing trend_id and user_id as strings under TrendId and
		// TrendUserId.
		trend_content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(),TrendDetailActivity.class);
				String trendId = trendData.trend_id + "";
				String trendUserId = trendData.user_id + "";
				intent.putExtra("TrendId", trendId);
				intent.putExtra("TrendUserId", trendUserId);
				view.getContext().startActivity(intent);
			}
		});
		
		
		 // An empty avatar falls back to the default portrait, so a recycled row never keeps the
		 // previous user's picture.
		 if(! EmptyUtils.isEmpty(commentData.avatar)) {
	            String avatar = Constant.URL.ImageBaseUrl+ commentData.avatar;
	            ImgLoader.load(avatar,iv_head);
	        }else {
	            iv_head.setImageResource(R.drawable.icon_jw_portrait);
	        }
		 // The avatar and the name share one listener that opens the commenter's profile.
		 View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumpToUserInfo(commentData.user_id+"",commentData.userhash);
				}
			};
        iv_head.setOnClickListener(clickListener);
		
		tv_name.setText(commentData.name);
		
		tv_name.setOnClickListener(clickListener);
		
		// A missing user type counts as jobseeker, and the comparison is done in lowercase. So
		// "HR" or "Hr" both show the HR icon and go through setVerify for the badge.
		String userType;
		if (EmptyUtils.isEmpty(commentData.mb_usertype))
			userType = "jobseeker";
		else
			userType = commentData.mb_usertype.toLowerCase();
		
		if (userType.equals("hr")) {
			 iv_hricon.setVisibility(View.VISIBLE);
			 
			 setVerify(position, iv_vip);
		} else {
			iv_hricon.setVisibility(View.GONE);
			iv_vip.setVisibility(View.GONE);
		}
		
		String postTime = DateTransUtils.timerDist(commentData.comment_date);
		tv_timer.setText(postTime);
		
		SpannableStringBuilder ss = TrendTouchableSpanFactory.generateTrendDetailCommentText(commentData);
		tv_comment_content.setText(ss); 
		
		// Tapping reply records this row as focused. It then reports the commenter's name with
		// type Comment to the callback, if one is set.
		tv_comment_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				focusedPosition = position;
				currFousedPos = new int[2];
				view.getLocationOnScreen(currFousedPos);
				// Moves y from the control's top to below the row. For example, a top of 500,
				// control height 60, dp2px(40) giving 120, comment text 90 and trend preview 200
				// make 970. x stays at the control's left edge.
				currFousedPos[1] += view.getMeasuredHeight() + DensityUtils.dp2px(40) 
						            + tv_comment_content.getMeasuredHeight() + trend_content.getMeasuredHeight();
				if (callback != null) {
					callback.onCommentVisibilityChanged(Comment,commentData.name,currFousedPos);
                }
			}
		});
	}
	
	
	/**
	 * Binds a like row the same way as commentTypeView, but reads the actor from data.like. It has
	 * no reply control and takes its time from like_time.
	 */
	protected void praiseTypeView(final int position,View convertView){
		final ImageView iv_head  = (ImageView) ViewFindUtils.findViewById(R.id.iv_head, convertView);
		final ImageView iv_vip = (ImageView) ViewFindUtils.findViewById(R.id.iv_vip,convertView);
		final TextView tv_name  = (TextView)  ViewFindUtils.findViewById(R.id.tv_name, convertView);
		ImageView iv_hricon   = (ImageView) ViewFindUtils.findViewById(R.id.iv_hricon, convertView);
		TextView tv_timer = (TextView) ViewFindUtils.findViewById(R.id.tv_timer, convertView);
		final LinearLayout trend_content = (LinearLayout) ViewFindUtils.findViewById(R.id.trend_content, convertView);
		
		final UnreadTrendmsgBean.UnreadTrendmsgData data = datas.get(position);
		final TrendData trendData = data.data;
		final TrendLikeTupple likeData = trendData.like;
		
		View trendView = UnreadTrendViewFactory.createUnreadTrendView(trendData, mContext);
		
		trend_content.removeAllViews();
		trend_content.addView(trendView);
		trend_content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(),TrendDetailActivity.class);
				String trendId = trendData.trend_id + "";
				String trendUserId = trendData.user_id + "";
				intent.putExtra("TrendId", trendId);
				intent.putExtra("TrendUserId", trendUserId);
				view.getContext().startActivity(intent);
			}
		});
		
		
		 if(! EmptyUtils.isEmpty(likeData.avatar)) {
	            String avatar = Constant.URL.ImageBaseUrl+ likeData.avatar;
	            ImgLoader.load(avatar,iv_head);
	        }else {
	            iv_head.setImageResource(R.drawable.icon_jw_portrait);
	        }
		 View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumpToUserInfo(likeData.user_id+"",likeData.userhash);
				}
			};
        iv_head.setOnClickListener(clickListener);
		
		tv_name.setText(likeData.name);
		
		tv_name.setOnClickListener(clickListener);
		
		String userType;
		if (EmptyUtils.isEmpty(likeData.mb_usertype))
			userType = "jobseeker";
		else
			userType = likeData.mb_usertype.toLowerCase();
		
		if (userType.equals("hr")) {
			iv_hricon.setVisibility(View.VISIBLE);
			setVerify(position, iv_vip);
		} else {
			iv_hricon.setVisibility(View.GONE);
			iv_vip.setVisibility(View.GONE);
		}
		
		String postTime = DateTransUtils.timerDist(likeData.like_time);
		tv_timer.setText(postTime);
		
	}
	
	
	/**
	 * Position stored by the last reply tap, or 0 if none has happened.
	 */
	public int getFocusedPostion(){
		return focusedPosition;
	}
	/**
	 * Without a callback, reply taps still update focusedPosition but report nothing.
	 */
	public void setCallback(UnreadTrendMsgsCallback callback){
		this.callback = callback;
	}
	/**
	 * Receives the row type, the name being replied to, and a two-element screen coordinate array
	 * {x, y}.
	 */
	public static interface UnreadTrendMsgsCallback{
		void onCommentVisibilityChanged(int type , String reply_user,int[] pos);
	}
	/**
	 * When userId matches the stored user_id, the user's own profile opens. That is
	 * JsMyIndexActivity_Version160 for user_type jobseeker (case-insensitive, with empty treated
	 * as jobseeker) and HrMyIndexActivity_Version160 otherwise. Any other id opens
	 * OtherUserIndexActivity_Version160 with userid and hash extras.
	 */
	public void jumpToUserInfo(String userId, String hash){
        Intent intent;
        String myId = SP.create().get("user_id");
        if(myId.equals(userId+"")){
            String userType = SP.create().get("user_type");
            if(EmptyUtils.isEmpty(userType)){
                userType = "jobseeker";
            }
            if(userType.toLowerCase().equals("jobseeker")){
                intent = new Intent(mContext,JsMyIndexActivity_Version160.class);
            }else{
                intent = new Intent(mContext,HrMyIndexActivity_Version160.class);
            }
        }else {
            intent = new Intent(mContext, OtherUserIndexActivity_Version160.class);
            intent.putExtra("userid", "" + userId);
            intent.putExtra("hash", hash);
        }
        mContext.startActivity(intent);
    }
}
