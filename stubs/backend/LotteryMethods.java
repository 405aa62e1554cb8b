package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Backend stand-in (see ShopBackend): Lottery (the daily game, its prizes, a won coupon) and the machines near a point. */
class LotteryMethods {

	/** The fields of the app's GetDeviceLocationJson.DeviceLocation. */
	private static final String[] DEVICE_FIELDS = { "deviceName", "deviceLat", "deviceLng", "deviceAddress" };

	static void register(ShopBackend b) {
		// The current game and today's date (the app allows one draw a day); no game, no gameId.
		b.register("member.ActivityGameInfo", data -> {
			JsonObject out = new JsonObject();
			JsonElement game = b.data.get("game");
			if (game != null && game.isJsonObject()) {
				out = game.getAsJsonObject().deepCopy();
			}
			out.addProperty("dateYMD", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return ShopBackend.reply(0, out);
		});
		// data {"gameId"}: the game's prizes {prizeName, prizePro, couponId}.
		b.register("member.ActivityGamePrize", data -> {
			JsonElement game = b.data.get("game");
			boolean current = game != null && game.isJsonObject()
					&& ShopBackend.strOf(game.getAsJsonObject(), "gameId", "").equals(ShopBackend.strOf(data, "gameId", null));
			return ShopBackend.reply(0, current ? b.list("prizes") : new JsonArray());
		});
		// data {"memberId","couponId"}: the member now holds the won coupon.
		b.register("member.ActivityGamePrizeManage", data -> {
			int memberId = ShopBackend.intOf(data, "memberId", -1);
			int couponId = ShopBackend.intOf(data, "couponId", -1);
			if (b.find("members", "memberId", memberId) == null || b.find("coupons", "couponId", couponId) == null) {
				return ShopBackend.reply(1, "no such member or coupon");
			}
			ListMethods.giveCoupon(b, memberId, couponId);
			return ShopBackend.reply(0, "success");
		});
		// data {"pageSize","currentPage","appLng","appLat"}: the machines nearest the point first.
		b.register("member.getDeviceInfo", data -> {
			double lat = Double.parseDouble(ShopBackend.strOf(data, "appLat", "0"));
			double lng = Double.parseDouble(ShopBackend.strOf(data, "appLng", "0"));
			int page = Math.max(1, ShopBackend.intOf(data, "currentPage", 1));
			int size = Math.max(1, ShopBackend.intOf(data, "pageSize", 20));
			List<JsonObject> devices = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("devices")) {
				devices.add(e.getAsJsonObject());
			}
			double cos = Math.cos(Math.toRadians(lat));
			devices.sort(Comparator.comparingDouble(d -> {
				double dy = Double.parseDouble(ShopBackend.strOf(d, "deviceLat", "0")) - lat;
				double dx = (Double.parseDouble(ShopBackend.strOf(d, "deviceLng", "0")) - lng) * cos;
				return dx * dx + dy * dy;
			}));
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(devices.size(), page * size); i++) {
				JsonObject item = new JsonObject();
				for (String f : DEVICE_FIELDS) {
					item.add(f, devices.get(i).get(f));
				}
				out.add(item);
			}
			return ShopBackend.reply(0, out);
		});
	}
}
