/*
 * Fills WeChat share parameters as a webpage card for a job, a company or profile page, or a
 * campaign. The constructor has the base class build the ShareParams and shared fields, then
 * stores a tag naming the target. getPlatSp() runs one of three builders; each sets the link and
 * text, then uses the tag to decide which string goes in the title and which in the body, and sets
 * the webpage type and URL. The title link, site name and site link are added afterwards.
 */
package com.melnofen.share.item;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.utils.EmptyUtils;

public class WeiXinSp extends getShareView {
	/**
	 * Target platform name chosen by the caller; it must not be null, because each builder calls
	 * equals on it.
	 */
	public String tag;
	public WeiXinSp(JobIntro job, String sharetitle,String tag) {
		super.getPlatSp(job, sharetitle);
		this.tag = tag;
	}

	public Platform.ShareParams getPlatSp() {
		if (sharetitle.equals("活动分享")) {
			getCampaign(sp);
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

	private void getCampaign(Platform.ShareParams sp) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareCampaignUrl
				+ job.company_id;
		str_content = "#枇杷派#【活动推荐！】" + job.content + "活动时间：" + job.close_date +
				"活动地点：" + job.position + " " + content_url;
		content = "活动分享";
		// With Wechat.NAME the short title becomes the title and the long text the body; any other
		// tag swaps them, so the long text shows as the title.
		if (tag.equals(Wechat.NAME)) {
			sp.setTitle(content);
			sp.setText(str_content);
		}else {
			sp.setTitle(str_content);
			sp.setText(content);
		}
		
		// The webpage share type uses setUrl as the link the card opens, here the same
		// content_url.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(content_url);
	}

	private void getOtherShare(Platform.ShareParams sp) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
				+ "mbposlist?user_id=" + job.company_id;
		if (!EmptyUtils.isEmpty(job.content_url)) {
			content_url = job.content_url;
		}
		if (sharetitle.equals("公司分享")) {
			str_content = "#枇杷派# [" + company_name
					+ "] 太赞啦！待遇福利优厚，诚聘牛人，快来看看吧！"+content_url;
		} else {
			// The profile link is built only when no override is given, so job.content_url always
			// wins.
			if (EmptyUtils.isEmpty(job.content_url)) {
				content_url = Constant.getNetTYpe()
						+ Constant.URL.ShareBaseUrl + "mbprofile?user_id="
						+ job.company_id
						+"&hash="+job.user_hash;
			}
			str_content = "#枇杷派# [牛人推荐]" + company_name + ","
					+ company_industry + "（" + city + "）,点击链接查看详情。"+content_url;
		}
		if (!EmptyUtils.isEmpty(job.content)) {
			str_content = job.content+content_url;
		}
		if (tag.equals(Wechat.NAME)) {
			sp.setTitle(content);
			sp.setText(str_content);
		}else {
			sp.setTitle(str_content);
			sp.setText(content);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(content_url);
	}

	private void getJobShare(Platform.ShareParams sp) {
		content_url = Constant.getNetTYpe() + Constant.URL.ShareBaseUrl
				+ "mbposdetail?jobid=" + jobId + "&companyid="
				+ companyId;
		if (!EmptyUtils.isEmpty(job.content_url)) {
			content_url = job.content_url;
		}
		str_content = "#枇杷派#【" + company_name + "】诚聘【" + company_title
				+ "】坐标：" + city + ", 薪资：" + salary + "。" + content_url;
		// Text in job.content replaces the template, with the link still appended.
		if (!EmptyUtils.isEmpty(job.content)) {
			str_content = job.content + content_url;
		}
		if (tag.equals(Wechat.NAME)) {
			sp.setTitle(content);
			sp.setText(str_content);
		}else {
			sp.setTitle(str_content);
			sp.setText(content);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(content_url);
	}

}
