/*
 * Builds a Sina Weibo share dialog in the same three cases as the other dialog-based builders:
 * campaign, company or profile, and job. The constructor lets the base class create the
 * OnekeyShare and shared fields, then sets the platform. getShareView picks a builder, which
 * writes content_url and str_content and sets the text, then puts the title and title link on the
 * dialog. Links keep a raw ampersand, and the link is appended to the end of the text.
 */
package com.melnofen.share.item;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.utils.EmptyUtils;

public class SinaSp extends getShareViewSecond {

	public SinaSp(JobIntro job,String sharetitle) {
		super.getPlatSp(job, sharetitle);
		oks.setPlatform(SinaWeibo.NAME);
	}

	public OnekeyShare getShareView() {
		// Same branch order as the other builders: campaign title first, then an empty job title
		// for company or profile shares.
		if (sharetitle.equals("活动分享")) {
			getCampaignShare(oks);
		} else if (EmptyUtils.isEmpty(job.job_title)) {
			getOtherShare(oks);
		} else {
			getJobShare(oks);
		}
		oks.setTitle(content);
		oks.setTitleUrl(content_url); // 标题的超链接
		return oks;
	}

	private void getCampaignShare(OnekeyShare oks) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareCampaignUrl
				+ job.company_id;
		// The campaign text joins job.content, close date and position, then adds the link after a
		// space.
		str_content = "#枇杷派#【活动推荐！】" + job.content + "活动时间：" + job.close_date +
				"活动地点：" + job.position + " " + content_url;
		oks.setText(str_content);
	}

	private void getJobShare(OnekeyShare oks) {
			content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
					+ "mbposdetail?jobid=" + jobId + "&companyid="
					+ companyId;
			// A non-empty job.content_url replaces the built link unchanged.
			if (EmptyUtils.isEmpty(job.content_url)) {
			} else {
				content_url = job.content_url;
			}
			str_content = "#枇杷派#【" + company_name + "】诚聘【" + company_title
					+ "】坐标：" + city + ", 薪资：" + salary + "。" + content_url;
			if (!EmptyUtils.isEmpty(job.content)) {
				str_content = job.content + content_url;
			}
			oks.setText(str_content);
	}

	private void getOtherShare(OnekeyShare oks) {
			if (sharetitle.equals("公司分享")) {
				content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
						+ "mbposlist?user_id=" + job.company_id;
			} else {
				// For user 7 with hash ab this yields ...mbprofile?user_id=7&hash=ab.
				content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
						+ "mbprofile?user_id=" + job.company_id
						+"&hash="+job.user_hash;
			}
			if (EmptyUtils.isEmpty(job.content_url)) {
			} else {
				content_url = job.content_url;
			}

			if (sharetitle.equals("公司分享")) {
				str_content = "#枇杷派# [" + company_name
						+ "] 太赞啦！待遇福利优厚，诚聘牛人，快来看看吧！" + content_url;
			} else {
				str_content = "#枇杷派# [牛人推荐]" + company_name + "，"
						+ company_industry + "（" + city
						+ "），点击链接查看详情。" + content_url;
			}
			// Custom text in job.content replaces the template while still ending with the link.
			if (!EmptyUtils.isEmpty(job.content)) {
				str_content = job.content + content_url;
			}
			oks.setText(str_content);
		
	}

}
