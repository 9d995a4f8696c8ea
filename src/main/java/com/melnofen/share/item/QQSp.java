/*
 * Fills QQ share parameters for a job, a company or profile page, or a campaign. The constructor
 * has the base class create the ShareParams and derive city, salary, ids and image. getPlatSp()
 * then runs one of three builders, which set the link, text and title, and finally adds the title
 * link, site name and site link, all set to the same content_url. The text these builders set
 * never has the link appended; the link travels only in the URL fields.
 */
package com.melnofen.share.item;

import cn.sharesdk.framework.Platform;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.utils.EmptyUtils;

public class QQSp extends getShareView {

	public QQSp(JobIntro job,String sharetitle) {
		super.getPlatSp(job, sharetitle);
	}

	/**
	 * Must be called after the constructor, which creates sp and sets sharetitle; a null share
	 * title would fail at the first comparison.
	 */
	public Platform.ShareParams getPlatSp() {
		if (sharetitle.equals("活动分享")) {
			getCampaignShare(sp);
		} else if (EmptyUtils.isEmpty(job.job_title)) {
			getOtherShare(sp);
		} else {
			getJobShare(sp);
		}
		sp.setTitleUrl(content_url); // 标题的超链接
		sp.setSite("枇杷派");
		sp.setSiteUrl(content_url);
		return sp;
	}

	private void getCampaignShare(Platform.ShareParams sp) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareCampaignUrl
				+ job.company_id;
		str_content = "#枇杷派#【活动推荐！】 " + job.content + " 活动时间："
				+ job.close_date + " 活动地点：" + job.position;
		content = "活动分享";
		sp.setText(str_content);
		sp.setTitle(content);
	}

	private void getOtherShare(Platform.ShareParams sp) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
				+ "mbposlist?user_id=" + job.company_id;
		// A non-empty job.content_url overrides the default list link, and the profile link below
		// is built only when it is empty, so the override wins on both branches.
		if (!EmptyUtils.isEmpty(job.content_url)) {
			content_url = job.content_url;
		}
		if (sharetitle.equals("公司分享")) {
			str_content = "#枇杷派# [" + company_name
					+ "] 太赞啦！待遇福利优厚，诚聘牛人，快来看看吧！";
		} else {
			if (EmptyUtils.isEmpty(job.content_url)) {
				content_url = Constant.getNetTYpe()
						+ Constant.URL.ShareBaseUrl + "mbprofile?user_id="
						+ job.company_id+"&hash="+job.user_hash;
			}
			str_content = "#枇杷派# [牛人推荐]" + company_name + ","
					+ company_industry + "（" + city + "）,点击链接查看详情。";
		}
		if (!EmptyUtils.isEmpty(job.content)) {
			str_content = job.content;
		}
		sp.setText(str_content);
		sp.setTitle(content);
	}

	private void getJobShare(Platform.ShareParams sp) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
				+ "mbposdetail?jobid=" + jobId + "&companyid=" + companyId;
		if (!EmptyUtils.isEmpty(job.content_url)) {
			content_url = job.content_url;
		}
		str_content = "#枇杷派#【" + company_name + "】诚聘【" + company_title
				+ "】坐标：" + city + ", 薪资：" + salary + "。";
		if (!EmptyUtils.isEmpty(job.content)) {
			str_content = job.content;
		}
		sp.setText(str_content);
		sp.setTitle(content);
	}
}
