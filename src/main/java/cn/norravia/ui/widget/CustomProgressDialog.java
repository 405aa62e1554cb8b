/*
 * Progress dialog with its own layout and a text line, closed by back but not by touching outside.
 * The text starts as a fixed loading message and is replaced by the constructor's tip when that
 * tip is non-empty.
 */
package cn.norravia.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.norravia.ui.R;

public class CustomProgressDialog extends ProgressDialog {
	protected final static String TAG = "CustomProgressDialog";
	private String mLoadingTip;
	private TextView content;

	public CustomProgressDialog(Context context) {
		super(context);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
	}

	public CustomProgressDialog(Context context, String content) {
		super(context);
		mLoadingTip = content;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		setContentView(R.layout.progress_dialog);
		// content exists only after onCreate, so setContent must not be called before the dialog
		// has first been shown.
		content = (TextView) findViewById(R.id.cpd_content);
		content.setText("正在加载");
	}

	/**
	 * 初始化界面控件的显示数
	 */
	private void initData() {
		if (mLoadingTip != null && mLoadingTip.length() > 0) {
			content.setText(mLoadingTip);
		}
	}

	public void setContent(String text) {
		content.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back dismisses the dialog directly and reports the key as handled; other keys get the
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dismiss();
			Log.i(TAG, "返回键触摸隐藏---------");
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
