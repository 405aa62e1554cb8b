/*
 * Receives WeChat payment results. Each incoming intent, on create or on a new intent, is passed
 * to the WeChat API, which calls onResp with the outcome. onResp dismisses the progress dialog,
 * shows a toast for the result code, opens PayFinnishedActivity on success, and then finishes.
 */
package cn.norravia.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.norravia.ui.PayFinnishedActivity;
import cn.norravia.ui.R;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.SystemUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	private IWXAPI api;
	private LoddingDialog wxDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_result);
		// Dismissed in onResp once a result arrives.
		wxDialog = SystemUtils.mProgressDialog(this, false, false);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent that was just handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// Dismissed before finishing because every result path closes this activity.
		wxDialog.dismiss();
		if (resp.errCode == 0)// 成功
		{
			Toast.makeText(this, "交易成功", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, PayFinnishedActivity.class));
		} else if (resp.errCode == -1)// 错误
		{
			Toast.makeText(this, "交易失败", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == -2)// 用户取消
		{
			Toast.makeText(this, "取消交易", Toast.LENGTH_SHORT).show();
		} else// 未知
		{
			// Any code other than 0, -1 or -2 gets this generic message.
			Toast.makeText(this, "交易错误", Toast.LENGTH_SHORT).show();
		}
		// Runs after every response, including success, where the next activity has already been
		// started.
		finish();
	}

}
