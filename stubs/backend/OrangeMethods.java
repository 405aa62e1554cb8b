package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in (see ShopBackend).
 * Orange juice: its price, the goods in a machine's grid, and the juice machine's order server.
 * That server (a server that commands machines, not the shop's) answers on paths of its own
 * (/juice/order, /juice/notify) with the form's biz_content as data and ScanGoodsData as reply.
 */
class OrangeMethods {

	private static final String NOTIFY_URL = "http://juice.example/juice/notify";

	static void register(ShopBackend b) {
		// The orange goods' id and price (OrangeadeJsonData).
		b.register("member.AppGoodsPrice", data -> {
			JsonObject g = b.find("goods", "orange", true);
			JsonObject out = new JsonObject();
			out.addProperty("SUCCESS_CODE", 0);
			out.addProperty("SUCCESS_MESSAGE", "成功");
			out.addProperty("goodsId", g.get("goodsId").getAsString());
			out.add("goodsPrice", g.get("goodsPrice"));
			out.add("goodsPic1", g.get("goodsPic1"));
			return ShopBackend.reply(0, out);
		});

		// data {"deviceId","grNo"}: the goods in that grid of the machine (GoodsDetailBean), as "deviceGoods" places them.
		b.register("member.AppSelDeviceGoods", data -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("deviceGoods")) {
				JsonObject dg = e.getAsJsonObject();
				if (dg.get("deviceId").getAsString().equals(ShopBackend.strOf(data, "deviceId", null))
						&& dg.get("grNo").getAsString().equals(ShopBackend.strOf(data, "grNo", null))) {
					JsonObject item = b.find("goods", "goodsId", dg.get("goodsId").getAsInt()).deepCopy();
					item.addProperty("goodsNumber", 1);
					out.add(item);
				}
			}
			return ShopBackend.reply(0, out);
		});

		// {"out_trade_no"}: the machine's order of that number, one cup of the orange goods; the
		// server hands it out once and keeps it in "juiceOrders".
		b.register("/juice/order", data -> {
			String no = ShopBackend.strOf(data, "out_trade_no", "");
			JsonObject o = b.find("juiceOrders", "out_trade_no", no);
			if (o == null) {
				JsonObject g = b.find("goods", "orange", true);
				o = new JsonObject();
				o.addProperty("out_trade_no", no);
				o.addProperty("total_fee", String.valueOf(Math.round(g.get("goodsPrice").getAsDouble() * 100)));
				o.addProperty("body", g.get("goodsName").getAsString() + "1杯");
				o.addProperty("notify_url", NOTIFY_URL);
				o.addProperty("paid", false);
				b.list("juiceOrders").add(o);
			}
			JsonObject out = o.deepCopy();
			out.addProperty("code", "10000");
			return out;
		});

		// {"out_trade_no","cash_fee","time_end"}: the order is paid and the machine makes the juice
		// (code 10000); an unknown or already paid order: 40004.
		b.register("/juice/notify", data -> {
			JsonObject o = b.find("juiceOrders", "out_trade_no", ShopBackend.strOf(data, "out_trade_no", ""));
			boolean ok = o != null && !o.get("paid").getAsBoolean();
			if (ok) {
				o.addProperty("paid", true);
				o.addProperty("cash_fee", ShopBackend.strOf(data, "cash_fee", ""));
			}
			JsonObject out = new JsonObject();
			out.addProperty("code", ok ? "10000" : "40004");
			return out;
		});
	}
}
