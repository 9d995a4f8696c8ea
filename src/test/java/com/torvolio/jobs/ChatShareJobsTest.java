package com.torvolio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.google.gson.JsonParser;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaign;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;
import com.melnofen.rong.ourapp.ConversationActivity;
import com.melnofen.rong.ourapp.MapBaiDu;
import com.melnofen.share.ShareMansActivity;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.activity.integration.activity.ShareAppActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.ui.CampaignDetailsActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.profilecenter.common.ui.JsUserCenterActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.trends.uis.StatusPostPage;
import com.torvolio.widgets.RongLogoutDialog;
import com.torvolio.widgets.view.RadioBadger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

/** Chat, sharing, points and tasks. */
public class ChatShareJobsTest extends AppTest {

	@Test
	public void chatReachesTheOtherUsersList() {
		User a = newUser("jobseeker", "13900001601", true);
		User b = newUser("hr", "13900001602", true);
		Activity mainA = signIn(a);
		waitUntil(() -> rongId(a).equals(RongIMClientWrapper.getCurrentUserId()));
		Activity page = openPage(b);
		click(page, R.id.layer_chat);
		Activity chat = nextResolved(page);
		assertTrue(chat instanceof ConversationActivity);
		assertEquals(b.name(), text(chat, R.id.tv_title));
		View root = chat.findViewById(R.id.conversation);
		((EditText) find(root, EditText.class, null)).setText("你好，我想了解这个职位");
		tap(find(root, TextView.class, "发送"));
		waitUntil(() -> find(root, TextView.class, "你好，我想了解这个职位") != null);

		kickedOffline(mainA);
		Activity main = signIn(b);
		waitUntil(() -> rongId(b).equals(RongIMClientWrapper.getCurrentUserId()));
		tap(main.findViewById(R.id.rb_four));
		waitUntil(() -> ((RadioBadger) main.findViewById(R.id.rb_four)).getBadgerValue() > 0);
		View list = main.findViewById(R.id.tv_rong);
		waitUntil(() -> find(list, TextView.class, "你好，我想了解这个职位") != null);
		assertNotNull(find(list, TextView.class, "2"));
	}

	@Test
	public void cardsOpenTheirScreens() {
		User a = newUser("jobseeker", "13900001603", true);
		User b = newUser("hr", "13900001604", true);
		Activity main = signIn(b);
		waitUntil(() -> rongId(b).equals(RongIMClientWrapper.getCurrentUserId()));
		PIRCDefineMessageJob job = new PIRCDefineMessageJob();
		job.jobTitle = "Java开发工程师";
		job.job_id = "70001";
		job.company_id = "50001";
		PIRCDefineMessageJobCompany company = new PIRCDefineMessageJobCompany();
		company.companyTitle = "康拓网络科技有限公司";
		company.company_id = "50001";
		PIRCDefineMessageUser user = new PIRCDefineMessageUser();
		user.userName = a.name();
		user.user_id = String.valueOf(a.id);
		user.user_hash = a.hash;
		user.head_url = "";
		PIRCDefineMessageCampaign campaign = new PIRCDefineMessageCampaign();
		campaign.activityTitle = "周末徒步";
		campaign.activityid = "1";
		MessageContent[] sent = { job, company, user, campaign, ImageMessage.obtain(null, Uri.parse(StubServer.baseUrl() + "/upload/a.png")) };
		for (MessageContent c : sent) {
			RongIMClientWrapper.deliver(rongId(a), Conversation.ConversationType.PRIVATE, rongId(b), c);
		}
		tap(main.findViewById(R.id.rb_four));
		ListView[] list = new ListView[1];
		waitUntil(() -> (list[0] = (ListView) find(main.findViewById(R.id.tv_rong), ListView.class, null)) != null
				&& list[0].getCount() == 1);
		ListView conversations = list[0];
		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		Activity chat = nextResolved(main);
		ListView messages = (ListView) find(chat.findViewById(R.id.conversation), ListView.class, null);
		View bar = chat.findViewById(R.id.conversation);
		tap(find(bar, TextView.class, "+"));
		tap(find(bar, TextView.class, "我的名片"));
		tap(find(bar, TextView.class, "位置"));
		waitUntil(() -> messages.getCount() == sent.length + 2);
		View card = ((ViewGroup) messages.getAdapter().getView(sent.length, null, messages)).getChildAt(0);
		assertNotNull(find(card, TextView.class, b.name()));
		Class<?>[] screens = { JobDetailActivity.class, CompanyActivity.class, OtherUserIndexActivity_Version160.class,
				CampaignDetailsActivity.class, ImageKnifeActivity.class, null, MapBaiDu.class };
		String[] shown = { "Java开发工程师", "康拓网络科技有限公司", a.name(), "周末徒步" };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null) {
				continue;
			}
			View bubble = ((ViewGroup) shownRow(messages, i)).getChildAt(i < sent.length ? 1 : 0);
			if (i < shown.length) {
				assertNotNull(shown[i], find(bubble, TextView.class, shown[i]));
			}
			tap(bubble);
			assertEquals(screens[i].getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void kickedOfflineLogsOut() {
		User a = newUser("jobseeker", "13900001605", true);
		Activity main = signIn(a);
		waitUntil(() -> rongId(a).equals(RongIMClientWrapper.getCurrentUserId()));
		Activity login = kickedOffline(main);
		assertTrue(main.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof RongLogoutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "您的账号已在其他设备登录，请重新登录"));
		assertEquals(null, RongIMClientWrapper.getCurrentUserId());
		assertEquals(null, SP.create().get("user_id"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_finaish));
		assertFalse(login.isFinishing());
	}

