package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in (see ShopBackend).
 * Orders, coupons used, the wallet and recharge. An order in "orders" has MyAllOrdersData's fields
 * (consumeOrderId, consumeNumber, consumeMoney, freight, payNumber, AppConsumeRecordListMap) plus
 * memberId, memberAddressId, consumeDate and consigneeType (0 unfinished, 1 finished).
 */
class OrderMethods {

	private static final Random random = new Random();

	static void register(ShopBackend b) {
		// data: AppOrderPayParmas. Refused (RESULT_CODE 1, ResultJson) on short stock or, for a
		// member-card payment (payNumber "4"), short balance; else the stock and balance are taken,
		// the order recorded and the exchange codes of its orange goods answered (AppOrderJson).
		b.register("member.AppOrderPay", data -> {
			int memberId = ShopBackend.intOf(data, "memberId", -1);
			JsonObject m = b.find("members", "memberId", memberId);
			if (m == null) {
				return refuse("会员不存在");
			}
			JsonArray goodsList = data.getAsJsonArray("goodsList");
			for (JsonElement e : goodsList) {
				JsonObject g = b.find("goods", "goodsId", ShopBackend.intOf(e.getAsJsonObject(), "goodsId", -1));
				if (g == null) {
					return refuse("商品不存在");
				}
				int stock = g.get("stock").getAsInt();
				for (JsonElement o : goodsList) { // the same goods may come in several lines
					if (ShopBackend.intOf(o.getAsJsonObject(), "goodsId", -1) == g.get("goodsId").getAsInt()) {
						stock -= ShopBackend.intOf(o.getAsJsonObject(), "goodsNumber", 1);
					}
				}
				if (stock < 0) {
					return refuse(g.get("goodsName").getAsString() + "库存不足");
				}
			}
			BigDecimal price = new BigDecimal(ShopBackend.strOf(data, "price", "0"));
			String payNumber = ShopBackend.strOf(data, "payNumber", "");
			BigDecimal money = m.get("memberMoney").getAsBigDecimal();
			if ("4".equals(payNumber)) {
				if (money.compareTo(price) < 0) {
					return refuse("余额不足");
				}
				m.addProperty("memberMoney", money.subtract(price));
			}
			String now = now();
			boolean scanned = "1".equals(ShopBackend.strOf(data, "isSaoMa", "0"));
			JsonArray lines = new JsonArray();
			JsonArray codes = new JsonArray();
			double freight = 0;
			int recordId = 1;
			for (JsonElement o : b.list("orders")) {
				recordId += o.getAsJsonObject().getAsJsonArray("AppConsumeRecordListMap").size();
			}
			for (JsonElement e : goodsList) {
				JsonObject item = e.getAsJsonObject();
				JsonObject g = b.find("goods", "goodsId", ShopBackend.intOf(item, "goodsId", -1));
				int n = ShopBackend.intOf(item, "goodsNumber", 1);
				g.addProperty("stock", g.get("stock").getAsInt() - n);
				freight += Double.parseDouble(ShopBackend.strOf(g, "freight", "0"));
				JsonObject line = new JsonObject();
				line.addProperty("consumeRecordId", recordId++);
				for (String f : new String[] { "goodsId", "goodsName", "goodsPic1", "goodsDesc" }) {
					line.add(f, g.get(f));
				}
				line.addProperty("goodsAmount", n);
				line.addProperty("goodsPrice", Double.parseDouble(ShopBackend.strOf(item, "goodsPrice", "0")));
				// A scanned cup is made at once; an orange cup bought in the app gets an exchange code.
				if (g.has("orange") && g.get("orange").getAsBoolean() && !scanned) {
					StringBuilder keys = new StringBuilder();
					for (int i = 0; i < n; i++) {
						String cdkey = newCdkey(b);
						JsonObject c = new JsonObject();
						c.addProperty("cdkeyId", next(b, "cdkeys", "cdkeyId"));
						c.addProperty("memberId", memberId);
						c.addProperty("cdkey", cdkey);
						c.addProperty("cdkeyStatus", "0");
						c.addProperty("createDate", now);
						c.addProperty("limitedDate", ShopBackend.strOf(data, "limitedDate", ""));
						b.list("cdkeys").add(c);
						JsonObject k = new JsonObject();
						k.addProperty("cdkey", cdkey);
						codes.add(k);
						keys.append(i == 0 ? "" : " ").append(cdkey);
					}
					line.addProperty("cdkey", keys.toString());
				}
				lines.add(line);
			}
			JsonObject order = new JsonObject();
			order.addProperty("consumeOrderId", next(b, "orders", "consumeOrderId"));
			order.addProperty("memberId", memberId);
			order.addProperty("consumeNumber", ShopBackend.strOf(data, "consumeNumber", ""));
			order.addProperty("consumeMoney", price);
			order.addProperty("freight", freight);
			order.addProperty("payNumber", payNumber);
			order.addProperty("memberAddressId", ShopBackend.strOf(data, "memberAddressId", ""));
			order.addProperty("consumeDate", now);
			order.addProperty("consigneeType", 0);
			order.add("AppConsumeRecordListMap", lines);
			b.list("orders").add(order);
			message(b, memberId, "您的订单" + order.get("consumeNumber").getAsString() + "已支付成功，金额￥"
					+ price.setScale(2, BigDecimal.ROUND_HALF_UP), now);
			return ShopBackend.reply(0, codes);
		});

		// data {"memberCouponId"}: the member's coupon is used (UseCouponJson).
		b.register("member.useCoupon", data -> {
			JsonObject mc = b.find("memberCoupons", "memberCouponId", ShopBackend.intOf(data, "memberCouponId", -1));
			if (mc == null || "1".equals(ShopBackend.strOf(mc, "isUse", "0"))) {
				return result(1, "优惠券不可用", null);
			}
			mc.addProperty("isUse", "1");
			return result(0, "使用成功", null);
		});

		// data {"memberId"}: the wallet (MyWalletData): balance, points and unused coupons.
		b.register("member.AppPersonageSel", data -> {
			int memberId = ShopBackend.intOf(data, "memberId", -1);
			JsonObject m = b.find("members", "memberId", memberId);
			if (m == null) {
				return ShopBackend.reply(1, null);
			}
			int coupons = 0;
			for (JsonElement e : b.list("memberCoupons")) {
				JsonObject mc = e.getAsJsonObject();
				if (ShopBackend.intOf(mc, "memberId", 0) == memberId && "0".equals(ShopBackend.strOf(mc, "isUse", "0"))) {
					coupons++;
				}
			}
			Map<String, Object> w = new LinkedHashMap<String, Object>();
			w.put("memberMoney", money(m));
			w.put("couponSize", String.valueOf(coupons));
			w.put("memberIntegrl", ShopBackend.strOf(m, "memberIntegrl", "0"));
			return ShopBackend.reply(0, w);
		});

		// data {"memberId","price","consumeNumber"}: price is added to the balance (ResultJson).
		b.register("member.AppRecharge", data -> {
			JsonObject m = b.find("members", "memberId", ShopBackend.intOf(data, "memberId", -1));
			if (m == null) {
				return result(1, "会员不存在", null);
			}
			BigDecimal price = new BigDecimal(ShopBackend.strOf(data, "price", "0"));
			m.addProperty("memberMoney", m.get("memberMoney").getAsBigDecimal().add(price));
			return result(0, "充值成功", money(m));
		});
	}

