package com.torvolio.ui.campaign.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.bean.CampaignDetailSignUser;
import com.torvolio.widgets.view.CircleImageView;

import java.util.ArrayList;

/**
 * Avatars of a campaign's signed-up users: 30 dp circles with a 5 dp gap, for a horizontal
 * LinearLayout.
 */
public class CampaignDetailsHeadAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CampaignDetailSignUser> users;

	public CampaignDetailsHeadAdapter(Context context) {
		this.context = context;
	}

	public void setHeadData(ArrayList<CampaignDetailSignUser> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleImageView head = (CircleImageView) convertView;
		if (head == null) {
			head = new CircleImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(30), dp2px(30));
			params.rightMargin = dp2px(5);
			head.setLayoutParams(params);
		}
		ImgLoader.load(Constant.URL.ImageBaseUrl + users.get(position).avatar, head);
		return head;
	}

	private int dp2px(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
