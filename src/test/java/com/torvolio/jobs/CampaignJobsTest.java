package com.torvolio.jobs;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.campaign.ui.CampaignDetailsActivity;
import com.torvolio.ui.campaign.ui.CampaignListActivity;
import com.torvolio.ui.campaign.ui.EnrollEditActivity;
import com.torvolio.ui.campaign.ui.EnrollListActivity;
import com.torvolio.ui.campaign.ui.ExamineCampaignActivity;
import com.torvolio.ui.campaign.ui.MyCampaignActivity;
import com.torvolio.ui.campaign.ui.SendCampaignActivity;
import com.torvolio.widgets.scanner.activity.CaptureActivity;

import net.simonvt.numberpicker.NumberPicker;

import static com.torvolio.testing.FairCampaignSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campaigns and paying for a ticket (BeeCloud stand-in: always unpaid). */
public class CampaignJobsTest extends AppTest {

	static final String FREE = "[{\"ticket_name\":\"免费票\",\"ticket_desc\":\"凭票入场\",\"price\":\"0\"}]";
	static final String PAID = "[{\"ticket_name\":\"免费票\",\"ticket_desc\":\"凭票入场\",\"price\":\"0\"},{\"ticket_name\":\"普通票\",\"ticket_desc\":\"含茶歇\",\"price\":\"1250\"}]";

	static User organiser(String phone) {
		return newUser("hr", phone, true);
	}

	/** From the Discovery tab, the campaign list, waiting for the row with the title; opens its detail. */
	static Activity detail(Activity main, String title) {
		Activity list = discovery(main, R.id.discovery_campaign);
		assertTrue(list instanceof CampaignListActivity);
		waitUntil(() -> rowWith(list, R.id.lv_campaign_list, title) >= 0);
		clickRow(list, R.id.lv_campaign_list, rowWith(list, R.id.lv_campaign_list, title));
		Activity detail = next(list);
		assertTrue(detail instanceof CampaignDetailsActivity);
		waitUntil(() -> text(detail, R.id.tv_campaign_title).equals(title));
		return detail;
	}

	/** The detail's sign-up button, choosing the ticket's row: the sign-up screen. */
	static Activity signUpScreen(Activity detail, int ticket) {
		click(detail, R.id.tv_button);
		Dialog tickets = ShadowDialog.getLatestDialog();
		// the bottom dialogs' words stand on their own white, not over the dimmed page
		assertOwnBackground(tickets);
		tap(tickets.findViewById(ticket));
		tap(tickets.findViewById(R.id.tv_submit));
		Activity enroll = next(detail);
		assertTrue(enroll instanceof EnrollEditActivity);
		return enroll;
	}

	/** The sign-up button of a paid ticket's sign-up screen: the payment dialog. */
	static Dialog payment(Activity enroll) {
		click(enroll, R.id.rl_enroll_button);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rb_wechat) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listByCity() {
		User org = organiser("13811220001");
		party(org, "北京产品沙龙活动", "100", null);
		party(org, "上海技术交流活动", "101", null);
		Activity list = discovery(login(newUser("jobseeker", "13811220002", true)), R.id.discovery_campaign);
		waitUntil(() -> rowWith(list, R.id.lv_campaign_list, "上海技术交流活动") >= 0 && rowWith(list, R.id.lv_campaign_list, "北京产品沙龙活动") >= 0);
		click(list, R.id.tv_campaign_title);
		PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitUntil(() -> has(cities.getContentView(), "上海"));
		assertTrue(cities.getContentView().findViewById(R.id.ll_city_labels).isOpaque());
		tap(child((ViewGroup) cities.getContentView().findViewById(R.id.ll_city_labels), "上海"));
		waitUntil(() -> rowWith(list, R.id.lv_campaign_list, "北京产品沙龙活动") < 0);
		assertTrue(rowWith(list, R.id.lv_campaign_list, "上海技术交流活动") >= 0);
		assertEquals("上海", text(list, R.id.tv_campaign_title));
	}

