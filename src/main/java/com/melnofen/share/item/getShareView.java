/*
 * Prepares a Platform.ShareParams and the values the direct-share subclasses combine into text and
 * links. getPlatSp must run first, in each subclass constructor: it creates sp, stores the job and
 * share title, and normalises city, company, salary and ids from the JobIntro, falling back to
 * empty strings. It also picks the share image. Subclasses then read these protected fields and
 * overwrite content_url, str_content and content.
 */
package com.melnofen.share.item;

import cn.sharesdk.framework.Platform;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.utils.EmptyUtils;

public abstract class getShareView {

	protected JobIntro job;
	protected Platform.ShareParams sp;
	protected String content_url = "";
	protected String sharetitle = "";
	protected String company_name = "";
	protected String company_industry = "";
	protected String city = "";
	protected String str_content = "";
	/**
	 * This default is replaced by the share title as soon as getPlatSp runs.
	 */
	protected String content = "#枇杷派#";
	protected String companyId = "";
	protected String company_title = "";
	protected String salary = "";
	protected String jobId = "";
	protected void getPlatSp(JobIntro job,String sharetitle){
		sp = new Platform.ShareParams();
		this.job = job;
		content = sharetitle;
		this.sharetitle = sharetitle;
		if (!EmptyUtils.isEmpty(job.city)) {
			city = job.city;
		}
		// A trailing 市 is dropped, so 深圳市 becomes 深圳.
		if (city!=null) {
			if (city.endsWith("市")) {
				city = city.substring(0,city.length()-1);
			}
		}
		// A differing state is put in front with a space, for example 广东 深圳; when the state equals
		// the trimmed city, as 北京 for 北京市, it is not repeated.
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
		// Uses job_id unless its text form is empty, in which case job.id is used.
		jobId = String.valueOf((EmptyUtils
				.isEmpty(String.valueOf(job.job_id)) ? job.id : job.job_id));
		
		// Without img_path the image is the company avatar under ImageBaseUrl, or the bare base
		// URL when there is no avatar.
		if (EmptyUtils.isEmpty(job.img_path)) {
			String avatar = "";
			if (!EmptyUtils.isEmpty(job.comp_avatar)) {
				avatar = job.comp_avatar;
			}
			sp.setImageUrl(Constant.URL.ImageBaseUrl + avatar);
		} else {
			// For the app-download title, img_path is used as a local file path; otherwise it is
			// used as an image URL.
			if (sharetitle.equals("下载枇杷派APP，招聘求职，一触即达！")) {
				sp.setImagePath(job.img_path);
			} else {
				sp.setImageUrl(job.img_path);
			}
		}
	}
}
