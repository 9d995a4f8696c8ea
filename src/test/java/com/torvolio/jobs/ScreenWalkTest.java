package com.torvolio.jobs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melnofen.share.ShareActivity;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.GuidingActivity;
import com.torvolio.ui.activity.MainOptimActivity;

import static com.torvolio.jobs.PeopleJobsTest.decor;
import static org.junit.Assert.assertTrue;

/**
 * The screens a user reaches by touch from the start, on a phone of 360 by 740 dp: every word and
 * picture shown has a size and lies on the screen, and every control the code looks up is what a
 * finger on its middle reaches.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTest {

	@Test
	public void walkFromTheStart() {
		Activity guide = next(launch(FirstActivity.class));
		usable(decor(guide));
		LaunchJobsTest.swipeLeft((GuidingActivity) guide);
		LaunchJobsTest.swipeLeft((GuidingActivity) guide);
		View start = find(decor(guide), "开始体验");
		usable(decor(guide));
		tap(start);
		Activity login = next(guide);
		usable(decor(login));
		click(login, R.id.tv_register);
		usable(decor(ShadowDialog.getLatestDialog()));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_jobseeker));
		usable(decor(next(login)));
		click(login, R.id.tv_forget);
		usable(decor(next(login)));

		User u = newUser("jobseeker", "13700000001", true);
		type(login, R.id.et_mobile, u.phone);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.tv_login);
		Activity main = next(login);
		assertTrue(main instanceof MainOptimActivity);
		idle(1000);
		drainStarted();
		for (int tab : new int[] {R.id.rb_sec, R.id.rb_thir, R.id.rb_four, R.id.rb_fir}) {
			click(main, tab);
			idle(1000);
			usable(decor(main));
		}
		Activity detail = JobSeekerJobsTest.openRecommended(main, "Java开发工程师");
		usable(decor(detail));
		waitUntil(() -> detail.findViewById(R.id.tv_share).hasOnClickListeners());
		click(detail, R.id.tv_share);
		Activity share = next(detail);
		assertTrue(share instanceof ShareActivity);
		usable(decor(share));
		Activity centre = openUserCentre(main);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		usable(decor(centre));
		click(centre, R.id.tv_name);
		Activity index = next(centre);
		idle(1000);
		usable(decor(index));
	}

	/** Every word and picture under root has a size and lies on the screen (or in a list or scroll view); every control with an id is what a finger on it reaches. */
	private static void usable(View root) {
		idle(500);
		List<String> faults = new ArrayList<>();
		check(root, root, new Rect(0, 0, root.getWidth(), root.getHeight()), false, faults);
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	private static void check(View root, View v, Rect screen, boolean scrolls, List<String> faults) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean control = v.isClickable() && v.getId() != View.NO_ID;
		boolean shows = v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof ImageView && ((ImageView) v).getDrawable() != null;
		Rect at = rect(v);
		if ((control || shows) && (v.getWidth() == 0 || v.getHeight() == 0)) {
			faults.add(name(v) + " is 0 px");
		} else if ((control || shows) && !scrolls && !Rect.intersects(at, screen)) {
			faults.add(name(v) + " is off the screen at " + at);
		} else if (control && at.intersect(screen)) {
			View finger = under(root, at.centerX(), at.centerY());
			if (finger != v && !within(finger, v) && !within(v, finger)) {
				faults.add(name(v) + " is covered by " + name(finger));
			}
		}
		if (v instanceof ViewGroup) {
			boolean s = scrolls || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView || v instanceof PullToRefreshBase;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(root, ((ViewGroup) v).getChildAt(i), screen, s, faults);
			}
		}
	}

	private static Rect rect(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
	}

	/** The view a finger at (x, y) reaches: the topmost one that takes touches, as touch dispatch picks it. */
	private static View under(View v, int x, int y) {
		if (v.getVisibility() != View.VISIBLE || !rect(v).contains(x, y)) {
			return null;
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View h = under(((ViewGroup) v).getChildAt(i), x, y);
				if (h != null) {
					return h;
				}
			}
		}
		return v.isClickable() || v.isLongClickable() || v instanceof AbsListView || v instanceof ScrollView ? v : null;
	}

	private static boolean within(View v, View group) {
		for (Object p = v == null ? null : v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == group) {
				return true;
			}
		}
		return false;
	}

	private static String name(View v) {
		if (v == null) {
			return "nothing";
		}
		String s = v.getClass().getSimpleName();
		try {
			s += " " + v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			// no id, or one the code made
		}
		return v instanceof TextView ? s + " '" + ((TextView) v).getText() + "'" : s;
	}
}
