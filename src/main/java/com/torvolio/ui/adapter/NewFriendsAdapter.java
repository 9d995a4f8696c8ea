/*
 * Renders a list of people with their connection state and lets the user accept or send a friend
 * request from each row. setData hands in the list, and getCount and getView read it on each
 * layout. getView picks the subtitle and the action button's look from the row's fields. A tap on
 * the action button posts a saveconnection request; when error_code is 0, the row's flags are
 * rewritten and notifyDataSetChanged redraws it. One loading dialog is shared by all rows.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.melnofen.rong.utils.RongStaticUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HumanResponceIntro> list;
	private static final String Tag=NewFriendsAdapter.class.getSimpleName();
	/**
	 * Created once with the adapter and reused for every request: it is shown in onPreStart and
	 * dismissed after the success delay, on failure or on a server error.
	 */
	ZeusLoadView mZeusLoadView;
	public NewFriendsAdapter(Context context)
	{
		this.context=context;
		mZeusLoadView=new ZeusLoadView(context);
	}
	@Override
	public int getCount()
	{
		// Stays zero until setData is called, so the adapter draws no rows before then.
		return list==null?0:list.size();
	}
	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged itself, so the
	 * caller must trigger the redraw.
	 */
	public void setData(ArrayList<HumanResponceIntro> list)
	{
		this.list=list;
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the list entry.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shows the badge only when both status strings are non-empty and either validate_status
	 * parses to 2 or verified parses to 1. For example, "2" and "0" show it, while "1" and "0"
	 * hide it. Every branch sets visibility, so a recycled row never keeps another row's badge.
	 */
	private void setVerify(int position, ImageView ta_verify_status) {
		if (list != null) {
			HumanResponceIntro humanIntro = list.get(position);
			if (humanIntro.validate_status == null || humanIntro.verified == null || "".equals(humanIntro.validate_status) || "".equals(humanIntro.verified)) {
				ta_verify_status.setVisibility(View.GONE);
			} else {
				int validate_status = Integer.parseInt(humanIntro.validate_status);
				int verified = Integer.parseInt(humanIntro.verified);
				if (validate_status == 2 || verified == 1) {
					ta_verify_status.setVisibility(View.VISIBLE);
				} else {
					ta_verify_status.setVisibility(View.GONE);
				}
			}
		} else {
			ta_verify_status.setVisibility(View.GONE);
		}

	}

	/**
	 * Set on each accept tap and read by that request's callback; a later tap on any row replaces
	 * it.
	 */
	private HumanResponceIntro currentBean;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_friends_detail, null);
		}
		TextView nameTv=(TextView) ViewFindUtils.hold(R.id.tv_name, convertView);
		ImageView photoIv=(ImageView) ViewFindUtils.hold(R.id.iv_photo, convertView);
		TextView companyTv=(TextView) ViewFindUtils.hold(R.id.tv_company, convertView);
		TextView acceptTv=(TextView) ViewFindUtils.hold(R.id.tv_accept, convertView);
		TextView messageTv = (TextView) ViewFindUtils.hold(R.id.tv_status, convertView);
		ImageView ta_verify_status = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);
		setVerify(position, ta_verify_status);
		// An empty name clears nameTv, so a recycled row does not keep the previous person's
		// name; the same holds for the avatar below.
		if(!EmptyUtils.isEmpty(list.get(position).name))
		{
			nameTv.setText(list.get(position).name);
			nameTv.setVisibility(View.VISIBLE);
		}else
		{
			nameTv.setText("");
		}
		if(!EmptyUtils.isEmpty(list.get(position).avatar))
		{
			String imgUrl=Constant.URL.ImageBaseUrl+list.get(position).avatar;
			// The avatar field holds a path relative to ImageBaseUrl.
			ImgLoader.load(imgUrl, photoIv);
		}else
		{
			// The placeholder replaces any image a recycled row still shows.
			photoIv.setImageResource(R.drawable.icon_jw_portrait);
		}
		String company_name;
		if(list.get(position).company_name == null)
		{
			company_name = "";
		}else{
			company_name = list.get(position).company_name;
		}
		String job_name;
		if(list.get(position).job_title == null)
		{
			 job_name = "";
		}else{
			 job_name = list.get(position).job_title;
		}
		// This is a provisional subtitle; the user-type branches below replace the text or hide
		// the view in most paths.
		companyTv.setText(company_name+" "+job_name);
		
		// A missing user type counts as jobseeker, so only a non-empty type other than jobseeker
		// reaches the hr_ branch.
		String userType=list.get(position).mb_usertype;
		if(EmptyUtils.isEmpty(userType))
		{
			userType="jobseeker";
		}
		// The jobseeker subtitle falls back in order: company and job title, then school and
		// major, then degree_level, then state and city. Each empty field is first turned into "".
		if(userType.toLowerCase().equals("jobseeker"))
		{
			String tempCompany=list.get(position).company_name;
			String tempJobName=list.get(position).job_title;
			if(EmptyUtils.isEmpty(list.get(position).company_name))
			{
				tempCompany="";
			}
			if(EmptyUtils.isEmpty(list.get(position).job_title))
			{
				tempJobName="";
			}
			String text;
			// A hyphen joins the two only when both are set. "Acme" and "Engineer" give
			// "Acme-Engineer"; "Acme" alone gives "Acme".
			if (tempJobName==""||tempCompany=="") {
				text=tempCompany+tempJobName;
			}else{
				text=tempCompany+"-"+tempJobName;
			}
			
			if(EmptyUtils.isEmpty(text))
			{
				tempCompany=list.get(position).school_name;
				tempJobName=list.get(position).major_name;
				if(EmptyUtils.isEmpty(list.get(position).school_name))
				{
					tempCompany="";
				}
				if(EmptyUtils.isEmpty(list.get(position).major_name))
				{
					tempJobName="";
				}
				// School and major are joined with a space rather than a hyphen.
				text=tempCompany+" "+tempJobName;
				
				if(EmptyUtils.isEmpty(text))
				{
					if(!EmptyUtils.isEmpty(list.get(position).degree_level))
					{
						companyTv.setText(list.get(position).degree_level);
						companyTv.setVisibility(View.VISIBLE);
					}else
					{
						tempCompany=list.get(position).state;
						tempJobName=list.get(position).city;
						if(EmptyUtils.isEmpty(list.get(position).state))
						{
							tempCompany="";
						}
						if(EmptyUtils.isEmpty(list.get(position).city))
						{
							tempJobName="";
						}
						// The value 不限 is dropped so that the location line shows only concrete
						// places.
						if(tempCompany.equals("不限"))
						{
							tempCompany="";
						}
						if(tempJobName.equals("不限"))
						{
							tempJobName="";
						}
						
						text=tempCompany+" "+tempJobName;
						// Equal values, e.g. state and city both "Paris", are shown once. When
						// both are empty, text becomes "" and the view is hidden below.
						if (tempCompany.equals(tempJobName)) {
							text=tempJobName;
						}
						if(EmptyUtils.isEmpty(text))
						{
							companyTv.setVisibility(View.GONE);
						}else
						{
							companyTv.setText(text);
							companyTv.setVisibility(View.VISIBLE);
						}
					}
				}else
				{
					// The "-" check also hides a subtitle whose only content is the joiner.
					if(EmptyUtils.isEmpty(text)||"-".equals(text))
					{
						companyTv.setVisibility(View.GONE);
					}else
					{
						companyTv.setText(text);
						companyTv.setVisibility(View.VISIBLE);
					}
				}
			}else
			{
				if(EmptyUtils.isEmpty(text)||"-".equals(text))
				{
					companyTv.setVisibility(View.GONE);
				}else
				{
					companyTv.setText(text);
					companyTv.setVisibility(View.VISIBLE);
				}
			}
		}else
		{
			// Recruiter-side rows use the hr_ company and job fields instead of the member's own.
			String tempCompany=list.get(position).hr_company_name;
			String tempJobName=list.get(position).hr_job_title;
			if(EmptyUtils.isEmpty(list.get(position).hr_company_name))
			{
				tempCompany="";
			}
			if(EmptyUtils.isEmpty(list.get(position).hr_job_title))
			{
				tempJobName="";
			}
			// The hyphen is always inserted here, so two empty fields give "-", which the check in
			// the else branch hides.
			String text=tempCompany+"-"+tempJobName;
			if(EmptyUtils.isEmpty(text))
			{
				tempCompany=list.get(position).state;
				tempJobName=list.get(position).city;
				if(EmptyUtils.isEmpty(list.get(position).state))
				{
					tempCompany="";
				}
				if(EmptyUtils.isEmpty(list.get(position).city))
				{
					tempJobName="";
				}
				if(tempCompany.equals("不限"))
				{
					tempCompany="";
				}
				if(tempJobName.equals("不限"))
				{
					tempJobName="";
				}
				
				text=tempCompany+" "+tempJobName;
				if (tempCompany.equals(tempJobName)) {
					text = tempJobName;
				}
				// When the location text is empty, companyTv is left untouched in this path.
				if(!EmptyUtils.isEmpty(text))
				{

					if(EmptyUtils.isEmpty(text)||"-".equals(text))
					{
						companyTv.setVisibility(View.GONE);
					}else
					{
						companyTv.setText(text);
						companyTv.setVisibility(View.VISIBLE);
					}
				
				}
			}else
			{
				
					if(EmptyUtils.isEmpty(text)||"-".equals(text))
					{
						companyTv.setVisibility(View.GONE);
					}else
					{
						companyTv.setText(text);
						companyTv.setVisibility(View.VISIBLE);
					}
				
			}
		}
		// A new listener is set on every bind so that it captures this row's position. It acts
		// only when the button shows 接受 or 添加, the labels set by the NEED_ACC and NOT_FRIEND cases
		// below, so taps in other states do nothing.
		acceptTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((TextView)v).getText().toString().equals("接受")||((TextView)v).getText().toString().equals("添加"))
				{
					currentBean = list.get(position);
					// The request posts action=accept with the row's memberid as connectid and an
					// empty message.
					String url=Constant.URL.BaseUrl+"saveconnection";
					HttpParams params=new HttpParams();
					params.put("action", "accept");
					params.put("connectid", currentBean.memberid+"");
					params.put("message", "");
					PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class){
						{
							// The callback's own loading flag is turned off because this adapter
							// drives mZeusLoadView itself in onPreStart and in the outcome
							// handlers.
							isNeedLoadView=false;
						}
						@Override
						public void onPreStart() {
							super.onPreStart();
							mZeusLoadView.loadingText("").setLoading();
						}
						@Override
						public void onSuccess(String t) {
							// The client's current cookie string is saved before the body is
							// parsed, so it is kept even when error_code is non-zero.
							SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());
							try {
								JSONObject object=new JSONObject(t);
								int errorCode=object.getInt("error_code");
								if(errorCode==0)
								{
									// The cache is cleared and the success toast shown only
									// when error_code is 0.
									mZeusLoadView.successDismissDelay(1200).successImageResource(R.drawable.icon_success_finish).successText("添加成功").setSuccessful();
									MansCacheUtils.cacheFailure();
									long userid  = 0;
									// An id of 0 falls back to memberid. The key passed on is that
									// number, "|", and the hash, e.g. 42 and "ab" give "42|ab".
									if (currentBean.id == 0) {
										userid = currentBean.memberid;
									}else{
										userid = currentBean.id;
									}
									RongStaticUtil.removeFromBlock(String.valueOf(userid)+"|"+currentBean.hash,currentBean.name,Uri.parse(Constant.URL.ImageBaseUrl+currentBean.avatar));
									// The local flags are rewritten to the accepted state so that
									// the redraw from notifyDataSetChanged shows the new relation
									// without reloading the list.
									list.get(position).requester=0;
									list.get(position).block=0;
									list.get(position).accepted=1;
									list.get(position).approved=1;
									list.get(position).pending=0;
									list.get(position).rejected=0;
									list.get(position).removed=0;
									notifyDataSetChanged();
								}
								else {
									// A non-zero error_code is routed to onServerError, which
									// dismisses the dialog.
									onServerError(object.getString("error"),
											object.getInt("error_code"));
								}
								
							} catch (JSONException e) {
								// Parse and other errors go to onFailure, which also dismisses the
								// dialog.
								onFailure(e, -1, e.toString());
							} catch (Exception e) {
								onFailure(e, -1, e.toString());
							}
						}
						@Override
						public void onFailure(Throwable arg0, int arg1, String arg2) {
							super.onFailure(arg0, arg1, arg2);
							mZeusLoadView.dismiss();
						}
						@Override
						public void onServerError(String errorMsg, int errorCode) {
							super.onServerError(errorMsg, errorCode);
							mZeusLoadView.dismiss();
						}
					});
					
				}
			}
		});
		
		
		// Each case sets background, padding, text and text color so that a recycled button never
		// keeps another row's style.
		ConnectionUtils.Relation connIndex=ConnectionUtils.isFriend(list.get(position));
		switch(connIndex)
		 {
		 case IS_FRIEND:
			 acceptTv.setBackgroundColor(Color.TRANSPARENT);
			 acceptTv.setTextColor(Color.parseColor("#cccccc"));
			 acceptTv.setText("已添加");
			 acceptTv.setPadding(0,0, 0, 0);
			 acceptTv.setTextColor(Color.parseColor("#cccccc"));
			 // messageTv is set in this case only when connCode is one of the four listed strings.
			 if (connIndex.connCode().equals("1011000") || connIndex.connCode().equals("1010000")) {
				 // 自己请求的
				 messageTv.setText("请求添加对方为好友");
			 }else if (connIndex.connCode().equals("0011000") || connIndex.connCode().equals("0010000")) {
				 // 对方请求你
				 messageTv.setText("对方请求添加你为好友");
			 }

			 break;
		 case NEED_ACC:
			 acceptTv.setBackgroundResource(R.drawable.blue_corner);
			 // Horizontal padding of 10dp is given only to the blue action states.
			 acceptTv.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
			 acceptTv.setText("接受");
			 acceptTv.setTextColor(Color.WHITE);
			 messageTv.setText("对方请求添加你为好友");
			 break;
		 case NOT_FRIEND:
			 acceptTv.setBackgroundResource(R.drawable.blue_corner);
			 acceptTv.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
			 acceptTv.setText("添加");
			 acceptTv.setTextColor(Color.WHITE);
			 messageTv.setText("请求添加对方为好友");
			 break;
		 case WAIT_ACC:
			 acceptTv.setBackgroundColor(Color.WHITE);
			 acceptTv.setText("等待接受");
			 acceptTv.setPadding(0,0, 0, 0);
			 acceptTv.setTextColor(Color.parseColor("#cccccc"));
			 messageTv.setText("请求添加对方为好友");
			 break;
		 case IS_REJECT:
			 acceptTv.setBackgroundResource(R.drawable.blue_corner);
			 acceptTv.setPadding(0,0, 0, 0);
			 acceptTv.setText("已拒绝");
			 acceptTv.setTextColor(Color.parseColor("#cccccc"));
			 messageTv.setText("对方请求添加你为好友");
			 break;
		 }
		return convertView;
	}

}
