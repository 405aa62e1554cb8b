/*
 * Full-width, non-focusable strip near the top of the screen that reports a load failure. A tap on
 * the tip text acts on failedType: when disconnected it opens the system wireless settings, and on
 * an error it calls the listener and closes. failedType starts as NET_ERROR and is a public field
 * callers set before showing.
 */
package cn.norravia.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.norravia.ui.R;

/**
 * 封装加载失败dialog
 * 
 */
public class LoadFailedDailog extends BaseDialog {
	/**
	 * 加载失败的类型
	 * 
	 */
	public enum FailedType {NET_DISCONN, NET_ERROR,}// 断网，出错

	private Context mContext;
	private OnFiledClickedListener onFiledClickedListener;
	private static final int SETTING_FINISHED = 1;
	private TextView tv_fialed_tips;

	public FailedType failedType;

	public LoadFailedDailog(Context context) {

		this(context, 0);
	}

	public LoadFailedDailog(Context context, int theme) {

		super(context, theme);
		mContext = context;

		// Without focus, key input stays with the window behind, and touches outside the strip
		// reach that window.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		setMyContentView(R.layout.load_failed_dialog);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = wm.getDefaultDisplay().getWidth();  
		lp.height = context.getResources().getDimensionPixelSize(R.dimen.px80);  
		lp.dimAmount = 0.0f;//背景变暗  
		lp.x = 0;
		// Moves the strip up by half the display height and back down by px160; with a
		// 1920-pixel-high display and a px160 of 160 pixels, y = -960 + 160 = -800.
		lp.y = -(wm.getDefaultDisplay().getHeight() / 2) +  context.getResources().getDimensionPixelSize(R.dimen.px160);
		getWindow().setAttributes(lp); 
		
		tv_fialed_tips = (TextView) getClickView(R.id.tv_fialed_tips);
		failedType = FailedType.NET_ERROR;
	}

	public void setOnFiledClickedListener(
			OnFiledClickedListener onFiledClickedListener) {
		this.onFiledClickedListener = onFiledClickedListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fialed_tips:
			if (failedType == FailedType.NET_DISCONN) {
				Intent intent;
				// Above GINGERBREAD_MR1 the public wireless settings action is used; older devices
				// open the settings component by class name.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {// 判断sdk版本
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					intent.setClassName("com.android.settings",
							"com.android.settings.WirelessSettings");
				}
				mContext.startActivity(intent);
			} else if (failedType == FailedType.NET_ERROR) {
				// On a network error a listener must already be set, because it is called here
				// without a null check.
				onFiledClickedListener.onFiledClicked();
				setCanceledOnTouchOutside(true) ;//是否能点击外部
				dismiss();// 让dialog消失
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击了失败的接口
	 * 
	 */
	public interface OnFiledClickedListener {
		public void onFiledClicked();
	}

	public TextView getTv_fialed_tips() {
		return tv_fialed_tips;
	}

	public void setTv_fialed_tips(TextView tv_fialed_tips) {
		this.tv_fialed_tips = tv_fialed_tips;
	}

}
