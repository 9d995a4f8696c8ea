package com.torvolio.ui.trends.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

/**
 * 未读动态消息里被评论/点赞的那条动态的缩略卡片: 左侧图片, 右侧文字.
 * "trend" 为心情 (首张图片或头像 + 内容), "job" 带 extra_data 为转发职位 (公司 logo + 职位名), 其余为职位动态.
 */
public class UnreadTrendViewFactory {

	public static View createUnreadTrendView(TrendData data, Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		String img;
		String title = null;
		if ("job".equals(data.type) && data.extra_data != null) {
			view = inflater.inflate(R.layout.layout_unreadtrend_sharejob, null);
			img = EmptyUtils.isEmpty(data.extra_data.company_logo) ? null
					: Constant.URL.ImageBaseUrl + data.extra_data.company_logo;
			title = data.extra_data.job_title;
		} else {
			view = inflater.inflate("job".equals(data.type) ? R.layout.layout_unreadtrend_sharecompany
					: R.layout.layout_unreadtrend_mood, null);
			if (data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
				img = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6";
			} else {
				img = EmptyUtils.isEmpty(data.avatar) ? null : Constant.URL.ImageBaseUrl + data.avatar;
			}
		}

		ImageView iv = ViewFindUtils.findViewById(R.id.iv_unreadtrend_img, view);
		iv.setImageResource(R.drawable.icon_jw_portrait);
		if (img != null) {
			ImgLoader.load(img, iv);
		}
		TextView tvTitle = ViewFindUtils.findViewById(R.id.tv_unreadtrend_title, view);
		if (tvTitle != null) {
			tvTitle.setText(title == null ? "" : title);
		}
		TextView tvContent = ViewFindUtils.findViewById(R.id.tv_unreadtrend_content, view);
		tvContent.setText(data.content == null ? "" : data.content);
		return view;
	}
}
