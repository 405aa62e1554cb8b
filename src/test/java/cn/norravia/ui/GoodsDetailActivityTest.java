/*
 * Drives the goods detail screen end to end against the backend set up by ShopTestBase. It asserts
 * on views, toasts, the cart table and the intents the screen starts. Each test reaches the screen
 * a different way: from a home grid click, by goods id, by a scanned goods extra carried through a
 * parcel, or with the detail request answering no data. Buying needs signIn first, since the order
 * sent to the pay screen carries a member id. Prices are checked after every count or coupon
 * change, so the expected strings trace the screen's arithmetic.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import backend.ShopBackend;
import cn.norravia.ShopTestBase;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.bean.CartGoods;
import cn.norravia.db.dao.impl.CartGoodsDaoImpl;
import cn.norravia.json.bean.ScanGoodsDetailDataJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailActivityTest extends ShopTestBase {

	/**
	 * Builds the activity through create, start and resume, then waits until the goods name text
	 * is filled. That marks the detail reply as bound, so assertions made earlier would see empty
	 * views.
	 */
	private GoodsDetailActivity open(Intent intent) throws Exception {
		final GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.tv_goods_name).length() > 0);
		return a;
	}

	/**
	 * Launches by goods id through the GOODS_ID extra.
	 */
	private GoodsDetailActivity open(int goodsId) throws Exception {
		return open(new Intent(context, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.GOODS_ID, goodsId));
	}

	@Test
	public void goodsFromTheHomeGridShowsItsDetailsAndGoesToTheCart() throws Exception {
		// Marking the guide as seen keeps the home from starting the guide screen in place of
		// showing the grid.
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		final GridView grid = (GridView) home.findViewById(R.id.newlattice_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// The click needs a real row view, so one is built from the adapter for position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		GoodsDetailActivity a = open(nextStarted(home));
		assertEquals("矿泉水", text(a, R.id.tv_goods_name));
		assertEquals("550ml/瓶", text(a, R.id.tv_goods_spec));
		assertEquals("0.6kg", text(a, R.id.tv_goods_weight));
		assertEquals("<p>天然矿泉水</p>",
				shadowOf((WebView) a.findViewById(R.id.wbv_description)).getLastLoadDataWithBaseURL().data);
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.fl_indicator_dot)).getChildCount());
		assertEquals("￥2.00", text(a, R.id.tv_real_price));

		// The count goes 1 to 3 and back to 2, so the price is 2 × 2.00 = 4.00. One more minus
		// reaches 1, where minus turns off and the price falls back to a single unit.
		click(a, R.id.btn_count_plus);
		click(a, R.id.btn_count_plus);
		click(a, R.id.btn_count_minus);
		assertEquals("2", text(a, R.id.tv_count));
		assertEquals("￥4.00", text(a, R.id.tv_real_price));
		click(a, R.id.btn_count_minus);
		assertFalse(a.findViewById(R.id.btn_count_minus).isEnabled());
		assertEquals("￥2.00", text(a, R.id.tv_real_price));

		click(a, R.id.btn_add_to_cart);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("矿泉水 x1"));
		// The cart row keeps count 1 and total 2.0, the count shown at the moment of adding.
		CartGoods row = new CartGoodsDaoImpl(context).findObjectById(1);
		assertEquals(1, row.getGoodsTotalNum());
		assertEquals(2.0, row.getGoodsTotalPrice(), 0.001);

		click(a, R.id.iv_share);
		assertEquals("QQ分享取消", ShadowToast.getTextOfLatestToast());
		click(a, R.id.iv_join_car_new_goods_detail);
		assertEquals(CartActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void buyChecksTheStockAndOpensThePayScreenWithTheOrder() throws Exception {
		// Buying needs a session; the order's member id is asserted as "1".
		signIn();
		GoodsDetailActivity a = open(2);
		// One plus gives count 2, so the order price is 2 × 5.5 = "11.00", while the goods line
		// carries the unit price unformatted as "5.5".
		click(a, R.id.btn_count_plus);
		click(a, R.id.btn_buy);

		Intent pay = started(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("GoodsDetailActivity", pay.getStringExtra("current_type"));
		AppOrderPayParmas order = new Gson().fromJson(pay.getStringExtra("car_goods"), AppOrderPayParmas.class);
		assertEquals("11.00", order.getPrice());
		assertEquals("1", order.getMemberId());
		assertEquals("2", order.getGoodsList().get(0).getGoodsId());
		assertEquals("2", order.getGoodsList().get(0).getGoodsNumber());
		assertEquals("5.5", order.getGoodsList().get(0).getGoodsPrice());
		// With no coupon picked, the static coupon marker stays null.
		assertNull(BaseActivity.isUseCoupon);
	}

	@Test
	public void stockShortOfTheCountIsRefused() throws Exception {
		signIn();
		final GoodsDetailActivity a = open(3);
		// Twenty clicks take the count from 1 to 21, which the stock check refuses with a toast
		// and no started screen. One minus back to 20 passes and opens the pay screen.
		for (int i = 0; i < 20; i++) {
			click(a, R.id.btn_count_plus);
		}
		click(a, R.id.btn_buy);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("巧克力--库存不足\r\n", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));

		click(a, R.id.btn_count_minus);
		click(a, R.id.btn_buy);
		assertEquals(PayActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void couponRulesSetThePrice() throws Exception {
		signIn();
		GoodsDetailActivity a = open(3);
		// Choosing a coupon opens the coupon list with intype "2"; its result is then fed back by
		// hand, the way the list would return it.
		click(a, R.id.rl_select_coupon);
		Intent pick = nextStarted(a);
		assertEquals(MyCouponActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("2", pick.getStringExtra("intype"));

		// Type "1" with amount "8" scales the total by 8/10. One unit shows 10.24, so the plain
		// unit price is 12.80; two units give 20.48 against an origin of 25.60.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("coupontype", "1").putExtra("couponamount", "8").putExtra("membercouponid", 7));
		assertEquals("已选择：8折优惠券", text(a, R.id.tv_select_coupon_orange));
		assertEquals("￥10.24", text(a, R.id.tv_real_price));
		click(a, R.id.btn_count_plus);
		assertEquals("￥20.48", text(a, R.id.tv_real_price));
		assertEquals("￥25.60", text(a, R.id.tv_origin_price));

		// Type "0" subtracts the amount from the total: 25.60 − 5 = 20.60 at two units, and 12.80
		// − 5 = 7.80 at one.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("coupontype", "0").putExtra("couponamount", "5").putExtra("membercouponid", 8));
		assertEquals("已选择：5元抵用券", text(a, R.id.tv_select_coupon_orange));
		assertEquals("￥20.60", text(a, R.id.tv_real_price));
		click(a, R.id.btn_count_minus);
		assertEquals("￥7.80", text(a, R.id.tv_real_price));

		// A deduction of 20 exceeds one unit's 12.80, so the price stops at 0.00 instead of going
		// negative. At two units 25.60 − 20 = 5.60, which is also the price sent to pay.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("coupontype", "0").putExtra("couponamount", "20").putExtra("membercouponid", 9));
		assertEquals("￥0.00", text(a, R.id.tv_real_price));
		click(a, R.id.btn_count_plus);
		assertEquals("￥5.60", text(a, R.id.tv_real_price));

		click(a, R.id.btn_buy);
		Intent pay = started(a);
		assertEquals("5.60", new Gson().fromJson(pay.getStringExtra("car_goods"), AppOrderPayParmas.class).getPrice());
		// The membercouponid of the last picked coupon, 9, is left in the static marker as a
		// string.
		assertEquals("9", BaseActivity.isUseCoupon);
	}

	@Test
	public void addingAScannedGoodsTwiceAddsToItsCount() throws Exception {
		ScanGoodsDetailDataJson scanned = new Gson().fromJson("{\"RESULT_CODE\":0,\"RESULT_DATA\":[{\"goodsId\":4,"
				+ "\"goodsName\":\"薯片\",\"goodsPrice\":6.5,\"goodsPicList\":[{\"carouselPic\":\"goods/4_a.png\"}]}]}",
				ScanGoodsDetailDataJson.class);
		// Writing the intent to a parcel and reading it back puts the "goods" extra through the
		// same marshalling as a real launch, so the screen has to accept the rebuilt object.
		Intent intent = new Intent(context, GoodsDetailActivity.class).putExtra("goods", scanned);
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		GoodsDetailActivity a = open(Intent.CREATOR.createFromParcel(p));

		// Adding at count 1 and then at count 2 merges into one row for the same goods: 1 + 2 = 3
		// units and 3 × 6.5 = 19.5.
		click(a, R.id.btn_add_to_cart);
		click(a, R.id.btn_count_plus);
		click(a, R.id.btn_add_to_cart);
		List<CartGoods> rows = new CartGoodsDaoImpl(context).queryAllObjs();
		assertEquals(1, rows.size());
		assertEquals(3, rows.get(0).getGoodsTotalNum());
		assertEquals(19.5, rows.get(0).getGoodsTotalPrice(), 0.001);

		signIn();
		// Buying after the scan path sends the scanned goods id 4.
		click(a, R.id.btn_buy);
		Intent pay = started(a);
		assertEquals("4", new Gson().fromJson(pay.getStringExtra("car_goods"), AppOrderPayParmas.class)
				.getGoodsList().get(0).getGoodsId());
	}

	@Test
	public void withoutItsDetailsTheGoodsIsNeitherBoughtNorAdded() throws Exception {
		signIn();
		// The detail request answers success with an empty list, so there is no goods to show.
		// open() cannot be used because the name never fills, so the test waits for the progress
		// dialog to close instead.
		backend.register("member.goodsInfoById", data -> ShopBackend.reply(0, new JsonArray()));
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent(context, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.GOODS_ID, 2)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(a, R.id.btn_buy);
		assertEquals("未查询到商品", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));
		// Clearing toasts makes the next assertion prove that the add-to-cart click raised its own
		// toast.
		ShadowToast.reset();
		click(a, R.id.btn_add_to_cart);
		assertEquals("未查询到商品", ShadowToast.getTextOfLatestToast());
		assertTrue(new CartGoodsDaoImpl(context).queryAllObjs().isEmpty());
	}
}
