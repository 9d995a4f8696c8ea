package com.torvolio.jobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.GridView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.torvolio.ui.adapter.AdapterTrends;
import com.torvolio.ui.trends.uis.DiscoverFriendsActivity;
import com.torvolio.ui.trends.uis.MyTrendsActivity;
import com.torvolio.ui.trends.uis.MyUnReadTrendMsgsActivity;
import com.torvolio.ui.trends.uis.NearByActivity;
import com.torvolio.ui.trends.uis.StatusPostPage;
import com.torvolio.ui.trends.uis.TrendDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torvolio.testing.TrendSteps.*;

public class TrendJobsTest extends AppTest {

	@Test
	public void friendsFeedShowsAContactsTrend() {
		User me = newUser("jobseeker", "13917000001", true);
		User friend = newUser("jobseeker", "13917000002", true);
		befriend(me, friend);
		api(friend, "posttrend", "type", "trend", "content", "今天面试很顺利");
		Activity main = startAs(me);
		assertEquals(MainOptimActivity.class, main.getClass());
		Activity feed = discovery(main, R.id.discovery_friends_community);
		assertEquals(DiscoverFriendsActivity.class, feed.getClass());
		waitUntil(() -> shows(feed, "今天面试很顺利"));
		assertTrue(!shows(feed, "查看更多评论"));
	}

	@Test
	public void detailCommentReplyLikeDelete() {
		User me = newUser("jobseeker", "13917000011", true);
		User friend = newUser("hr", "13917000012", true);
		User other = newUser("jobseeker", "13917000013", true);
		befriend(me, friend);
		String id = Store.str(api(friend, "posttrend", "type", "trend", "content", "招聘季开始了").getAsJsonObject("content")
				.getAsJsonArray("list").get(0).getAsJsonObject(), "trend_id");
		// Mine is the oldest (the last row); the others alternate, so a reply shows whose row it reached.
		for (int i = 1; i <= 6; i++) {
			api(i == 1 ? me : i % 2 == 0 ? other : friend, "postcomment", "trend_id", id, "trend_userid", String.valueOf(friend.id), "comment", "第" + i + "条评论");
		}
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		View pull = feed.findViewById(R.id.lv_dynamics);
		// a finger goes to the row once the list has loaded and its refresh indicator is gone
		waitUntil(() -> shows(feed, "查看") && pull.getScrollY() == 0);
		// the comments stand one under another
		ViewGroup talks = (ViewGroup) shown(feed.getWindow().getDecorView(), R.id.talks_layer);
		assertTrue(talks.getChildAt(1).getTop() >= talks.getChildAt(0).getBottom());
		clickView(findShown(feed.getWindow().getDecorView(), "查看"));
		Activity detail = next(feed);
		assertEquals(TrendDetailActivity.class, detail.getClass());
		waitUntil(() -> shows(detail, "招聘季开始了") && text(detail, R.id.comment_number).equals("评论 6"));

		click(detail, R.id.comment_layer);
		sendComment(detail, "恭喜");
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 7") && shows(detail, "恭喜"));
		clickView(row(detail, "第6条评论"));
		sendComment(detail, "请问招什么岗位");
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 8"));
		assertEquals(other.id, api(me, "getcomments", "trend_id", id, "trend_userid", String.valueOf(friend.id), "type", "all")
				.getAsJsonObject("content").getAsJsonArray("list").get(0).getAsJsonObject().get("reply_userid").getAsLong());

		View like = detail.findViewById(R.id.menu_bottom).findViewById(R.id.praise_layer);
		clickView(like);
		waitUntil(() -> text(detail, R.id.praise_number).equals("赞 1"));
		clickView(like);
		waitUntil(() -> text(detail, R.id.praise_number).equals("赞 0"));

		clickView(row(detail, "第1条评论"));
		dialogButton("删 除");
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 7") && !shows(detail, "第1条评论"));
	}

