/*
 * Lets the user pick a recharge amount (a 10, 50 or 100 preset, or a value typed into the amount
 * box) and a payment channel, then starts a WeChat or Alipay payment. init runs initView and
 * initListener, and initListener sends every click to onClick. payMothed is the state shared
 * between the two channel rows, which set it, and the recharge button, which reads it. The WeChat
 * path posts an order to the unified-order endpoint and turns the XML reply into a signed PayReq
 * that it hands to api. The Alipay path signs an order string and runs PayTask on a worker thread,
 * which posts the raw result to mHandler to show a success screen, a waiting dialog or a cancel
 * toast.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.ui.R;
import cn.norravia.http.RequestParams;
import cn.norravia.http.RequestStringListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.AlipayPayUtil;
import cn.norravia.util.WXPayUtil;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

//充值界面
public class RechargeActivity extends BaseActivity {

	// 微信 app id
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	// 微信商户id
	private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";

	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.button_header_left)
	// 左上角返回键
	private Button back;
	@ViewInject(R.id.tv_recharge_sum)
	// 充值金额
	private EditText rechargeSum;
	@ViewInject(R.id.bt_recharge)
	// 充值
	private Button recharge;
	@ViewInject(R.id.rb_10)
	// 10元
	private Button rb10;
	@ViewInject(R.id.rb_50)
	// 50元
	private Button rb50;
	@ViewInject(R.id.rb_100)
	// 100元
	private Button rb100;
	@ViewInject(R.id.ll_weixin_pay)
	// 微信支付
	private LinearLayout weixinPay;
	@ViewInject(R.id.ll_alipay_pay)
	// 支付宝支付
	private LinearLayout alipayPay;
	// IWXAPI 是第三方app和微信通信的openApi接口
	private IWXAPI api;
	// 判断选择那种支付方式
	private boolean payMothed = true;

	@Override
	public int layoutResID() {
		return R.layout.activity_recharge;
	}

	@Override
	public void init() {
		initView();
		initListener();

	}

	/**
	 * Both focus flags are cleared on the amount box so that a tap reaches onClick (the
	 * tv_recharge_sum case) instead of opening the keyboard. Only the 50 button's selected state
	 * is set here; the box keeps whatever text the layout gives it.
	 */
	private void initView() {
		// 设置 充值类型
		buyType = 3;
		title.setText("充值");
		back.setVisibility(View.VISIBLE);
		// 初始化支付对象
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		// 将该app注册到微信
		api.registerApp(WX_APP_ID);

		// 设置金额编辑框不可编辑
		rechargeSum.setFocusable(false);
		rechargeSum.setFocusableInTouchMode(false);

		// 将50元 按钮设置为选中状态
		rb50.setSelected(true);

	}

	/**
	 * All clickable views share the activity as their listener, so every click goes through the
	 * single switch in onClick.
	 */
	private void initListener() {
		back.setOnClickListener(this);
		recharge.setOnClickListener(this);
		rb10.setOnClickListener(this);
		rb50.setOnClickListener(this);
		rb100.setOnClickListener(this);
		weixinPay.setOnClickListener(this);
		alipayPay.setOnClickListener(this);
		rechargeSum.setOnClickListener(this);
		rechargeSum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end after every change, including the text set by the
				// preset buttons.
				rechargeSum.setSelection(rechargeSum.getText().toString()
						.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				rechargeSum.setSelection(rechargeSum.getText().toString()
						.length());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 判断是否有小数点
				int index = rechargeSum.getText().toString().indexOf(".");
				// Cuts input to two decimals, e.g. "12.345": index 2, tail "345" is longer than 2,
				// so it is cut to substring(0, 5) = "12.34". That setText fires afterTextChanged
				// again, but the tail is then "34", so it stops there.
				if (index >= 0) {
					// 判断小数点后边是不是2位数字
					if (rechargeSum.getText().toString()
							.substring(index + 1).length() > 2) {
						String substring = rechargeSum.getText().toString()
								.substring(0, index + 3);
						rechargeSum.setText(substring);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// These locals are null on every call, so the channel cases always look up the indicator
		// icons again, as child index 3 of each row.
		ImageView weixin_cb = null;
		ImageView alipay_cb = null;
		switch (v.getId()) {
		case R.id.rb_10:
			rechargeSum.setText("10.00");
			// 设置金额编辑框不可编辑
			rechargeSum.setFocusable(false);
			rechargeSum.setFocusableInTouchMode(false);
			// 将10元按钮设置为选中状态
			rb10.setSelected(true);
			rb50.setSelected(false);
			rb100.setSelected(false);
			break;
		case R.id.rb_50:
			rechargeSum.setText("50.00");
			// 设置金额编辑框不可编辑
			rechargeSum.setFocusable(false);
			rechargeSum.setFocusableInTouchMode(false);
			// 将50元按钮设置为选中状态
			rb10.setSelected(false);
			rb50.setSelected(true);
			rb100.setSelected(false);
			break;
		case R.id.rb_100:
			rechargeSum.setText("100.00");
			// 设置金额编辑框不可编辑
			rechargeSum.setFocusable(false);
			rechargeSum.setFocusableInTouchMode(false);
			// 将100元按钮设置为选中状态
			rb10.setSelected(false);
			rb50.setSelected(false);
			rb100.setSelected(true);
			break;
		// 当点击选择其他金额时，将所有按钮取消选中
		case R.id.tv_recharge_sum:
			// 设置金额编辑框可编辑
			rechargeSum.setFocusable(true);
			rechargeSum.setFocusableInTouchMode(true);
			// 将10元按钮取消选中
			rb10.setSelected(false);
			// 将50元按钮取消选中
			rb50.setSelected(false);
			// 将100元按钮取消选中
			rb100.setSelected(false);
			break;
		case R.id.ll_weixin_pay:
			// 获取微信和支付宝图标
			if (weixin_cb == null || alipay_cb == null) {
				weixin_cb = (ImageView) weixinPay.getChildAt(3);
				alipay_cb = (ImageView) alipayPay.getChildAt(3);
			}
			// 设置微信图标为选中状态
			weixin_cb.setImageResource(R.drawable.pay_selected);
			alipay_cb.setImageResource(R.drawable.pay_unselected);
			payMothed = true;
			break;
		case R.id.ll_alipay_pay:
			// 获取微信和支付宝图标
			if (weixin_cb == null || alipay_cb == null) {
				weixin_cb = (ImageView) weixinPay.getChildAt(3);
				alipay_cb = (ImageView) alipayPay.getChildAt(3);
			}
			weixin_cb.setImageResource(R.drawable.pay_unselected);
			alipay_cb.setImageResource(R.drawable.pay_selected);
			payMothed = false;
			break;
		case R.id.bt_recharge:
			// 获取充值金额
			rechargeMoney = rechargeSum.getText().toString().trim()
					.split("元")[0];

			// true (the default) takes the WeChat path and false takes Alipay. The flag changes
			// only when one of the channel rows is clicked.
			if (payMothed) {

				// Return values other than 0, 1 and 2 match no branch, so nothing happens for
				// them.
				int wxSupportState = WXPayUtil.isWXAppInstalledAndSupported(this);
				// 0：已安装且支持支付
				if (wxSupportState == 0) {
					// Dismissed in both network callbacks, after the payment request is handed off
					// or after the error toast.
					final ProgressDialog pd = new ProgressDialog(this);
					pd.setMessage("正在加载");
					pd.show();

					try {
						// 微信统一下单地址
						String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
						RequestParams params = new RequestParams();

						// 获取微信下单的参数
						String entity = WXPayUtil.genProductArgs(
								"【示例商城】会员充值",
								""
										+ (int) (Double.valueOf(rechargeSum.getText()
												.toString().split("元")[0]) * 100));
						// The body is the XML built by genProductArgs. The amount is sent in
						// hundredths, e.g. "50.00" becomes 50.0 * 100 = 5000.0 and (int) gives
						// "5000". Any text from "元" on is cut off before parsing.
						params.setBodyEntity(new StringEntity(entity));

						VolleyRequest.post(this, url, params,
								new RequestStringListener() {

									// The reply is XML, and only its prepay_id is used. The nonce
									// is a random UUID with its dashes removed (32 hex chars), and
									// the timestamp is in seconds, not milliseconds.
									@Override
									public void requestSuccess(String json) {
										// 解析xml数据
										Map<String, String> parseXml = WXPayUtil
												.decodeXml(json);
										// 微信支付对象
										PayReq payReq = new PayReq();
										// app id
										payReq.appId = WX_APP_ID;
										// 商家id
										payReq.partnerId = WX_PARTNER_ID;
										// 预支付订单
										payReq.prepayId = parseXml
												.get("prepay_id");
										// 打包
										payReq.packageValue = "Sign=WXPay";
										// 生成随即数
										payReq.nonceStr = UUID.randomUUID()
												.toString().replace("-", "");
										// 时间
										payReq.timeStamp = String
												.valueOf(System
														.currentTimeMillis() / 1000);

										
										// The six signed fields are added in ascending key order
										// (appid, noncestr, package, partnerid, prepayid,
										// timestamp), the order the WeChat signature is computed
										// over. They must carry exactly the values set on payReq,
										// or the signature will not match the request.
										List<NameValuePair> signParams = new LinkedList<NameValuePair>();
										signParams.add(new BasicNameValuePair(
												"appid", payReq.appId));
										signParams.add(new BasicNameValuePair(
												"noncestr", payReq.nonceStr));
										signParams.add(new BasicNameValuePair(
												"package", payReq.packageValue));
										signParams.add(new BasicNameValuePair(
												"partnerid",
												payReq.partnerId));
										signParams.add(new BasicNameValuePair(
												"prepayid", payReq.prepayId));
										signParams.add(new BasicNameValuePair(
												"timestamp",
												payReq.timeStamp));

										payReq.sign = WXPayUtil.genPackageSign(signParams);
										// The app is registered again right before sendReq. The
										// dialog is closed only after the request has been handed
										// to WeChat.
										api.registerApp(WX_APP_ID);
										api.sendReq(payReq);
										pd.dismiss();

									}

									@Override
									public void requestError(VolleyError e) {
										pd.dismiss();
										showToast("联网错误！");
										Log.e("联网异常", e.getMessage());
									}
								});
					} catch (UnsupportedEncodingException e) {
						Log.e("entity异常", e.getMessage());
						e.printStackTrace();

					}
				// 1：微信版本过低
				}else if(wxSupportState == 1){
					showToast("微信版本过低，不支持微信支付");
				// 2：未安装微信
				}else if(wxSupportState == 2){ 
					showToast("抱歉，您尚未安装微信");
				}
				
			} else {
				// 获取充值金额
				String rechargeAmount = rechargeSum.getText().toString().trim();
				// 先获取orderInfo 信息
				String orderInfo = AlipayPayUtil.getOrderInfo("【示例商城】会员充值",
						"充值金额为："+rechargeAmount, "" + rechargeAmount.split("元")[0]);
				
				// 对订单做签名
				String sign = AlipayPayUtil.sign(orderInfo);
				// Only the signature is URL-encoded; orderInfo is joined in as it stands.
				try {
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// 完整的符合支付宝参数规范的订单信息
				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ AlipayPayUtil.getSignType();

				// PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on a new
				// thread. The result goes back to the UI thread only as a Message tagged
				// SDK_PAY_FLAG.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(RechargeActivity.this);
						// 调用支付接口
						String result = alipay.pay(payInfo);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// 在子线程中调用支付
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}

			break;
		// The header back button closes the screen without any payment.
		case R.id.button_header_left:
			this.finish();
			break;

		default:
			break;
		}

	}
	
	
	/**
	 * This tag is the only what value mHandler reacts to; any other message is ignored.
	 */
	private final int SDK_PAY_FLAG = 4;

	/**
	 * Created during activity construction, so it handles messages on the main thread and may
	 * touch views and start activities. Its dialog field lives across messages: a first "8000"
	 * creates and shows the dialog, and a later "8000" or any other status dismisses it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		private ProgressDialog dialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Wraps the raw string PayTask returned so that its resultStatus can be read.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// On success any pending "confirming" dialog is closed before the finished
					// screen opens; this activity stays open underneath.
					startActivity(new Intent(RechargeActivity.this, PayFinnishedActivity.class));
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						if (dialog != null) {
							dialog.dismiss();
						} else {
							dialog = new ProgressDialog(RechargeActivity.this);
							dialog.setMessage("支付结果确认中");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					} else {
						// 其他值按支付取消处理
						if (dialog != null) {
							dialog.dismiss();
						}
						Toast.makeText(RechargeActivity.this, "支付已取消", Toast.LENGTH_SHORT)
								.show();
						

					}
				}
				break;
			}
			}
		}
	};

}
