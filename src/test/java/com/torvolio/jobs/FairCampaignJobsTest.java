package com.torvolio.jobs;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.jobfair.controll.MyJobFairJavaScriptInterface;
import com.torvolio.ui.jobfair.ui.CommonJobFairActivity;
import com.torvolio.ui.jobfair.ui.CommonJobFairDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FairCampaignJobsTest extends AppTest {

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Clicks the row at data position i of a list (headers skipped). */
	static void clickRow(Activity a, int id, int i) {
		ListView lv = list(a, id);
		int p = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}

	static int rows(Activity a, int id) {
		ListView lv = list(a, id);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void j21_fairListAndPage() {
		User u = newUser("jobseeker", "13811210001", true);
		Activity main = startAs(u);
		main.findViewById(R.id.rb_sec).performClick();
		idle(300);
		click(main, R.id.discovery_jobfair);
		Activity fairs = next(main);
		assertTrue(fairs instanceof CommonJobFairActivity);
		waitUntil(() -> rows(fairs, R.id.lv_jobfair) == 1);
		clickRow(fairs, R.id.lv_jobfair, 0);
		CommonJobFairDetailActivity page = (CommonJobFairDetailActivity) next(fairs);
		MyJobFairJavaScriptInterface bridge = (MyJobFairJavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.wv_jobfair_detail))
				.getJavascriptInterface("PPP_WEB_BRIDGE");
		bridge.gotoJobCompanyMainPage("50001");
		assertTrue(next(page) instanceof CompanyActivity);
		bridge.gotoJobDetailMainPage("{\"job_id\":\"70001\",\"company_id\":\"50001\"}");
		assertTrue(next(page) instanceof JobDetailActivity);
	}
}
