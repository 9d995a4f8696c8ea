package com.torvolio.testing;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.android.jobseeker.R;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.presenter.noticenter.NotiCenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs for each test class, the app is started as
 * Android starts it, and the main looper is run while the HTTP client's threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String PASSWORD = "123456";

	private static final List<ActivityController<?>> started = new ArrayList<>();

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Closes what a test left open, as leaving the app does, so that no screen outlives its test. */
	@After
	public void closeActivities() {
		for (int i = started.size() - 1; i >= 0; i--) {
			ActivityController<?> c = started.get(i);
			if (!c.get().isDestroyed()) {
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException e) {
					// an activity that can't close cleanly doesn't stop the others
				}
			}
		}
		started.clear();
		// the main screen's presenters stay registered for the whole process, as the app never restarts in one
		NotiCenter.clearReaders();
		// the app's database helper, and the account cache read from it, outlive the test in this process: what a user's session stored goes with the test (the static data, loaded once a process, stays)
		Dao dao = ReflectionHelpers.getStaticField(Dao.class, "instance");
		if (dao != null) {
			SQLiteDatabase db = dao.openDataBase();
			Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'StaticDataBean')", null);
			while (tables.moveToNext()) {
				db.delete(tables.getString(0), null, null);
			}
			tables.close();
			ReflectionHelpers.setStaticField(UserDataCache.class, "userData", new LocalUserData());
			ReflectionHelpers.setStaticField(UserDataCache.class, "allUsers", new WeakReference<>(null));
		}
	}

	/** Runs the main looper, letting time pass, until the condition holds (15 s of looper time, and at least 15 s of real time for the server's answers). */
	public static void waitUntil(BooleanSupplier condition) {
		waitUntil("condition reached", condition);
	}

	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		for (int i = 0; i < 300 || (i < 1500 && System.currentTimeMillis() < end); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(what, condition.getAsBoolean());
	}

	/** Runs the main looper for the given time, letting requests answer. */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** Forgets the screens started so far, so that a wait sees only what the next step starts. */
	public static void drainStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	public static <T extends Activity> T launch(Class<T> c) {
		return launch(c, new Intent());
	}

	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		started.add(controller);
		return controller.setup().get();
	}

	/** Waits until `from` starts an activity, and starts it. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// the started page gets its own copy of the intent, as Android parcels it between screens
		Parcel p = Parcel.obtain();
		started[0].writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		try {
			return launch((Class<? extends Activity>) Class.forName(copy.getComponent().getClassName()), copy);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until a page started for a result finishes, and hands its result to the page that started it, which pauses and comes back to the front. */
	public static void returnTo(Activity from, Activity page) {
		waitUntil(page::isFinishing);
		Instrumentation i = ShadowInstrumentation.getInstrumentation();
		i.callActivityOnPause(from);
		shadowOf(from).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		i.callActivityOnResume(from);
		idle(300);
	}

	/** The Discovery tab, then one of its entrances. */
	public static Activity discovery(Activity main, int entrance) {
		tap(main.findViewById(R.id.rb_sec));
		idle(300);
		click(main, entrance);
		return next(main);
	}

	/** The user centre, from the person icon the main screen shows. */
	public static Activity openUserCentre(Activity main) {
		waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.iv_person) != null);
		tap(shown(main.getWindow().getDecorView(), R.id.iv_person));
		return next(main);
	}

	/** The user centre, then one of its entrances once the centre has loaded. */
	public static Activity userCentreEntrance(Activity main, int entrance) {
		Activity centre = openUserCentre(main);
		idle(1000);
		click(centre, entrance);
		return next(centre);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		tap(v);
	}

	/** Taps the view as a finger can: waits until it is shown, enabled and has a size, scrolls it onto the screen, taps. */
	public static void tap(View v) {
		String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		shadowOf(Looper.getMainLooper()).idle();
		BooleanSupplier tappable = () -> v.isShown() && v.isEnabled() && v.getWidth() > 0 && v.getHeight() > 0;
		if (!tappable.getAsBoolean()) {
			waitUntil(name + " shown, enabled and with a size", tappable);
		}
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(name + " off screen", v.getGlobalVisibleRect(new Rect()));
		if (v.getParent() instanceof AdapterView && !v.isClickable()) {
			// a row that takes no tap of its own: the list clicks the item under the finger
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int p = list.getPositionForView(v);
			list.performItemClick(v, p, list.getItemIdAtPosition(p));
		} else {
			v.performClick();
		}
	}

	/** The row the list shows at adapter position p (headers counted), scrolled into the list. */
	public static View shownRow(ListView lv, int p) {
		lv.setSelection(p);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		return lv.getChildAt(p - lv.getFirstVisiblePosition());
	}

	/** A dialog whose window the code makes see-through shows its words on its layout's own background, not on the dimmed page behind. */
	public static void assertOwnBackground(Dialog d) {
		assertTrue(((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).isOpaque());
	}

	/** The first view under root (root included, depth first) that matches. */
	public static View find(View root, Predicate<View> which) {
		if (which.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View f = find(((ViewGroup) root).getChildAt(i), which);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public static <T extends View> T find(View root, Class<T> type) {
		return type.cast(find(root, type::isInstance));
	}

	/** The text view under root whose text is exactly `text`. */
	public static View find(View root, String text) {
		return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
	}

	/** The view with this id that is on screen (several fragments may hold one). */
	public static View shown(View root, int id) {
		return find(root, v -> v.getId() == id && v.isShown());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A new account on the stand-in server, phone and password set; with `complete` its profile passes the completeness gate. */
	public static User newUser(String usertype, String phone, boolean complete) {
		User u = StubServer.store().newUser(usertype);
		u.phone = phone;
		u.password = PASSWORD;
		JsonObject p = u.p;
		p.addProperty("phone", phone);
		if (complete) {
			p.addProperty("name", "测试" + phone.substring(phone.length() - 4));
			p.addProperty("sex", "M");
			p.addProperty("dateofbirth", "1990-01-01");
			p.addProperty("city", "北京");
			p.addProperty("state", "北京");
			p.addProperty("id_state", 10000);
			p.addProperty("id_city", 100);
			p.addProperty("highest_degree_level", 3);
			p.addProperty("highest_degree_level_name", "本科");
			p.addProperty("workexp", 24);
			p.addProperty("workYear", 2);
			p.addProperty("companyname", "测试公司");
			p.addProperty("jobtitle", "招聘经理");
		}
		return u;
	}

	/** The app started as a returning user with a stored account and password: FirstActivity logs in and opens the next screen. */
	public static Activity startAs(User u) {
		SP sp = SP.create();
		sp.put("isFirst", "false");
		sp.put("last_user_account", u.phone);
		sp.put("password", u.password);
		sp.put("user_type", u.usertype);
		return next(launch(FirstActivity.class));
	}

	/** A content provider of the device (the phone's contacts, its photos) that answers queries only. */
	public abstract static class ReadOnlyProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
