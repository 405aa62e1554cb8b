/*
 * Drives the account screens against the backend: login from the home menu, registering a phone
 * with an SMS code, finding a lost password, changing one, and the refusals on each screen. Each
 * launched screen is taken from the previous one's started-intent queue and built in turn, so
 * every flow runs screen by screen. Results are checked on the toast shown, the SPUtils login
 * fields, and the member and sms records the backend holds.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.norravia.ShopTestBase;
import cn.norravia.util.SPUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTestBase {

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume, so its views are ready to be
		// typed into and clicked.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static Intent started(Activity a, Class<?> cls) {
		Intent i = nextStarted(a);
		// Checking the class matters because the intent is consumed from the queue; a wrong screen
		// would otherwise be built from it.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The home's menu sends a guest to the login screen. */
	private LoginActivity loginFromHome() {
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = start(NewHomeActivity.class, null);
		// Tapping the username in the side menu while no one is logged in starts LoginActivity.
		click(home, R.id.newhome_menuleft_username);
		return start(LoginActivity.class, started(home, LoginActivity.class));
	}

	/** Gets the code for the phone on the register screen and types the one the message carried. */
	private void getCode(RegisterActivity reg, String tel) throws Exception {
		type(reg, R.id.et_tel_number, tel);
		click(reg, R.id.tv_auth_code);
		toast("验证码已发送，请注意接收");
		// The code button stays disabled after a send; the phone-check test waits out this
		// countdown with 61 seconds of looper time.
		assertFalse(reg.findViewById(R.id.tv_auth_code).isEnabled());
		String sms = null;
		// The loop keeps the last message sent to this phone, so a resend replaces an earlier
		// code.
		for (JsonElement e : backend.list("sms")) {
			if (tel.equals(e.getAsJsonObject().get("mobile").getAsString())) {
				sms = e.getAsJsonObject().get("code").getAsString();
			}
		}
		// The regex keeps only the trailing digits of the message, so a text ending in 4821 types
		// 4821.
		type(reg, R.id.et_auth_code, sms.replaceAll(".*?(\\d+)$", "$1"));
	}

	@Test
	public void logInShowsTheMemberInTheMenuAndAWrongPasswordIsRefused() throws Exception {
		LoginActivity login = loginFromHome();
		click(login, R.id.btn_login);
		// Empty fields are refused before any request, so the toast is there at once without
		// waiting.
		assertEquals("请填写用户名或密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, "13911112222");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		toast("手机号没有注册");
		type(login, R.id.et_username, "13800000000");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		toast("用户名或密码有误");
		// Neither refusal may store a login state.
		assertFalse(SPUtils.getBoolean(context, "login_state", false));

		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		toast("登录成功");
		assertTrue(login.isFinishing());
		// A success stores the member's record: the seed member has id 1 and goodsId 100.
		assertEquals(1, SPUtils.getInt(context, "userid", 0));
		assertEquals("100", SPUtils.getString(context, "goodsId", ""));
		NewHomeActivity home = start(NewHomeActivity.class, null);
		// A fresh home screen reads the stored fields, showing the phone as the user name and the
		// level name in the menu.
		assertEquals("13800000000", ((TextView) home.findViewById(R.id.newhome_menuleft_username)).getText().toString());
		assertEquals("金卡会员", ((TextView) home.findViewById(R.id.newhome_menuleft_userlevel)).getText().toString());
	}

	@Test
	public void registerANewPhoneEndToEnd() throws Exception {
		LoginActivity login = loginFromHome();
		click(login, R.id.btn_fast_register);
		RegisterActivity reg = start(RegisterActivity.class, started(login, RegisterActivity.class));
		assertEquals("用户注册", ((TextView) reg.findViewById(R.id.text_header_title)).getText().toString());
		getCode(reg, "13912345678");
		click(reg, R.id.btn_next);
		RegisterNextActivity next = start(RegisterNextActivity.class, started(reg, RegisterNextActivity.class));

		click(next, R.id.tv_agreement_detail);
		AgreementDetailActivity agreement = start(AgreementDetailActivity.class, started(next, AgreementDetailActivity.class));
		assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.text_header_title)).getText().toString());

		type(next, R.id.et_set_pwd, "secret1");
		type(next, R.id.et_sure_pwd, "secret1");
		click(next, R.id.cb_agree);
		click(next, R.id.btn_end_regist);
		toast("注册成功");
		// Registering logs the new member in and goes straight to the home screen.
		started(next, NewHomeActivity.class);
		JsonObject m = backend.find("members", "memberTel", "13912345678");
		assertEquals("secret1", m.get("password").getAsString());
		assertEquals(m.get("memberId").getAsInt(), SPUtils.getInt(context, "userid", 0));
		// The seed member holds id 1, so the first registered member takes 2, and that id is what
		// the app stored as userid.
		assertEquals(2, m.get("memberId").getAsInt());
		assertTrue(SPUtils.getBoolean(context, "login_state", false));
	}

	@Test
	public void findThePasswordSetsANewOne() throws Exception {
		LoginActivity login = loginFromHome();
		click(login, R.id.tv_forget_pwd);
		RegisterActivity reg = start(RegisterActivity.class, started(login, RegisterActivity.class));
		assertEquals("找回密码", ((TextView) reg.findViewById(R.id.text_header_title)).getText().toString());
		getCode(reg, "13800000000");
		click(reg, R.id.btn_next);
		ReturnPasswordActivity ret = start(ReturnPasswordActivity.class, started(reg, ReturnPasswordActivity.class));
		type(ret, R.id.et_set_newpwd, "newpass");
		type(ret, R.id.et_sure_newpwd, "newpass");
		click(ret, R.id.btn_ok);
		toast("登陆成功");
		started(ret, NewHomeActivity.class);
		// The new password is written both to the member record and to the stored password.
		assertEquals("newpass", backend.find("members", "memberId", 1).get("password").getAsString());
		assertEquals("newpass", SPUtils.getString(context, "password", ""));
	}

	@Test
	public void changeThePasswordLogsOut() throws Exception {
		signIn();
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = start(NewHomeActivity.class, null);
		click(home, R.id.newhome_menuleft_setting);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, started(home, ChangePasswordActivity.class));
		type(change, R.id.et_old_pwd, "123456");
		type(change, R.id.et_new_pwd, "abcdef");
		type(change, R.id.et_sure_newpwd, "abcdef");
		click(change, R.id.btn_change);
		toast("修改密码成功");
		started(change, LoginActivity.class);
		// With a default of true this passes only if the change stored login_state as false.
		assertFalse(SPUtils.getBoolean(context, "login_state", true));
		assertEquals("abcdef", backend.find("members", "memberId", 1).get("password").getAsString());
	}

	@Test
	public void phoneCheckRefusesEmptyInvalidTakenUnknownAndAWrongCode() throws Exception {
		// ident 0 opens the screen for registering and ident 1, below, for finding a password, so
		// the phone checks run opposite ways: taken numbers are refused here, unknown ones there.
		RegisterActivity reg = start(RegisterActivity.class, new Intent(context, RegisterActivity.class).putExtra("ident", 0));
		click(reg, R.id.tv_auth_code);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_tel_number, "12345678901");
		click(reg, R.id.tv_auth_code);
		assertEquals("该号码无效", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_tel_number, "13800000000");
		click(reg, R.id.tv_auth_code);
		toast("该用户已经注册过，请重新输入账号");
		// A refused number gets no SMS record.
		assertTrue(backend.list("sms").isEmpty());
		type(reg, R.id.et_auth_code, "0");
		click(reg, R.id.btn_next);
		assertEquals("验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());

		RegisterActivity find = start(RegisterActivity.class, new Intent(context, RegisterActivity.class).putExtra("ident", 1));
		type(find, R.id.et_tel_number, "13911112222");
		click(find, R.id.tv_auth_code);
		toast("该手机号没有注册");
		assertTrue(backend.list("sms").isEmpty());

		getCode(reg, "13911112222");
		String code = ((TextView) reg.findViewById(R.id.et_auth_code)).getText().toString();
		// Picking whichever of 1000 and 1001 differs from the sent code makes sure the typed code
		// is wrong.
		type(reg, R.id.et_auth_code, code.equals("1000") ? "1001" : "1000");
		click(reg, R.id.btn_next);
		assertEquals("验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(reg));

		// after the countdown, a taken number is refused, and the code sent to the other one no longer passes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		type(reg, R.id.et_tel_number, "13800000000");
		click(reg, R.id.tv_auth_code);
		toast("该用户已经注册过，请重新输入账号");
		// code was sent to 13911112222, so it fails once the field holds another number.
		type(reg, R.id.et_auth_code, code);
		click(reg, R.id.btn_next);
		assertEquals("验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(reg));
	}

	@Test
	public void passwordRulesOnRegisterAndChange() throws Exception {
		RegisterNextActivity next = start(RegisterNextActivity.class,
				new Intent(context, RegisterNextActivity.class).putExtra("phoneNum", "13912345678"));
		// Lengths 5 and 21 are refused and 6 passes, so a password must be 6 to 20 characters; the
		// last case passes the length and match checks and stops only at the unchecked agreement.
		String[][] cases = { { "12345", "12345", "密码小于6位 或 大于20位" },
				{ "123456789012345678901", "123456789012345678901", "密码小于6位 或 大于20位" },
				{ "123456", "123457", "两次输入的密码不一致" }, { "123456", "123456", "请勾选阅读协议！" } };
		for (String[] c : cases) {
			type(next, R.id.et_set_pwd, c[0]);
			type(next, R.id.et_sure_pwd, c[1]);
			click(next, R.id.btn_end_regist);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No refused case may create the member.
		assertNull(backend.find("members", "memberTel", "13912345678"));

		signIn();
		ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent(context, ChangePasswordActivity.class));
		String[][] changes = { { "111111", "abcdef", "abcdef", "原始密码不正确！" },
				{ "123456", "abc", "abc", "密码小于6位 或 大于20位" }, { "123456", "abcdef", "abcdeg", "新密码输入不一致！" } };
		for (String[] c : changes) {
			type(change, R.id.et_old_pwd, c[0]);
			type(change, R.id.et_new_pwd, c[1]);
			type(change, R.id.et_sure_newpwd, c[2]);
			click(change, R.id.btn_change);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused changes reaches the backend, so the seed password stays.
		assertEquals("123456", backend.find("members", "memberId", 1).get("password").getAsString());
	}
}
