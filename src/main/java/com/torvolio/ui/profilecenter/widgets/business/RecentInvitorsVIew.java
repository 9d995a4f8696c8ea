/*
 * Shows recent visitors in a horizontal list, and a tap opens that visitor's profile or the full
 * visitor list. setTotalInfos stores the bean, hides the whole view when there are no visitors and
 * otherwise builds an AdapterVisitor. The item click handler reads the same stored bean, so taps
 * work only after a non-empty bean has been set. With more than five visitors the adapter's
 * maxSize is set to 6, and the sixth position leads to the full list instead of a profile.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.ui.activity.VisitorsActivity;
import com.torvolio.ui.adapter.AdapterVisitor;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.widgets.view.HorizontalListView;

public class RecentInvitorsVIew extends LinearLayout{

	private HorizontalListView lv_peoples;
	private View tv_contacts_num;
	private AdapterVisitor visitorAdpater;
	private View divider4;
	private View divider5;
	private RecentVisitorBean visitorBean;
	
	public RecentInvitorsVIew(Context context) {
		this(context, null);
	}
	
	public RecentInvitorsVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_hr_latestinvitors, this);
		initWidgets();
	}

	protected void initWidgets() {
		lv_peoples = (HorizontalListView) findViewById(R.id.lv_peoples);
		tv_contacts_num = findViewById(R.id.tv_contacts_num);
		divider4 = findViewById(R.id.divider4);
		divider5 = findViewById(R.id.divider5);
		
		// Setting a click listener makes each of these views clickable, so taps on them are
		// consumed and do nothing.
		tv_contacts_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		divider4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		divider5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		lv_peoples.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				onConnItemPressed(i);
			}
		});
	}
	
	protected void onConnItemPressed(int position) {
		
		// With more than five visitors, positions 0 to 4 open that visitor's profile and any later
		// position opens VisitorsActivity; with 8 visitors, tapping position 5 opens the list.
		if (visitorBean.list.size() > 5) {
			if (position < 5) {				
			RecentVisitorBean.RecentVisitorDetail intro = visitorBean.list.get(position);
			
			Intent intent = new Intent(getContext(), OtherUserIndexActivity_Version160.class);
			// The visitor id is sent as a string, along with the hash, as extras for the profile
			// page.
			intent.putExtra("userid", intro.visitor_id+"");
			intent.putExtra("hash", intro.hash);
			getContext().startActivity(intent);
			}else {
				Intent intent = new Intent(getContext(), VisitorsActivity.class);
				getContext().startActivity(intent);
			}
		}else {			
			RecentVisitorBean.RecentVisitorDetail intro = visitorBean.list.get(position);

			Intent intent = new Intent(getContext(), OtherUserIndexActivity_Version160.class);
			intent.putExtra("userid", intro.visitor_id+"");
			intent.putExtra("hash", intro.hash);
			getContext().startActivity(intent);
		}
		
	}

	public void setTotalInfos(RecentVisitorBean visitorBean) {
	
		this.visitorBean = visitorBean;
		
		// A null bean, a null list or an empty list hides the view; the bean is still stored
		// first.
		if (visitorBean == null || visitorBean.list == null || visitorBean.list.size() <= 0) {
			setVisibility(GONE);
			return;
		}
		
		setVisibility(VISIBLE);
		
		visitorAdpater = new AdapterVisitor(getContext());
		visitorAdpater.setData(visitorBean.list);
		if (visitorBean.list.size() > 5) {
			visitorAdpater.maxSize = 6; 
		}
		lv_peoples.setAdapter(visitorAdpater);

	}
	
}
