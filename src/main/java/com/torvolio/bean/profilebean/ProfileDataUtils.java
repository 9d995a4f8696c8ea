/*
 * Picks the top education record and the latest work record from caller-supplied lists. Each
 * getter sorts the given list in place with a private comparator and returns its first element, so
 * the caller's list order changes as a side effect. A null or empty list returns null without
 * sorting.
 */
package com.torvolio.bean.profilebean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProfileDataUtils
{
    /**
     * Shared by every WorkExpComparator call; it parses year-month strings such as 2015-03.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM");

    public static EducationExpIntro getHeighestEduExp(List<EducationExpIntro> eduExpList)
    {
        EducationExpIntro heighestEduExp = null;
        if (eduExpList != null && !eduExpList.isEmpty())
        {
            // Sorts in descending order of id_degree_level: levels 1, 3, 2 sort to 3, 2, 1, so the
            // record with level 3 is returned.
            Collections.sort(eduExpList, new EduExpComparator());
            heighestEduExp = eduExpList.get(0);
        }
        return heighestEduExp;
    }

    public static WorkExpIntro getLatestWorkExp(List<WorkExpIntro> workExpList)
    {
        WorkExpIntro latestWorkExp = null;
        if (workExpList != null && !workExpList.isEmpty())
        {
            // Newest start date first: starts 2013-07 and 2015-03 sort to 2015-03, 2013-07.
            Collections.sort(workExpList, new WorkExpComparator());
            latestWorkExp = workExpList.get(0);
        }
        return latestWorkExp;
    }

    private static class WorkExpComparator implements Comparator<WorkExpIntro>
    {
        @Override
        public int compare(WorkExpIntro lhs, WorkExpIntro rhs)
        {
            Date leftDate = null;
            Date rightDate = null;
            try
            {
                leftDate = formatter.parse(lhs.job_year_start);
                rightDate = formatter.parse(rhs.job_year_start);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
            // Newest first; equal dates return 0.
            return rightDate.compareTo(leftDate);

        }

    }

    private static class EduExpComparator implements Comparator<EducationExpIntro>
    {

        @Override
        public int compare(EducationExpIntro lhs, EducationExpIntro rhs)
        {
            // Equals rhs minus lhs: lhs 1 and rhs 3 give 2, putting rhs first.
            return -lhs.id_degree_level + rhs.id_degree_level;
        }

    }
}
