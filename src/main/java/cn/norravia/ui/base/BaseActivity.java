/*
 * Gives every screen the same start-up order: onCreate sets the layout from layoutResID, injects
 * annotated views, then calls init, so subclasses may use injected fields inside init. It also
 * keeps static order state shared between screens, a toast helper, a share-result listener and a
 * load-failure dialog. checkNet shows that dialog, and its click calls toRefresh, which subclasses
 * override to reload.
 */
package cn.norravia.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.norravia.ui.widget.LoadFailedDailog;
import cn.norravia.util.SystemUtils;

import com.lidroid.xutils.ViewUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * 所有界面的基类: 设置布局, 注入控件, 再调用 init()
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** 当前订单的类型: 0 橙汁, 1 扫码, 2 商品, 3 充值 */
	public static int buyType;
	/** 当前订单的参数(json) */
	public static String payParmas;
	/** 当前订单使用的优惠券id, 没有则为null */
	public static String isUseCoupon;
	/** 扫码订单: out_trade_no, cash_fee(分), notify_url */
	public static HashMap<String, String> buyForScan;
	/** 充值金额 */
	public static String rechargeMoney;

	/** 加载失败的提示 */
	protected LoadFailedDailog failedDialog;
	/** 加载失败时是否弹出提示 */
	protected boolean isShow = true;

	/** 分享结果的提示 */
	protected UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat", "platform" + platform);
			// Compared by enum constant name; favourites get a saved message, every other platform
			// a shared message.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(BaseActivity.this, platform + "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BaseActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(BaseActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(BaseActivity.this, platform + "分享取消", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID());
		// Injection must follow setContentView, since annotated fields are found in the inflated
		// layout, and precede init, which uses them.
		ViewUtils.inject(this);
		init();
	}

	/** 布局id */
	public abstract int layoutResID();

	/** 初始化 */
	public abstract void init();

	@Override
	public void onClick(View v) {
	}

	public void showToast(String msg) {
		SystemUtils.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 加载失败: 断网时提示去设置网络, 否则点击提示重新加载
	 */
	public void checkNet() {
		if (failedDialog == null) {
			// Created once and reused; later calls only update its type and show it again.
			failedDialog = new LoadFailedDailog(this);
			failedDialog.setOnFiledClickedListener(new LoadFailedDailog.OnFiledClickedListener() {
				@Override
				public void onFiledClicked() {
					toRefresh();
				}
			});
		}
		// With a connection the failure is NET_ERROR, without one it is NET_DISCONN.
		failedDialog.failedType = SystemUtils.isNetConn(this) ? LoadFailedDailog.FailedType.NET_ERROR
				: LoadFailedDailog.FailedType.NET_DISCONN;
		// Setting isShow false suppresses the dialog, and a finishing activity never shows it,
		// since showing a dialog on one can throw.
		if (isShow && !isFinishing()) {
			failedDialog.show();
		}
	}

	/** 重新加载, 子类在此请求数据 */
	public void toRefresh() {
		// Subclasses overriding this call super so the dialog closes before the reload.
		if (failedDialog != null) {
			failedDialog.dismiss();
		}
	}
}
