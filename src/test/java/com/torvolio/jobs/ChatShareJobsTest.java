package com.torvolio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import com.melnofen.rong.ourapp.ConversationActivity;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.login.ui.LoginActivity;
import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaign;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;
import com.melnofen.rong.ourapp.MapBaiDu;
import com.torvolio.dao.sp.SP;
import com.torvolio.stubserver.StubServer;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.campaign.ui.CampaignDetailsActivity;
import com.torvolio.widgets.RongLogoutDialog;

import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.widgets.view.RadioBadger;

import io.rong.imkit.RongIMClientWrapper;

public class ChatShareJobsTest extends AppTest {

	@Test
	public void j20_chatReachesTheOtherUsersList() {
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
		find(root, TextView.class, "发送").performClick();
		waitUntil(() -> find(root, TextView.class, "你好，我想了解这个职位") != null);

		kickedOffline(mainA);
		Activity main = signIn(b);
		waitUntil(() -> rongId(b).equals(RongIMClientWrapper.getCurrentUserId()));
		main.findViewById(R.id.rb_four).performClick();
		waitUntil(() -> ((RadioBadger) main.findViewById(R.id.rb_four)).getBadgerValue() > 0);
		View list = main.findViewById(R.id.tv_rong);
		waitUntil(() -> find(list, TextView.class, "你好，我想了解这个职位") != null);
		assertNotNull(find(list, TextView.class, "2"));
	}

	@Test
	public void j20_cardsOpenTheirScreens() {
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
		MessageContent[] sent = { job, company, user, campaign, LocationMessage.obtain(39.9, 116.4, "北京市朝阳区", null),
				ImageMessage.obtain(null, Uri.parse(StubServer.baseUrl() + "/upload/a.png")) };
		for (MessageContent c : sent) {
			RongIMClientWrapper.deliver(rongId(a), Conversation.ConversationType.PRIVATE, rongId(b), c);
		}
		main.findViewById(R.id.rb_four).performClick();
		ListView[] list = new ListView[1];
		waitUntil(() -> (list[0] = (ListView) find(main.findViewById(R.id.tv_rong), ListView.class, null)) != null
				&& list[0].getCount() == 1);
		ListView conversations = list[0];
		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		Activity chat = nextResolved(main);
		ListView messages = (ListView) find(chat.findViewById(R.id.conversation), ListView.class, null);
		waitUntil(() -> messages.getCount() == sent.length);
		Class<?>[] screens = { JobDetailActivity.class, CompanyActivity.class, OtherUserIndexActivity_Version160.class,
				CampaignDetailsActivity.class, MapBaiDu.class, ImageKnifeActivity.class };
		String[] shown = { "Java开发工程师", "康拓网络科技有限公司", a.name(), "周末徒步" };
		for (int i = 0; i < screens.length; i++) {
			View bubble = ((ViewGroup) messages.getAdapter().getView(i, null, messages)).getChildAt(1);
			if (i < shown.length) {
				assertNotNull(shown[i], find(bubble, TextView.class, shown[i]));
			}
			bubble.performClick();
			assertEquals(screens[i].getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void j20_kickedOfflineLogsOut() {
		User a = newUser("jobseeker", "13900001605", true);
		Activity main = signIn(a);
		waitUntil(() -> rongId(a).equals(RongIMClientWrapper.getCurrentUserId()));
		Activity login = kickedOffline(main);
		assertTrue(main.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof RongLogoutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, RongIMClientWrapper.getCurrentUserId());
		assertEquals(null, SP.create().get("user_id"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_finaish).performClick();
		assertTrue(!login.isFinishing());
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
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), type, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
