/*
 * Covers PayActivity, which takes an order as JSON in the car_goods extra together with
 * current_type, loads the delivery address from the backend and pays by member card, WeChat or
 * Alipay. Tests seed the fake backend (addresses, member coupons, a replaced pay handler), open
 * the screen through order() or from the goods detail screen, pay with payByCard, then set up
 * PayFinnishedActivity with result() and check the backend effects. The static BaseActivity fields
 * buyType, isUseCoupon and payParmas carry state from the pay screen to the result screen, so
 * tests set them before opening the screen and read payParmas after paying. The last test checks
 * the WeChat unified-order XML helpers alone.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.norravia.ShopTestBase;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.db.dao.impl.CartGoodsDaoImpl;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.AlipayPayUtil;
import cn.norravia.util.SPUtils;
import cn.norravia.util.WXPayUtil;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends ShopTestBase {

	/**
	 * Consignee line shown for address 1, used to tell that loading has finished.
	 */
	private static final String ZHANG = "收货人：张三1   13900000000";

	/**
	 * Resets the WeChat install flag and the Alipay result hook after every test, so each test
	 * starts with WeChat missing and the default Alipay outcome.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setInstalledForTest(false, 0);
		PayTask.setResultForTest(null);
	}

	/**
	 * Adds an address of member 1 to the backend; isMr "1" marks the default, which the pay screen
	 * shows, and with no default it shows the first address, as the tests below show.
	 */
	private void address(int id, String isMr) {
		JsonObject a = new JsonObject();
		a.addProperty("memberAddressId", id);
		a.addProperty("memberId", 1);
		a.addProperty("isMr", isMr);
		a.addProperty("userName", "张三" + id);
		a.addProperty("userTel", "13900000000");
		a.addProperty("province", "上海市");
		a.addProperty("city", "市辖区");
		a.addProperty("region", "黄浦区");
		a.addProperty("address", "路" + id + "号");
		backend.list("addresses").add(a);
	}

	/** The intent the goods detail (type "GoodsDetailActivity") or the orange screens send: lines of one each. */
	private Intent order(String type, int goodsId, int lines, String price) {
		// Every line and the order total carry the same price string passed in.
		AppOrderPayParmas p = new AppOrderPayParmas();
		List<AppOrderPayParmas.GoodsBean> goods = new ArrayList<AppOrderPayParmas.GoodsBean>();
		for (int i = 0; i < lines; i++) {
			AppOrderPayParmas.GoodsBean g = p.new GoodsBean();
			g.setGoodsId("" + goodsId);
			g.setGoodsName("商品" + goodsId);
			g.setGoodsNumber("1");
			g.setGoodsPrice(price);
			goods.add(g);
		}
		p.setGoodsList(goods);
		p.setPrice(price);
		p.setMemberId("1");
		p.setIsSaoMa("0");
		return new Intent(context, PayActivity.class).putExtra("car_goods", new Gson().toJson(p))
				.putExtra("current_type", type);
	}

	/**
	 * Waits until the consignee text equals the expected line, which the screen fills in
	 * asynchronously.
	 */
	private PayActivity pay(Intent intent, final String consignee) throws Exception {
		final PayActivity a = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.act_pay_tv_consignee).equals(consignee));
		return a;
	}

	/**
	 * Chooses the card radio button and presses pay; the dialog returned is the latest alert
	 * dialog overall, so it may be one left over from an earlier step when this press showed none.
	 */
	private static Dialog payByCard(Activity a) {
		a.findViewById(R.id.rb_card_pay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Sets up the result screen and waits until its result text is visible.
	 */
	private static PayFinnishedActivity result(Intent intent) throws Exception {
		final PayFinnishedActivity r = Robolectric.buildActivity(PayFinnishedActivity.class, intent).setup().get();
		waitFor(() -> r.findViewById(R.id.tv_pay_result).getVisibility() == View.VISIBLE);
		return r;
	}

	@Test
	public void buyFromTheDetailScreenWithTheMemberCard() throws Exception {
		signIn();
		address(1, "0");
		address(2, "1");
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent(context, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.GOODS_ID, 2)).setup().get();
		waitFor(() -> text(detail, R.id.tv_goods_name).length() > 0);
		// Goods 2 goes into the cart, is raised to two units and is bought directly; the detail
		// screen's started intent is the pay screen.
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		detail.findViewById(R.id.btn_count_plus).performClick();
		detail.findViewById(R.id.btn_buy).performClick();

		// The default address 2 is shown, not address 1.
		PayActivity a = pay(started(detail), "收货人：张三2   13900000000");
		assertEquals("收货地址：上海市市辖区黄浦区路2号", text(a, R.id.act_pay_tv_address));
		Dialog d = payByCard(a);
		// Two units cost 11.0; confirming finishes the pay screen at once.
		assertEquals("将从您的会员余额里扣除 11.0 元，确认支付吗？", text(d, R.id.dialog_content));
		d.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(a.isFinishing());

		PayFinnishedActivity r = result(nextStarted(a));
		assertEquals("订单支付成功！", text(r, R.id.tv_pay_result));
		assertEquals(View.GONE, r.findViewById(R.id.btn_show_exchange).getVisibility());
		// The balance goes from 100 to 89 on the backend and in preferences, stock of goods 2
		// drops by two to 28, and the goods leave the local cart.
		waitFor(() -> "89.00".equals(SPUtils.getString(context, "memberMoney", "")));
		assertEquals(89.0, backend.find("members", "memberId", 1).get("memberMoney").getAsDouble(), 0.001);
		assertEquals(28, backend.find("goods", "goodsId", 2).get("stock").getAsInt());
		assertFalse(new CartGoodsDaoImpl(context).isGoodsExists(2));
		// The stored order records card payNumber "4", the chosen address, consigneeType 0, the
		// sum paid and one line of two units, and one message is added.
		JsonObject o = backend.find("orders", "memberId", 1);
		assertEquals("4", o.get("payNumber").getAsString());
		assertEquals("2", o.get("memberAddressId").getAsString());
		assertEquals(0, o.get("consigneeType").getAsInt());
		assertEquals(11.0, o.get("consumeMoney").getAsDouble(), 0.001);
		JsonObject line = o.getAsJsonArray("AppConsumeRecordListMap").get(0).getAsJsonObject();
		assertEquals("牛奶", line.get("goodsName").getAsString());
		assertEquals(2, line.get("goodsAmount").getAsInt());
		assertEquals(1, backend.list("messages").size());
	}

	@Test
	public void weChatAndAlipayEndUnpaidAndBackAsksFirst() throws Exception {
		signIn();
		address(1, "1");
		PayActivity a = pay(order("GoodsDetailActivity", 1, 1, "2.00"), ZHANG);
		a.findViewById(R.id.btn_pay).performClick(); // WeChat is checked at first
		assertEquals("抱歉，您尚未安装微信", ShadowToast.getTextOfLatestToast());
		// An installed WeChat reporting the asserted version is still refused as too old.
		WXAPIFactory.setInstalledForTest(true, 0x21020001);
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals("微信版本过低，不支持微信支付", ShadowToast.getTextOfLatestToast());

		// Alipay with the default test result is cancelled; resultStatus 8000 leaves the payment
		// pending with a progress dialog showing; 9000 counts as paid and starts the result
		// screen.
		a.findViewById(R.id.rb_alipay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		toast("支付已取消");
		PayTask.setResultForTest("resultStatus={8000};memo={处理中};result={}");
		a.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals(PayFinnishedActivity.class.getName(), started(a).getComponent().getClassName());
		// The order handed on carries payNumber "3", and at this point the backend holds no order.
		AppOrderPayParmas paid = new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class);
		assertEquals("3", paid.getPayNumber());
		assertEquals(AlipayPayUtil.outTradeNo, paid.getConsumeNumber()); // the number Alipay was paid under
		assertEquals(0, backend.list("orders").size());

		// Back, by key or by header button, asks first: bt_sure_dialog keeps the screen open,
		// while bt_exit_dialog finishes it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_sure_dialog).performClick();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.button_header_left).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_exit_dialog).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void cardPayNeedsAnAddressForGoodsAndEnoughBalance() throws Exception {
		signIn();
		// With no address the placeholder line shows and card payment is stopped with a toast.
		PayActivity a = pay(order("GoodsDetailActivity", 1, 1, "2.00"), "请设置默认地址");
		payByCard(a);
		assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());

		// With no address, tapping the consignee area opens the address editor; two non-default
		// addresses are added behind it, and the result makes the screen reload them and show the
		// first.
		a.findViewById(R.id.act_pay_ll_consignee_info).performClick();
		Intent edit = nextStarted(a);
		assertEquals(AddressEditActivity.class.getName(), edit.getComponent().getClassName());
		address(1, "0");
		address(2, "0");
		// The result comes back under the asserted code with no data.
		shadowOf(a).receiveResult(edit, 1531, null);
		waitFor(() -> text(a, R.id.act_pay_tv_consignee).equals(ZHANG));

		// With addresses present the same tap opens the address list; picking its second row and
		// passing its result back switches the consignee to address 2.
		a.findViewById(R.id.act_pay_ll_consignee_info).performClick();
		Intent list = nextStarted(a);
		final AddressActivity l = Robolectric.buildActivity(AddressActivity.class, list).setup().get();
		final ListView lv = (ListView) l.findViewById(R.id.lv_address);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		shadowOf(a).receiveResult(list, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertEquals("收货人：张三2   13900000000", text(a, R.id.act_pay_tv_consignee));

		// A balance of 1.99 against 2.00 gets the toast and no dialog, which reset() makes
		// checkable; exactly 2.00 is enough, and the order sent carries address 2 and payNumber
		// "4".
		SPUtils.putString(context, "memberMoney", "1.99");
		ShadowAlertDialog.reset();
		payByCard(a);
		assertEquals("您的余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		SPUtils.putString(context, "memberMoney", "2.00");
		payByCard(a).findViewById(R.id.dialog_confirm).performClick();
		AppOrderPayParmas sent = new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class);
		assertEquals("2", sent.getMemberAddressId());
		assertEquals("4", sent.getPayNumber());
	}

	@Test
	public void anOrangeOrderListsItsExchangeCodesAndUsesTheCoupon() throws Exception {
		signIn();
		// Member coupon 7 starts unused; isUseCoupon set to its id makes this payment mark it
		// used.
		JsonObject coupon = new JsonObject();
		coupon.addProperty("memberCouponId", 7);
		coupon.addProperty("memberId", 1);
		coupon.addProperty("couponId", 3);
		coupon.addProperty("isUse", "0");
		backend.list("memberCoupons").add(coupon);
		BaseActivity.buyType = 0; // as the orange screens set them
		BaseActivity.isUseCoupon = "7";
		PayActivity a = pay(order("OrangeadeActivtiy", 100, 2, "18.00"), "请设置默认地址");
		// An order from the cup page hides the address area, and card payment goes ahead without
		// an address.
		assertEquals(View.GONE, a.findViewById(R.id.act_pay_ll_consignee_info).getVisibility());
		payByCard(a).findViewById(R.id.dialog_confirm).performClick();

		// Two lines of goods 100 give two cd keys, listed one per line; the coupon turns used,
		// stock drops from 100 to 98, the balance from 100 to 82, and the exchange button opens
		// the code list.
		PayFinnishedActivity r = result(nextStarted(a));
		JsonArray keys = backend.list("cdkeys");
		assertEquals(2, keys.size());
		assertEquals(keys.get(0).getAsJsonObject().get("cdkey").getAsString() + "\n"
				+ keys.get(1).getAsJsonObject().get("cdkey").getAsString() + "\n", text(r, R.id.tv_show_exchange_code));
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_show_exchange_code).getVisibility());
		waitFor(() -> "1".equals(coupon.get("isUse").getAsString()));
		assertEquals(98, backend.find("goods", "goodsId", 100).get("stock").getAsInt());
		waitFor(() -> "82.00".equals(SPUtils.getString(context, "memberMoney", "")));
		r.findViewById(R.id.btn_show_exchange).performClick();
		assertEquals(MyExchangeCodeActivity.class.getName(), nextStarted(r).getComponent().getClassName());
	}

	@Test
	public void aRefusedOrderShowsTheFailureTextWithItsNumber() throws Exception {
		signIn();
		address(1, "1");
		// With buyType 2 and no coupon, goods 5 is refused by the backend for low stock, so the
		// result screen shows the failure text with the order's consume number and the fail icon,
		// and the reason comes as a toast.
		BaseActivity.buyType = 2;
		BaseActivity.isUseCoupon = null;
		PayActivity a = pay(order("GoodsDetailActivity", 5, 1, "3.00"), ZHANG);
		payByCard(a).findViewById(R.id.dialog_confirm).performClick();
		String number = new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class).getConsumeNumber();
		PayFinnishedActivity r = result(nextStarted(a));
		assertEquals("本次支付异常，请联系400-000-0000\n商户订单号为" + number + "！", text(r, R.id.tv_pay_result));
		assertEquals("纸巾库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_pay_fail,
				shadowOf(((ImageView) r.findViewById(R.id.iv_pay_result)).getDrawable()).getCreatedFromResId());

		// The backend refuses a card order the balance does not cover.
		SPUtils.putString(context, "memberMoney", "500");
		// A local balance of 500 passes the screen's own check, but the backend's 100 does not
		// cover 200.00: nothing is charged, stock stays 50 and no order is stored.
		a = pay(order("GoodsDetailActivity", 1, 1, "200.00"), ZHANG);
		payByCard(a).findViewById(R.id.dialog_confirm).performClick();
		result(nextStarted(a));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(100.0, backend.find("members", "memberId", 1).get("memberMoney").getAsDouble(), 0.001);
		assertEquals(50, backend.find("goods", "goodsId", 1).get("stock").getAsInt());
		assertEquals(0, backend.list("orders").size());

		// An answer that is no JSON object: the failure text, and the waiting dialog goes.
		backend.register("member.AppOrderPay", data -> "系统繁忙");
		a = pay(order("GoodsDetailActivity", 5, 1, "3.00"), ZHANG);
		payByCard(a).findViewById(R.id.dialog_confirm).performClick();
		number = new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class).getConsumeNumber();
		r = result(nextStarted(a));
		assertEquals("本次支付异常，请联系400-000-0000\n商户订单号为" + number + "！", text(r, R.id.tv_pay_result));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theUnifiedOrderXmlIsSignedAndDecodes() throws Exception {
		// The round trip through ISO-8859-1 bytes and back as UTF-8 recovers the text only if
		// genProductArgs returns each UTF-8 byte as one char; the body with &, < and > must come
		// back unchanged from decodeXml.
		String xml = new String(WXPayUtil.genProductArgs("【橙的味道】牛奶&<面包>", "1100").getBytes("ISO8859-1"), "UTF-8");
		Map<String, String> m = WXPayUtil.decodeXml(xml);
		assertEquals("【橙的味道】牛奶&<面包>", m.get("body"));
		assertEquals("1100", m.get("total_fee"));
		assertEquals(WXPayUtil.outTradNo, m.get("out_trade_no"));
		// Rebuilds the signature from every field except sign, in the key order the TreeMap gives,
		// and checks it equals the sign in the XML.
		List<NameValuePair> signed = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(m).entrySet()) {
			if (!"sign".equals(e.getKey())) {
				signed.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		assertEquals(m.get("sign"), WXPayUtil.genPackageSign(signed));
		// MD5 of "a=1&b=2&key=" + the API key, in capitals
		assertEquals("73A99B04F6296E4C324FD8BDB224A647", WXPayUtil.genPackageSign(
				Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "2"))));
		// decodeXml reads values out of CDATA sections.
		assertEquals("wx201", WXPayUtil.decodeXml(
				"<xml><return_code><![CDATA[SUCCESS]]></return_code><prepay_id><![CDATA[wx201]]></prepay_id></xml>")
				.get("prepay_id"));
	}
}
