package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Backend stand-in (see ShopBackend): The member's lists: coupons (claimed per member in "memberCoupons"), exchange codes, messages and orders. */
class ListMethods {

	static void register(ShopBackend b) {
		// data {"memberId","isAll","isOrange","currentPage","pageSize"} (CouponJson). isAll "1": the member's
		// unused coupons with their memberCouponId (isOrange 1: only the orange goods' ones, 2: only the others);
		// isAll "0": every coupon, isExist "1" where the member holds it.
		b.register("member.couponList", data -> {
			int memberId = ShopBackend.intOf(data, "memberId", -1);
			String orangeId = ShopBackend.strOf(b.find("members", "memberId", memberId), "goodsId", "");
			int isOrange = ShopBackend.intOf(data, "isOrange", 0);
			List<JsonObject> out = new ArrayList<JsonObject>();
			if ("1".equals(ShopBackend.strOf(data, "isAll", "0"))) {
				for (JsonObject mc : of(b, "memberCoupons", memberId)) {
					JsonObject c = b.find("coupons", "couponId", mc.get("couponId").getAsInt()).deepCopy();
					boolean orange = orangeId.equals(ShopBackend.strOf(c, "goodsId", ""));
					if ("0".equals(ShopBackend.strOf(mc, "isUse", "0")) && (isOrange == 0 || orange == (isOrange == 1))) {
						c.addProperty("memberCouponId", mc.get("memberCouponId").getAsInt());
						out.add(c);
					}
				}
			} else {
				for (JsonElement e : b.list("coupons")) {
					JsonObject c = e.getAsJsonObject().deepCopy();
					c.addProperty("isExist", "0");
					for (JsonObject mc : of(b, "memberCoupons", memberId)) {
						if (mc.get("couponId").getAsInt() == c.get("couponId").getAsInt()) {
							c.addProperty("isExist", "1");
						}
					}
					out.add(c);
				}
			}
			return ShopBackend.reply(0, page(out, data, 10));
		});
		// data {"memberId","couponId"}: the member now holds the coupon; a message tells of it (ResultJson).
		b.register("member.getCoupon", data -> {
			int memberId = ShopBackend.intOf(data, "memberId", -1);
			JsonObject c = b.find("coupons", "couponId", ShopBackend.intOf(data, "couponId", -1));
			if (b.find("members", "memberId", memberId) == null || c == null) {
				return result(1, 0, "领取失败");
			}
			giveCoupon(b, memberId, c.get("couponId").getAsInt());
			JsonObject msg = new JsonObject();
			msg.addProperty("memberId", memberId);
			msg.addProperty("appOpDesc", "您已领取" + c.get("couponName").getAsString());
			msg.addProperty("appOpDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			b.list("messages").add(msg);
			return result(0, 0, "领取成功");
		});
		// data {"memberId","currentPage","pageSize"}: the member's exchange codes, newest first (ExchangeCodeJson).
		b.register("member.memberCdkeyList", data -> ShopBackend.reply(0,
				page(newestFirst(of(b, "cdkeys", ShopBackend.intOf(data, "memberId", -1))), data, 15)));
		// data {"memberId","currentPage","pageSize"}: the member's messages, newest first (MessageNoticeJson).
		b.register("member.AppOpList", data -> ShopBackend.reply(0,
				page(newestFirst(of(b, "messages", ShopBackend.intOf(data, "memberId", -1))), data, 10)));
		// data {"memberId","consigneeType","currentPage","pageSize"}: the member's orders of that type, newest
		// first (MyAllOrdersJson).
		b.register("member.AppDistribution", data -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : of(b, "orders", ShopBackend.intOf(data, "memberId", -1))) {
				if (ShopBackend.intOf(o, "consigneeType", 0) == ShopBackend.intOf(data, "consigneeType", 0)) {
					out.add(o);
				}
			}
			return ShopBackend.reply(0, page(newestFirst(out), data, 10));
		});
		// data {"consumeOrderId"}: the order is received, so finished. Its caller reads success as
		// RESULT_CODE 1 with SUCCESS_CODE 1 (ResultJson).
		b.register("member.AppConsigneeTypeUp", data -> {
			JsonObject o = b.find("orders", "consumeOrderId", ShopBackend.strOf(data, "consumeOrderId", ""));
			if (o == null) {
				return result(0, 0, "订单不存在");
			}
			o.addProperty("consigneeType", 1);
			return result(1, 1, "收货成功");
		});
	}

	/** The member now holds the coupon: a memberCoupons entry numbered after the highest. */
	static void giveCoupon(ShopBackend b, int memberId, int couponId) {
		int next = 1;
		for (JsonElement e : b.list("memberCoupons")) {
			next = Math.max(next, ShopBackend.intOf(e.getAsJsonObject(), "memberCouponId", 0) + 1);
		}
		JsonObject mc = new JsonObject();
		mc.addProperty("memberCouponId", next);
		mc.addProperty("memberId", memberId);
		mc.addProperty("couponId", couponId);
		mc.addProperty("isUse", "0");
		b.list("memberCoupons").add(mc);
	}

	/** The objects in list(key) that belong to the member. */
	private static List<JsonObject> of(ShopBackend b, String key, int memberId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.list(key)) {
			if (ShopBackend.intOf(e.getAsJsonObject(), "memberId", 0) == memberId) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> items) {
		Collections.reverse(items);
		return items;
	}

	/** The page currentPage (from 1) of pageSize items. */
	private static JsonArray page(List<JsonObject> items, JsonObject data, int defSize) {
		int size = Math.max(1, ShopBackend.intOf(data, "pageSize", defSize));
		int from = (Math.max(1, ShopBackend.intOf(data, "currentPage", 1)) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(items.size(), from + size); i++) {
			out.add(items.get(i));
		}
		return out;
	}

	/** ResultJson: {"RESULT_CODE":code,"RESULT_DATA":{"SUCCESS_CODE":success,"SUCCESS_MESSAGE":message}} */
	private static Map<String, Object> result(int code, int success, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SUCCESS_CODE", success);
		m.put("SUCCESS_MESSAGE", message);
		return ShopBackend.reply(code, m);
	}
}
