package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Backend stand-in (see ShopBackend): Delivery addresses, kept per member in "addresses". */
class AddressMethods {

	/** The fields the edit screen sends and the app's AddressData reads. */
	private static final String[] FIELDS = { "userName", "userTel", "province", "city", "region", "address" };

	static void register(ShopBackend b) {
		// data {"memberId":id}; the member's addresses (AddressJson).
		b.register("member.AppMemberAddressList", data -> {
			int memberId = ShopBackend.intOf(data, "memberId", -1);
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("addresses")) {
				if (ShopBackend.intOf(e.getAsJsonObject(), "memberId", 0) == memberId) {
					out.add(e);
				}
			}
			return ShopBackend.reply(0, out);
		});
		// data: isNew "0" (a new address of memberId) or "1" (memberAddressId updated), isMr and FIELDS.
		b.register("member.AppMemberAddressAddOrUp", data -> {
			JsonObject a;
			if ("0".equals(ShopBackend.strOf(data, "isNew", "0"))) {
				a = new JsonObject();
				int id = 1;
				for (JsonElement e : b.list("addresses")) {
					id = Math.max(id, ShopBackend.intOf(e.getAsJsonObject(), "memberAddressId", 0) + 1);
				}
				a.addProperty("memberAddressId", id);
				a.addProperty("memberId", ShopBackend.intOf(data, "memberId", -1));
				a.addProperty("isMr", ShopBackend.strOf(data, "isMr", "0"));
				b.list("addresses").add(a);
			} else if ((a = b.find("addresses", "memberAddressId", ShopBackend.intOf(data, "memberAddressId", -1))) == null) {
				return result(1, "地址不存在");
			}
			for (String f : FIELDS) {
				a.addProperty(f, ShopBackend.strOf(data, f, ""));
			}
			return result(0, "保存成功");
		});
		// data {"memberAddressId":id}
		b.register("member.AppMemberAddressDelete", data -> {
			JsonObject a = b.find("addresses", "memberAddressId", ShopBackend.intOf(data, "memberAddressId", -1));
			if (a == null) {
				return result(1, "地址不存在");
			}
			b.list("addresses").remove(a);
			return result(0, "删除成功");
		});
		// data {"memberAddressId":id,"memberId":id}: that address becomes the member's only default.
		b.register("member.AppMemberAddressTolerant", data -> {
			JsonObject a = b.find("addresses", "memberAddressId", ShopBackend.intOf(data, "memberAddressId", -1));
			if (a == null) {
				return result(1, "地址不存在");
			}
			for (JsonElement e : b.list("addresses")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("memberId").getAsInt() == a.get("memberId").getAsInt()) {
					o.addProperty("isMr", o == a ? "1" : "0");
				}
			}
			return result(0, "设置成功");
		});
	}

	/** ResultJson: {"RESULT_CODE":0,"RESULT_DATA":{"SUCCESS_CODE":code,"SUCCESS_MESSAGE":message}} */
	private static Map<String, Object> result(int code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SUCCESS_CODE", code);
		m.put("SUCCESS_MESSAGE", message);
		return ShopBackend.reply(0, m);
	}
}
