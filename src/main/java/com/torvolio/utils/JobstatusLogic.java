/*
 * Builds the status text shown for a job application. getStatus picks the first source present: an
 * explicit status, mapped by statusConvert and followed by a date; online interview progress, read
 * as viewed or delivered from is_new; otherwise a string resource. The JobDetail overloads copy
 * the needed fields into a fresh JobIntro, take the first status entry and delegate. getData trims
 * timestamps to minutes, and convertCompleteStatus uses only is_new and date_added.
 */
package com.torvolio.utils;

import android.content.Context;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.jobbean.JobIntro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobstatusLogic {
	/**
	 * Set when the class is first loaded, so PipaApp.getInstance() must already return the
	 * application by then; it is used only to look up string resources.
	 */
	private static Context context = PipaApp.getInstance();

	public static String getStatus(JobIntro job) {
		String status = null;
		// A non-null status wins over interview progress, and its event time is preferred over
		// date_added.
		if (job.status != null) {
			// 取状态事件时间
			String date = job.status.event_time;
			if (!EmptyUtils.isEmpty(date)) {
				status = statusConvert(job) + " " + getData(date);
			} else {
				// If both dates are empty getData returns "" and the label ends with a trailing
				// space.
				status = statusConvert(job) + " " + getData(job.date_added);
			}
		} else if (job.online_interview_progress != null && job.online_interview_progress.interview != -1) {
			if (job.online_interview_progress != null && job.online_interview_progress.interview != -1) {
				String date = job.date_added;
				// is_new 0 means the HR has viewed the application; any other value reads as
				// delivered.
				if (job.is_new == 0) {
					if (!EmptyUtils.isEmpty(date)) {
						status = "HR已查看  " + getData(date);
					} else {
						status = "HR已查看";
					}
				} else {
					if (!EmptyUtils.isEmpty(date)) {
						status = "投递成功  " + getData(date);
					} else {
						status = "投递成功";
					}
				}
			}
		} else {
			status = context.getString(R.string.hr_questions);
		}
		return status;
	}

	public static String getData(String date) {
		if (EmptyUtils.isEmpty(date)) {
			return "";
		}
		// Reformats "yyyy-MM-dd HH:mm:ss" to drop seconds; a date in another form is returned as
		// it is.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dates = null;
		try {
			dates = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter2.format(dates);
	}

	/**
	 * Same branch order as getStatus(JobIntro) but never appends a date, so the inner date checks
	 * give the same text either way.
	 */
	public static String getStatusNoTime(JobIntro job) {
		String status = null;
		if (job.status != null) {
			// 取状态事件时间
			String date = job.status.event_time;
			if (!EmptyUtils.isEmpty(date)) {
			}
			status = statusConvert(job);
		} else if (job.online_interview_progress != null && job.online_interview_progress.interview != -1) {
			if (job.online_interview_progress != null && job.online_interview_progress.interview != -1) {
				String date = job.date_added;
				if (job.is_new == 0) {
					if (!EmptyUtils.isEmpty(date)) {
						status = "HR已查看";
					} else {
						status = "HR已查看";
					}
				} else {
					if (!EmptyUtils.isEmpty(date)) {
						status = "投递成功";
					} else {
						status = "投递成功";
					}
				}
			}
		} else {
			status = context.getString(R.string.hr_questions);
		}
		return status;
	}

	public static String convertCompleteStatus(JobDetail jobDetail) {
		String status = null;
		String date = jobDetail.date_added;
		// Ignores status and interview progress; e.g. is_new 0 with 2016-03-05 14:30:59 gives
		// "HR已查看  2016-03-05 14:30", with two spaces.
		if (jobDetail.is_new == 0) {
			if (!EmptyUtils.isEmpty(date)) {
				status = "HR已查看  " + getData(date);
			} else {
				status = "HR已查看";
			}
		} else {
			if (!EmptyUtils.isEmpty(date)) {
				status = "投递成功  " + getData(date);
			} else {
				status = "投递成功";
			}
		}
		return status;
	}

	public static String convertCompleteStatus(JobIntro jobIntro) {
		String status = null;
		String date = jobIntro.date_added;
		if (jobIntro.is_new == 0) {
			if (!EmptyUtils.isEmpty(date)) {
				status = "HR已查看  " + getData(date);
			} else {
				status = "HR已查看";
			}
		} else {
			if (!EmptyUtils.isEmpty(date)) {
				status = "投递成功  " + getData(date);
			} else {
				status = "投递成功";
			}
		}
		return status;
	}

	public static String getStatus(JobDetail jobDetail) {
		// online_interview_progress is assigned by reference, so mjob and jobDetail hold the same
		// object.
		JobIntro mjob = new JobIntro();
		mjob.is_new = jobDetail.is_new;
		mjob.date_added = jobDetail.date_added;
		mjob.online_interview_progress = jobDetail.online_interview_progress;
		if(jobDetail.online_interview_progress!= null)
			mjob.online_interview_progress.interview = jobDetail.online_interview_progress.interview;
		// With a null or empty list status is not assigned here; otherwise only the first entry is
		// used.
		if(jobDetail.status == null || jobDetail.status.size()==0){
			
		} else {
			mjob.status = jobDetail.status.get(0);
		}
		return getStatus(mjob);
	}

	public static String getStatusNoTime(JobDetail jobDetail) {
		JobIntro mjob = new JobIntro();
		mjob.is_new = jobDetail.is_new;
		mjob.date_added = jobDetail.date_added;
		mjob.online_interview_progress = jobDetail.online_interview_progress;
		if(jobDetail.online_interview_progress!= null)
			mjob.online_interview_progress.interview = jobDetail.online_interview_progress.interview;
		if(jobDetail.status == null || jobDetail.status.size()==0){
		} else {
			mjob.status = jobDetail.status.get(0);
		}
		return getStatusNoTime(mjob);
	}

	private static String statusConvert(JobIntro job) {
		// apply_now stays only when status is null, or for code 1 with is_new other than 0 or 1;
		// codes not listed show the server-supplied title.
		String status = context.getString(R.string.apply_now);
		if (job.status != null) {
			switch (job.status.status_id) {
			case 1:
				if (job.is_new == 0) {
					status = "HR已查看";
				} else if (job.is_new == 1) {
					status = "投递成功";
				}
				break;
			// Several codes share a label: 10, 20 and 130 all read as viewed, and 230 and 340 both
			// as interview failed.
			case 10:
			case 20:
			case 130:
				status = "HR已查看";
				break;
			case 110:
				status = "筛选合格";
				break;
			case 120:
				status = "不合适";
				break;
			case 210:
			case 215:
				status = "面试";
				break;
			case 220:
				status = "面试合格";
				break;
			case 230:
				status = "面试未通过";
				break;
			case 260:
				status = "面试取消";
				break;
			case 250:
				status = "缺席";
				break;
			case 240:
				status = "复试";
				break;
			case 310:
				status = "已发offer";
				break;
			case 320:
				status = "接受offer";
				break;
			case 330:
				status = "拒绝offer";
				break;
			case 340:
				status = "面试未通过";
				break;
			case 420:
				status = "试用期";
				break;
			case 430:
				status = "转正";
				break;
			case 440:
				status = "辞退";
				break;
			case 450:
				status = "离职";
				break;

			default:
				status = job.status.title;
				break;
			}
		}

		return status;
	}

}
