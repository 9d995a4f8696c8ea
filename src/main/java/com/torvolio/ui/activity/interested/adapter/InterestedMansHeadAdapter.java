/*
 * Row holder for one person's avatar: the constructor inflates adapter_interested_mans_head and
 * fills the annotated views through Injection. setData stores the row position on the root view,
 * attaches the listener shared by all rows and loads the avatar from the image base URL plus the
 * avatar path.
 */
package com.torvolio.ui.activity.interested.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.jobfair.bean.JobFairManModule;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.widgets.view.CircleImageView;

public class InterestedMansHeadAdapter extends ViewHolder {

	@InjectByName CircleImageView mans_head;
	@InjectByName FrameLayout fl_root;
	private final View.OnClickListener onClickListener;

	public InterestedMansHeadAdapter(Context context,final View.OnClickListener onClickListener) {
		this.mContext = context;
		this.onClickListener = onClickListener;
		setContentView(R.layout.adapter_interested_mans_head);
		Injection.init(this, holder);
	}

	@Override
	public void setData(final int position, final Object data) {
		// The position tag lets the single shared listener tell rows apart by reading getTag on
		// the clicked root.
		fl_root.setTag(position);
		fl_root.setOnClickListener(onClickListener);
		// data must be a JobFairManModule; any other type throws ClassCastException.
		JobFairManModule mans = (JobFairManModule) data;
		ImgLoader.load(Constant.URL.ImageBaseUrl+ mans.avatar, mans_head);
	}
}
