/*
 * Tests the cart screen over goods saved through CartGoodsDaoImpl, whose names and prices the
 * screen loads from the backend. put stores a goods id and count, and open waits until every list
 * row is laid out. Cases cover the total following the count buttons and deletion, the checks
 * before settling, the coupon result, the order handed to PayActivity, and a load that returns no
 * goods or fails.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.ShopBackend;
import cn.norravia.ShopTestBase;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.bean.CartGoods;
import cn.norravia.db.dao.impl.CartGoodsDaoImpl;
import cn.norravia.ui.base.BaseActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CartActivityTest extends ShopTestBase {

	private void put(int goodsId, int num) {
		CartGoods g = new CartGoods();
		g.setGoodsId(goodsId);
		g.setGoodsTotalNum(num);
		new CartGoodsDaoImpl(context).intsert(g);
	}

	private CartActivity open() throws Exception {
		final CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_cart);
		// Rows are read with getChildAt, so waiting until the laid-out children match a non-zero
		// count keeps row from returning null.
		waitFor(() -> lv.getChildCount() == lv.getCount() && lv.getCount() > 0);
		return a;
	}

	private static View row(Activity a, int i) {
		return ((ListView) a.findViewById(R.id.lv_cart)).getChildAt(i);
	}

	@Test
	public void totalFollowsPlusMinusAndDelete() throws Exception {
		put(1, 2);
		put(2, 1);
		final CartActivity a = open();
		assertEquals("牛奶", ((TextView) row(a, 1).findViewById(R.id.tv_goods_name)).getText().toString());
		// Two of goods 1 and one of goods 2 total 9.50; the plus below adds 2.00 for 11.50, so
		// goods 1 costs 2.00 and goods 2 costs 5.50.
		assertEquals("￥9.50", text(a, R.id.tv_goods_total_price));
		assertEquals("总数量：x3", text(a, R.id.tv_goods_total_num));

		row(a, 0).findViewById(R.id.btn_count_plus).performClick();
		assertEquals("￥11.50", text(a, R.id.tv_goods_total_price));
		// Each count change is also written to the cart database.
		assertEquals(3, new CartGoodsDaoImpl(context).findObjectById(1).getGoodsTotalNum());
		row(a, 1).findViewById(R.id.btn_count_minus).performClick();
		// Row 1 holds a count of 1, which the minus button will not lower; it shows a toast
		// instead.
		assertEquals("~~商品不能再减了哦~~", ShadowToast.getTextOfLatestToast());
		row(a, 0).findViewById(R.id.btn_count_minus).performClick();
		assertEquals("￥9.50", text(a, R.id.tv_goods_total_price));
		assertEquals(2, new CartGoodsDaoImpl(context).findObjectById(1).getGoodsTotalNum());

		row(a, 0).findViewById(R.id.tv_edit).performClick();
		// The delete control becomes visible only after edit mode takes hold, so it is polled.
		waitFor(() -> row(a, 0).findViewById(R.id.tv_delte).getVisibility() == View.VISIBLE);
		row(a, 0).findViewById(R.id.tv_delte).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_sure).performClick();
		// Confirming removes goods 1 from both the total and the database, leaving goods 2 at
		// 5.50.
		assertEquals("￥5.50", text(a, R.id.tv_goods_total_price));
		assertEquals(1, new CartGoodsDaoImpl(context).queryAllObjs().size());
	}

	@Test
	public void settleNeedsALoginAndACheckedGoodsThenOpensThePayScreenWithTheCoupon() throws Exception {
		CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.ll_cart).getVisibility());

		put(3, 2);
		final CartActivity a = open();
		a.findViewById(R.id.btn_add_to_cart).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Without a login the settle button shows a toast and starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		signIn();
		a.findViewById(R.id.cb_check_all).performClick();
		// Goods start checked, so this click unchecks all of them and the total drops to 0.00.
		assertEquals("￥0.00", text(a, R.id.tv_goods_total_price));
		a.findViewById(R.id.btn_add_to_cart).performClick();
		assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));
		a.findViewById(R.id.cb_check_all).performClick();

		a.findViewById(R.id.rl_select_coupon).performClick();
		Intent pick = nextStarted(a);
		assertEquals(MyCouponActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("coupontype", "0").putExtra("couponamount", "5").putExtra("membercouponid", 4));
		assertEquals("￥20.60", text(a, R.id.tv_goods_total_price));

		a.findViewById(R.id.btn_add_to_cart).performClick();
		final Intent[] pay = new Intent[1];
		waitFor(() -> (pay[0] = nextStarted(a)) != null);
		assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
		assertEquals("CartActivity", pay[0].getStringExtra("current_type"));
		AppOrderPayParmas order = new Gson().fromJson(pay[0].getStringExtra("car_goods"), AppOrderPayParmas.class);
		// The order sent to PayActivity carries the total after the coupon and the count of 2, and
		// the coupon's id 4 is kept in BaseActivity.isUseCoupon.
		assertEquals("20.6", order.getPrice());
		assertEquals("2", order.getGoodsList().get(0).getGoodsNumber());
		assertEquals("4", BaseActivity.isUseCoupon);
	}

	@Test
	public void aReplyWithoutGoodsOrAFailedLoadEndsTheLoading() throws Exception {
		put(1, 2);
		// Replacing the goods lookup with a reply built from 0 and null must still end the load
		// with the loading dialog closed and the button bar hidden.
		backend.register("member.goodsInfoById", data -> ShopBackend.reply(0, null));
		CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.ll_btn).getVisibility());

		// With the backend stopped the next load fails, and the screen shows the network toast and
		// closes its dialog.
		backend.stop();
		Robolectric.buildActivity(CartActivity.class).setup();
		toast("网络不给力，请稍后尝试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
