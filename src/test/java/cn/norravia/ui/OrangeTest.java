/*
 * Drives the orange-juice purchase screens through Robolectric against the shared fake backend:
 * the cup-count page OrangeadeActivtiy, the goods page OrangeBuyActivity and the pay result
 * screen. Each test builds an activity, waits for its asynchronous price load, clicks views, then
 * checks the shown text and the order left in the static BaseActivity fields payParmas, buyType
 * and isUseCoupon. Those static fields are shared with the pay screens, so they are read right
 * after the click that fills them. The backend's goods, members and cdkeys lists show what a
 * completed member-card payment did.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import cn.norravia.ShopTestBase;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrangeTest extends ShopTestBase {

	/**
	 * Clicks the same view n times in a row, so n may be larger than the counter accepts and the
	 * extra clicks test its cap.
	 */
	private static void clickTimes(Activity a, int id, int n) {
		for (int i = 0; i < n; i++) {
			click(a, id);
		}
	}

	/**
	 * Builds the cup page and blocks until the discounted price equals the given text, which shows
	 * the goods and member data have loaded; in these tests it is ￥9.00 signed in and ￥10.00
	 * signed out.
	 */
	private OrangeadeActivtiy orangeade(String price) throws Exception {
		final OrangeadeActivtiy a = Robolectric.buildActivity(OrangeadeActivtiy.class).setup().get();
		waitFor(() -> price.equals(text(a, R.id.tv_preferential_price)));
		return a;
	}

	/**
	 * Waits only for some final price text, because its value depends on the discount the test put
	 * on the backend goods beforehand.
	 */
	private OrangeBuyActivity orangeBuy(Intent intent) throws Exception {
		final OrangeBuyActivity a = Robolectric.buildActivity(OrangeBuyActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.tv_final_price).length() > 0);
		return a;
	}

	/**
	 * Builds the extras the coupon list sends back: type "0" is a cash coupon of that many yuan
	 * and type "1" a coupon of that many tenths, as the labels asserted below show; id is the
	 * member coupon id that later appears in BaseActivity.isUseCoupon.
	 */
	private static Intent coupon(String type, String amount, int id) {
		return new Intent().putExtra("coupontype", type).putExtra("couponamount", amount).putExtra("membercouponid", id);
	}

	@Test
	public void buyTwoCupsByMemberCardWithTheDiscount() throws Exception {
		// Sign-in plus the guide flag lets the home screen open directly, so its buy button can be
		// clicked.
		signIn();
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		click(home, R.id.newhome_radiobutton_buy);
		assertEquals(OrangeadeActivtiy.class.getName(), nextStarted(home).getComponent().getClassName());

		OrangeadeActivtiy a = orangeade("￥9.00");
		// One plus from one cup makes two: 2 × ￥9.00 = ￥18.00, and with no coupon the total and
		// the discounted price agree.
		click(a, R.id.ib_plus_orange);
		assertEquals("2", text(a, R.id.tv_number_orange));
		assertEquals("￥18.00", text(a, R.id.tv_total_price));
		assertEquals("￥18.00", text(a, R.id.tv_preferential_price));

		// The coupon picker is started for a result under the asserted request code, with intype
		// naming the screen that asked.
		click(a, R.id.rl_select);
		Intent pick = nextStarted(a);
		assertEquals(MyCouponActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("OrangeadeActivtiy", pick.getStringExtra("intype"));
		assertEquals(787, shadowOf(a).getNextStartedActivityForResult().requestCode);

		// Card payment first asks for confirmation with the amount; after the positive button the
		// main looper is idled so the posted work that builds the order and starts the result
		// screen runs.
		click(a, R.id.rl_vip_pay);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将从您的余额里扣除18.00元，确认支付吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = nextStarted(a);
		assertEquals(PayFinnishedActivity.class.getName(), result.getComponent().getClassName());
		// The order handed on has buyType 0, payNumber "4" for card payment, one line per cup for
		// goods 100, and no coupon id.
		assertEquals(0, BaseActivity.buyType);
		AppOrderPayParmas order = new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class);
		assertEquals("18.00", order.getPrice());
		assertEquals("4", order.getPayNumber());
		assertEquals(2, order.getGoodsList().size());
		assertEquals("100", order.getGoodsList().get(1).getGoodsId());
		assertNull(BaseActivity.isUseCoupon);

		// Once the result screen shows its exchange codes, the backend holds one cd key per cup
		// and the balance has gone from 100 to 82.
		final PayFinnishedActivity r = Robolectric.buildActivity(PayFinnishedActivity.class, result).setup().get();
		waitFor(() -> r.findViewById(R.id.tv_show_exchange_code).getVisibility() == View.VISIBLE);
		JsonArray keys = backend.list("cdkeys");
		assertEquals(2, keys.size());
		// Codes are listed in backend order, each followed by a newline.
		assertEquals(keys.get(0).getAsJsonObject().get("cdkey").getAsString() + "\n"
				+ keys.get(1).getAsJsonObject().get("cdkey").getAsString() + "\n", text(r, R.id.tv_show_exchange_code));
		assertEquals(82.0, backend.find("members", "memberId", 1).get("memberMoney").getAsDouble(), 0.001);
	}

	@Test
	public void cupLimitsAndThePriceWithDiscountAndCoupon() throws Exception {
		signIn();
		OrangeadeActivtiy a = orangeade("￥9.00");
		// At one cup minus does nothing, and six plus clicks stop at five cups, ￥45.00.
		click(a, R.id.ib_minus_orange);
		assertEquals("1", text(a, R.id.tv_number_orange));
		clickTimes(a, R.id.ib_plus_orange, 6);
		assertEquals("5", text(a, R.id.tv_number_orange));
		assertEquals("￥45.00", text(a, R.id.tv_preferential_price));

		click(a, R.id.rl_select);
		Intent pick = nextStarted(a);
		// Feeds the picker's result back: the 8-tenths coupon turns ￥45.00 into ￥36.00; at four
		// cups the total is ￥36.00 and the price 36 × 0.8 = ￥28.80.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, coupon("1", "8", 3));
		assertEquals("已选择：8折优惠券", text(a, R.id.tv_select_coupon_orange));
		assertEquals("￥36.00", text(a, R.id.tv_preferential_price));
		click(a, R.id.ib_minus_orange);
		assertEquals("￥28.80", text(a, R.id.tv_preferential_price));
		assertEquals("￥36.00", text(a, R.id.tv_total_price));

		// A ￥40 cash coupon takes ￥36.00 down to ￥0.00 rather than below zero; five cups give 45 −
		// 40 = ￥5.00, and back at four cups the price is ￥0.00 again.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, coupon("0", "40", 4));
		assertEquals("已选择：40元抵用券", text(a, R.id.tv_select_coupon_orange));
		assertEquals("￥0.00", text(a, R.id.tv_preferential_price));
		click(a, R.id.ib_plus_orange);
		assertEquals("￥5.00", text(a, R.id.tv_preferential_price));
		click(a, R.id.ib_minus_orange);
		// nothing to pay: straight to the pay result, the coupon goes with the order
		click(a, R.id.rl_weixin_pay);
		assertEquals(PayFinnishedActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The order carries coupon id "4" and price "0.00".
		assertEquals("4", BaseActivity.isUseCoupon);
		assertEquals("0.00", new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class).getPrice());

		// the goods page: past five cups a hint; a coupon brought from the coupon list
		backend.find("goods", "goodsId", 100).addProperty("discount", "9");
		// With discount 9 the ￥10.00 cup costs ￥9.00 and the ￥2 coupon in the intent extras leaves
		// ￥7.00; the fifth plus click hits the cap with a toast, so five cups cost 5 × 9 − 2 =
		// ￥43.00 against ￥50.00 before discount.
		OrangeBuyActivity b = orangeBuy(new Intent(context, OrangeBuyActivity.class).putExtra("intype", "NewHomeActivity")
				.putExtras(coupon("0", "2", 5)));
		assertEquals("已选择：2元抵用券", text(b, R.id.tv_select_coupon));
		assertEquals("￥7.00", text(b, R.id.tv_final_price));
		clickTimes(b, R.id.btn_count_plus, 5);
		assertEquals("5", text(b, R.id.tv_orange_num));
		assertEquals("亲，单次最多够买5杯哦", ShadowToast.getTextOfLatestToast());
		assertEquals("￥43.00", text(b, R.id.tv_final_price));
		assertEquals("￥50.00", text(b, R.id.tv_old_price));
	}

	@Test
	public void payWaysThatDoNotPay() throws Exception {
		// Signed out, card payment opens the login screen instead of paying.
		OrangeadeActivtiy a = orangeade("￥10.00");
		click(a, R.id.rl_vip_pay);
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		signIn();
		// WeChat is reported missing and Alipay cancelled under the SDK test defaults; a local
		// balance of 5.0, below the cup price, gets the top-up toast, and none of these starts a
		// screen.
		click(a, R.id.rl_weixin_pay);
		assertEquals("抱歉，您尚未安装微信", ShadowToast.getTextOfLatestToast());
		click(a, R.id.rl_alipay);
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		SPUtils.putString(context, "memberMoney", "5.0");
		click(a, R.id.rl_vip_pay);
		assertEquals("您的余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));
	}

	@Test
	public void orangeGoodsPageBuysThroughThePayScreen() throws Exception {
		signIn();
		backend.find("goods", "goodsId", 100).addProperty("discount", "9");
		// The balance is raised on the backend and the page copies it into preferences, so the
		// wait ensures later steps see 50.0.
		backend.find("members", "memberId", 1).addProperty("memberMoney", 50.0);
		final OrangeBuyActivity a = orangeBuy(new Intent(context, OrangeBuyActivity.class));
		waitFor(() -> "50.0".equals(SPUtils.getString(context, "memberMoney", "")));
		assertEquals("￥10.00", text(a, R.id.tv_old_price));
		assertEquals("￥9.00", text(a, R.id.tv_final_price));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.fl_indicator_dot)).getChildCount());

		click(a, R.id.btn_count_plus);
		assertEquals("￥18.00", text(a, R.id.tv_final_price));
		// Buying here does not charge anything: it hands the order as JSON under car_goods to
		// PayActivity with current_type naming the cup page, each line one cup at the discounted
		// unit price 9.0 and the total 18.00.
		click(a, R.id.tv_buy);
		Intent pay = nextStarted(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("OrangeadeActivtiy", pay.getStringExtra("current_type"));
		AppOrderPayParmas order = new Gson().fromJson(pay.getStringExtra("car_goods"), AppOrderPayParmas.class);
		assertEquals("18.00", order.getPrice());
		assertEquals(2, order.getGoodsList().size());
		assertEquals("1", order.getGoodsList().get(0).getGoodsNumber());
		assertEquals("9.0", order.getGoodsList().get(0).getGoodsPrice());
		assertEquals(0, BaseActivity.buyType);

		// The header's right button ends with the QQ share-cancelled toast.
		click(a, R.id.button_header_right);
		assertEquals("QQ分享取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOrangePagesWithoutTheirGoodsSellNothing() throws Exception {
		signIn();
		// Goods 100 is removed from the backend, so both orange pages load without their product.
		backend.list("goods").remove(backend.find("goods", "goodsId", 100));
		OrangeBuyActivity a = Robolectric.buildActivity(OrangeBuyActivity.class).setup().get();
		// After the loading dialog closes, plus and buy change nothing and start nothing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(a, R.id.btn_count_plus);
		click(a, R.id.tv_buy);
		assertEquals("1", text(a, R.id.tv_orange_num));
		assertNull(nextStarted(a));

		OrangeadeActivtiy b = Robolectric.buildActivity(OrangeadeActivtiy.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// None of the plus or pay buttons on the cup page react either.
		for (int id : new int[] { R.id.ib_plus_orange, R.id.rl_weixin_pay, R.id.rl_alipay, R.id.rl_vip_pay }) {
			click(b, id);
		}
		assertEquals("1", text(b, R.id.tv_number_orange));
		assertNull(nextStarted(b));
	}
}
