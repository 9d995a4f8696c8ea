/*
 * Shows recommended people, each row with a name, a company-and-job line, an avatar and an add
 * button, and sends a connection request when the button is tapped. getView wires per-row click
 * handlers that read the shared list by position. addHuman posts the request, drives one shared
 * loading overlay, and on success removes the row from that same list and refreshes. Tapping the
 * avatar opens the person's profile screen with their user id and hash. setData swaps the list
 * reference the handlers read, so later taps see the new list.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.melnofen.rong.utils.RongStaticUtil;

import java.util.ArrayList;

public class AddHumanListViewAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount works before setData; setData stores the caller's list
	 * itself, and addHuman removes entries from it.
	 */
	private ArrayList<RecHumanIntro>map;
	private Context context;
	private static final String Tag = AddHumanListViewAdapter.class.getSimpleName();
    /**
     * One overlay per adapter, shared by requests started from any row.
     */
    ZeusLoadView mZeusLoadView;
	public AddHumanListViewAdapter(Context context) {
		map=new ArrayList<>();
		this.context = context;
        mZeusLoadView=new ZeusLoadView(context);
	}
	
	@Override
	public int getCount() {
		XL.d("adapter", ""+ (map==null?0:map.size()));
		return map==null?0:map.size();
	}

	public void setData(ArrayList<RecHumanIntro>map){
		this.map=map;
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_friends_detail, null);
		}
		TextView nameTv=(TextView) ViewFindUtils.hold(R.id.tv_name,convertView);
		ViewFindUtils.hold(R.id.ta_verify_status, convertView);
		nameTv.setText(map.get(position).name);
		// Joins company and job title with a space, e.g. company "A" and job "B" give "A B". With
		// only one present it is used alone, and with neither the text is set to null.
		String compAndJobs = null;
		if (map.get(position).company_name != null)
			compAndJobs = map.get(position).company_name;
		if (map.get(position).job_title != null) {
			if (compAndJobs == null)
				compAndJobs = "";
			else
				compAndJobs += " ";
			compAndJobs += map.get(position).job_title;
		}
		TextView companyTv=(TextView) ViewFindUtils.hold(R.id.tv_company,convertView);
		companyTv.setText(compAndJobs);
		final TextView statusTv=(TextView) ViewFindUtils.hold(R.id.tv_status,convertView);
        ImageView photoIv=(ImageView) ViewFindUtils.hold(R.id.iv_photo,convertView);
		TextView acceptTv=(TextView) ViewFindUtils.hold(R.id.tv_accept,convertView);

		// Rows are reused, so the label and the click listeners are set again on every bind.
		acceptTv.setText("加为人脉");
		if (!EmptyUtils.isEmpty(map.get(position).avatar)) {
			String url = Constant.URL.ImageBaseUrl + map.get(position).avatar;
			ImgLoader.load(url, photoIv);
		} else {
			photoIv.setImageResource(R.drawable.icon_jw_portrait);
		}
		// Listeners capture the position at bind time; notifyDataSetChanged makes getView run
		// again, so they are rebound to the current order.
		acceptTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addHuman(String.valueOf(map.get(position).recommend_userid),position,map.get(position));
			}
		});
		photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
				intent.putExtra("userid", String.valueOf(map.get(position).recommend_userid));
				intent.putExtra("hash", map.get(position).hash);
				context.startActivity(intent);

			}
		});
		return convertView;
	}

    /**
     * Posts a connection request for userid. The position and bean are captured so the success
     * handler can pass the bean's id joined by "|" with its hash, plus its name and avatar URI, to
     * RongStaticUtil.removeFromBlock and then drop the row.
     */
    private void addHuman(String userid, final int position, final RecHumanIntro rhi){
        String url= Constant.URL.BaseUrl+"saveconnection";
        HttpParams params=new HttpParams();
        params.put("action","req");
        params.put("connectid",String.valueOf(userid));
        params.put("message","");
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context,Object.class) {
            {
                // Turns off the callback's own loading view, because mZeusLoadView is shown in
                // onPreStart instead.
                setIsNeedLoadView(false);
            }
            @Override
            public void onPreStart() {
                super.onPreStart();
                mZeusLoadView.loadingText("").setLoading();
            }
            @Override
            public void onSuccess(final Object o) {
                // Shows the success state, which dismisses itself after 1200 ms.
                mZeusLoadView.successImageResource(R.drawable.icon_success_finish).successText("添加成功").successDismissDelay(1200L).setSuccessful();
				RongStaticUtil.removeFromBlock(String.valueOf(rhi.recommend_userid) + "|" +rhi.hash,rhi.name,Uri.parse(Constant.URL.ImageBaseUrl+rhi.avatar));
				// If the list has shrunk since the tap, a position past the end is skipped rather
				// than throwing.
				if (map.size() > position)
					map.remove(position);
				notifyDataSetChanged();
            }
            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // Failure paths only hide the overlay, so the row stays in the list.
                mZeusLoadView.dismiss();
            }
            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);
                mZeusLoadView.dismiss();
            }
        });
    }
}
