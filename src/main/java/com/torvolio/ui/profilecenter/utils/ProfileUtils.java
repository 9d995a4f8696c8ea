/*
 * Formats work-experience data for profile screens as display strings. getWorkTime turns a work
 * entry's start and end dates into a period, and may write back whether the entry counts as
 * current. getWorkExp turns a month count into a years-and-months phrase, or a fresh-graduate
 * label for -1.
 */
package com.torvolio.ui.profilecenter.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;

public class ProfileUtils {

	private ProfileUtils() {
	}

	/**
	 * When currentcompany is set, it alone decides whether the period is open-ended. When it is
	 * empty, the end date decides instead, and the result is stored back into the passed entry.
	 */
	public static String getWorkTime(WorkExpIntro workExp) {
		if (!EmptyUtils.isEmpty(workExp.currentcompany)) {
			if (workExp.currentcompany.equals("1")) {
				String startDate = DateTransUtils
						.dateToYearAndMonth(workExp.job_year_start);
				return startDate + "-至今";
			} else {
				String startDate = DateTransUtils
						.dateToYearAndMonth(workExp.job_year_start);
				String endDate = DateTransUtils
						.dateToYearAndMonth(workExp.job_year_end);
				return startDate + "-" + endDate;
			}
		} else {
			// An empty end date or the all-zero date "0000-00-00" means the entry has no end date
			// and is treated as the current job.
			if (!EmptyUtils.isEmpty(workExp.job_year_end)
					&& !workExp.job_year_end.equals("0000-00-00")) {
				String startDate = DateTransUtils
						.dateToYearAndMonth(workExp.job_year_start);
				String endDate = DateTransUtils
						.dateToYearAndMonth(workExp.job_year_end);
				// Writes the inferred flag back into the entry, so later calls take the first
				// branch.
				workExp.currentcompany = "0";
				return startDate + "-" + endDate;
			} else {
				String startDate = DateTransUtils
						.dateToYearAndMonth(workExp.job_year_start);
				workExp.currentcompany = "1";
				return startDate + "-至今";
			}
		}

	}

	/**
	 * Passing -1 is the only way to get the graduate label. Zero months gives an empty string,
	 * because no part is appended and the suffix is skipped.
	 */
	public static String getWorkExp(int months) {
		SpannableStringBuilder workExpStr= new SpannableStringBuilder();
		if (months != -1) {
			// For example, 27 months gives 2 years and 3 months, so the result is "2 年 3 月 工作经验".
			int year = months / 12;
			int month = months % 12;

			if (year != 0) {
				workExpStr.append("" + year);
				workExpStr.append(" 年 ");
			}
			if (month != 0) {
				workExpStr.append("" + month);
				workExpStr.append(" 月");
			}
			
			if(!EmptyUtils.isEmpty(workExpStr.toString())){
				workExpStr.append(" 工作经验");
				
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
				workExpStr.setSpan(colorSpan, workExpStr.length()-4, workExpStr.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			
			
		} else {
			workExpStr.append("应届毕业生");
		}
		return workExpStr.toString();
	}

}