	@Test
	public void unreadLikesAndCommentsOpenTheirTrend() {
		User me = newUser("jobseeker", "13917000021", true);
		User friend = newUser("jobseeker", "13917000022", true);
		befriend(me, friend);
		String id = Store.str(api(me, "posttrend", "type", "trend", "content", "新工作第一天").getAsJsonObject("content")
				.getAsJsonArray("list").get(0).getAsJsonObject(), "trend_id");
		api(friend, "liketrend", "trend_id", id, "action", "add");
		api(friend, "postcomment", "trend_id", id, "trend_userid", String.valueOf(me.id), "comment", "加油");
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		waitUntil(() -> feed.findViewById(R.id.rl_new_msgs).getVisibility() == View.VISIBLE);
		assertEquals("2条新消息", text(feed, R.id.tv_unread_num));
		clickView((View) feed.findViewById(R.id.rl_new_msgs).getParent());
		Activity msgs = next(feed);
		assertEquals(MyUnReadTrendMsgsActivity.class, msgs.getClass());
		waitUntil(() -> shows(msgs, "加油") && shows(msgs, "新工作第一天"));
		clickView(msgs.findViewById(R.id.trend_content));
		Activity detail = next(msgs);
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 1") && text(detail, R.id.praise_number).equals("赞 1"));
	}

	@Test
	public void myTrendsListsAndDeletesOwnTrend() {
		User me = newUser("hr", "13917000031", true);
		api(me, "posttrend", "type", "trend", "content", "我们在招Java工程师");
		Activity mine = userCentreEntrance(startAs(me), R.id.entrance_mytrends);
		assertEquals(MyTrendsActivity.class, mine.getClass());
		waitUntil(() -> shows(mine, "我们在招Java工程师"));
		click(mine, R.id.tv_delete);
		dialogButton("删除");
		waitUntil(() -> !shows(mine, "我们在招Java工程师"));
		assertEquals(0, me.p.get("num_trend").getAsInt());
	}

	@Test
	public void nearbyPeopleCompaniesAndTrends() {
		User me = newUser("jobseeker", "13917000041", true);
		User hr = newUser("hr", "13917000042", true);
		api(hr, "posttrend", "type", "trend", "content", "天安门附近招前台", "location", "39.9160,116.4050", "location_name", "天安门");
		Activity nearby = discovery(startAs(me), R.id.discovery_nearby_community);
		assertEquals(NearByActivity.class, nearby.getClass());
		waitUntil(() -> shows(nearby, hr.name()));
		clickView(nearby.findViewById(R.id.tv_tab_company));
		waitUntil(() -> shows(nearby, "康拓网络科技有限公司"));
		assertTrue(!shows(nearby, "法布瑞卡贸易有限公司"));
		clickView(nearby.findViewById(R.id.tv_tab_trend));
		waitUntil(() -> shows(nearby, "天安门附近招前台"));
	}

	@Test
	public void postTextWithAPlaceShowsInTheFeed() {
		User me = newUser("jobseeker", "13917000051", true);
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		click(feed, R.id.iv_edit);
		Activity post = next(feed);
		assertEquals(StatusPostPage.class, post.getClass());
		type(post, R.id.statuspost_msg_input, "在找产品经理的工作");
		click(post, R.id.statuspost_address_view);
		Activity places = next(post);
		waitUntil(() -> ((ListView) places.findViewById(R.id.lv_addrs)).getAdapter().getCount() > 3);
		click(places, R.id.search);
		Activity search = next(places);
		type(search, R.id.search_input, "咖啡");
		click(search, R.id.search);
		waitUntil(() -> shows(search, "咖啡(2)"));
		ListView found = search.findViewById(R.id.lv_addrs);
		found.performItemClick(null, found.getHeaderViewsCount() + 1, 0);
		returnTo(places, search);
		returnTo(post, places);
		assertEquals("咖啡(2)", text(post, R.id.statuspost_my_address));
		click(post, R.id.tv_post);
		waitUntil(post::isFinishing);
		returnTo(feed, post);
		waitUntil(() -> shows(feed, "在找产品经理的工作") && shows(feed, "咖啡(2)"));
	}

