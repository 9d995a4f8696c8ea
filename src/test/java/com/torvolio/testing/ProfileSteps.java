package com.torvolio.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;

import static com.torvolio.testing.AppTest.click;
import static com.torvolio.testing.AppTest.find;
import static com.torvolio.testing.AppTest.idle;
import static com.torvolio.testing.AppTest.next;
import static com.torvolio.testing.AppTest.returnTo;
import static com.torvolio.testing.AppTest.shownRow;
import static com.torvolio.testing.AppTest.tap;
import static com.torvolio.testing.AppTest.userCentreEntrance;
import static com.torvolio.testing.AppTest.waitUntil;
import static org.junit.Assert.fail;

/** Steps of the job seeker's and the HR's profile editors: the profile page, its input and option pages, and the pickers' lists. */
public final class ProfileSteps {

	private ProfileSteps() {
	}

	/** The profile overview, from the user centre. */
	public static Activity openProfile(Activity main) {
		Activity profile = userCentreEntrance(main, R.id.rl_profile);
		waitUntil(() -> profile.findViewById(R.id.view_baseinfo) != null && profile.findViewById(R.id.view_baseinfo).isShown());
		return profile;
	}

	/** Opens a text field's input page, types the value and completes it. */
	public static void input(Activity from, int row, String value) {
		click(from, row);
		Activity page = next(from);
		for (int id : new int[]{R.id.shortinput_default_edittext, R.id.shortinput_email_edittext, R.id.shortinput_ac_edittext}) {
			TextView t = (TextView) page.findViewById(id);
			if (t.getVisibility() == View.VISIBLE) {
				t.setText(value);
			}
		}
		click(page, R.id.tv_complete);
		returnTo(from, page);
	}

	/** Opens an options page and taps the option's row. */
	public static void option(Activity from, int row, String value) {
		click(from, row);
		Activity page = next(from);
		clickRow(page, R.id.options_lv_options, value);
		returnTo(from, page);
	}

	/** Taps the text of a row of a list (or the row, where the text takes no tap), once the list has rows, scrolling the row into the list first. */
	public static void clickRow(Activity a, int listId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (viewWithText(lv.getAdapter().getView(i, null, lv), text) != null) {
				View row = shownRow(lv, i);
				View v = viewWithText(row, text);
				while (v != row && !v.hasOnClickListeners()) {
					v = (View) v.getParent();
				}
				tap(v);
				idle(300);
				return;
			}
		}
		fail("no row " + text);
	}

	/** Taps the text (or the nearest clickable view holding it). */
	public static void clickText(View root, String text) {
		View v = viewWithText(root, text);
		if (v == null && listItem(root, text)) {
			return;
		}
		if (v == null) {
			fail("no view " + text);
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		tap(v);
		idle(300);
	}

	/** Taps the item of a list inside root that shows the text, laid out or not. */
	public static boolean listItem(View root, String text) {
		if (root instanceof ListView) {
			ListView lv = (ListView) root;
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				if (viewWithText(row, text) != null) {
					lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
					idle(300);
					return true;
				}
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (listItem(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The text view under v whose text, trimmed, is `text`. */
	public static View viewWithText(View v, String text) {
		return find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().trim().equals(text));
	}
}
