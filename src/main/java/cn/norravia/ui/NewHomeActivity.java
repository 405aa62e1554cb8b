/*
 * Main screen hosting the goods grid fragment, header buttons, a bottom bar with scan and buy
 * actions, and a left sliding menu of member entries. init sends a first-time user to the guide
 * screen and stops; otherwise it shows the grid, builds the menu and routes every clickable view
 * to onClick. onResume resets the bottom bar to goods and shows the logged-in member's name and
 * level from preferences. Member entries pass a SystemUtils.isLogin check before their screen
 * opens, and Back closes an open menu before leaving.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.fragment.NewLatticeFragment;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 首页: 商品格子, 扫一扫, 在线购买; 左侧菜单是会员的各项入口
 */
public class NewHomeActivity extends BaseActivity {

	/**
	 * Static, so it can be reached without a reference to this activity; each init replaces it
	 * with a new menu.
	 */
	public static SlidingMenu slidingMenu;

	@ViewInject(R.id.new_header_left)
	private TextView new_header_left;
	@ViewInject(R.id.new_header_right)
	private TextView new_header_right;
	@ViewInject(R.id.newhome_radiogroup)
	private RadioGroup newhome_radiogroup;

	private TextView menu_username;
	private TextView menu_userlevel;

	@Override
	public int layoutResID() {
		return R.layout.activity_new_home;
	}

	@Override
	public void init() {
		// 第一次启动先看引导页, 引导页的进入按钮再回到首页
		if (!SPUtils.getBoolean(this, "has_enter_guide", false)) {
			startActivity(new Intent(this, GuideActivity.class));
			// Returning here skips all setup below, so the menu fields and slidingMenu are left
			// unset on this path.
			finish();
			return;
		}
		// Uses the platform fragment manager, so NewLatticeFragment has to be an
		// android.app.Fragment.
		getFragmentManager().beginTransaction()
				.replace(R.id.newhome_fragment, new NewLatticeFragment()).commit();

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(R.layout.newhome_menuleft);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		View menu = slidingMenu.getMenu();
		menu_username = (TextView) menu.findViewById(R.id.newhome_menuleft_username);
		menu_userlevel = (TextView) menu.findViewById(R.id.newhome_menuleft_userlevel);
		int[] entries = { R.id.newhome_menuleft_username, R.id.newhome_menuleft_mymoney,
				R.id.newhome_menuleft_myexchangecode, R.id.newhome_menuleft_vip, R.id.newhome_menuleft_allorders,
				R.id.newhome_menuleft_mycoupon, R.id.newhome_menuleft_myaddress, R.id.newhome_menuleft_setting,
				R.id.newhome_menuleft_message };
		// Every entry, the username included, shares onClick; the username goes to the login
		// check, the others through menuEntry.
		for (int id : entries) {
			menu.findViewById(id).setOnClickListener(this);
		}

		new_header_left.setOnClickListener(this);
		new_header_right.setOnClickListener(this);
		findViewById(R.id.newhome_radiobutton_goods).setOnClickListener(this);
		findViewById(R.id.newhome_radiobutton_scan).setOnClickListener(this);
		findViewById(R.id.newhome_radiobutton_buy).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guards the early-finish path of init, where the menu views were never assigned.
		if (isFinishing()) {
			return;
		}
		// Resets the bar to goods each time, since scan and buy open other screens and would
		// otherwise stay selected on return.
		newhome_radiogroup.check(R.id.newhome_radiobutton_goods);
		// 菜单里显示登录的会员
		if (SPUtils.getBoolean(this, "login_state", false)) {
			menu_username.setText(SPUtils.getString(this, "username", ""));
			menu_userlevel.setText(SPUtils.getString(this, "levelName", ""));
		} else {
			menu_username.setText("点击登录");
			menu_userlevel.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_header_left:
			slidingMenu.toggle();
			break;
		case R.id.new_header_right:
			startActivity(new Intent(this, BaiduMapActivity.class));
			break;
		case R.id.newhome_radiobutton_scan:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		case R.id.newhome_radiobutton_buy:
			startActivity(new Intent(this, OrangeadeActivtiy.class));
			break;
		case R.id.newhome_menuleft_username:
			// Only the login check is wanted here, so its result is ignored.
			SystemUtils.isLogin(this);
			break;
		default:
			// 会员的各项入口, 没有登录先去登录
			Class<?> entry = menuEntry(v.getId());
			// menuEntry returns null for unmapped ids, and the short-circuit then skips the login
			// check, so those views do nothing.
			if (entry != null && SystemUtils.isLogin(this)) {
				Intent intent = new Intent(this, entry);
				if (entry == MyCouponActivity.class) {
					intent.putExtra("intype", "0");// 从菜单进优惠券
				}
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Maps a menu item id to its target screen; the username item is handled in onClick and has no
	 * entry here.
	 */
	private Class<?> menuEntry(int id) {
		switch (id) {
		case R.id.newhome_menuleft_mymoney:
			return MyWalletActivity.class;
		case R.id.newhome_menuleft_myexchangecode:
			return MyExchangeCodeActivity.class;
		case R.id.newhome_menuleft_vip:
			return LotterynActivity.class;
		case R.id.newhome_menuleft_allorders:
			return MyOrdersActivity.class;
		case R.id.newhome_menuleft_mycoupon:
			return MyCouponActivity.class;
		case R.id.newhome_menuleft_myaddress:
			return AddressActivity.class;
		case R.id.newhome_menuleft_setting:
			return ChangePasswordActivity.class;
		case R.id.newhome_menuleft_message:
			return MyMessageActivity.class;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the menu is open, Back only closes it without animation and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