	@Test
	public void shareJobToWeChat() {
		signIn(newUser("jobseeker", "13900001606", true));
		Activity sheet = shareJob(70001);
		assertEquals(Arrays.asList("枇杷派好友", "枇杷派动态", "微信好友", "朋友圈", "新浪微博", "QQ好友"), platforms(sheet));
		pick(sheet, 2);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(sheet, Wechat.NAME).getShared();
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Platform.ShareParams p = shared.get(shared.size() - 1);
		String link = StubServer.baseUrl() + "/index.php/apps/mobile/mbposdetail?jobid=70001&companyid=50001";
		assertEquals(link, p.get("url"));
		assertEquals("职位分享", p.get("title"));
		assertEquals("#枇杷派#【康拓网络科技有限公司】诚聘【Java开发工程师】坐标：北京, 薪资：15K-25K。" + link, p.get("text"));
		assertTrue(((String) p.get("imageUrl")).startsWith(Constant.URL.ImageBaseUrl));
	}

	@Test
	public void shareJobToContactAndTrends() {
		User a = newUser("jobseeker", "13900001607", true);
		User b = newUser("hr", "13900001608", true);
		api(a, "saveconnection", "connectid=" + b.id + "&action=req");
		api(b, "saveconnection", "connectid=" + a.id + "&action=req");
		signIn(a);
		waitUntil(() -> rongId(a).equals(RongIMClientWrapper.getCurrentUserId()));
		Activity sheet = shareJob(70001);
		pick(sheet, 0);
		Activity mans = next(sheet);
		assertTrue(mans instanceof ShareMansActivity);
		pickContact(mans, b.name());
		assertOwnBackground(ShadowDialog.getLatestDialog());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send));
		Activity chat = nextResolved(mans);
		assertEquals(b.name(), text(chat, R.id.tv_title));
		View root = chat.findViewById(R.id.conversation);
		waitUntil(() -> find(root, TextView.class, "Java开发工程师") != null);

		Activity sheet2 = shareJob(70001);
		pick(sheet2, 1);
		Activity post = next(sheet2);
		assertTrue(post instanceof StatusPostPage);
		assertEquals(70001, ((JobIntro) post.getIntent().getSerializableExtra("shareJob")).job_id);
		assertEquals("shareOther", post.getIntent().getStringExtra("type"));
	}

	/** Taps the row of the contact with this name in the share-to-contact list. */
	private static void pickContact(Activity mans, String name) {
		ListView list = (ListView) mans.findViewById(R.id.mansoptim_lv_mans);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), TextView.class, name) != null) {
				row = i;
			}
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}

	@Test
	public void platformsOfCompanyPersonAndCampaign() {
		User a = newUser("jobseeker", "13900001612", true);
		User b = newUser("hr", "13900001613", true);
		User c = newUser("jobseeker", "13900001615", true);
		b.p.addProperty("jobtitle", "");
		api(a, "saveconnection", "connectid=" + c.id + "&action=req");
		api(c, "saveconnection", "connectid=" + a.id + "&action=req");
		String party = JsonParser.parseString(api(b, "publishparty", "title=%E5%91%A8%E6%9C%AB%E5%BE%92%E6%AD%A5&id_city=100"
				+ "&start_date=2030-05-01&start_time=09:00&end_date=2030-05-01&end_time=17:00&people_num=20")).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonObject("content").get("id").getAsString();
		signIn(a);
		List<String> others = Arrays.asList("枇杷派好友", "微信好友", "朋友圈", "新浪微博", "QQ好友");

		Activity company = launch(CompanyActivity.class, new Intent().putExtra("company_id", "50001"));
		waitUntil(() -> find(company.getWindow().getDecorView(), TextView.class, "康拓网络科技有限公司") != null);
		click(company, R.id.iv_code);
		Activity sheet = next(company);
		assertEquals(others, platforms(sheet));
		pick(sheet, 3);
		List<Platform.ShareParams> sina = ShareSDK.getPlatform(sheet, SinaWeibo.NAME).getShared();
		assertTrue((String) sina.get(sina.size() - 1).get("text"), ((String) sina.get(sina.size() - 1).get("text"))
				.endsWith(StubServer.baseUrl() + "/index.php/apps/mobile/mbposlist?user_id=50001"));

		Activity page = openPage(b);
		click(page, R.id.iv_delete);
		tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "分享"));
		sheet = next(page);
		assertEquals(others, platforms(sheet));
		pick(sheet, 0);
		Activity mans = next(sheet);
		assertEquals(1003, mans.getIntent().getIntExtra("type", 0));
		// b has no job title: the card to send to c reads "测试公司-"
		pickContact(mans, c.name());
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "测试公司-"));

		Bundle extras = new Bundle();
		extras.putString(CampaignControllCenter.partyIdKey, party);
		Activity campaign = launch(CampaignDetailsActivity.class, new Intent().putExtras(extras));
		waitUntil(() -> find(campaign.getWindow().getDecorView(), TextView.class, "周末徒步") != null
				&& campaign.findViewById(R.id.iv_detail_share).getVisibility() == View.VISIBLE);
		click(campaign, R.id.iv_detail_share);
		sheet = next(campaign);
		assertEquals(others, platforms(sheet));
		pick(sheet, 1);
		List<Platform.ShareParams> wechat = ShareSDK.getPlatform(sheet, Wechat.NAME).getShared();
		assertEquals(StubServer.baseUrl() + "/index.php/apps/mobile/mbpartydetail?party_id=" + party, wechat.get(wechat.size() - 1).get("url"));
	}

	@Test
	public void pointsPagesOpenTheirScreens() throws Exception {
		User a = newUser("jobseeker", "13900001609", true);
		User b = newUser("hr", "13900001610", true);
		signIn(a);
		Activity center = launch(JsUserCenterActivity.class);
		click(center, R.id.rl_integration);
		Activity points = next(center);
		assertTrue(points instanceof IntegralWebViewActivity);
		WebView web = (WebView) points.findViewById(R.id.web_view);
		String mall = StubServer.baseUrl() + "/index.php/apps/bonus/pointsmall?fromtype=app&frompage=bonus_home";
		assertEquals(mall, shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(mall).contains("PHPSESSID"));
		Object bridge = shadowOf(web).getJavascriptInterface("PPP_WEB_BRIDGE");
		Map<String, Class<?>> screens = new HashMap<>();
		screens.put("shareMelnofenApp", ShareAppActivity.class);
		screens.put("addNewFriend", AddMansActivity.class);
		screens.put("editUserAvatar", JsBasiceditEditActivity.class);
		screens.put("editJobIntention", JsExpectioneditEditActivity.class);
		Matcher call = Pattern.compile("PPP_WEB_BRIDGE\\.(\\w+)\\(('([^']*)')?\\)").matcher(get(mall).replace("&quot;", "\""));
		while (call.find()) {
			if (call.group(3) == null) {
				bridge.getClass().getMethod(call.group(1)).invoke(bridge);
			} else {
				bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, call.group(3));
			}
			Intent started = shadowOf(points).getNextStartedActivity();
			assertEquals(call.group(1), screens.remove(call.group(1)), started == null ? null : Class.forName(started.getComponent().getClassName()));
		}
		assertTrue(screens.isEmpty());
		bridge.getClass().getMethod("goNativeUserMainPage", String.class).invoke(bridge, "{\"id\":" + b.id + ",\"hash\":\"" + b.hash + "\"}");
		assertEquals(OtherUserIndexActivity_Version160.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsPageAskingToLogInOpensTheLoginScreen() {
		signIn(newUser("jobseeker", "13900001614", true));
		Activity points = launch(IntegralWebViewActivity.class);
		WebView web = (WebView) points.findViewById(R.id.web_view);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubServer.baseUrl() + "/index.php/apps/jobseeker/login");
		assertTrue(points.isFinishing());
		assertTrue(next(points) instanceof LoginActivity);
	}

	@Test
	public void sharingTheAppCompletesTheTask() {
		User a = newUser("jobseeker", "13900001611", true);
		signIn(a);
		Activity shareApp = launch(ShareAppActivity.class, new Intent().putExtra("SHARE_APP_ACTIVITY", 1007));
		assertEquals(StubServer.baseUrl() + "/mobile/app.php?fromtype=app",
				shadowOf((WebView) shareApp.findViewById(R.id.webvie_content)).getLastLoadedUrl());
		click(shareApp, R.id.tv_share);
		Activity sheet = next(shareApp);
		assertEquals(Arrays.asList("微信好友", "朋友圈", "新浪微博", "QQ好友"), platforms(sheet));
		pick(sheet, 1);
		waitUntil(() -> Integer.valueOf(10).equals(a.ext.get("points")));
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(sheet, WechatMoments.NAME).getShared();
		Platform.ShareParams p = shared.get(shared.size() - 1);
		assertEquals("不论你是求职者还是招聘方，只需一步，求职招聘从此轻松从容!https://www.jobapp.example/mobile/app.php", p.get("title"));
		assertTrue(new File((String) p.get("imagePath")).length() > 0);
	}

	/** The page at the address, as a browser with the app's session gets it. */
	private static String get(String address) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(address));
		assertEquals(200, c.getResponseCode());
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** Another client's call to the server's API as the user. */
	private static String api(User u, String endpoint, String query) {
		try {
			String token = StubServer.store().issueToken(u);
			URL url = new URL(StubServer.baseUrl() + StubServer.API_PATH + endpoint + "?access_token=" + token + "&" + query);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("POST");
			assertEquals(200, c.getResponseCode());
			try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
				return in.useDelimiter("\\A").next();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The job's page, its share button tapped: the share sheet. */
	private static Activity shareJob(long jobId) {
		JobIntro intro = new JobIntro();
		intro.job_id = jobId;
		Activity detail = launch(JobDetailActivity.class, new Intent().putExtra("JobIntro", intro));
		waitUntil(() -> detail.findViewById(R.id.tv_share).hasOnClickListeners());
		click(detail, R.id.tv_share);
		return next(detail);
	}

	private static List<String> platforms(Activity sheet) {
		GridView grid = (GridView) find(sheet.getWindow().getDecorView(), GridView.class, null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_name)).getText().toString());
		}
		return names;
	}

	static void pick(Activity sheet, int position) {
		GridView grid = (GridView) find(sheet.getWindow().getDecorView(), GridView.class, null);
		assertTrue(((View) grid.getParent()).isOpaque());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	/** The main screen of the user, the contacts screen that it opens once a version put aside. */
	private static Activity signIn(User u) {
		Activity main = startAs(u);
		assertTrue(main instanceof MainOptimActivity);
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Like next(), for an intent that names no class: Android picks the activity by the manifest's filters. */
	@SuppressWarnings("unchecked")
	private static Activity nextResolved(Activity from) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		ActivityInfo info = from.getPackageManager().resolveActivity(started[0], 0).activityInfo;
		try {
			return launch((Class<? extends Activity>) Class.forName(info.name), started[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The account signs in on another device: the app logs out to the login screen, which says why. */
	private static Activity kickedOffline(Activity main) {
		RongIMClientWrapper.kickOffline();
		Activity login = next(main);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	private static String rongId(User u) {
		return u.id + "|" + u.hash;
	}

	private static Activity openPage(User u) {
		Intent i = new Intent().putExtra("userid", String.valueOf(u.id)).putExtra("hash", u.hash);
		Activity page = launch(OtherUserIndexActivity_Version160.class, i);
		waitUntil(() -> page.findViewById(R.id.layer_chat).isShown());
		return page;
	}

	/** The first view of the type under root, with the text if one is given. */
	private static View find(View root, Class<?> type, String text) {
		return find(root, v -> type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())));
	}
}
