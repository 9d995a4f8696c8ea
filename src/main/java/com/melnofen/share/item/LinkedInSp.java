/*
 * Builds a LinkedIn share dialog for a job, a company or profile page, or a campaign. The
 * constructor has the base class create the OnekeyShare and fill the shared fields from the
 * JobIntro, then fixes the target platform. getShareView runs one of three private builders, each
 * of which sets content_url and str_content and puts the text on the dialog, then copies the title
 * and title link. Ampersands that these builders place in job and profile links are sent as %26.
 */
package com.melnofen.share.item;

import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.utils.EmptyUtils;

import java.net.URLEncoder;

public class LinkedInSp extends getShareViewSecond {

	public LinkedInSp(JobIntro job,String sharetitle) {
		super.getPlatSp(job, sharetitle);
		oks.setPlatform(LinkedIn.NAME);
	}

	public OnekeyShare getShareView() {
		// The campaign title is checked first; otherwise an empty job title means a company or
		// profile share rather than a job share.
		if (sharetitle.equals("活动分享")) {
			getCampaignShare(oks);
		} else if (EmptyUtils.isEmpty(job.job_title)) {
			getOtherShare(oks);
		} else {
			getJobShare(oks);
		}
		// content still holds the share title copied in by the base class, so the dialog title is
		// that title.
		oks.setTitle(content);
		oks.setTitleUrl(content_url); // 标题的超链接
		return oks;
	}

	private void getCampaignShare(OnekeyShare oks) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareCampaignUrl
				+ job.company_id;
		str_content = "#枇杷派#【活动推荐！】" + job.content + "活动时间：" + job.close_date +
				"活动地点：" + job.position + " " + content_url;
		oks.setText(str_content);
	}

	private void getJobShare(OnekeyShare oks) {
		try {
			// Encoding "&" yields %26, so jobId 42 and companyId 7 give
			// ...mbposdetail?jobid=42%26companyid=7 after the host and base path.
			content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
					+ "mbposdetail?jobid=" + jobId + URLEncoder.encode("&", "utf-8") + "companyid="
					+ companyId;
			if (EmptyUtils.isEmpty(job.content_url)) {
			} else {
				content_url = job.content_url;
				// 链接中的&以%26形式出现
				content_url =  content_url.replaceAll("&", URLEncoder.encode("&", "utf-8"));
			}
			str_content = "#枇杷派#【" + company_name + "】诚聘【" + company_title
					+ "】坐标：" + city + ", 薪资：" + salary + "。" + content_url;
			// Text supplied in job.content replaces the generated template, but the link is still
			// appended to it.
			if (!EmptyUtils.isEmpty(job.content)) {
				str_content = job.content + content_url;
			}
			oks.setText(str_content);
		} catch (Exception e) {
		}
	}

	private void getOtherShare(OnekeyShare oks) {
		try {
			if (sharetitle.equals("公司分享")) {
				content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
						+ "mbposlist?user_id=" + job.company_id;
			} else {
				content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
						+ "mbprofile?user_id=" + job.company_id
						+ URLEncoder.encode("&", "utf-8") + "hash="+job.user_hash ;
			}
			// A non-empty job.content_url replaces whichever default link was built above, with
			// its ampersands encoded the same way.
			if (EmptyUtils.isEmpty(job.content_url)) {
			} else {
				content_url = job.content_url;
				// 链接中的&以%26形式出现
				content_url =  content_url.replaceAll("&", URLEncoder.encode("&", "utf-8"));
			}

			if (sharetitle.equals("公司分享")) {
				str_content = "#枇杷派# [" + company_name
						+ "] 太赞啦！待遇福利优厚，诚聘牛人，快来看看吧！" + content_url;
			} else {
				str_content = "#枇杷派# [牛人推荐]" + company_name + "，"
						+ company_industry + "（" + city
						+ "），点击链接查看详情。" + content_url;
			}
			if (!EmptyUtils.isEmpty(job.content)) {
				str_content = job.content + content_url;
			}
			oks.setText(str_content);
		} catch (Exception e) {
		}
	}
}
