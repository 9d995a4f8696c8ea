package com.torvolio.jobs;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hs.hshttplib.HSHttp;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.jobfair.controll.MyJobFairJavaScriptInterface;
import com.torvolio.ui.jobfair.ui.CommonJobFairActivity;
import com.torvolio.ui.jobfair.ui.CommonJobFairDetailActivity;
import com.torvolio.ui.jobfair.ui.HrJobFairDetailNewActivity;
import com.torvolio.ui.jobfair.ui.HrJobFairEnrollActivity;
import com.torvolio.ui.jobfair.ui.JobSeekerJobFairAttentionActivity;
import com.torvolio.ui.jobfair.ui.JobSeekerJobFairDetailNewActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torvolio.testing.FairCampaignSteps.*;
import static org.robolectric.Shadows.shadowOf;

public class FairCampaignJobsTest extends AppTest {

	/** The user centre's "my job fairs" entrance. */
	static Activity myFairs(Activity main) {
		return userCentreEntrance(main, R.id.entrance_myjobfair);
	}

	static LinearLayout rowsOf(Activity a) {
		return (LinearLayout) a.findViewById(R.id.infos_vew);
	}

	@Test
	public void fairListAndPage() {
		User u = newUser("jobseeker", "13811210001", true);
		Activity main = login(u);
		Activity fairs = discovery(main, R.id.discovery_jobfair);
		assertTrue(fairs instanceof CommonJobFairActivity);
		waitUntil(() -> rows(fairs, R.id.lv_jobfair) == 1);
		clickRow(fairs, R.id.lv_jobfair, 0);
		CommonJobFairDetailActivity page = (CommonJobFairDetailActivity) next(fairs);
		// the browser's part: the page loads once, and the app reads the fair's share title and topic from its source
		WebView web = (WebView) page.findViewById(R.id.wv_jobfair_detail);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		waitUntil(() -> page.findViewById(R.id.tv_share).isShown());
		View word = find((View) page.findViewById(R.id.tv_share).getParent(), "分享");
		JobSeekerJobsTest.finger(word);
		Activity sheet = next(page);
		assertEquals("春季互联网专场招聘会", sheet.getIntent().getStringExtra("sharetitle"));
		ChatShareJobsTest.pick(sheet, 0);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(sheet, Wechat.NAME).getShared();
		assertEquals(StubServer.baseUrl() + "/jobfair/60001.html", shared.get(shared.size() - 1).get("url"));
		MyJobFairJavaScriptInterface bridge = (MyJobFairJavaScriptInterface) shadowOf(web).getJavascriptInterface("PPP_WEB_BRIDGE");
		bridge.gotoJobCompanyMainPage("50001");
		assertTrue(next(page) instanceof CompanyActivity);
		bridge.gotoJobDetailMainPage("{\"job_id\":\"70001\",\"company_id\":\"50001\"}");
		assertTrue(next(page) instanceof JobDetailActivity);
	}

	@Test
	public void followedFairsShowLikedCompanies() {
		Activity main = login(newUser("jobseeker", "13811210002", true));
		pageLink(StubServer.API_PATH + "jobfairfollow?jobfair_id=60001");
		pageLink(StubServer.API_PATH + "jobfairlikecompany?jobfair_id=60001&company_id=50001");
		Activity mine = myFairs(main);
		assertTrue(mine instanceof JobSeekerJobFairAttentionActivity);
		waitUntil(() -> rows(mine, R.id.lv_jobfair) == 1);
		clickRow(mine, R.id.lv_jobfair, 0);
		Activity fair = next(mine);
		assertTrue(fair instanceof JobSeekerJobFairDetailNewActivity);
		waitUntil(() -> rowsOf(fair).getChildCount() == 1);
		// the scroll view pins the tab strip over the rows: it hides what passes under it
		assertTrue(fair.findViewById(R.id.tabs_view).isOpaque());
		tap(rowsOf(fair).findViewById(R.id.rl_job_fair));
		assertTrue(next(fair) instanceof CompanyActivity);
	}

	@Test
	public void hrInvitesFollowerWhoSeesTheInvitation() {
		User js = newUser("jobseeker", "13811210003", true);
		login(js);
		pageLink(StubServer.API_PATH + "jobfairfollow?jobfair_id=60001");
		User hr = newUser("hr", "13811210004", true);
		hr.p.addProperty("bind_companyid", 50001);
		hr.p.addProperty("bind_approved", 1);
		Activity mine = myFairs(login(hr));
		assertTrue(mine instanceof HrJobFairEnrollActivity);
		waitUntil(() -> rows(mine, R.id.lv_jobfair) == 1);
		clickRow(mine, R.id.lv_jobfair, 0);
		Activity fair = next(mine);
		assertTrue(fair instanceof HrJobFairDetailNewActivity);
		waitUntil(() -> child(rowsOf(fair), js.name()) != null);
		// a finger waits for the page to settle: the loads of its three tabs answered
		waitUntil(() -> HSHttp.open() == 0);
		tap(child(rowsOf(fair), js.name()).findViewById(R.id.tv_invitor));
		waitUntil(() -> child(rowsOf(fair), js.name()).findViewById(R.id.tv_invitored).getVisibility() == View.VISIBLE);
		// and for 邀请成功 to go, the tabs reloaded after the invitation answered: a tab tap shows what the page holds, reloading nothing
		waitUntil(() -> HSHttp.open() == 0 && !ShadowDialog.getLatestDialog().isShowing());
		click(fair, R.id.tab_invitor);
		waitUntil(() -> child(rowsOf(fair), js.name()) != null);

		Activity jsFairs = myFairs(login(js));
		waitUntil(() -> rows(jsFairs, R.id.lv_jobfair) == 1);
		clickRow(jsFairs, R.id.lv_jobfair, 0);
		Activity jsFair = next(jsFairs);
		click(jsFair, R.id.tab_invitor);
		waitUntil(() -> rowsOf(jsFair).getChildCount() == 1);
		assertEquals("康拓网络科技有限公司", ((TextView) rowsOf(jsFair).getChildAt(0).findViewById(R.id.jobfair_name)).getText().toString());
	}
}
