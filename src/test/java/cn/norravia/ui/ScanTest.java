/*
 * Covers the scanning flow: CaptureActivity decodes camera preview frames, and ScanResultActivity
 * acts on the scanned text by paying for a machine order, opening a device's goods, opening
 * ScanOrange or asking for a rescan. qrFrame builds a preview frame holding a real QR code so the
 * decoder works on actual pixels, and scanned() opens the result screen with a code as if the
 * camera had read it. Machine-order tests change the backend's members, goods and juiceOrders
 * entries and read them back after the result screen is set up.
 */
package cn.norravia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.norravia.ShopTestBase;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.json.bean.ScanGoodsDetailDataJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends ShopTestBase {

	/** A 640x480 NV21 preview frame (the camera's default size) showing the text as a QR code. */
	private static byte[] qrFrame(String text) throws Exception {
		// The 400-pixel code is drawn into the luma plane at offsets x 120 and y 40, which centres
		// it: 120 + 200 = 320 and 40 + 200 = 240.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// An NV21 frame is 640 × 480 luma bytes followed by half as many chroma bytes, 460800 in
		// all; 255 makes the background white, and each dark module becomes 0 at row (y + 40) ×
		// 640 plus column x + 120.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				if (m.get(x, y)) {
					frame[(y + 40) * 640 + x + 120] = 0;
				}
			}
		}
		return frame;
	}

	private ScanResultActivity scanned(String code) {
		return Robolectric.buildActivity(ScanResultActivity.class,
				new Intent(context, ScanResultActivity.class).putExtra("scan_result", code)).setup().get();
	}

	@Test
	public void aQrCodeInThePreviewOpensTheScanResult() throws Exception {
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.newhome_radiobutton_scan).performClick();
		// The fake surface holder does not call its callbacks, so they are invoked by hand to open
		// the camera and start the preview.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, nextStarted(home)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		assertTrue(shadowOf(capture.camera).isPreviewing());

		// A blank frame starts nothing; the QR frame starts the result screen with the decoded
		// text and finishes the capture screen.
		shadowOf(capture.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertNull(nextStarted(capture));
		shadowOf(capture.camera).invokePreviewCallback(qrFrame("http://juice.example/juice/order?J0001"));
		Intent result = nextStarted(capture);
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("http://juice.example/juice/order?J0001", result.getStringExtra("scan_result"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void aMachineOrderPaidByCardIsNotified() throws Exception {
		signIn();
		// The balance is set on the backend and the wait covers the screen copying it into
		// preferences; at 5.0 the 9.0 order is refused with the top-up toast.
		JsonObject member = backend.find("members", "memberId", 1);
		member.addProperty("memberMoney", 5.0);
		final ScanResultActivity a = scanned("http://juice.example/juice/order?J0001");
		waitFor(() -> a.findViewById(R.id.act_scan_result_ll).getVisibility() == View.VISIBLE
				&& "5.0".equals(SPUtils.getString(context, "memberMoney", "")));
		a.findViewById(R.id.rb_card_pay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals("您的余额不足，请充值！", ShadowToast.getTextOfLatestToast());

		// Both copies are raised, because the screen's check reads preferences while the charge
		// lands on the backend member.
		member.addProperty("memberMoney", 100.0);
		SPUtils.putString(context, "memberMoney", "100.0");
		a.findViewById(R.id.btn_pay).performClick();
		Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将从您的会员余额里扣除 9.0 元，确认支付吗？",
				((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm).performClick();
		// After the result screen is set up the machine order is paid with cash_fee "900", the
		// price in cents, the balance goes from 100 to 91 and stock from 100 to 99.
		Robolectric.buildActivity(PayFinnishedActivity.class, nextStarted(a)).setup();
		waitFor(() -> "正在榨汁".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject order = backend.find("juiceOrders", "out_trade_no", "J0001");
		assertTrue(order.get("paid").getAsBoolean());
		assertEquals("900", order.get("cash_fee").getAsString());
		assertEquals(91.0, member.get("memberMoney").getAsDouble(), 0.001);
		assertEquals(99, backend.find("goods", "goodsId", 100).get("stock").getAsInt());
	}

	@Test
	public void aMachineOrderTheMachineRefusesShowsItsNumber() throws Exception {
		signIn();
		final ScanResultActivity a = scanned("http://juice.example/juice/order?J0002");
		waitFor(() -> a.findViewById(R.id.act_scan_result_ll).getVisibility() == View.VISIBLE);
		// Marking the machine order paid before payment makes the machine step fail, so the result
		// shows the failure text with the consume number.
		backend.find("juiceOrders", "out_trade_no", "J0002").addProperty("paid", true);
		a.findViewById(R.id.rb_card_pay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm).performClick();
		String number = new Gson().fromJson(BaseActivity.payParmas, AppOrderPayParmas.class).getConsumeNumber();
		PayFinnishedActivity r = Robolectric.buildActivity(PayFinnishedActivity.class, nextStarted(a)).setup().get();
		toast("榨汁失败");
		assertEquals("本次支付异常，请联系400-000-0000\n商户订单号为" + number + "！", text(r, R.id.tv_pay_result));
	}

	@Test
	public void aFreeMachineOrderByAlipayGoesStraightToTheResult() throws Exception {
		signIn();
		// At price 0 the Alipay order starts the result screen at once, leaves no dialog showing
		// and finishes the scan screen.
		backend.find("goods", "goodsId", 100).addProperty("goodsPrice", 0);
		final ScanResultActivity a = scanned("http://juice.example/juice/order?J0003");
		waitFor(() -> a.findViewById(R.id.act_scan_result_ll).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.rb_alipay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals(PayFinnishedActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aDeviceCodeOpensTheMachinesGoods() throws Exception {
		signIn();
		// A device code with a grid number opens the goods detail with the serialized goods list
		// and finishes the scan screen.
		ScanResultActivity a = scanned("data?deviceId=1001&grNo=2");
		Intent detail = started(a);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		ScanGoodsDetailDataJson goods = (ScanGoodsDetailDataJson) detail.getSerializableExtra("goods");
		assertEquals("巧克力", goods.RESULT_DATA.get(0).getGoodsName());
		assertTrue(a.isFinishing());

		// an empty grid: the detail screen says it found no goods
		a = scanned("data?deviceId=1001&grNo=9");
		assertEquals(GoodsDetailActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherCodes() throws Exception {
		// The code ocup0001 opens ScanOrange, whose header back button finishes it.
		ScanResultActivity cup = scanned("ocup0001");
		assertEquals(ScanOrange.class.getName(), nextStarted(cup).getComponent().getClassName());
		ScanOrange orange = Robolectric.buildActivity(ScanOrange.class).setup().get();
		orange.findViewById(R.id.button_header_left).performClick();
		assertTrue(orange.isFinishing());

		// Free text, a machine-order link with no order number, an empty string and a device code
		// with no grid number all get the rescan dialog; its button returns to the capture screen,
		// and none of them creates a machine order.
		for (String code : new String[] { "hello world", "http://juice.example/juice/order", "abc", "", "data?deviceId=1001" }) {
			ScanResultActivity a = scanned(code);
			AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请扫描正确的二维码！", shadowOf(wrong).getMessage().toString());
			wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(CaptureActivity.class.getName(), nextStarted(a).getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
		assertEquals(0, backend.list("juiceOrders").size());
	}
}
