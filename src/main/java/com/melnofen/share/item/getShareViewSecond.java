/*
 * Prepares a OnekeyShare dialog and the same derived fields as the ShareParams base, for
 * subclasses that share through the dialog. getPlatSp must run first, in each subclass
 * constructor: it creates the dialog, stores the job and share title, and derives city, company
 * name, industry, job title, ids and salary. It also sets the image on the dialog. Subclasses
 * later overwrite content_url, str_content and content and set the text, title and platform.
 */
package com.melnofen.share.item;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.utils.EmptyUtils;

public abstract class getShareViewSecond {

	protected JobIntro job;
	protected OnekeyShare oks;
	protected String content_url = "";
	protected String sharetitle = "";
	protected String company_name = "";
	protected String company_industry = "";
	protected String city = "";
	protected String str_content = "";
	protected String content = "#枇杷派#";
	protected String companyId = "";
	protected String company_title = "";
	protected String salary = "";
	protected String jobId = "";
	protected void getPlatSp(JobIntro job,String sharetitle){
		oks = new OnekeyShare();
		// Single sign-on is turned off for authorization.
		oks.disableSSOWhenAuthorize();
		this.job = job;
		// content starts as the share title, which subclasses use as the dialog title.
		content = sharetitle;
		this.sharetitle = sharetitle;
		if (!EmptyUtils.isEmpty(job.city)) {
			city = job.city;
		}
		if (city!=null) {
			// The trailing 市 is removed before the state check below, so 北京市 with state 北京 stays
			// 北京.
			if (city.endsWith("市")) {
				city = city.substring(0,city.length()-1);
			}
		}
		if (job.state!=null&&!(job.state.equals(city))) {
			city = job.state+" "+city;
		}
		
		if (!EmptyUtils.isEmpty(job.comp_name)) {
			company_name = job.comp_name;
		}
		if (!EmptyUtils.isEmpty(job.industry)) {
			company_industry = job.industry;
		}
		if (!EmptyUtils.isEmpty(job.job_title)) {
			company_title = job.job_title;
		}
		if (!EmptyUtils.isEmpty(job.company_id)) {
			companyId = job.company_id;
		}
		salary = (job.salary_type == null ? "" : job.salary_type);
		// Falls back to job.id when job_id reads as empty text.
		jobId = String.valueOf((EmptyUtils
				.isEmpty(String.valueOf(job.job_id)) ? job.id : job.job_id));
		
		if (EmptyUtils.isEmpty(job.img_path)) {
			String avatar = "";
			if (!EmptyUtils.isEmpty(job.comp_avatar)) {
				avatar = job.comp_avatar;
			}
			oks.setImageUrl(Constant.URL.ImageBaseUrl + avatar);
		} else {
			// Only the app-download title treats img_path as a local file; any other title sends
			// it as an image URL.
			if (sharetitle.equals("下载枇杷派APP，招聘求职，一触即达！")) {
				oks.setImagePath(job.img_path);
			} else {
				oks.setImageUrl(job.img_path);
			}
		}
	}
}
