/*
 * Keeps a cached list of applied jobs for each user in the local database, keyed by the user_id
 * read from SP. getCacheAppliedJobs returns the stored row only while it is younger than five
 * minutes. Both cacheJobs overloads stamp the current time, then update the user's row or insert a
 * new one. cacheFailer deletes the row, so the next read misses and the caller has to fetch again.
 */
package com.torvolio.dao.modeldao;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.LocalAppliedjobs;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.List;

public class AppliedjobsCacheUtils
{
	private static final String tag = AppliedjobsCacheUtils.class.getSimpleName();

	/**
	 * 1000 * 60 * 5 = 300000 ms.
	 */
	private static final long CACHE_TIMER = 1000 * 60 * 5; // 5分钟的缓存

	private static Dao jobDb = Dao.create(PipaApp.getInstance());

	private AppliedjobsCacheUtils()
	{

	}

	public static LocalAppliedjobs getCacheAppliedJobs()
	{
		LocalAppliedjobs cached = null;
		String userId = SP.create().get("user_id");

		XL.d(tag, "getCacheAppliedJobs userId --> " + userId);

		// 查询是否有缓存数据
		List<LocalAppliedjobs> models = jobDb.selectDatas(LocalAppliedjobs.class,
				new String[]
				{ "userId" },
				new String[]
				{ userId });

		if (models != null && models.size() > 0)
		{
			XL.d(tag, "getCacheAppliedJobs SQL Has Data");
			// Only the first row that matches the user is checked.
			cached = models.get(0);
			long currentMillions = System.currentTimeMillis();
			// For example, a row written 120000 ms ago is returned, while one written 300000 ms or
			// more ago gives null; the stale row stays in the database until it is next written or
			// deleted.
			if (currentMillions - cached.lastMillions < CACHE_TIMER)
			{
				XL.d(tag, "getCacheAppliedJobs SQL Data Is Timer");
			}
			else
			{
				cached = null;
			}
		}

		return cached;
	}

	/**
	 * Sets the paging values start, count and total along with the user, the timestamp and the
	 * list; passing null builds a fresh record.
	 */
	public static void cacheJobs(LocalAppliedjobs jobs, int start, int count, int total,
			ArrayList<JobIntro> list)
	{
		String userId = SP.create().get("user_id");
		XL.d(tag, "cacheJobs userId --> " + userId);

		if (jobs == null)
		{
			jobs = new LocalAppliedjobs();
		}
		jobs.userId = userId;
		jobs.start = start;
		jobs.count = count;
		jobs.total = total;
		jobs.lastMillions = System.currentTimeMillis();
		jobs.jobs = list;

		List<LocalAppliedjobs> models = jobDb.selectDatas(
				LocalAppliedjobs.class,
				new String[]
				{ "userId" },
				new String[]
				{ userId });

		// 如果用户缓存了数据
		if (models != null && models.size() > 0)
		{
			XL.d(tag, "cacheJobs Operation Update userId --> " + userId);
			// The select on userId decides between update and insert, so repeated calls rewrite
			// the user's row instead of adding new ones.
			jobDb.updateData(
					LocalAppliedjobs.class,
					jobs,
					new String[]
					{ "userId" },
					new String[]
					{ userId });
		}
		else
		{
			XL.d(tag, "cacheJobs Operation Insert userId --> " + userId);
			jobDb.insertData(LocalAppliedjobs.class, jobs);
		}
	}

	/**
	 * Changes only the user, the timestamp and the list, so start, count and total keep the values
	 * in the passed record, or the defaults of a new LocalAppliedjobs when null is passed.
	 */
	public static void cacheJobs(LocalAppliedjobs jobs, ArrayList<JobIntro> list)
	{
		String userId = SP.create().get("user_id");
		XL.d(tag, "cacheJobs userId --> " + userId);

		if (jobs == null)
		{
			jobs = new LocalAppliedjobs();
		}

		jobs.userId = userId;
		jobs.lastMillions = System.currentTimeMillis();
		jobs.jobs = list;

		List<LocalAppliedjobs> models = jobDb.selectDatas(
				LocalAppliedjobs.class,
				new String[]
				{ "userId" },
				new String[]
				{ userId });

		// 如果用户缓存了数据
		if (models != null && models.size() > 0)
		{
			XL.d(tag, "cacheJobs Operation Update userId --> " + userId);
			jobDb.updateData(
					LocalAppliedjobs.class,
					jobs,
					new String[]
					{ "userId" },
					new String[]
					{ userId });
		}
		else
		{
			XL.d(tag, "cacheJobs Operation Insert userId --> " + userId);
			jobDb.insertData(LocalAppliedjobs.class, jobs);
		}
	}

	// 删除当前用户的缓存
	public static void cacheFailer()
	{
		String userId = SP.create().get("user_id");
		// Deletes by the same userId key, so the next getCacheAppliedJobs for this user returns
		// null.
		jobDb.deleteData(
				LocalAppliedjobs.class,
				new String[]
				{ "userId" },
				new String[]
				{ userId });

	}

}
