/*
 * Base dialog without a title bar, using the app's dialog style by default. Subclasses set their
 * layout with setMyContentView, register clickable views through getClickView or
 * setMyClickListener, and handle clicks by overriding onClick.
 */
package cn.norravia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.norravia.ui.R;

/**
 * dialog的基类: 无标题, 内容布局由子类设置, 点击事件交给 onClick
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	protected WindowManager.LayoutParams lp;

	public BaseDialog(Context context) {
		this(context, R.style.dialog);
	}

	public BaseDialog(Context context, int theme) {
		// A theme of 0 falls back to the dialog style, the same one the single-argument
		// constructor uses.
		super(context, theme == 0 ? R.style.dialog : theme);
		// Must run before any content is set, since requesting a window feature fails once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 设置布局并取得窗口参数 */
	public void setMyContentView(int layoutResID) {
		setContentView(layoutResID);
		// lp stays null until this method has run.
		lp = getWindow().getAttributes();
	}

	public View getView(int id) {
		return findViewById(id);
	}

	/** 找到控件并监听它的点击 */
	public View getClickView(int id) {
		View view = findViewById(id);
		// A missing id yields null, and this line then throws NullPointerException.
		view.setOnClickListener(this);
		return view;
	}

	public void setMyClickListener(int... ids) {
		for (int id : ids) {
			getClickView(id);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
