package com.torvolio.jobs;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.kukimaps.mapviews.addrlist.KMapAddrsListActivity;
import com.torvolio.ui.kukimaps.mapviews.likewxs.KMapSearchDialogActivity;
import com.torvolio.ui.kukimaps.mapviews.likewxs.LikedWxMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torvolio.testing.TrendSteps.*;

public class MapJobsTest extends AppTest {

	@Test
	public void mapPicksASearchedPlaceForNearby() {
		User me = newUser("jobseeker", "13929000001", true);
		Activity nearby = discovery(startAs(me), R.id.discovery_nearby_community);
		waitUntil(() -> located(nearby));
		click(nearby, R.id.layer_title);
		Activity map = next(nearby);
		assertEquals(LikedWxMapActivity.class, map.getClass());
		waitUntil(() -> ((ListView) map.findViewById(R.id.lv_choices)).getAdapter().getCount() > 1);
		// the places stand right under the map, with no empty frame between them
		int[] mapAt = new int[2], placesAt = new int[2];
		map.findViewById(R.id.bmapView).getLocationInWindow(mapAt);
		map.findViewById(R.id.lv_choices).getLocationInWindow(placesAt);
		assertEquals(mapAt[1] + map.findViewById(R.id.bmapView).getHeight(), placesAt[1]);
		click(map, R.id.iv_search);
		Activity search = next(map);
		assertEquals(KMapSearchDialogActivity.class, search.getClass());
		type(search, R.id.act_search, "大学");
		click(search, R.id.iv_search);
		waitUntil(() -> shows(search, "大学(3)"));
		ListView found = search.findViewById(R.id.lv_poiitems);
		assertTrue(((View) found.getParent()).isOpaque());
		found.performItemClick(null, 2, 0);
		LatLng picked = shadowOf(search).getResultIntent().getParcelableExtra("latlng");
		returnTo(map, search);
		idle(1000);
		click(map, R.id.tv_confirm);
		returnTo(nearby, map);
		waitUntil(() -> {
			double[] at = (double[]) me.ext.get("loc");
			return at != null && Math.abs(at[0] - picked.latitude) < 1e-6 && Math.abs(at[1] - picked.longitude) < 1e-6;
		});
	}

	static boolean located(Activity nearby) {
		String t = text(nearby, R.id.tv_title);
		return !t.isEmpty() && !t.contains("定位");
	}

	@Test
	public void noDevicePositionOffersAReload() {
		User me = newUser("hr", "13929000002", true);
		Activity main = startAs(me);
		System.setProperty("baidu.locType", "62");
		try {
			Activity nearby = discovery(main, R.id.discovery_nearby_community);
			waitUntil(() -> nearby.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
			Activity places = launch(KMapAddrsListActivity.class);
			waitUntil(() -> places.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
			System.clearProperty("baidu.locType");
			click(places, R.id.tv_reload);
			waitUntil(() -> ((ListView) places.findViewById(R.id.lv_addrs)).getAdapter().getCount() > 3);
			assertTrue(shows(places, "不显示位置"));
			click(nearby, R.id.tv_reload);
			waitUntil(() -> located(nearby));
		} finally {
			System.clearProperty("baidu.locType");
		}
	}
}