	/** A refused order: RESULT_CODE 1 with the reason in ResultJson's data. */
	private static Map<String, Object> refuse(String message) {
		return ShopBackend.reply(1, data(1, message, null));
	}

	/** ResultJson: {"RESULT_CODE":0,"RESULT_DATA":{"SUCCESS_CODE","SUCCESS_MESSAGE","memberMoney"}} */
	private static Map<String, Object> result(int code, String message, String memberMoney) {
		return ShopBackend.reply(0, data(code, message, memberMoney));
	}

	private static Map<String, Object> data(int code, String message, String memberMoney) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SUCCESS_CODE", code);
		m.put("SUCCESS_MESSAGE", message);
		m.put("memberMoney", memberMoney);
		return m;
	}

	/** The member's balance with two decimals. */
	private static String money(JsonObject m) {
		return m.get("memberMoney").getAsBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** One more than the largest field in list(key). */
	private static int next(ShopBackend b, String key, String field) {
		int id = 1;
		for (JsonElement e : b.list(key)) {
			id = Math.max(id, ShopBackend.intOf(e.getAsJsonObject(), field, 0) + 1);
		}
		return id;
	}

	/** An eight-digit exchange code no other holds. */
	private static String newCdkey(ShopBackend b) {
		String k;
		do {
			k = String.format("%08d", random.nextInt(100000000));
		} while (b.find("cdkeys", "cdkey", k) != null);
		return k;
	}

	private static void message(ShopBackend b, int memberId, String desc, String date) {
		JsonObject msg = new JsonObject();
		msg.addProperty("memberId", memberId);
		msg.addProperty("appOpDesc", desc);
		msg.addProperty("appOpDate", date);
		b.list("messages").add(msg);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
