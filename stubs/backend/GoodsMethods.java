package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Backend stand-in (see ShopBackend): Goods: the lattice (格子) goods list, goods details and the stock check. */
class GoodsMethods {

	/** The fields of the app's LatticeGoodsDataJson.LatticeGoodsBean. */
	private static final String[] LATTICE_FIELDS = { "goodsId", "goodsName", "goodsPrice", "synopsis",
			"goodsPic1", "goodsPic2", "goodsSort" };

	static void register(ShopBackend b) {
		// data {"currentPage":1,"pageSize":n}; pages start at 1. The orange juice is not a lattice
		// goods (the app buys it through OrangeBuyActivity), so it is left out.
		b.register("member.goodsList", data -> {
			int page = Math.max(1, ShopBackend.intOf(data, "currentPage", 1));
			int size = ShopBackend.intOf(data, "pageSize", 10);
			if (size < 1) {
				size = 10;
			}
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (!g.has("orange") || !g.get("orange").getAsBoolean()) {
					goods.add(g);
				}
			}
			goods.sort(Comparator.comparingInt(g -> ShopBackend.intOf(g, "goodsSort", 0)));
			long from = (long) (page - 1) * size;
			long to = Math.min(goods.size(), from + size);
			JsonArray out = new JsonArray();
			for (long i = from; i < to; i++) {
				JsonObject g = goods.get((int) i);
				JsonObject item = new JsonObject();
				for (String f : LATTICE_FIELDS) {
					if (g.has(f)) {
						item.add(f, g.get(f));
					}
				}
				out.add(item);
			}
			return ShopBackend.reply(0, out);
		});

		// data {"goodsInfoList":[{"goodsId":1,"goodsNumber":2}],"memberTel":""}: each known goods in
		// full (GoodsDetailDataJson.GoodsDetailBean), goodsNumber as asked.
		b.register("member.goodsInfoById", data -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("goodsInfoList")) {
				JsonObject g = b.find("goods", "goodsId", ShopBackend.intOf(e.getAsJsonObject(), "goodsId", -1));
				if (g != null) {
					JsonObject item = g.deepCopy();
					item.addProperty("goodsNumber", ShopBackend.intOf(e.getAsJsonObject(), "goodsNumber", 1));
					out.add(item);
				}
			}
			return ShopBackend.reply(0, out);
		});

		// Same data: the goods whose stock is short of the number asked ({"goodsName"}); empty = in stock.
		b.register("member.AppGoodsInventory", data -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("goodsInfoList")) {
				JsonObject g = b.find("goods", "goodsId", ShopBackend.intOf(e.getAsJsonObject(), "goodsId", -1));
				if (ShopBackend.intOf(g, "stock", 0) < ShopBackend.intOf(e.getAsJsonObject(), "goodsNumber", 1)) {
					JsonObject item = new JsonObject();
					item.add("goodsName", g.get("goodsName"));
					out.add(item);
				}
			}
			return ShopBackend.reply(0, out);
		});
	}
}