	@Test
	public void signUpWithFreeTicket() {
		User org = organiser("13811220003");
		party(org, "免费票报名活动", "100", FREE);
		User js = newUser("jobseeker", "13811220004", true);
		Activity detail = detail(loginWithProfile(js), "免费票报名活动");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.campaign_details_enroll), text(detail, R.id.tv_button));
		// an address of two lines keeps its lower line inside its row (this runtime draws each character a pixel wide: a line break stands for the wrap)
		TextView address = (TextView) detail.findViewById(R.id.tv_address);
		address.setText(address.getText() + "\n东门进");
		idle(300);
		assertTrue("address cut off", address.getLineCount() == 2 && address.getBottom() <= ((View) address.getParent()).getHeight());
		Activity enroll = signUpScreen(detail, R.id.rl_ticket_layer1);
		click(enroll, R.id.rl_enroll_button);
		returnTo(detail, enroll);
		waitUntil(() -> text(detail, R.id.tv_button).equals(RuntimeEnvironment.getApplication().getString(R.string.campaign_details_wait)));
		click(detail, R.id.ll_info_mans);
		Activity signUps = next(detail);
		assertTrue(signUps instanceof EnrollListActivity);
		waitUntil(() -> rowWith(signUps, R.id.lv_enroll_list, js.name()) >= 0);
	}

	@Test
	public void paidTicketStaysUnpaid() {
		User org = organiser("13811220005");
		party(org, "收费票报名活动", "100", PAID);
		Activity detail = detail(loginWithProfile(newUser("jobseeker", "13811220006", true)), "收费票报名活动");
		Activity enroll = signUpScreen(detail, R.id.rl_ticket_layer2);
		assertEquals("普通票", text(enroll, R.id.tv_type));
		for (int way : new int[] { R.id.rb_wechat, R.id.rb_ali }) {
			ShadowToast.reset();
			Dialog pay = payment(enroll);
			tap(pay.findViewById(way));
			tap(pay.findViewById(R.id.tv_submit));
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
			idle(2000);
			assertFalse(enroll.isFinishing());
			pay.dismiss();
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.campaign_details_enroll), text(detail, R.id.tv_button));
		assertEquals(0, api(StubServer.store().userByLogin("13811220006"), "getpartylist", "type", "mysignup").getAsJsonObject("content").get("total").getAsInt());
	}

	/** The user centre's "my campaigns". */
	static Activity myCampaigns(Activity main) {
		Activity mine = userCentreEntrance(main, R.id.entrance_myacs);
		assertTrue(mine instanceof MyCampaignActivity);
		return mine;
	}

	/** The view of the list row showing the text. */
	static View inRow(Activity a, int list, String text, int id) {
		return rowView(a, list, rowWith(a, list, text)).findViewById(id);
	}

	/** Clicks a button of the list row showing the text. */
	static void clickInRow(Activity a, int list, String text, int button) {
		tap(inRow(a, list, text, button));
	}

	@Test
	public void myCampaignsQuitAndCancel() {
		String joined = party(organiser("13811220007"), "退出报名的活动", "100", null);
		User js = newUser("jobseeker", "13811220008", true);
		api(js, "postpartysignup", "party_id", joined);
		party(js, "取消发布的活动", "100", null);
		Activity mine = myCampaigns(login(js));
		waitUntil(() -> rowWith(mine, R.id.lv_campaign, "退出报名的活动") >= 0);
		clickInRow(mine, R.id.lv_campaign, "退出报名的活动", R.id.fl_status_four);
		clickText(ShadowDialog.getLatestDialog(), "确定");
		waitUntil(() -> rowWith(mine, R.id.lv_campaign, "退出报名的活动") < 0);
		click(mine, R.id.tv_tab_two);
		waitUntil(() -> rowWith(mine, R.id.lv_campaign, "取消发布的活动") >= 0);
		clickInRow(mine, R.id.lv_campaign, "取消发布的活动", R.id.fl_status_five);
		clickText(ShadowDialog.getLatestDialog(), "确定");
		waitUntil(() -> rowWith(mine, R.id.lv_campaign, "取消发布的活动") < 0);
		assertEquals(0, api(js, "getpartylist", "type", "mysignup").getAsJsonObject("content").get("total").getAsInt());
	}

	/** The organiser's review of their published campaign, from "my campaigns". */
	static Activity review(User org, String title) {
		Activity mine = myCampaigns(login(org));
		click(mine, R.id.tv_tab_two);
		waitUntil(() -> rowWith(mine, R.id.lv_campaign, title) >= 0);
		clickInRow(mine, R.id.lv_campaign, title, R.id.fl_status_three);
		Activity review = next(mine);
		assertTrue(review instanceof ExamineCampaignActivity);
		return review;
	}

	@Test
	public void organiserApprovesRefusesAndChecksIn() {
		User org = organiser("13811220009");
		String id = party(org, "审核签到的活动", "100", null);
		User a = newUser("jobseeker", "13811220010", true), b = newUser("jobseeker", "13811220011", true), c = newUser("jobseeker", "13811220012", true);
		for (User u : new User[] { a, b, c }) {
			api(u, "postpartysignup", "party_id", id);
		}
		Activity review = review(org, "审核签到的活动");
		waitUntil(() -> rowWith(review, R.id.lv_mans, c.name()) >= 0);
		clickInRow(review, R.id.lv_mans, a.name(), R.id.ll_pass);
		waitUntil(() -> rowWith(review, R.id.lv_mans, a.name()) < 0);
		clickInRow(review, R.id.lv_mans, c.name(), R.id.ll_pass);
		waitUntil(() -> rowWith(review, R.id.lv_mans, c.name()) < 0);
		clickInRow(review, R.id.lv_mans, b.name(), R.id.ll_refuse);
		Dialog refuse = ShadowDialog.getLatestDialog();
		assertOwnBackground(refuse);
		((TextView) refuse.findViewById(R.id.et_refuse_content)).setText("名额已满");
		tap(refuse.findViewById(R.id.tv_confirm));
		waitUntil(() -> rowWith(review, R.id.lv_mans, b.name()) < 0);

		click(review, R.id.tv_tab_two);
		waitUntil(() -> rowWith(review, R.id.lv_mans, a.name()) >= 0 && rowWith(review, R.id.lv_mans, c.name()) >= 0);
		assertFalse(inRow(review, R.id.lv_mans, c.name(), R.id.ll_pass).isShown());
		clickInRow(review, R.id.lv_mans, a.name(), R.id.rl_sign_layer);
		waitUntil(() -> inRow(review, R.id.lv_mans, a.name(), R.id.tv_has_signin).isShown());
		click(review, R.id.tv_tab_three);
		waitUntil(() -> rowWith(review, R.id.lv_mans, b.name()) >= 0);
		assertFalse(inRow(review, R.id.lv_mans, b.name(), R.id.ll_refuse).isShown());
	}

	@Test
	public void checkInByQrCode() throws Exception {
		User org = organiser("13811220013");
		String id = party(org, "扫码签到的活动", "100", null);
		User c = newUser("jobseeker", "13811220014", true);
		api(c, "postpartysignup", "party_id", id);
		api(org, "approvepartysignup", "party_id", id, "member_id", String.valueOf(c.id), "action_type", "approved");
		Activity review = review(org, "扫码签到的活动");
		click(review, R.id.tv_tab_two);
		waitUntil(() -> rowWith(review, R.id.lv_mans, c.name()) >= 0);
		// c shows their own QR code; the organiser scans it
		click(review, R.id.tv_scan);
		ShadowActivity.IntentForResult scan = shadowOf(review).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(review).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "id=" + c.id + "hash=" + c.hash));
		waitUntil(() -> inRow(review, R.id.lv_mans, c.name(), R.id.tv_has_signin).isShown());

	}

	/** Sets the send screen's date picker (open on a field) to next year, at the hour, and completes it. */
	static void pickTime(Activity send, int field, int hour) {
		click(send, field);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertOwnBackground(picker);
		((NumberPicker) picker.findViewById(R.id.np_year)).setValue(1);
		((NumberPicker) picker.findViewById(R.id.np_hours)).setValue(hour);
		tap(picker.findViewById(R.id.btn_complete));
	}

	@Test
	public void publishCampaign() {
		Activity main = login(organiser("13811220015"));
		Activity list = discovery(main, R.id.discovery_campaign);
		click(list, R.id.iv_edit);
		Activity send = next(list);
		assertTrue(send instanceof SendCampaignActivity);
		// cover: one of the built-in pictures
		click(send, R.id.iv_party_icon);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_default));
		Activity icons = next(send);
		click(icons, R.id.fm_subject);
		returnTo(send, icons);
		type(send, R.id.et_name, "周末创业分享会");
		click(send, R.id.tv_city);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete));
		assertEquals("北京", text(send, R.id.tv_city));
		click(send, R.id.et_local);
		Activity map = next(send);
		waitUntil(() -> {
			tap(map.findViewById(R.id.tv_confirm));
			return map.isFinishing();
		});
		returnTo(send, map);
		assertFalse(text(send, R.id.et_local).isEmpty());
		type(send, R.id.et_localdetail, "B座201");
		pickTime(send, R.id.tv_start_date, 9);
		pickTime(send, R.id.tv_end_date, 18);
		assertFalse(text(send, R.id.tv_end_time).isEmpty());
		type(send, R.id.tv_num, "30");
		type(send, R.id.et_content, "分享创业经验，交流项目。");
		click(send, R.id.rl_ticket_setting);
		Activity tickets = next(send);
		type(tickets, R.id.tv_ticket_name, "免费票");
		type(tickets, R.id.tv_ticket_descript, "凭票入场");
		// a second ticket, switched to paid, with its price
		click(tickets, R.id.bt_add);
		ViewGroup rows = tickets.findViewById(R.id.ll_ticket_layer);
		tap(rows.getChildAt(1).findViewById(R.id.ll_type_switch));
		Dialog type = ShadowDialog.getLatestDialog();
		tap(type.findViewById(R.id.rb_not_free_type));
		tap(type.findViewById(R.id.tv_submit));
		View paid = rows.getChildAt(1);
		((TextView) paid.findViewById(R.id.tv_ticket_name)).setText("普通票");
		((TextView) paid.findViewById(R.id.tv_ticket_descript)).setText("含茶歇");
		tap(paid.findViewById(R.id.tv_ticket_value));
		((TextView) paid.findViewById(R.id.tv_ticket_value)).setText("12.5");
		// no refunds, with the reason that then asks for
		tap(rows.getChildAt(2).findViewById(R.id.ll_type));
		Dialog refund = ShadowDialog.getLatestDialog();
		tap(refund.findViewById(R.id.rb_not_refuse_type));
		tap(refund.findViewById(R.id.tv_submit));
		assertEquals("不允许退款", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_type)).getText().toString());
		click(tickets, R.id.tv_ticket_refuse_reason);
		type(tickets, R.id.tv_ticket_refuse_reason, "场地已付费");
		click(tickets, R.id.iv_detail_share);
		returnTo(send, tickets);
		click(send, R.id.tv_sure);
		clickText(ShadowDialog.getLatestDialog(), "确定");
		waitUntil(send::isFinishing);
		// a job seeker finds it listed, chooses the paid ticket and is asked to pay
		Activity detail = detail(loginWithProfile(newUser("jobseeker", "13811220017", true)), "周末创业分享会");
		click(detail, R.id.tv_refund);
		Dialog refunds = ShadowDialog.getLatestDialog();
		assertEquals("主办方设置：不允许退款\n理由：场地已付费", ((TextView) refunds.findViewById(R.id.tv_refund_content)).getText().toString());
		tap(refunds.findViewById(R.id.tv_confirm));
		Activity enroll = signUpScreen(detail, R.id.rl_ticket_layer2);
		assertEquals("普通票", text(enroll, R.id.tv_type));
		payment(enroll);
	}

	@Test
	public void requiredFieldLeftEmptyIsRefused() {
		Activity list = discovery(login(organiser("13811220016")), R.id.discovery_campaign);
		click(list, R.id.iv_edit);
		Activity send = next(list);
		type(send, R.id.et_name, "没有封面的活动");
		click(send, R.id.tv_sure);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused.isShowing());
		assertTrue(has(refused.getWindow().getDecorView(), "请设置活动logo"));
		idle(500);
		assertFalse(send.isFinishing());
		assertTrue(send.findViewById(R.id.tv_sure).isEnabled());
	}
}
