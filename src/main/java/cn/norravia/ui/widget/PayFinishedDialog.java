/*
 * Dialog shown after payment that counts down from five seconds and closes itself, or closes early
 * from its close button. Showing it posts the first tick. Each tick decrements time, updates the
 * label and posts the next tick until time reaches zero.
 */
package cn.norravia.ui.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norravia.ui.PayFinnishedActivity;
import cn.norravia.ui.R;

/** 倒数五秒的dialog */
@SuppressLint("HandlerLeak")
public class PayFinishedDialog extends BaseDialog implements View.OnClickListener {

	private Button btn_close;
	private TextView tv_timer;
	private int time = 5;// 倒计时时间
	private PayFinnishedActivity pfa;

	public PayFinishedDialog(PayFinnishedActivity pfa) {
		super(pfa);
		this.pfa = pfa;
		initView();
		initListener();
	}

	/** 初始化控件 */
	private void initView() {
		setMyContentView(R.layout.pay_finished_dialog);
		btn_close = (Button) getView(R.id.btn_close);
		tv_timer = (TextView) getView(R.id.tv_timer);
	}

	@Override
	public void show() {
		super.show();
		mHandler.sendEmptyMessageDelayed(0, 1000);// 开启倒计时
	}

	/** 添加点击事件 */
	private void initListener() {
		btn_close.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: starting at 5, ticks show 4, 3, 2 and 1 a second apart, and the fifth tick,
			// about five seconds after show, dismisses the dialog.
			time--;
			if (time > 0) {
				tv_timer.setText(time + "");
				sendEmptyMessageDelayed(0, 1000);
			} else {
				dismiss();
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_close:
			dismiss();
			break;
		}
	}
}