	/** The device's gallery: one photo in the album "相机". */
	public static class Gallery extends ReadOnlyProvider {
		static File photo;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			if (uri.getPath().contains("media")) {
				c.addRow(new Object[] { "1", "7", photo.getPath(), "IMG_0001.jpg", "相机" });
			}
			return c;
		}
	}

	@Test
	public void postAPhotoFromTheAlbum() throws Exception {
		Gallery.photo = File.createTempFile("IMG_0001", ".jpg");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		User me = newUser("hr", "13917000053", true);
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		click(feed, R.id.iv_edit);
		Activity post = next(feed);
		type(post, R.id.statuspost_msg_input, "公司新办公室");
		click(post, R.id.statuspost_addview);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		clickView(ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_albums));
		Activity albums = next(post);
		waitUntil(() -> shows(albums, "相机"));
		((GridView) albums.findViewById(R.id.albums)).performItemClick(null, 0, 0);
		Activity photos = next(albums);
		GridView grid = photos.findViewById(R.id.albums_detail);
		grid.performItemClick(null, 0, 0);
		click(photos, R.id.tv_confirm);
		returnTo(albums, photos);
		returnTo(post, albums);
		click(post, R.id.tv_post);
		waitUntil(post::isFinishing);
		returnTo(feed, post);
		waitUntil(() -> shows(feed, "公司新办公室"));
		JsonObject mine = api(me, "getusertrend", "user_id", String.valueOf(me.id)).getAsJsonObject("content").getAsJsonArray("list")
				.get(0).getAsJsonObject();
		assertEquals("trend", Store.str(mine, "type"));
		JsonObject media = mine.getAsJsonObject("medias").getAsJsonArray("list").get(0).getAsJsonObject();
		String url = Store.str(media, "file_url");
		assertTrue(url, StubServer.store().files.containsKey(url.substring(StubServer.baseUrl().length())));
	}

	@Test
	public void hrPostsAJobTrendWithTheSwitchOn() {
		User me = newUser("hr", "13917000054", true);
		User contact = newUser("jobseeker", "13917000055", true);
		befriend(me, contact);
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		click(feed, R.id.iv_edit);
		Activity post = next(feed);
		type(post, R.id.statuspost_msg_input, "诚聘前端工程师");
		View toggle = post.findViewById(R.id.statuspost_msgtype_filter);
		tap(toggle);
		// the switch places its knob when the screen draws it, which Robolectric leaves out
		toggle.draw(new Canvas(Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// a scroll that starts on the switch is taken by the page, which cancels the switch's gesture
		toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 15, 0));
		toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_CANCEL, 20, 15, 0));
		idle(1000);
		toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 15, 0));
		toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, 15, 0));
		idle(1000);
		click(post, R.id.tv_post);
		waitUntil(post::isFinishing);
		returnTo(feed, post);
		waitUntil(() -> shows(feed, "诚聘前端工程师"));
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.lv_dynamics)).getRefreshableView();
		assertEquals(AdapterTrends.JobTrendView, list.getAdapter().getItemViewType(list.getPositionForView(findShown(list, "诚聘前端工程师"))));
		JsonObject seen = api(contact, "gettrend", "type", "job").getAsJsonObject("content").getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("诚聘前端工程师", Store.str(seen, "content"));
	}

	@Test
	public void emptyPostIsRefused() {
		User me = newUser("jobseeker", "13917000052", true);
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		click(feed, R.id.iv_edit);
		Activity post = next(feed);
		type(post, R.id.statuspost_msg_input, "");
		click(post, R.id.tv_post);
		idle(500);
		assertTrue(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容为空!") != null);
		assertTrue(!post.isFinishing());
		assertEquals(0, me.p.get("num_trend").getAsInt());
	}

	static void sendComment(Activity a, String text) {
		waitUntil(() -> a.findViewById(R.id.comment_input_view).getVisibility() == View.VISIBLE);
		type(a, R.id.edt_input, text);
		click(a, R.id.tv_send);
	}

	/** The comment row (a child of the detail's comment list) that shows the text. */
	static View row(Activity a, String text) {
		View v = findShown(a.findViewById(R.id.layer_trend_comment), text);
		while (((View) v.getParent()).getId() != R.id.layer_trend_comment) {
			v = (View) v.getParent();
		}
		return v;
	}
}
