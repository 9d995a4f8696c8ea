/*
 * Shows only the avatar images of recommended contacts, and the row count is capped by the public
 * maxSize field.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterRecommendConns extends BaseAdapter {
	private Context context;
	/**
	 * Callers may lower this to limit the rows shown; for example, maxSize 3 with 5 contacts gives
	 * 3 rows, and the default applies no cap.
	 */
	public int maxSize = Integer.MAX_VALUE;
	
	private ArrayList<RecHumanIntro> recHumans;
	
	public AdapterRecommendConns(Context context){
		this.context = context;
	}
	
	public void setData(ArrayList<RecHumanIntro> recHumans) {
		this.recHumans = recHumans;
	}

	@Override
	public int getCount() {
		return recHumans != null ? maxSize < recHumans.size() ? maxSize : recHumans.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_conns, null);
		}
		ImageView ivHead = (ImageView) ViewFindUtils.hold(R.id.iv_head, convertView);
		RecHumanIntro recHuman = recHumans.get(position); 
		// Loaded on every bind, so a recycled row is always given this contact's image URL.
		String imgUrl = Constant.URL.ImageBaseUrl + recHuman.avatar;
		ImgLoader.load(imgUrl,ivHead);
		return convertView;
	}
}
