package com.torvolio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.Store;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;

/** A logged-in job seeker's jobs: recommendations, detail and apply, applications, saved jobs, companies. */
public class JobSeekerJobsTest extends AppTest {

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The row shown for the list's item `pos` (the list's header aside). */
	static View row(ListView lv, int pos) {
		lv.setSelection(pos + lv.getHeaderViewsCount());
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static String rowText(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	/** A finger drags the list down (dy > 0) or up and lets go. */
	static void pull(PullToRefreshListView v, float dy) {
		idle(300);
		waitUntil(() -> !v.isRefreshing());
		ListView lv = v.getRefreshableView();
		for (int i = 0; i < 200 && lv.canScrollList(dy > 0 ? -1 : 1); i++) {
			lv.scrollListBy(dy > 0 ? -100 : 100);
		}
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 100 : 900;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** The titles of the jobs the user has saved, as the server holds them. */
	static String savedTitles(User u) {
		List<String> titles = new ArrayList<>();
		Store st = StubServer.store();
		synchronized (st) {
			st.savedBy.forEach((job, by) -> {
				if (by.containsKey(u.id)) {
					titles.add(st.jobs.get(job).get("job_title").getAsString());
				}
			});
		}
		return titles.toString();
	}

	static int items(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void j08_recommendedJobs() {
		Store st = StubServer.store();
		User u = newUser("jobseeker", "13800000801", true);
		Activity main = startAs(u);
		assertTrue(main instanceof MainOptimActivity);
		ListView lv = list(main, R.id.lv_jobs);
		waitUntil(() -> items(lv) == 3);
		assertEquals("为你推荐了3个职位", text(main, R.id.tv_rec_num));
		assertEquals("Android开发工程师", rowText(lv, 0, R.id.jobintros_tv_jobname));

		// 25 more positions: pull to refresh shows the first 20, load more the rest
		JsonObject seed = st.jobs.get(70001L);
		for (int i = 0; i < 25; i++) {
			JsonObject j = seed.deepCopy();
			long id = 71000 + i;
			j.addProperty("id", id);
			j.addProperty("job_id", id);
			j.addProperty("job_title", "新职位" + i);
			j.addProperty("publish_date", "2030-01-01 10:00:" + (10 + i));
			st.jobs.put(id, j);
		}
		try {
			PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_jobs);
			pull(ptr, 600);
			waitUntil(() -> items(lv) == 20);
			assertEquals("新职位24", rowText(lv, 0, R.id.jobintros_tv_jobname));
			pull(ptr, -600);
			waitUntil(() -> items(lv) == 28);
		} finally {
			for (int i = 0; i < 25; i++) {
				st.jobs.remove(71000L + i);
			}
		}
		pull((PullToRefreshListView) main.findViewById(R.id.lv_jobs), 600);
		waitUntil(() -> items(lv) == 3);

		// "interested" saves the job; "not interested" removes it
		row(lv, 0).findViewById(R.id.iv_interested).performClick();
		waitUntil(() -> savedTitles(u).equals("[Android开发工程师]"));
		String second = rowText(lv, 1, R.id.jobintros_tv_jobname);
		row(lv, 0).findViewById(R.id.tv_delete_button).performClick();
		waitUntil(() -> items(lv) == 2);
		assertEquals(second, rowText(lv, 0, R.id.jobintros_tv_jobname));

		// nothing left: the empty state's button opens the expectations editor
		row(lv, 0).findViewById(R.id.tv_delete_button).performClick();
		waitUntil(() -> items(lv) == 1);
		row(lv, 0).findViewById(R.id.tv_delete_button).performClick();
		waitUntil(() -> main.findViewById(R.id.empty_view_changeexpections).getVisibility() == View.VISIBLE);
		click(main, R.id.empty_tv_change);
		assertEquals(JsExpectioneditEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
