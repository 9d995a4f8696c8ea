package com.torvolio.utils;

import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.bean.profilebean.WorkExpIntro;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 经历排序: 排序后第 0 条为最近 (当前) 的一条
 */
public class SortUtils {

	public static void sortWorkExps(List<WorkExpIntro> exps) {
		if (exps == null) {
			return;
		}
		Collections.sort(exps, new Comparator<WorkExpIntro>() {
			@Override
			public int compare(WorkExpIntro a, WorkExpIntro b) {
				boolean ca = isCurrent(a), cb = isCurrent(b);
				if (ca != cb) {
					return ca ? -1 : 1;
				}
				int r = desc(a.job_year_start, b.job_year_start);
				return r != 0 ? r : desc(a.job_year_end, b.job_year_end);
			}
		});
	}

	public static void sortEduExps(List<EducationExpIntro> exps) {
		if (exps == null) {
			return;
		}
		Collections.sort(exps, new Comparator<EducationExpIntro>() {
			@Override
			public int compare(EducationExpIntro a, EducationExpIntro b) {
				int r = desc(a.school_year_start, b.school_year_start);
				return r != 0 ? r : desc(a.school_year_end, b.school_year_end);
			}
		});
	}

	public static void sortSkillExps(List<SkillIntro> skills) {
		if (skills == null) {
			return;
		}
		Collections.sort(skills, new Comparator<SkillIntro>() {
			@Override
			public int compare(SkillIntro a, SkillIntro b) {
				return b.exp - a.exp;
			}
		});
	}

	private static boolean isCurrent(WorkExpIntro w) {
		return "1".equals(w.currentcompany) || isEmptyDate(w.job_year_end);
	}

	private static boolean isEmptyDate(String d) {
		return d == null || d.trim().length() == 0 || d.startsWith("0000");
	}

	private static int desc(String a, String b) {
		String x = isEmptyDate(a) ? "" : a;
		String y = isEmptyDate(b) ? "" : b;
		return y.compareTo(x);
	}
}
