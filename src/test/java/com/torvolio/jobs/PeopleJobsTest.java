package com.torvolio.jobs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;
import com.melnofen.firstload.AddContactsActivity;
import com.torvolio.stubserver.Contacts;
import com.torvolio.ui.label.uis.LabelSetActivity;
import com.melnofen.share.ShareActivity;
import com.melnofen.share.ShareMansActivity;
import com.torvolio.ui.activity.SettingActivity;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.activity.interested.activity.InterestedListActivity;
import com.torvolio.ui.campaign.ui.MyCampaignActivity;
import com.torvolio.ui.profilecenter.common.ui.JsProfileActivity_Version160;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.Store;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.ErrorIndex;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.VisitorsActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.HrUserCenterActivity;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsUserCenterActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.trends.uis.MyTrendsActivity;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.widgets.scanner.activity.CaptureActivity;

import static com.torvolio.testing.TrendSteps.api;
import static com.torvolio.testing.TrendSteps.befriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User centre, another user's page, contacts, labels, QR codes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleJobsTest extends AppTest {

	@Test
	public void userCentreFiguresAndDailySignIn() {
		User u = newUser("jobseeker", "13900001601", true);
		Activity centre = userCentre(startAs(u));
		assertTrue(centre instanceof JsUserCenterActivity);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		assertEquals("签到", text(centre, R.id.tv_signin));
		click(centre, R.id.rl_sign_in);
		waitUntil(() -> text(centre, R.id.tv_signin_days).equals("1天") && text(centre, R.id.tv_integration).equals("5"));
		tap(centre.findViewById(R.id.rl_sign_in));
		idle(1500);
		assertEquals("1天", text(centre, R.id.tv_signin_days));
		assertEquals("1", String.valueOf(u.ext.get("signin_num")));
	}

	@Test
	public void ownIndexVisitorsAndTrends() {
		User u = newUser("jobseeker", "13900001602", true);
		User visitor = newUser("hr", "13900001603", true);
		StubServer.store().visitors.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(visitor.id, Store.now());
		Activity main = startAs(u);
		Activity centre = userCentre(main);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		click(centre, R.id.tv_name);
		Activity index = next(centre);
		assertTrue(index instanceof JsMyIndexActivity_Version160);
		waitUntil(() -> u.name().equals(text(index.findViewById(R.id.view_baseinfo), R.id.tv_name)));
		// the page fades its own title bar, the main screen's keeps its blue; the tab strip sits above the rows
		idle(1000);
		assertEquals(255, ((View) main.findViewById(R.id.iv_person).getParent()).getBackground().getAlpha());
		assertTrue(isAbove(index.findViewById(R.id.tabs_view), index.findViewById(R.id.persontrends_view)));
		click(centre, R.id.entrance_visitors);
		Activity visitors = next(centre);
		assertTrue(visitors instanceof VisitorsActivity);
		waitUntil(() -> find(visitors.getWindow().getDecorView(), visitor.name()) != null);
		click(centre, R.id.entrance_mytrends);
		Activity trends = next(centre);
		assertTrue(trends instanceof MyTrendsActivity);
		waitUntil(() -> trends.findViewById(R.id.empty_fill).getVisibility() == View.VISIBLE);
	}

	@Test
	public void hrUserCentre() {
		User u = newUser("hr", "13900001604", true);
		Activity centre = userCentre(startAs(u));
		assertTrue(centre instanceof HrUserCenterActivity);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		click(centre, R.id.rl_sign_in);
		waitUntil(() -> text(centre, R.id.tv_signin_days).equals("1天"));
		click(centre, R.id.tv_name);
		Activity index = next(centre);
		assertTrue(index instanceof HrMyIndexActivity_Version160);
		// once loaded: 动态 shows no details; 资料 shows them below the tab strip, opaque where it pins; scrolled, the title bar is opaque
		waitUntil(() -> u.name().equals(text(index.findViewById(R.id.basicinfo_view), R.id.tv_name)));
		idle(1000);
		assertFalse(index.findViewById(R.id.companyinfo_view).isShown());
		tap(index.findViewById(R.id.tab_infos));
		assertTrue(isAbove(index.findViewById(R.id.tabs_view), index.findViewById(R.id.companyinfo_view)) && index.findViewById(R.id.tabs_view).isOpaque());
		scrolled(index);
	}

	static boolean isAbove(View tabs, View rows) {
		int[] tabsAt = new int[2], rowsAt = new int[2];
		tabs.getLocationInWindow(tabsAt);
		rows.getLocationInWindow(rowsAt);
		return rows.isShown() && tabsAt[1] + tabs.getHeight() <= rowsAt[1];
	}

	/** The title's words stand on an opaque bar at the top; a finger scrolls the page up, and its fading title bar is then opaque. */
	static void scrolled(Activity page) {
		assertTrue(page.findViewById(R.id.rl_real_title).isOpaque());
		View w = decor(page);
		JobSeekerJobsTest.finger(w, 100, w.getHeight() - 40, -200);
		assertEquals(255, page.findViewById(R.id.rl_title).getBackground().getAlpha());
	}

	/** The rows the code adds to each list, each with its 1 px divider after it: all with a size, each under the one before; a finger scrolls each list's second row on screen. */
	static void stacked(Activity page, View... lists) {
		int lastBottom = Integer.MIN_VALUE;
		int[] at = new int[2];
		for (View list : lists) {
			ViewGroup rows = (ViewGroup) list;
			assertTrue("two rows or more", rows.getChildCount() >= 4);
			for (int i = 0; i < rows.getChildCount(); i += 2) {
				View row = rows.getChildAt(i);
				row.getLocationInWindow(at);
				assertTrue("row " + i / 2 + " with a size", row.getWidth() > 0 && row.getHeight() > 0);
				assertTrue("row " + i / 2 + " under the one before", at[1] >= lastBottom);
				lastBottom = at[1] + row.getHeight();
			}
		}
		View w = decor(page);
		for (View list : lists) {
			View second = ((ViewGroup) list).getChildAt(2);
			Rect r = new Rect();
			for (int i = 0; i < 10 && !(second.getGlobalVisibleRect(r) && r.height() == second.getHeight()); i++) {
				JobSeekerJobsTest.finger(w, 100, w.getHeight() - 40, -200);
			}
			assertTrue("second row on screen", second.getGlobalVisibleRect(r) && r.height() == second.getHeight());
		}
	}

	@Test
	public void scanJobCodeOpensTheJob() {
		Activity main = startAs(newUser("jobseeker", "13900002701", true));
		scan(main, "https://contoso.jobsite.example/index.php/apps/mobile/?jobid=70001&companyid=50001");
		Activity job = next(main);
		assertTrue(job instanceof JobDetailActivity);
		waitUntil(() -> find(decor(job), "Java开发工程师") != null);
		click(job, R.id.jobdetail_qrcode);
		Dialog card = ShadowDialog.getLatestDialog();
		assertOwnBackground(card);
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img)).getDrawable()).getBitmap();
		card.dismiss();
		Activity capture = openScanner(main);
		feed(capture, code);
		deliver(main, capture);
		Activity again = next(main);
		assertEquals(70001L, ((JobIntro) again.getIntent().getSerializableExtra("JobIntro")).job_id);
	}

	@Test
	public void ownCardDrawnByTheAppReadsBack() {
		User u = newUser("jobseeker", "13900002702", true);
		Activity main = startAs(u);
		Activity centre = userCentre(main);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		click(centre, R.id.tv_name);
		Activity index = next(centre);
		waitUntil(() -> u.name().equals(text(index.findViewById(R.id.view_baseinfo), R.id.tv_name)));
		click(index, R.id.tv_personcode);
		Dialog card = ShadowDialog.getLatestDialog();
		idle(300);
		assertTrue(card.findViewById(R.id.img).getWidth() > 0);
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img)).getDrawable()).getBitmap();
		card.dismiss();
		Activity capture = openScanner(main);
		feed(capture, code);
		deliver(main, capture);
		assertTrue(next(main) instanceof JsMyIndexActivity_Version160);
	}

	@Test
	public void hrScansPersonSiteCompanyAndUnknown() {
		User other = newUser("jobseeker", "13900002703", true);
		Activity main = startAs(newUser("hr", "13900002704", true));
		scan(main, "id=" + other.id + "hash=" + other.hash);
		Intent person = nextIntent(main);
		assertEquals(OtherUserIndexActivity_Version160.class.getName(), person.getComponent().getClassName());
		assertEquals(String.valueOf(other.id), person.getStringExtra("userid"));
		scan(main, "https://www.example.org/about");
		Intent site = nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.example.org/about", site.getDataString());
		scan(main, "company50001");
		waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定公司将重新认证你的信息") != null);
		ShadowDialog.getLatestDialog().dismiss();
		scan(main, "什么都不是");
		Intent error = nextIntent(main);
		assertEquals(ErrorIndex.class.getName(), error.getComponent().getClassName());
		assertEquals("什么都不是", error.getStringExtra("error_str"));
	}


	@Test
	public void requestAndAcceptOnAPersonsPage() {
		User me = newUser("jobseeker", "13900001701", true);
		User other = newUser("hr", "13900001702", true);
		User asker = newUser("jobseeker", "13900001703", true);
		call(asker, "saveconnection", "action", "req", "connectid", String.valueOf(me.id), "message", "");
		drain(startAs(me));
		Activity page = personPage(other);
		assertEquals("加好友", text(page, R.id.tv_edit_profile));
		click(page, R.id.layer_edit_profile);
		waitUntil(() -> text(page, R.id.tv_edit_profile).equals("等待接受"));
		click(page, R.id.layer_chat);
		assertEquals("rong", nextIntent(page).getData().getScheme());
		assertTrue(StubServer.store().notices.stream().anyMatch(n -> n.get("user_id").getAsString().equals(String.valueOf(other.id))
				&& "im".equals(n.get("counter").getAsString())));
		Activity asked = personPage(asker);
		assertEquals("接 受", text(asked, R.id.tv_edit_profile));
		click(asked, R.id.layer_edit_profile);
		waitUntil(() -> asked.findViewById(R.id.layer_edit_profile).getVisibility() == View.GONE);
		assertTrue(Contacts.isContact(me, asker.id));
		assertEquals("1010100", flags(me, other));
	}

	@Test
	public void chatLabelShareAndRemoveAContact() {
		User me = newUser("jobseeker", "13900001704", true);
		User other = newUser("jobseeker", "13900001705", true);
		befriend(me, other);
		call(other, "posttrend", "content", "今天面试顺利");
		call(other, "posttrend", "content", "明天二面");
		Activity main = startAs(me);
		drain(main);
		Activity page = personPage(other);
		// the page fades its own title bar, the main screen's keeps its blue
		assertEquals(255, ((View) main.findViewById(R.id.iv_person).getParent()).getBackground().getAlpha());
		// once the page has settled: 动态 first and shown, the tab strip above the trends; 资料 shows the details
		idle(1000);
		View tabs = page.findViewById(R.id.tabs_view), trends = page.findViewById(R.id.trends_view);
		int[] tabsAt = new int[2], trendsAt = new int[2];
		tabs.getLocationInWindow(tabsAt);
		trends.getLocationInWindow(trendsAt);
		assertTrue("tab strip over the trends", trends.isShown() && tabsAt[1] + tabs.getHeight() <= trendsAt[1]);
		assertTrue("pinned tab strip see-through", tabs.isOpaque());
		stacked(page, trends.findViewById(R.id.lv_trends));
		tap(page.findViewById(R.id.tab_infos));
		waitUntil(() -> page.findViewById(R.id.detailinfo_view).isShown() && !trends.isShown());
		click(page, R.id.layer_chat);
		Intent chat = nextIntent(page);
		assertEquals("rong", chat.getData().getScheme());
		assertTrue(chat.getDataString().contains(other.id + "%7C" + other.hash));
		assertTrue(StubServer.store().notices.stream().anyMatch(n -> n.get("user_id").getAsString().equals(String.valueOf(other.id))
				&& "im".equals(n.get("counter").getAsString())));
		click(page, R.id.iv_delete);
		clickInDialog("设置标签");
		assertEquals(LabelSetActivity.class.getName(), nextIntent(page).getComponent().getClassName());
		click(page, R.id.iv_delete);
		clickInDialog("分享");
		assertEquals(ShareActivity.class.getName(), nextIntent(page).getComponent().getClassName());
		click(page, R.id.iv_delete);
		clickInDialog("删除好友");
		clickInDialog(page.getString(R.string.delete));
		assertEquals(MainOptimActivity.class.getName(), nextIntent(page).getComponent().getClassName());
		assertTrue(!Contacts.isContact(me, other.id));
	}

	@Test
	public void contactListAndANewFriendAccepted() {
		User me = newUser("jobseeker", "13900001801", true);
		User friend = newUser("hr", "13900001802", true);
		User asker = newUser("jobseeker", "13900001803", true);
		befriend(me, friend);
		call(asker, "saveconnection", "action", "req", "connectid", String.valueOf(me.id), "message", "");
		Activity main = startAs(me);
		drain(main);
		tap(main.findViewById(R.id.rb_thir));
		waitUntil(() -> find(decor(main), friend.name()) != null);
		assertNotNull(find(decor(main), "C"));
		click(main, R.id.mansoptim_newmans);
		Activity requests = next(main);
		waitUntil(() -> find(decor(requests), asker.name()) != null);
		tap(find(decor(requests), "接受"));
		waitUntil(() -> Contacts.isContact(me, asker.id));
	}

	@Test
	public void searchByNameOrPhoneAndAdd() {
		User me = newUser("jobseeker", "13900001804", true);
		User found = newUser("hr", "13900001805", true);
		Activity main = startAs(me);
		drain(main);
		click(main, R.id.iv_code);
		tap(find(decor(ShadowDialog.getLatestDialog()), "添加人脉"));
		Activity add = next(main);
		click(add, R.id.tv_search);
		Dialog search = ShadowDialog.getLatestDialog();
		TextView box = (TextView) search.findViewById(R.id.et_mobile);
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> find(decor(ShadowDialog.getLatestDialog()), "请输入手机号或用户名") != null);
		ShadowDialog.getLatestDialog().dismiss();
		box.setText(found.name());
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> find(decor(search), found.name()) != null);
		box.setText(found.phone);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> find(decor(search), "添加") != null);
		tap(find(decor(search), "添加"));
		waitUntil(() -> "1010100".equals(flags(me, found)));
	}

	@Test
	public void peopleYouMayKnow() {
		User me = newUser("jobseeker", "13900001806", true);
		User known = newUser("jobseeker", "13900001807", true);
		for (User u : new User[] { me, known }) {
			u.p.addProperty("state", "上海");
			u.p.addProperty("city", "上海");
		}
		Activity main = startAs(me);
		drain(main);
		tap(main.findViewById(R.id.rb_thir));
		idle(500);
		click(main, R.id.mansoptim_newmans);
		Activity requests = next(main);
		click(requests, R.id.tv_add_human);
		Activity people = next(requests);
		waitUntil(() -> find(decor(people), known.name()) != null);
		View row = find(decor(people), known.name());
		while (((View) row.getParent()).findViewById(R.id.tv_accept) == null) {
			row = (View) row.getParent();
		}
		tap(((View) row.getParent()).findViewById(R.id.tv_accept));
		waitUntil(() -> "1010100".equals(flags(me, known)));
	}

	@Test
	public void phoneBookContactsMatchedAndAdded() {
		User me = newUser("jobseeker", "13900001808", true);
		User neighbour = newUser("jobseeker", "13900001809", true);
		User colleague = newUser("hr", "13900001810", true);
		PhoneBook.rows = new String[][] { { "1", "老王", "139 0000 1809" }, { "2", "陌生人", "13711112222" }, { "3", "小李", "+8613900001810" } };
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Activity main = startAs(me);
		Activity first = next(main);
		assertTrue(first instanceof AddContactsActivity);
		waitUntil(() -> find(decor(first), neighbour.name()) != null);
		assertNotNull(find(decor(first), colleague.name()));
		assertEquals(null, find(decor(first), "陌生人"));
		clickRow(find(decor(first), colleague.name()));
		click(first, R.id.tv_complete);
		waitUntil(() -> "1010100".equals(flags(me, neighbour)));
		assertEquals("0000000", flags(me, colleague));
		call(neighbour, "saveconnection", "action", "accept", "connectid", String.valueOf(me.id), "message", "");
		drain(main);
		tap(main.findViewById(R.id.rb_thir));
		idle(500);
		click(main, R.id.mansoptim_newmans);
		Activity requests = next(main);
		click(requests, R.id.tv_addlocal);
		Activity book = next(requests);
		waitUntil(() -> find(decor(book), "已添加") != null && find(decor(book), "添加") != null);
		tap(find(decor(book), "添加"));
		waitUntil(() -> find(decor(book), "等待接受") != null);
		assertEquals("1010100", flags(me, colleague));
	}


	@Test
	public void createALabelWithPeople() {
		User me = newUser("jobseeker", "13900001901", true);
		User a = newUser("jobseeker", "13900001902", true);
		User b = newUser("hr", "13900001903", true);
		befriend(me, a);
		befriend(me, b);
		Activity labels = labels(me);
		click(labels, R.id.tv_create);
		Activity pick = next(labels);
		waitUntil(() -> find(decor(pick), b.name()) != null);
		clickRow(find(decor(pick), b.name()));
		click(pick, R.id.tv_sure);
		Activity create = next(pick);
		waitUntil(() -> find(decor(create), b.name()) != null);
		type(create, R.id.et_label_name, "朋友");
		click(create, R.id.tv_save);
		waitUntil(create::isFinishing);
		assertEquals("[{\"tag_id\":\"" + tagId(me, "朋友") + "\",\"tag_name\":\"朋友\",\"hits\":\"1\"}]", Contacts.tagsOf(me, b.id).toString());
		assertEquals(0, Contacts.tagsOf(me, a.id).size());
	}

	@Test
	public void renameChangePeopleAndDeleteALabel() {
		User me = newUser("jobseeker", "13900001904", true);
		User a = newUser("jobseeker", "13900001905", true);
		User b = newUser("jobseeker", "13900001906", true);
		User c = newUser("hr", "13900001909", true);
		befriend(me, a);
		befriend(me, b);
		befriend(me, c);
		call(me, "savemembertag", "action", "create", "tag_id", "", "tag_name", "同事", "member_ids", "[" + a.id + ", " + b.id + "]");
		Activity labels = labels(me);
		waitUntil(() -> find(decor(labels), "同事(2)") != null);
		clickItem(find(decor(labels), "同事(2)"));
		Activity edit = next(labels);
		waitUntil(() -> find(decor(edit), b.name()) != null);
		type(edit, R.id.et_label_name, "老同事");
		List<View> tiles = new ArrayList<>();
		collect(decor(edit), R.id.rl_label, tiles);
		tap(tiles.get(tiles.size() - 1));
		idle(300);
		clickRow(find(decor(edit), b.name()));
		idle(300);
		assertEquals(null, find(decor(edit), b.name()));
		tiles.clear();
		collect(decor(edit), R.id.rl_label, tiles);
		tap(tiles.get(tiles.size() - 2));
		Activity pick = next(edit);
		waitUntil(() -> find(decor(pick), c.name()) != null);
		clickRow(find(decor(pick), c.name()));
		click(pick, R.id.tv_sure);
		shadowOf(edit).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitUntil(() -> find(decor(edit), c.name()) != null);
		click(edit, R.id.tv_save);
		waitUntil(edit::isFinishing);
		assertEquals(1, Contacts.tagsOf(me, a.id).size());
		assertEquals(0, Contacts.tagsOf(me, b.id).size());
		assertEquals(1, Contacts.tagsOf(me, c.id).size());
		assertEquals("老同事", Contacts.tagsOf(me, a.id).get(0).getAsJsonObject().get("tag_name").getAsString());
		ReflectionHelpers.callInstanceMethod(labels, "onResume");
		waitUntil(() -> find(decor(labels), "老同事(2)") != null);
		clickItem(find(decor(labels), "老同事(2)"));
		Activity again = next(labels);
		click(again, R.id.tv_delete_label);
		clickInDialog(again.getString(R.string.delete));
		waitUntil(() -> Contacts.allTags(me).size() == 0);
	}


	@Test
	public void setAContactsLabels() {
		User me = newUser("jobseeker", "13900001907", true);
		User a = newUser("jobseeker", "13900001908", true);
		befriend(me, a);
		call(me, "savemembertag", "action", "create", "tag_id", "", "tag_name", "同学", "member_ids", "[]");
		drain(startAs(me));
		Activity page = personPage(a);
		click(page, R.id.iv_delete);
		clickInDialog("设置标签");
		Activity set = next(page);
		waitUntil(() -> find(decor(set), "同学") != null);
		tap(find(decor(set), "同学"));
		List<View> boxes = new ArrayList<>();
		collect(decor(set), android.widget.EditText.class, boxes);
		((TextView) boxes.get(0)).setText("球友");
		click(set, R.id.tv_save);
		waitUntil(() -> Contacts.tagsOf(me, a.id).size() == 2);
		assertEquals(2, Contacts.allTags(me).size());
	}

	@Test
	public void entrancesOpenTheirScreens() {
		User u = newUser("jobseeker", "13900001605", true);
		Activity centre = userCentre(startAs(u));
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		int[] ids = { R.id.rl_profile, R.id.rl_integration, R.id.entrance_share, R.id.entrance_myintreset, R.id.entrance_myjobfair, R.id.entrance_myacs, R.id.tv_setting };
		Class<?>[] screens = { JsProfileActivity_Version160.class, IntegralWebViewActivity.class, ShareMansActivity.class, InterestedListActivity.class, null, MyCampaignActivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(centre, ids[i]);
			Intent opened = nextIntent(centre);
			if (screens[i] != null) {
				assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			}
		}
	}


	@Test
	public void jobSeekerCannotBindACompany() {
		Activity js = startAs(newUser("jobseeker", "13900002705", true));
		scan(js, "company50001");
		waitUntil(() -> find(decor(ShadowDialog.getLatestDialog()), "您是求职者不能与公司进行绑定") != null);
	}

	@Test
	public void hrCannotTakeAJobInvitation() {
		Activity hr = startAs(newUser("hr", "13900002706", true));
		scan(hr, "https://www.jobsite.example/invite?token=ab12cd");
		waitUntil(() -> find(decor(ShadowDialog.getLatestDialog()), "您是HR无法参与职位邀请") != null);
	}

	// --- helpers ---

	/** The contacts tab, then its "标签" entry. */
	static Activity labels(User me) {
		Activity main = startAs(me);
		drain(main);
		tap(main.findViewById(R.id.rb_thir));
		idle(500);
		click(main, R.id.mansoptim_biaoqian);
		return next(main);
	}

	static String tagId(User u, String name) {
		for (com.google.gson.JsonElement e : Contacts.allTags(u)) {
			if (name.equals(e.getAsJsonObject().get("tag_name").getAsString())) {
				return e.getAsJsonObject().get("tag_id").getAsString();
			}
		}
		return null;
	}

	/** A tap on the list item that shows `v`. */
	static void clickItem(View v) {
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		AbsListView list = (AbsListView) v.getParent();
		int position = list.getPositionForView(v);
		assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
	}

	static void collect(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The phone's contacts, as the system's contacts provider gives them: (id, name, number) rows. */
	public static class PhoneBook extends ReadOnlyProvider {
		static String[][] rows = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			boolean data = uri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString());
			MatrixCursor c = new MatrixCursor(data
					? new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE }
					: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI });
			for (String[] r : rows) {
				c.addRow(data ? new Object[] { r[0], r[2], ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE } : new Object[] { r[0], r[1], null });
			}
			return c;
		}
	}

	/** What the other side does from its own phone: a call to the server with its own login. */
	static JsonObject call(User u, String endpoint, String... kv) {
		return api(u, endpoint, kv);
	}

	/** The relation flags of `other` as `viewer` sees them. */
	static String flags(User viewer, User other) {
		JsonObject o = Contacts.flags(viewer, other.id, new JsonObject());
		StringBuilder b = new StringBuilder();
		for (String k : new String[] { "requester", "block", "accepted", "approved", "pending", "rejected", "removed" }) {
			b.append(o.get(k).getAsInt());
		}
		return b.toString();
	}

	static Activity personPage(User u) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherUserIndexActivity_Version160.class);
		i.putExtra(OtherUserIndexActivity_Version160.USER_ID, String.valueOf(u.id));
		i.putExtra(OtherUserIndexActivity_Version160.HASH, u.hash);
		Activity page = launch(OtherUserIndexActivity_Version160.class, i);
		waitUntil(() -> find(decor(page), u.name()) != null);
		idle(200);
		return page;
	}

	/** A tap on the list row that shows `v`. */
	static void clickRow(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		tap(v);
	}

	static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	static View decor(Dialog d) {
		return d.getWindow().getDecorView();
	}

	static void clickInDialog(String label) {
		waitUntil(() -> find(decor(ShadowDialog.getLatestDialog()), label) != null);
		tap(find(decor(ShadowDialog.getLatestDialog()), label));
	}

	private static Activity userCentre(Activity main) {
		assertTrue(main instanceof MainOptimActivity);
		drain(main);
		click(main, R.id.iv_person);
		return next(main);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lets the main screen settle; what it opened by itself (the once-per-upgrade address-book page) is left aside. */
	static void drain(Activity main) {
		idle(1600);
		drainStarted();
	}

	static Intent nextIntent(Activity from) {
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** The header's code menu, "扫一扫": the scanner opens for a result. */
	static Activity openScanner(Activity main) {
		drain(main);
		// the top bar's two buttons read their words; a finger on 扫码 reaches the code button under it
		View bar = (View) shown(decor(main), R.id.iv_code).getParent();
		assertTrue(find(bar, "我的").isShown());
		View word = find(bar, "扫码");
		JobSeekerJobsTest.finger(word);
		View scan = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫一扫");
		assertNotNull(scan);
		tap(scan);
		Activity capture = next(main);
		assertTrue(capture instanceof CaptureActivity);
		return capture;
	}

	static void scan(Activity main, String content) {
		Activity capture = openScanner(main);
		feed(capture, CodeFactory.createQRImage(content, null));
		deliver(main, capture);
	}

	/** The preview surface comes up, the camera opens, and it hands the scanner one NV21 frame showing the code. */
	static void feed(Activity capture, Bitmap code) {
		SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
		for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(800, 600);
		camera.setParameters(p);
		int w = 800, h = 600, left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 200);
		java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				int c = code.getPixel(x, y);
				frame[(top + y) * w + left + x] = (byte) (((c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff)) / 3);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitUntil(capture::isFinishing);
	}

	/** Android hands the scanner's result back to the screen that asked for it, which sees the user's task on top. */
	static void deliver(Activity main, Activity capture) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(main).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}
}
