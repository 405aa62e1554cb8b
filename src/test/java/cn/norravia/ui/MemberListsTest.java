/*
 * Walks the member's own lists reached from the home screen's side menu: wallet, coupons and the
 * coupon centre, exchange codes, messages and orders. Each test seeds backend lists with rows for
 * member 1, and sometimes member 2, to prove filtering. It then opens the screen through fromMenu
 * and waits with rows until the adapter holds the expected count. Paging tests drive
 * PullableListView with loadMore and read the static page counters in Constants. Failure tests set
 * the HTTP proxy port to a dead port, then restore the backend with useAsProxy.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norravia.ShopTestBase;
import cn.norravia.ui.widget.PullableListView;
import cn.norravia.util.Constants;
import cn.norravia.util.SPUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberListsTest extends ShopTestBase {

	/** Signs in, opens the home, and clicks the menu entry; answers the intent it starts. */
	private Intent fromMenu(int entry) {
		// Signing in and marking the guide as seen let the home open normally; its left header
		// button opens the side menu before the entry is clicked.
		signIn();
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.new_header_left).performClick();
		home.findViewById(entry).performClick();
		// Returns the started intent without launching it, so a test may start that screen once or
		// several times.
		return nextStarted(home);
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits until the list's adapter holds n rows. */
	private static ListView rows(Activity a, int listId, final int n) throws Exception {
		final ListView lv = (ListView) a.findViewById(listId);
		// Footer rows such as the load-more view are left out of the count, so n counts data rows
		// only.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == n);
		return lv;
	}

	private static View row(ListView lv, int i) {
		// Asks the adapter for a fresh view at position i. At a footer position the adapter hands
		// back the footer view itself, which the paging test relies on.
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Fields come as name and value pairs stored as strings, so an odd count reads past the end of
	 * the array; memberId alone is stored as a number.
	 */
	private void add(String key, int memberId, String... fields) {
		JsonObject o = new JsonObject();
		o.addProperty("memberId", memberId);
		for (int i = 0; i < fields.length; i += 2) {
			o.addProperty(fields[i], fields[i + 1]);
		}
		backend.list(key).add(o);
	}

	/** Scrolls to the list's end as a user does, then lets the delayed load run. */
	private static void loadMore(PullableListView lv) {
		// Scrolls one list height per row so the last row comes into view.
		for (int i = 0; i < lv.getCount(); i++) {
			lv.scrollListBy(lv.getHeight());
		}
		// The touch-scroll state change makes the list check whether it sits at its end and start
		// loading. Advancing the main looper 500 ms lets that delayed load run.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void theWalletShowsBalancePointsAndUnusedCoupons() throws Exception {
		// Only the first coupon belongs to member 1 and is unused, so the wallet reports one
		// coupon.
		add("memberCoupons", 1, "memberCouponId", "1", "couponId", "1", "isUse", "0");
		add("memberCoupons", 1, "memberCouponId", "2", "couponId", "2", "isUse", "1");
		add("memberCoupons", 2, "memberCouponId", "3", "couponId", "2", "isUse", "0");
		// A balance of 87.5 is shown as "87.50" and also saved under memberMoney in preferences.
		backend.find("members", "memberId", 1).addProperty("memberMoney", 87.5);
		MyWalletActivity w = start(MyWalletActivity.class, fromMenu(R.id.newhome_menuleft_mymoney));
		final TextView money = (TextView) w.findViewById(R.id.tv_money);
		waitFor(() -> money.getText().length() > 0);
		assertEquals("87.50 120 1 张", money.getText() + " " + text(w.getWindow().getDecorView(), R.id.tv_integral_num) + " "
				+ text(w.getWindow().getDecorView(), R.id.tv_coupon_num));
		assertEquals("87.50", SPUtils.getString(context, "memberMoney", ""));
		w.findViewById(R.id.btn_top_up).performClick();
		assertEquals(RechargeActivity.class.getName(), nextStarted(w).getComponent().getClassName());
		w.findViewById(R.id.ll_coupon).performClick();
		// The coupon entry opens the coupon list with intype "0".
		assertEquals("0", nextStarted(w).getStringExtra("intype"));
	}

	@Test
	public void aCouponClaimedInTheCentreIsUsedForTheOrangePage() throws Exception {
		Intent mine = fromMenu(R.id.newhome_menuleft_mycoupon);
		MyCouponActivity my = start(MyCouponActivity.class, mine);
		// Zero rows and a visible empty view: the member holds no coupons yet.
		rows(my, R.id.lv_mycoupon, 0);
		assertEquals(View.VISIBLE, my.findViewById(R.id.empty_coupon).getVisibility());

		my.findViewById(R.id.btn_coupon).performClick();
		CouponActivity centre = start(CouponActivity.class, nextStarted(my));
		// The centre lists three coupons, and the third one is claimed.
		ListView lv = rows(centre, R.id.lv_coupon, 3);
		View third = row(lv, 2);
		assertEquals("2元抵用券", text(third, R.id.tv_title_item_coupon));
		assertEquals("2030-06-30截止", text(third, R.id.tv_time_item_coupon));
		third.findViewById(R.id.bt_get_item_coupon).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// The claim creates member coupon 1 for member 1 with coupon 3, unused, and records a
		// message for the member.
		JsonObject held = backend.list("memberCoupons").get(0).getAsJsonObject();
		assertEquals("1 1 3 0", held.get("memberCouponId") + " " + held.get("memberId") + " " + held.get("couponId") + " "
				+ held.get("isUse").getAsString());
		assertEquals("您已领取橙汁2元券", backend.list("messages").get(0).getAsJsonObject().get("appOpDesc").getAsString());
		final ListView centreList = (ListView) centre.findViewById(R.id.lv_coupon);
		// After the claim reply, the centre shows the seal on the third row and hides its claim
		// button, while other rows keep theirs.
		waitFor(() -> row(centreList, 2).findViewById(R.id.iv_seal).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(centreList, 2).findViewById(R.id.bt_get_item_coupon).getVisibility());
		assertEquals(View.VISIBLE, row(centreList, 0).findViewById(R.id.bt_get_item_coupon).getVisibility());

		// the claim's broadcast reloads my coupons; from the menu, using an orange coupon opens the orange page
		lv = rows(my, R.id.lv_mycoupon, 1);
		assertEquals("期限: 2030-12-31", text(row(lv, 0), R.id.tv_expiry_date));
		row(lv, 0).findViewById(R.id.btn_use).performClick();
		Intent orange = nextStarted(my);
		assertEquals(OrangeBuyActivity.class.getName(), orange.getComponent().getClassName());
		// Opened from the menu, using the coupon starts the orange page with intype
		// "NewHomeActivity", type "0", amount "2" and member coupon 1.
		assertEquals("NewHomeActivity 0 2 1", orange.getStringExtra("intype") + " " + orange.getStringExtra("coupontype")
				+ " " + orange.getStringExtra("couponamount") + " " + orange.getIntExtra("membercouponid", -1));

		// the orange page asks for a coupon: it gets the coupon back
		my = start(MyCouponActivity.class, new Intent(context, MyCouponActivity.class).putExtra("intype", "OrangeadeActivtiy"));
		lv = rows(my, R.id.lv_mycoupon, 1);
		assertEquals("2元抵用券", text(row(lv, 0), R.id.tv_coupon_amount));
		row(lv, 0).findViewById(R.id.btn_use).performClick();
		assertTrue(my.isFinishing());
		Intent back = shadowOf(my).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(my).getResultCode());
		assertEquals("0 2 1", back.getStringExtra("coupontype") + " " + back.getStringExtra("couponamount") + " "
				+ back.getIntExtra("membercouponid", -1));
	}

	@Test
	public void exchangeCodesOfOrangeOrdersAreListedAndNoneOffersTheOrange() throws Exception {
		Intent codes = fromMenu(R.id.newhome_menuleft_myexchangecode);
		MyExchangeCodeActivity a = start(MyExchangeCodeActivity.class, codes);
		final View empty = a.findViewById(R.id.empty_code);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// With no codes, the empty view offers the orange page, and leaving for it finishes the
		// list.
		a.findViewById(R.id.btn_buy_orange).performClick();
		assertEquals(OrangeBuyActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());

		// Member 2's code is left out, and member 1's codes are ordered by createDate, newest
		// first.
		add("cdkeys", 1, "cdkey", "12345678", "cdkeyStatus", "0", "createDate", "2026-01-01 10:00:00", "limitedDate", "");
		add("cdkeys", 2, "cdkey", "87654321", "cdkeyStatus", "0", "createDate", "2026-01-01 10:00:00", "limitedDate", "");
		add("cdkeys", 1, "cdkey", "11112222", "cdkeyStatus", "0", "createDate", "2026-01-02 10:00:00", "limitedDate", "2030-12-31");
		ListView lv = rows(start(MyExchangeCodeActivity.class, codes), R.id.lv_exchange, 2);
		assertEquals("11112222", text(row(lv, 0), R.id.tv_exchange));
		assertEquals("使用期限 : 2030-12-31", text(row(lv, 0), R.id.tv_time));
		assertEquals("12345678", text(row(lv, 1), R.id.tv_exchange));
		// An empty limitedDate is shown as having no time limit.
		assertEquals("使用期限 :  无限期", text(row(lv, 1), R.id.tv_time));
	}

	@Test
	public void messagesAreTheMembersNewestFirstOrAnEmptyText() throws Exception {
		Intent open = fromMenu(R.id.newhome_menuleft_message);
		MyMessageActivity a = start(MyMessageActivity.class, open);
		final View empty = a.findViewById(R.id.empty_message);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// With no messages, the empty view replaces the refresh view.
		assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());

		add("messages", 1, "appOpDesc", "您的订单A1已支付成功，金额￥10.00", "appOpDate", "2026-01-01 10:00:00");
		// Member 2's message is filtered out, and member 1's two are shown newest first by
		// appOpDate.
		add("messages", 2, "appOpDesc", "别人的消息", "appOpDate", "2026-01-01 11:00:00");
		add("messages", 1, "appOpDesc", "您已领取满减5元券", "appOpDate", "2026-01-02 09:00:00");
		ListView lv = rows(start(MyMessageActivity.class, open), R.id.lv_mymessage, 2);
		assertEquals("您已领取满减5元券", text(row(lv, 0), R.id.tv_message_explain));
		assertEquals("2026-01-02 09:00:00", text(row(lv, 0), R.id.tv_message_date));
		assertEquals("您的订单A1已支付成功，金额￥10.00", text(row(lv, 1), R.id.tv_message_explain));
	}

	/** An order as member.AppOrderPay records it: lines are {goodsId, goodsName, goodsAmount, goodsPrice[, cdkey]}. */
	private void order(int id, double money, Object[]... lines) {
		// Each line array must hold an Integer id, a String name, an Integer amount and a Double
		// price, plus an optional String cdkey; other types fail the casts. consigneeType 0 marks
		// the order as not yet received.
		JsonObject o = new JsonObject();
		o.addProperty("consumeOrderId", id);
		o.addProperty("memberId", 1);
		o.addProperty("consumeNumber", "N" + id);
		o.addProperty("consumeMoney", money);
		o.addProperty("freight", 0.0);
		o.addProperty("payNumber", "4");
		o.addProperty("consigneeType", 0);
		JsonArray list = new JsonArray();
		for (Object[] l : lines) {
			JsonObject line = new JsonObject();
			line.addProperty("goodsId", (Integer) l[0]);
			line.addProperty("goodsName", (String) l[1]);
			line.addProperty("goodsPic1", "goods/" + l[0] + ".png");
			line.addProperty("goodsAmount", (Integer) l[2]);
			line.addProperty("goodsPrice", (Double) l[3]);
			if (l.length > 4) {
				line.addProperty("cdkey", (String) l[4]);
			}
			list.add(line);
		}
		o.add("AppConsumeRecordListMap", list);
		backend.list("orders").add(o);
	}

	@Test
	public void confirmingReceiptMovesAnOrderToFinished() throws Exception {
		// Order 1 holds one line with a cdkey; order 2 holds two plain goods lines.
		order(1, 9.0, new Object[] { 100, "鲜榨橙汁", 1, 10.0, "12345678" });
		order(2, 15.5, new Object[] { 1, "矿泉水", 2, 2.0 }, new Object[] { 2, "牛奶", 1, 5.5 });
		MyOrdersActivity a = start(MyOrdersActivity.class, fromMenu(R.id.newhome_menuleft_allorders));
		ListView lv = rows(a, R.id.parentlistview, 2);
		// Order 2 is listed first. It shows 2 + 1 = 3 pieces for 15.50 with 0.00 freight, a
		// freight row and a not-shipped logistics line.
		View goods = row(lv, 0), orange = row(lv, 1);
		assertEquals("订单编号：N2", text(goods, R.id.order_number));
		assertEquals("共 3 件商品 ￥15.50 ￥0.00", text(goods, R.id.goods_number) + " " + text(goods, R.id.real_payment)
				+ " " + text(goods, R.id.freight));
		assertEquals("物流信息：<未发货>", text(goods, R.id.logistics_number));
		assertEquals(View.VISIBLE, goods.findViewById(R.id.rl_freight).getVisibility());
		ListView child = (ListView) goods.findViewById(R.id.childlistview);
		assertEquals("牛奶 ￥5.50 ×1", text(row(child, 1), R.id.goods_name) + " " + text(row(child, 1), R.id.goods_single_price)
				+ " " + text(row(child, 1), R.id.goods_num));
		// The cdkey order hides freight and logistics and shows its code on the line instead.
		assertEquals(View.GONE, orange.findViewById(R.id.rl_freight).getVisibility());
		assertEquals(View.INVISIBLE, orange.findViewById(R.id.logistics_number).getVisibility());
		View cup = row((ListView) orange.findViewById(R.id.childlistview), 0);
		assertEquals("12345678", text(cup, R.id.excode));
		assertEquals(View.VISIBLE, cup.findViewById(R.id.ll_cdkey).getVisibility());

		// Confirming receipt sets consigneeType to 1 in the backend and reloads the tab, which
		// then holds only order 1.
		goods.findViewById(R.id.btn).performClick();
		lv = rows(a, R.id.parentlistview, 1);
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.find("orders", "consumeOrderId", 2).get("consigneeType").getAsInt());
		assertEquals("订单编号：N1", text(row(lv, 0), R.id.order_number));

		// The finished tab shows order 2, whose button now opens the home with intype
		// "MyOrdersActivity".
		a.findViewById(R.id.rb_finish).performClick();
		waitFor(() -> "订单编号：N2".equals(text(row((ListView) a.findViewById(R.id.parentlistview), 0), R.id.order_number)));
		View done = row(lv, 0);
		assertEquals("继续购买", text(done, R.id.btn));
		done.findViewById(R.id.btn).performClick();
		Intent home = nextStarted(a);
		assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("MyOrdersActivity", home.getStringExtra("intype"));
	}

	@Test
	public void aFailedLoadMoreOfOrdersCanBeTriedAgainAndTheOtherTabShowsItsOwnOrders() throws Exception {
		for (int i = 1; i <= 12; i++) {
			order(i, 2.0, new Object[] { 1, "矿泉水", 1, 2.0 });
		}
		// Order 12 is already received, so the unfinished tab has 11 orders: a first page of 10
		// and one more on page 2.
		backend.find("orders", "consumeOrderId", 12).addProperty("consigneeType", 1);
		MyOrdersActivity a = start(MyOrdersActivity.class, fromMenu(R.id.newhome_menuleft_allorders));
		PullableListView lv = (PullableListView) rows(a, R.id.parentlistview, 10);
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		// The load-more request fails, a toast reports it, and ORDERS_CURRENT_PAGE stays at 1, so
		// the same page is asked for again.
		loadMore(lv);
		toast("网络不給力，请稍候尝试");
		assertEquals(1, Constants.ORDERS_CURRENT_PAGE);

		// With requests reaching the backend again, loading more adds the eleventh order; the
		// finished tab then shows only order 12.
		backend.useAsProxy();
		loadMore(lv);
		rows(a, R.id.parentlistview, 11);
		a.findViewById(R.id.rb_finish).performClick();
		rows(a, R.id.parentlistview, 1);
	}

	@Test
	public void aFailedRequestShowsTheNetBreakViewWhoseReloadAsksAgain() throws Exception {
		add("memberCoupons", 1, "memberCouponId", "1", "couponId", "1", "isUse", "0");
		Intent mine = fromMenu(R.id.newhome_menuleft_mycoupon);
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		// The first request fails, so the net-break view gets its reload button and the refresh
		// view is hidden.
		MyCouponActivity a = start(MyCouponActivity.class, mine);
		final View netBreak = a.findViewById(R.id.fl_net_break);
		waitFor(() -> netBreak.findViewById(R.id.bt_reload) != null);
		assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());

		backend.useAsProxy();
		// Reload repeats the request. On success the net-break view hides and the list and refresh
		// views come back.
		netBreak.findViewById(R.id.bt_reload).performClick();
		rows(a, R.id.lv_mycoupon, 1);
		assertEquals(View.INVISIBLE, netBreak.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_mycoupon).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_view).getVisibility());
	}

	@Test
	public void pagingMovesOnWhileAPageHasRowsAndBacksOffAtAnEmptyOne() throws Exception {
		// Sixteen codes fill a first page of 15 and leave one for page 2.
		for (int i = 1; i <= 16; i++) {
			add("cdkeys", 1, "cdkey", String.format("%08d", i), "createDate", "2026-01-01 10:00:00", "limitedDate", "");
		}
		// Ten coupons fill the first coupon page exactly, so the list still offers to load more.
		for (int i = 1; i <= 10; i++) {
			add("memberCoupons", 1, "memberCouponId", "" + i, "couponId", "1", "isUse", "0");
		}
		MyExchangeCodeActivity codes = start(MyExchangeCodeActivity.class, fromMenu(R.id.newhome_menuleft_myexchangecode));
		PullableListView lv = (PullableListView) rows(codes, R.id.lv_exchange, 15);
		// Page 2 brings the sixteenth code, and EXCODE_CURRENT_PAGE moves to 2.
		loadMore(lv);
		rows(codes, R.id.lv_exchange, 16);
		assertEquals(2, Constants.EXCODE_CURRENT_PAGE);
		// Page 3 is empty: the footer says there is nothing more, the counter stays at 2 and no
		// rows are added.
		loadMore(lv);
		final TextView state = (TextView) lv.mLoadmoreView.findViewById(R.id.loadstate_tv);
		waitFor(() -> "没有更多了".equals(state.getText().toString()));
		assertEquals(2, Constants.EXCODE_CURRENT_PAGE);
		assertEquals(16, lv.getAdapter().getCount() - lv.getFooterViewsCount());

		// my coupons: a full first page can load more; an empty next page turns the footer to the coupon centre
		MyCouponActivity my = start(MyCouponActivity.class, new Intent(context, MyCouponActivity.class).putExtra("intype", "0"));
		final PullableListView mine = (PullableListView) rows(my, R.id.lv_mycoupon, 10);
		// While more may come, the load-more footer sits right after the ten rows.
		assertSame(mine.mLoadmoreView, row(mine, 10));
		// The next coupon page is empty, so the footer is swapped for another view and
		// COUPON_CURRENT_PAGE stays at 1. Clicking that view opens the coupon centre.
		loadMore(mine);
		waitFor(() -> row(mine, 10) != mine.mLoadmoreView);
		assertEquals(1, Constants.COUPON_CURRENT_PAGE);
		row(mine, 10).performClick();
		assertEquals(CouponActivity.class.getName(), nextStarted(my).getComponent().getClassName());
	}
}
