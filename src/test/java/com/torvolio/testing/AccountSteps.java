package com.torvolio.testing;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torvolio.stubserver.User;
import com.torvolio.ui.activity.MainOptimActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the settings and notice jobs share. */
public class AccountSteps {

	/** The main screen of a returning user; the contacts import it opens once per version is passed over. */
	public static MainOptimActivity main(User u) {
		Activity main = AppTest.startAs(u);
		assertTrue(main instanceof MainOptimActivity);
		AppTest.idle(300);
		AppTest.drainStarted();
		return (MainOptimActivity) main;
	}

	/** The next activity started anywhere in the app (e.g. from the push receiver), waited for. */
	public static Intent nextStarted() {
		Intent[] started = new Intent[1];
		AppTest.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Whether a shown dialog holds the text. */
	public static boolean dialogShows(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && AppTest.find(d.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
				return true;
			}
		}
		return false;
	}
}
