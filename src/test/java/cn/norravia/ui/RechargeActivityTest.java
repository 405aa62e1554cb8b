/*
 * Exercises top-up in RechargeActivity and the WeChat callback screens. The first test picks an
 * amount, switches from WeChat to Alipay and pays through the Alipay test hook, then sets up the
 * result screen that credits the member. The second feeds WXPayEntryActivity each result code and
 * checks the receiver registered for the WeChat refresh broadcast. The @After hook clears the
 * Alipay result so later tests get the default outcome.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norravia.ShopTestBase;
import cn.norravia.ui.wxapi.WXEntryActivity;
import cn.norravia.ui.wxapi.WXPayEntryActivity;
import cn.norravia.util.SPUtils;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends ShopTestBase {

	@After
	public void unpaid() {
		PayTask.setResultForTest(null);
	}

	/**
	 * Reads the fourth child of a pay-method row, its check mark, and returns the drawable's
	 * resource id so selected and unselected rows can be told apart.
	 */
	private static int check(RechargeActivity a, int row) {
		ImageView iv = (ImageView) ((LinearLayout) a.findViewById(row)).getChildAt(3);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rechargeWithAPaidResultGrowsTheBalance() throws Exception {
		signIn();
		final RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		EditText sum = (EditText) a.findViewById(R.id.tv_recharge_sum);
		// The 10 button fills in 10.00 and marks itself selected; WeChat is the default method and
		// is reported not installed.
		a.findViewById(R.id.rb_10).performClick();
		assertEquals("10.00", sum.getText().toString());
		assertTrue(a.findViewById(R.id.rb_10).isSelected());
		a.findViewById(R.id.bt_recharge).performClick();
		assertEquals("抱歉，您尚未安装微信", ShadowToast.getTextOfLatestToast());

		// Input with more than two decimals is cut to two: 20.505 becomes 20.50.
		a.findViewById(R.id.tv_recharge_sum).performClick();
		sum.setText("20.505");
		assertEquals("20.50", sum.getText().toString());
		// Choosing Alipay swaps the check marks of the two rows; the first attempt is cancelled by
		// the default test result.
		a.findViewById(R.id.ll_alipay_pay).performClick();
		assertEquals(R.drawable.pay_selected, check(a, R.id.ll_alipay_pay));
		assertEquals(R.drawable.pay_unselected, check(a, R.id.ll_weixin_pay));
		a.findViewById(R.id.bt_recharge).performClick();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));

		// With 9000 the result screen starts; setting it up credits 20.50 on top of 100, giving
		// 120.5 on the backend and "120.50" in preferences.
		PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
		a.findViewById(R.id.bt_recharge).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Robolectric.buildActivity(PayFinnishedActivity.class, nextStarted(a)).setup();
		waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(120.5, backend.find("members", "memberId", 1).get("memberMoney").getAsDouble(), 0.001);
		waitFor(() -> "120.50".equals(SPUtils.getString(context, "memberMoney", "")));
	}

	@Test
	public void theWeChatEntryShowsThePayResult() throws Exception {
		// Result codes and their toasts, matched by index; code 5 gets the generic error toast.
		String[] toasts = { "交易成功", "交易失败", "取消交易", "交易错误" };
		int[] codes = { 0, -1, -2, 5 };
		// Every code finishes the entry screen, and only code 0 goes on to the pay result screen.
		for (int i = 0; i < codes.length; i++) {
			Intent intent = new Intent(context, WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", codes[i]);
			WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
			Intent next = nextStarted(a);
			if (i == 0) {
				assertEquals(PayFinnishedActivity.class.getName(), next.getComponent().getClassName());
			} else {
				assertNull(next);
			}
		}
		// The refresh broadcast sent to this package resolves to AppRegister as its first
		// receiver.
		Robolectric.buildActivity(WXEntryActivity.class).setup();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(context.getPackageName());
		assertEquals(AppRegister.class.getName(),
				context.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
	}
}
