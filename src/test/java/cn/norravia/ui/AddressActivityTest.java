/*
 * Tests the address list and edit screens for the signed-in member against addresses held in the
 * backend. seed adds records straight to the backend list, startList waits for the expected row
 * count, and startEdit waits until the area file has filled the spinners. After an edit finishes,
 * the test hands its result to the list with receiveResult so the list loads again. Cases cover
 * adding, editing, choosing the default, deleting, returning a choice to the caller, field checks
 * and the area parsing behind the spinners.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.norravia.ShopTestBase;
import cn.norravia.json.bean.AddressData;
import cn.norravia.ui.base.Cityinfo;
import cn.norravia.util.CityUtil;
import cn.norravia.util.FileUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddressActivityTest extends ShopTestBase {

	private void seed(int id, int memberId, String isMr, String province, String city, String region) {
		JsonObject a = new JsonObject();
		a.addProperty("memberAddressId", id);
		a.addProperty("memberId", memberId);
		a.addProperty("isMr", isMr);
		a.addProperty("userName", "张三" + id);
		a.addProperty("userTel", "13900000000");
		a.addProperty("province", province);
		a.addProperty("city", city);
		a.addProperty("region", region);
		a.addProperty("address", "路" + id + "号");
		// The record goes into the backend's own list, so the list screen sees it on its next load
		// without any request from the app.
		backend.list("addresses").add(a);
	}

	private AddressActivity startList(Intent intent, final int rows) throws Exception {
		final AddressActivity list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_address);
		// The count is polled because the rows arrive in a reply.
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return list;
	}

	private View row(Activity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.lv_address);
		// A fresh row view is built from the adapter with no view to reuse, so it reflects the
		// current data even when the list has not laid itself out.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void fill(Activity edit, String name, String phone, String address) {
		((EditText) edit.findViewById(R.id.act_address_edit_et_name)).setText(name);
		((EditText) edit.findViewById(R.id.act_address_edit_et_phone)).setText(phone);
		((EditText) edit.findViewById(R.id.act_address_edit_et_address)).setText(address);
	}

	/** Clicks the view and waits until the screen has finished with the result that reloads the list. */
	private static void clickAndFinish(final Activity edit, int id) throws Exception {
		edit.findViewById(id).performClick();
		waitFor(() -> edit.isFinishing());
		// 1531 is the code the list answers by loading again, as the tests show by passing it to
		// receiveResult.
		assertEquals(1531, shadowOf(edit).getResultCode());
	}

	/** Starts the edit screen and waits until the area file, read in the background, fills the spinners. */
	private AddressEditActivity startEdit(Intent intent) throws Exception {
		final AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
		waitFor(() -> ((Spinner) edit.findViewById(R.id.spin_county)).getAdapter() != null);
		// One more idle lets the spinner selections that follow the new adapters settle before the
		// test reads them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return edit;
	}

	@Test
	public void addAnAddressAndSeeItListed() throws Exception {
		signIn();
		AddressActivity list = startList(new Intent(context, AddressActivity.class), 0);
		list.findViewById(R.id.bt_add_address).performClick();
		Intent add = nextStarted(list);
		AddressEditActivity edit = startEdit(add);
		// Opened without an address, the main button saves; for an existing address it deletes.
		assertEquals("保存", text(edit.getWindow().getDecorView(), R.id.act_address_edit_bt_delORadd));
		fill(edit, "李四", "13912345678", "人民路1号");
		clickAndFinish(edit, R.id.act_address_edit_bt_delORadd);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The two activities are built separately here, so the test delivers the edit's result to
		// the list itself.
		shadowOf(list).receiveResult(add, 1531, null);
		final ListView lv = (ListView) list.findViewById(R.id.lv_address);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("李四", text(row, R.id.tv_name_item_manage_address));
		// The row joins province, city and county from the spinners' first choices with the typed
		// address, and the new address is not marked default.
		assertEquals("上海市市辖区黄浦区人民路1号", text(row, R.id.tv_address_item_manage_address));
		assertEquals(View.GONE, row.findViewById(R.id.tv_default_item_manage_address).getVisibility());
	}

	@Test
	public void editAnAddressMakeItTheOneDefaultAndDeleteIt() throws Exception {
		signIn();
		seed(1, 1, "1", "上海市", "市辖区", "黄浦区");
		seed(2, 1, "0", "浙江省", "宁波市", "江北区");
		seed(3, 2, "1", "广东省", "广州市", "越秀区");
		// Only member 1's two records are listed; the third belongs to member 2.
		AddressActivity list = startList(new Intent(context, AddressActivity.class), 2);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_default_item_manage_address).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_default_item_manage_address).getVisibility());

		row(list, 1).findViewById(R.id.ib_edit_item_manage_address).performClick();
		Intent open = nextStarted(list);
		AddressEditActivity edit = startEdit(open);
		assertEquals("删除", text(edit.getWindow().getDecorView(), R.id.act_address_edit_bt_delORadd));
		assertEquals("路2号", ((EditText) edit.findViewById(R.id.act_address_edit_et_address)).getText().toString());
		assertEquals("江北区", ((Cityinfo) ((Spinner) edit.findViewById(R.id.spin_county)).getSelectedItem()).getCity_name());
		((EditText) edit.findViewById(R.id.act_address_edit_et_name)).setText("王五");
		// The header button saves the changed name; the area fields are saved as they were loaded
		// from the record.
		clickAndFinish(edit, R.id.button_header_gone);
		JsonObject a2 = backend.find("addresses", "memberAddressId", 2);
		assertEquals("王五", a2.get("userName").getAsString());
		assertEquals("浙江省宁波市江北区", a2.get("province").getAsString() + a2.get("city").getAsString()
				+ a2.get("region").getAsString());

		// The same intent opens a new edit screen on address 2.
		clickAndFinish(startEdit(open), R.id.act_address_edit_bt_set);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", backend.find("addresses", "memberAddressId", 1).get("isMr").getAsString());
		// a2 is not fetched again, so this check relies on the backend updating the stored record
		// in place.
		assertEquals("1", a2.get("isMr").getAsString());
		// Setting a default clears only the same member's other default; member 2's default stays.
		assertEquals("1", backend.find("addresses", "memberAddressId", 3).get("isMr").getAsString());

		clickAndFinish(startEdit(open), R.id.act_address_edit_bt_delORadd);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shadowOf(list).receiveResult(open, 1531, null);
		final ListView lv = (ListView) list.findViewById(R.id.lv_address);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// The deleted address 2 is gone, leaving the first seeded one.
		assertEquals("张三1", text(row(list, 0), R.id.tv_name_item_manage_address));
	}

	@Test
	public void aTapOrBackReturnsTheChosenAddressToTheCaller() throws Exception {
		signIn();
		seed(1, 1, "1", "上海市", "市辖区", "黄浦区");
		seed(2, 1, "0", "浙江省", "宁波市", "江北区");
		// ADDRESS_ID names the address the caller already holds.
		Intent fromPay = new Intent(context, AddressActivity.class).putExtra("ADDRESS_ID", "2");

		AddressActivity list = startList(fromPay, 2);
		ListView lv = (ListView) list.findViewById(R.id.lv_address);
		lv.performItemClick(row(list, 0), 0, 0);
		// A tap returns the tapped address under the key selected, with result code 951.
		assertEquals(951, shadowOf(list).getResultCode());
		AddressData chosen = shadowOf(list).getResultIntent().getParcelableExtra("selected");
		assertEquals("1", chosen.getMemberAddressId());

		list = startList(fromPay, 2);
		// Back without a tap returns the address whose id matches ADDRESS_ID, here address 2.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		chosen = shadowOf(list).getResultIntent().getParcelableExtra("selected");
		assertEquals("路2号", chosen.getAddress());

		list = startList(new Intent(context, AddressActivity.class).putExtra("ADDRESS_ID", ""), 2);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(951, shadowOf(list).getResultCode());
		// With an empty ADDRESS_ID, back sets the same code but no intent.
		assertNull(shadowOf(list).getResultIntent());
	}

	@Test
	public void theFieldChecksStopASaveWithTheirMessage() throws Exception {
		signIn();
		AddressEditActivity edit = startEdit(new Intent(context, AddressEditActivity.class));
		// Names of 11 characters and addresses of 31 are refused, a space-only address counts as
		// empty, and a phone beginning with 12 is not accepted.
		String[][] cases = { { "", "13912345678", "路1号", "姓名不能为空" },
				{ "一二三四五六七八九十一", "13912345678", "路1号", "姓名过长" },
				{ "李四", "", "路1号", "联系电话不能为空" },
				{ "李四", "12912345678", "路1号", "请填写正确的手机号码" },
				{ "李四", "13912345678", " ", "详细地址不能为空" },
				{ "李四", "13912345678", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", "详细地址长度不能超过30个字" } };
		for (String[] c : cases) {
			fill(edit, c[0], c[1], c[2]);
			edit.findViewById(R.id.act_address_edit_bt_delORadd).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Idling lets any posted work run, so an empty list shows that no save got through.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, backend.list("addresses").size());
	}

	@Test
	public void theAreaFileGivesProvincesAndTheirChildrenAndTheSpinnersFollow() throws Exception {
		String json = FileUtil.readAssets(context, "area.json");
		CityUtil parser = new CityUtil();
		// area0 gives the provinces in order; area1 and area2 give maps from a parent's id to its
		// children, cities by province id and counties by city id.
		List<Cityinfo> provinces = parser.getJSONParserResult(json, "area0");
		HashMap<String, List<Cityinfo>> cities = parser.getJSONParserResultArray(json, "area1");
		HashMap<String, List<Cityinfo>> counties = parser.getJSONParserResultArray(json, "area2");
		assertEquals(3, provinces.size());
		assertEquals("浙江省", provinces.get(1).getCity_name());
		assertEquals("宁波市", cities.get(provinces.get(1).getId()).get(1).getCity_name());
		assertEquals("江北区", counties.get(cities.get("33").get(1).getId()).get(1).getCity_name());

		signIn();
		AddressEditActivity edit = startEdit(new Intent(context, AddressEditActivity.class));
		// City and county are set before the province, so the final names show that a province
		// change refills its children; idling after each selection lets its listener run before
		// the next.
		int[] spinners = { R.id.spin_city, R.id.spin_county, R.id.spin_province };
		int[] rows = { 1, 1, 2 };
		for (int i = 0; i < spinners.length; i++) {
			((Spinner) edit.findViewById(spinners[i])).setSelection(rows[i]);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		String shown = "";
		for (int id : new int[] { R.id.spin_province, R.id.spin_city, R.id.spin_county }) {
			shown += ((Cityinfo) ((Spinner) edit.findViewById(id)).getSelectedItem()).getCity_name();
		}
		assertEquals("广东省深圳市南山区", shown);
		fill(edit, "李四", "13912345678", "路1号");
		clickAndFinish(edit, R.id.act_address_edit_bt_delORadd);
		// The saved record takes the area names straight from the spinners.
		JsonObject saved = backend.list("addresses").get(0).getAsJsonObject();
		assertEquals(shown, saved.get("province").getAsString() + saved.get("city").getAsString()
				+ saved.get("region").getAsString());
	}
}
