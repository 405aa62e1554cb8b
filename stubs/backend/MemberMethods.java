package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Backend stand-in (see ShopBackend): Members: verify a phone, log in, register or set a new password, and the text-message code. */
class MemberMethods {

	static void register(ShopBackend b) {
		// data {"memberTel"}; RESULT_DATA "1" registered, "0" not.
		b.register("member.memberVerify", data -> ShopBackend.reply(0,
				b.find("members", "memberTel", ShopBackend.strOf(data, "memberTel", "")) == null ? "0" : "1"));

		// data {"memberTel","memberPassword"}; the member (UserLoginJson.UserLoginInfo) when the password matches.
		b.register("member.memberLogin", data -> {
			JsonObject m = b.find("members", "memberTel", ShopBackend.strOf(data, "memberTel", ""));
			if (m == null || !m.get("password").getAsString().equals(ShopBackend.strOf(data, "memberPassword", null))) {
				return ShopBackend.reply(1, null);
			}
			JsonObject info = m.deepCopy();
			info.remove("password");
			return ShopBackend.reply(0, info);
		});

		// data {"memberTel","memberPassword","isRegister"}: "0" a new member, "1" a new password for a
		// registered phone.
		b.register("member.memberRegister", data -> {
			String tel = ShopBackend.strOf(data, "memberTel", "");
			String password = ShopBackend.strOf(data, "memberPassword", "");
			JsonObject m = b.find("members", "memberTel", tel);
			if ("1".equals(ShopBackend.strOf(data, "isRegister", "0"))) {
				if (m == null) {
					return ShopBackend.reply(1, "该手机号没有注册");
				}
				m.addProperty("password", password);
				return ShopBackend.reply(0, String.valueOf(m.get("memberId").getAsInt()));
			}
			if (m != null || tel.isEmpty()) {
				return ShopBackend.reply(1, "注册失败");
			}
			int id = 1;
			for (JsonElement e : b.list("members")) {
				id = Math.max(id, ShopBackend.intOf(e.getAsJsonObject(), "memberId", 0) + 1);
			}
			m = new JsonObject();
			m.addProperty("memberId", id);
			m.addProperty("memberTel", tel);
			m.addProperty("password", password);
			m.addProperty("memberNo", String.format("M%04d", id));
			m.addProperty("memberIntegrl", "0");
			m.addProperty("memberLevel", "1");
			m.addProperty("memberMoney", 0.0);
			m.addProperty("levelName", "普通会员");
			m.addProperty("discount", "10");
			m.addProperty("memberImage", "");
			m.addProperty("goodsId", "100");
			b.list("members").add(m);
			return ShopBackend.reply(0, String.valueOf(id));
		});

		// data {"code": the message text holding the code the app made, "mobile"}: the message is
		// kept in "sms" (the last one per phone counts) and the reply is the bare 2 the app reads.
		b.register("sms.sendSms", data -> {
			String mobile = ShopBackend.strOf(data, "mobile", "");
			if (mobile.isEmpty() || ShopBackend.strOf(data, "code", "").isEmpty()) {
				return 0;
			}
			JsonObject sms = new JsonObject();
			sms.addProperty("mobile", mobile);
			sms.add("code", data.get("code"));
			b.list("sms").add(sms);
			return 2;
		});
	}
}
