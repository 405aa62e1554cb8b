/*
 * Exercises the lottery screen: loading the game and its prize list from the backend, drawing,
 * granting the won coupon, and the once-per-day limit. Draws are steered by editing each prize's
 * probability in the backend data. lotterynUtils is also checked directly as the weighted pick
 * behind a draw.
 */
package cn.norravia.ui;

import android.app.Dialog;
import android.widget.TextView;

import backend.ShopBackend;
import cn.norravia.ShopTestBase;
import cn.norravia.util.SPUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LotterynActivityTest extends ShopTestBase {

	private static final String NO_DRAW = "对不起，您没有抽奖次数了！";

	/**
	 * Waits, through reflection, for the private gifts field to be set, which happens once the
	 * prize list has arrived; a draw before that has nothing to pick from.
	 */
	private LotterynActivity startLottery() throws Exception {
		final LotterynActivity a = Robolectric.buildActivity(LotterynActivity.class).setup().get();
		waitFor(() -> ReflectionHelpers.getField(a, "gifts") != null);
		return a;
	}

	@Test
	public void aWinGivesTheMemberTheCouponAndASecondDrawTheSameDayIsRefused() throws Exception {
		signIn();
		String[] pro = { "0", "1", "0" }; // only the second prize (coupon 2) can be won
		for (int i = 0; i < 3; i++) {
			backend.list("prizes").get(i).getAsJsonObject().addProperty("prizePro", pro[i]);
		}
		LotterynActivity lottery = startLottery();
		lottery.findViewById(R.id.button1_start_lotteryn).performClick();

		// The result dialog is the first one shown; it names the won coupon, and sending the prize
		// adds one unused coupon 2 for member 1.
		Dialog dialog = ShadowDialog.getShownDialogs().get(0);
		assertEquals("恭喜您!", ((TextView) dialog.findViewById(R.id.tv_lotteryn_title)).getText().toString());
		assertEquals("获得橙汁8折券", ((TextView) dialog.findViewById(R.id.tv_lotteryn_result)).getText().toString());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress while the prize is sent
		assertEquals(1, backend.list("memberCoupons").size());
		JsonObject held = backend.list("memberCoupons").get(0).getAsJsonObject();
		assertEquals(1, held.get("memberId").getAsInt());
		assertEquals(2, held.get("couponId").getAsInt());
		assertEquals("0", held.get("isUse").getAsString());

		// The dialog's right button leads to the coupon list and finishes the lottery screen.
		dialog.findViewById(R.id.rb_lotteryn_right).performClick();
		assertEquals(MyCouponActivity.class.getName(), nextStarted(lottery).getComponent().getClassName());
		assertTrue(lottery.isFinishing());

		// A fresh screen on the same day refuses the draw with a toast, shows no new dialog and
		// grants no second coupon.
		LotterynActivity again = startLottery();
		int shown = ShadowDialog.getShownDialogs().size();
		again.findViewById(R.id.button2_start_lotteryn).performClick();
		assertEquals(NO_DRAW, ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(1, backend.list("memberCoupons").size());
	}

	@Test
	public void withoutAGameTheButtonsAreOff() throws Exception {
		signIn();
		// With the game record removed, the screen shows the no-draw toast and disables all three
		// start buttons.
		backend.data.remove("game");
		final LotterynActivity lottery = Robolectric.buildActivity(LotterynActivity.class).setup().get();
		waitFor(() -> NO_DRAW.equals(ShadowToast.getTextOfLatestToast()));
		for (int id : new int[] { R.id.button1_start_lotteryn, R.id.button2_start_lotteryn, R.id.button3_start_lotteryn }) {
			assertFalse(lottery.findViewById(id).isEnabled());
		}
	}

	@Test
	public void withoutThePrizeListADrawKeepsTheDaysChance() throws Exception {
		signIn();
		// The prize list request answers with a failing code, so the screen reports the network
		// failure on start and again on a draw.
		backend.register("member.ActivityGamePrize", data -> ShopBackend.reply(1, "busy"));
		LotterynActivity lottery = Robolectric.buildActivity(LotterynActivity.class).setup().get();
		toast("联网失败！");
		ShadowToast.reset();
		lottery.findViewById(R.id.button1_start_lotteryn).performClick();
		assertEquals("联网失败！", ShadowToast.getTextOfLatestToast());
		// The preference under key "1" stays empty, so the failed draw did not use up the day's
		// chance.
		assertEquals("", SPUtils.getString(context, "1", ""));
	}

	@Test
	public void weightedPickFollowsTheProbabilities() {
		LotterynActivity a = Robolectric.buildActivity(LotterynActivity.class).get();
		// lotterynUtils returns -1 for null or empty input, the index of the won entry otherwise,
		// and the list size when no entry is won.
		assertEquals(-1, a.lotterynUtils(null));
		assertEquals(-1, a.lotterynUtils(Collections.<Double> emptyList()));
		assertEquals(1, a.lotterynUtils(Arrays.asList(0d, 1d, 0d)));
		assertEquals(2, a.lotterynUtils(Arrays.asList(0d, 0d))); // nothing won: index past the prizes
		// Over 4000 picks with weights 0.2 and 0.5, about 800 land on index 0 and 2000 on index 1.
		// The remaining 0.3 share, about 1200, lands on index 2, and the deltas leave room for
		// random spread.
		int[] counts = new int[3];
		for (int i = 0; i < 4000; i++) {
			counts[a.lotterynUtils(Arrays.asList(0.2, 0.5))]++;
		}
		assertEquals(800, counts[0], 150);
		assertEquals(2000, counts[1], 200);
		assertEquals(1200, counts[2], 180);
	}
}
