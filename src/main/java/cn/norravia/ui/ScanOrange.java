/*
 * Static screen of orange information: init sets the header title, shows the back button and
 * registers it as the only click source.
 */
package cn.norravia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norravia.ui.base.BaseActivity;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 扫描橙汁杯上的二维码后显示的橙子信息
 */
public class ScanOrange extends BaseActivity {
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.button_header_left)
	private Button back;

	@Override
	public int layoutResID() {
		return R.layout.act_scan_orange;
	}

	@Override
	public void init() {
		title.setText("橙的味道");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only registered view, so any click means leaving.
		finish();
	}
}
