/*
 * Renders PIRCDefineMessageJob messages as job cards in the chat list, and the ProviderTag
 * annotation ties this provider to that message class. newView inflates the card layout once and
 * stores a ViewHolder in the view's tag. bindView reads that tag to fill the card for each
 * message, so any view bindView receives must have come from newView. Empty salary, experience and
 * education values are replaced with fallback text rather than left blank.
 */
package com.melnofen.rong.customerui;

import android.content.Context;
import android.graphics.Color;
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

@ProviderTag(messageContent = PIRCDefineMessageJob.class)
public class JobCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageJob> {

	private String type;

	@Override
	public void bindView(View v, int position, final PIRCDefineMessageJob content, UIMessage message) {
		ViewHolder holder = (ViewHolder) v.getTag();
		type = content.shareType;
		// Both rows are aligned on every bind because a recycled view may still carry the
		// alignment of a message from the other side. Sent cards go to the right and received ones
		// to the left.
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			holder.ll_root.setGravity(Gravity.RIGHT);
			holder.ll_root1.setGravity(Gravity.RIGHT);
		} else {
			holder.ll_root.setGravity(Gravity.LEFT);
			holder.ll_root1.setGravity(Gravity.LEFT);
		}
		holder.tv_type.setText("推荐了职位");
		holder.tv_title.setText("#枇杷派#[职位推荐]");
		holder.tv_name.setText(content.jobTitle);
		// The salary always shows with exactly one leading ￥. An empty value gives "￥面议", "￥8K"
		// stays as it is, and "8K-10K" becomes "￥8K-10K".
		if(EmptyUtils.isEmpty(content.jobSalary)){
			holder.tv_money.setText("￥面议");
		}else if(content.jobSalary.startsWith("￥")){
			holder.tv_money.setText(content.jobSalary);
		}else {
			holder.tv_money.setText("￥" + content.jobSalary);
		}

		holder.tv_money.setTextColor(Color.parseColor("#ff6b08"));
		holder.tv_place.setText(content.jobLocation);
		// Empty experience and empty education both fall back to 不限 instead of a blank field.
		if(EmptyUtils.isEmpty(content.jobExperience)){
			holder.tv_year.setText("不限");
		}else{
			holder.tv_year.setText(content.jobExperience);
		}
		if(EmptyUtils.isEmpty(content.jobEducation)){
			holder.tv_degree.setText("不限");
		}else{
			holder.tv_degree.setText(content.jobEducation);
		}
		// The avatar is loaded only for a non-empty head_url, and the stored value is a path
		// joined onto ImageBaseUrl; when empty, iv_head shows the default portrait.
		if(!EmptyUtils.isEmpty(content.head_url)) {
			String url = Constant.URL.ImageBaseUrl + content.head_url;
			ImgLoader.load(url,holder.iv_head);
		}else{
			holder.iv_head.setImageResource(R.drawable.icon_jw_portrait);
		}
	}

	@Override
	public Spannable getContentSummary(PIRCDefineMessageJob data) {
		// Fixed summary text, the same for every job card whatever its content.
		return new SpannableString("职位分享");
	}

	@Override
	public void onItemClick(View view, int position, PIRCDefineMessageJob content, UIMessage message) {

	}

	@Override
	public void onItemLongClick(View view, int position, final PIRCDefineMessageJob content, UIMessage message) {

	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// Inflated with a null parent, so the view is returned unattached and the list places it.
		View view = LayoutInflater.from(context).inflate(R.layout.rong_job_view,null);
		ViewHolder holder = new ViewHolder();
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
		holder.tv_place = (TextView) view.findViewById(R.id.tv_place);
		holder.tv_year = (TextView) view.findViewById(R.id.tv_year);
		holder.tv_degree = (TextView) view.findViewById(R.id.tv_degree);
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		holder.ll_root1 = (LinearLayout) view.findViewById(R.id.ll_root1);
		view.setTag(holder);
		return view;
	}

	/**
	 * Caches the card's child views so each bindView skips repeated findViewById lookups.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_type;
		TextView tv_name;
		TextView tv_title;
		TextView tv_money;
		TextView tv_place;
		TextView tv_year;
		TextView tv_degree;
		LinearLayout ll_root;
		LinearLayout ll_root1;
	}
}
