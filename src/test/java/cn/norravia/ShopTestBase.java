/*
 * Gives each Robolectric test a fresh ShopBackend, started before and stopped after every test and
 * set up with useAsProxy so the app's requests reach it. signIn writes the seed member's fields
 * into SPUtils the way a login would, so tests can skip the login screen. waitFor drives the main
 * looper while polling a condition, and started and toast build on it to wait for a launched
 * activity or a toast that arrives after a reply.
 */
package cn.norravia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.ShopBackend;
import cn.norravia.util.SPUtils;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Starts a fresh backend stand-in for each test and routes the app's requests to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected ShopBackend backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// A new backend per test keeps records written by one test out of the next; stopBackend
		// ends it afterwards.
		backend = ShopBackend.start(0);
		backend.useAsProxy();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Signs the seed member (13800000000) in, storing what LoginActivity stores on success. */
	protected void signIn() {
		JsonObject m = backend.find("members", "memberTel", "13800000000");
		SPUtils.putBoolean(context, "login_state", true);
		SPUtils.putString(context, "username", m.get("memberTel").getAsString());
		SPUtils.putString(context, "tel", m.get("memberTel").getAsString());
		SPUtils.putString(context, "password", m.get("password").getAsString());
		SPUtils.putInt(context, "userid", m.get("memberId").getAsInt());
		// Each of these fields is read as a string, so the seed record must hold all of them; a
		// missing key makes m.get return null and the call fail.
		for (String key : new String[] { "goodsId", "memberIntegrl", "memberLevel", "memberMoney", "levelName",
				"discount", "memberImage" }) {
			SPUtils.putString(context, key, m.get(key).getAsString());
		}
	}

	/** Runs the main looper until the condition holds (replies land there), at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling first lets queued main-thread work, such as reply callbacks, run before each
			// check; the 20 ms sleep gives background threads time between polls.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** The text of a TextView in an activity, a dialog or a view. */
	protected static String text(Object screen, int id) {
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id)
				: screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the activity has started another, and gives its intent. */
	protected static Intent started(final Activity a) throws Exception {
		// A one-element array lets the lambda hand the intent back, since a lambda may only
		// capture effectively final locals.
		final Intent[] out = new Intent[1];
		waitFor(() -> (out[0] = nextStarted(a)) != null);
		return out[0];
	}

	/** Waits until the latest toast says the text. */
	protected static void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity that the given one started last. */
	protected static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent it returns from the queue, so each call gives the next
		// one, and null once none is left.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}
}
