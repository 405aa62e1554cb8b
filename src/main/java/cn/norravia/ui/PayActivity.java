/*
 * Lets the user pick a delivery address and pay one order by WeChat, Alipay or member balance.
 * init runs initView, initListener and initData in that order: initView parses the order JSON from
 * the intent and builds the subject and price, and initData loads the member's addresses into the
 * shared address fields. onClick reads currentPayment, blocks payment when no address is set
 * unless current_type is "OrangeadeActivtiy", then starts the chosen payment flow. Each flow calls
 * getOrderParams, which stamps the pay type, address and consume number onto the same
 * appOrderPayParmas object. Alipay results come back from a worker thread through mHandler, and
 * address picks come back through onActivityResult.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.RequestStringListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.AddressJson;
import cn.norravia.json.bean.AddressData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.AlipayPayUtil;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;
import cn.norravia.util.WXPayUtil;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

	/**
	 * Loading dialog shown during the address request and the WeChat unified-order request;
	 * onResume also closes it.
	 */
	private LoddingDialog dialog;
	private	AppOrderPayParmas appOrderPayParmas;
	private IWXAPI api;
	/**
	 * Order amount in yuan, parsed once in initView; the WeChat flow turns it into fen and the
	 * other flows use it as is.
	 */
	private double price;
	private static final int WEIXIN_PAY = 0;
	private static final int ALI_PAY = 1;
	private static final int CARD_PAY = 2;
	@ViewInject(R.id.tv_consignee_show)
	private TextView tv_consignee_show;
	@ViewInject(R.id.act_pay_ll_consignee_info)
	private LinearLayout act_pay_ll_consignee_info;
	@ViewInject(R.id.act_pay_tv_consignee)
	private TextView act_pay_tv_consignee;
	@ViewInject(R.id.act_pay_tv_address)
	private TextView act_pay_tv_address;
	@ViewInject(R.id.rg_pay)
	private RadioGroup rg_pay;
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;
	/**
	 * Holds one of WEIXIN_PAY, ALI_PAY or CARD_PAY; it starts at 0, so WeChat is used until the
	 * radio group reports a change.
	 */
	private int currentPayment = 0;
	private String orderSubject;
	private String addressID;
	/**
	 * Address picked in AddressActivity, or the last entry marked default; it stays null when the
	 * list only falls back to its first entry.
	 */
	private AddressData addressListData;
	private ArrayList<AddressData> data;
	/**
	 * Screen that opened this one; "OrangeadeActivtiy" hides the address section, skips the
	 * address check and sends an empty address id.
	 */
	private String current_type;

	@Override
	public int layoutResID() {
		return R.layout.activity_pay;
	}

	/**
	 * After a successful unified order the loading dialog stays open while the WeChat app takes
	 * over, so it is closed here when this screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void init() {
		initView();
		initListener();
		initData();
	}

	private void initView() {
		title.setText("支付订单");
		back.setVisibility(View.VISIBLE);
		api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		
		dialog = new LoddingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		
		// current_type is compared with equalsIgnoreCase right away, so the caller must always
		// pass both extras.
		String car_goods = getIntent().getStringExtra("car_goods");
		current_type = getIntent().getStringExtra("current_type");
		if(current_type.equalsIgnoreCase("OrangeadeActivtiy")){
			act_pay_ll_consignee_info.setVisibility(View.GONE);
			tv_consignee_show.setVisibility(View.GONE);
		}else{
			act_pay_ll_consignee_info.setVisibility(View.VISIBLE);
			tv_consignee_show.setVisibility(View.VISIBLE);
		}
		// The goods list must hold at least one entry, because the subject is the fixed prefix
		// plus the first goods name; other goods are left out of the subject.
		appOrderPayParmas = new Gson().fromJson(car_goods, AppOrderPayParmas.class);
		List<AppOrderPayParmas.GoodsBean> goodsList = appOrderPayParmas.getGoodsList();
		StringBuilder sb = new StringBuilder();
		sb.append("【橙的味道】");
		sb.append(goodsList.get(0).getGoodsName());
		price = Double.valueOf(appOrderPayParmas.getPrice());
		orderSubject = sb.substring(0, sb.length());
	}

	private void initListener() {
		back.setOnClickListener(this);
		act_pay_ll_consignee_info.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		
		rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_weixin:
					currentPayment = WEIXIN_PAY;
					break;
				case R.id.rb_alipay:
					currentPayment = ALI_PAY;
					break;
				case R.id.rb_card_pay:
					currentPayment = CARD_PAY;
					break;
				}
			}
		});
	}

	/**
	 * Fetches the member's address list with a GET request, keyed by the user id stored in SPUtils
	 * (-1 when none is stored, sent as the string "-1"), and fills the consignee and address
	 * labels.
	 */
	private void initData() {
		dialog.setCancelable(true);
		dialog.show();
		JSONObject value = new JSONObject();
		try {
			value.put("memberId", SPUtils.getInt(this, "userid", -1) + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = SystemUtils.escapeUrl("http://api.example/rest/rest?method=member.AppMemberAddressList&data="+ value.toString());
		VolleyRequest.get(this, url, AddressJson.class, new RequestBeanListener<AddressJson>() {

			@Override
			public void requestSuccess(AddressJson result) {
				dialog.dismiss();
				try{
					data = result.RESULT_DATA;
					int bj = 0;
					// Every entry whose isMr is "1" overwrites the fields, so with several default
					// entries the last one wins, and bj counts how many there were.
					for(AddressData addressListData : data){
						if("1".equals(addressListData.getIsMr())){
							addressID = addressListData.getMemberAddressId();
							act_pay_tv_consignee.setText("收货人："+addressListData.getUserName() + "   " + addressListData.getUserTel());
							act_pay_tv_address.setText("收货地址："+addressListData.getProvince() + addressListData.getCity()+addressListData.getRegion() + addressListData.getAddress());
							PayActivity.this.addressListData = addressListData;
							bj++;
						}
					}
					// An empty list clears addressID, which leaves the address label empty so the
					// pay button's address check stops payment.
					if(bj == 0 && data.size() == 0){
						addressID = null;
						act_pay_tv_consignee.setText("请设置默认地址");
						act_pay_tv_address.setText("");
					}else if(bj == 0 && data.size() >= 1){
						addressID = data.get(0).getMemberAddressId();
						act_pay_tv_consignee.setText("收货人："+data.get(0).getUserName() + "   " + data.get(0).getUserTel());
						act_pay_tv_address.setText("收货地址："+data.get(0).getProvince() + data.get(0).getCity()+ data.get(0).getRegion() + data.get(0).getAddress());
					}
				}catch (JsonSyntaxException e) {
					showToast(e.getMessage());
				}
			}

			@Override
			public void requestError(VolleyError e) {
				dialog.dismiss();
				showToast("网络不给力，请稍候尝试");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_pay_ll_consignee_info: // 选择地址
			// With no addresses the user goes to create one (answered with code 1531); otherwise
			// the list screen opens with the current id, or an empty id when none is picked.
			if(data == null||data.size()==0){
			// 添加地址
			startActivityForResult(new Intent(this, AddressEditActivity.class).putExtra("ADDRESS_DATA", ""),8899);
			}else{
				// 转至地址列表界面
				if(addressListData == null){
					startActivityForResult(new Intent(this, AddressActivity.class).putExtra("ADDRESS_ID", ""), 61350);
				}else{
					startActivityForResult(new Intent(this, AddressActivity.class).
							putExtra("ADDRESS_ID", addressListData.getMemberAddressId()), 61350);
				}
			}
			break;
		case R.id.btn_pay: // 调起支付
			switch(currentPayment){
			case WEIXIN_PAY: //微信支付
				// The same address check guards all three payment types: payment is blocked only
				// when nothing is picked, the address label is empty and the order does not come
				// from "OrangeadeActivtiy".
				if(addressListData == null && TextUtils.isEmpty(act_pay_tv_address.getText().toString())&& !current_type.equalsIgnoreCase("OrangeadeActivtiy")){
					showToast("请选择收货地址！");
				}else{
					int wxSupportState = WXPayUtil.isWXAppInstalledAndSupported(PayActivity.this);
					if(wxSupportState == 0){ // 已经安装了微信，并且支持微信支付
					    try {
							RequestParams params = new RequestParams();
							// The amount is sent in fen; Math.round absorbs double error, so 19.9
							// yuan, whose product with 100 can fall just under 1990, is still sent
							// as "1990".
							String entity = WXPayUtil.genProductArgs(orderSubject, (Math.round(price * 100))+"");
							params.setBodyEntity(new StringEntity(entity));
							// The dialog cannot be cancelled while the unified order is pending;
							// it is closed on failure, on network error, or in onResume after the
							// WeChat app returns.
							dialog.setCancelable(false);
							dialog.show();
							VolleyRequest.post(PayActivity.this, "https://api.mch.weixin.qq.com/pay/unifiedorder",params,new RequestStringListener() {
		
								@Override
								public void requestSuccess(String json) {
									Map<String, String> decodeXml = WXPayUtil.decodeXml(json);
									// Only a return_code of "FAIL" counts as failure; any other
									// reply goes on to read prepay_id, which may be null if the
									// field is missing.
									if("FAIL".equals(decodeXml.get("return_code"))){
										showToast("微信下单异常");
										dialog.dismiss();
									}else{
										PayReq req = new PayReq();
										req.appId = "YOUR_WX_APP_ID";
										req.partnerId = "YOUR_WX_PARTNER_ID";
										req.prepayId = decodeXml.get("prepay_id");
										req.packageValue = "Sign=WXPay";
										// The nonce is a UUID without hyphens (32 hex characters),
										// and the timestamp is whole seconds since the epoch.
										req.nonceStr = UUID.randomUUID().toString().replace("-", "");
										req.timeStamp = String.valueOf(System.currentTimeMillis()/1000);
										// The six sign fields are added in alphabetical key order,
										// and their values must match the fields set on req, since
										// the sign covers exactly these values.
										List<NameValuePair> signParams = new LinkedList<NameValuePair>();
										signParams.add(new BasicNameValuePair("appid", req.appId)); 
										signParams.add(new BasicNameValuePair("noncestr", req.nonceStr)); 
										signParams.add(new BasicNameValuePair("package", req.packageValue)); 
										signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
										signParams.add(new BasicNameValuePair("prepayid", req.prepayId)); 
										signParams.add(new BasicNameValuePair("timestamp", req.timeStamp)); 
										req.sign = WXPayUtil.genPackageSign(signParams);
										api.registerApp("YOUR_WX_APP_ID");
										api.sendReq(req);	
										// Order parameters are built only after the payment
										// request has been handed to the WeChat app, with pay type
										// "2" and WXPayUtil.outTradNo as the consume number.
										payParmas = getOrderParams("2");
									}
								}
		
								@Override
								public void requestError(VolleyError e) {
									dialog.dismiss();
									showToast("网络不给力");
								}
							});
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}else if(wxSupportState == 1){ // 微信版本过低，不支持微信支付
						showToast("微信版本过低，不支持微信支付");
					}else if(wxSupportState == 2){ // 未安装微信
						showToast("抱歉，您尚未安装微信");
					}
				}
				break;
			case ALI_PAY:  //支付宝支付
				if(addressListData == null && TextUtils.isEmpty(act_pay_tv_address.getText().toString())&& !current_type.equalsIgnoreCase("OrangeadeActivtiy")){
					showToast("请选择收货地址！");
				}else{
					 /**
					 * 完整的符合支付宝参数规范的订单信息
					 */
					 String orderInfo = AlipayPayUtil.getOrderInfo(orderSubject, orderSubject, price+"");
		
					 // The sign is made over the unencoded orderInfo; only afterwards is it
					 // URL-encoded and wrapped in quotes in payInfo.
					 String sign = AlipayPayUtil.sign(orderInfo);
					 try {
						 /**
						 * 仅需对sign 做URL编码
						 */
						 sign = URLEncoder.encode(sign, "UTF-8");
					 } catch (UnsupportedEncodingException e) {
						 e.printStackTrace();
					 }
		
					/**
					 * 完整的符合支付宝参数规范的订单信息
					 */
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayPayUtil.getSignType();
		
					// PayTask.pay runs off the main thread, so the result string is handed to
					// mHandler, which runs on the main thread and may update the UI.
					Runnable payRunnable = new Runnable() {
		
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(PayActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);
		
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
		
					// 在子线程中调用支付接口
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					// This runs right after the thread starts, before any payment result is known,
					// and records pay type "3" with AlipayPayUtil.outTradeNo.
					payParmas = getOrderParams("3");
				}
				break;
			case CARD_PAY:
				if(addressListData == null && TextUtils.isEmpty(act_pay_tv_address.getText().toString())&& !current_type.equalsIgnoreCase("OrangeadeActivtiy")){
					showToast("请选择收货地址！");
				}else{
					// Balance payment needs a price of 0 or a stored memberMoney at least as
					// large; a price of 30.0 against "25.5" shows the low-balance toast, and an
					// empty memberMoney with a non-zero price also counts as too low.
					if(price == 0 || (!TextUtils.isEmpty(SPUtils.getString(this, "memberMoney", "")) 
							&& Double.valueOf(price+"") <= Double.valueOf(SPUtils.getString(this, "memberMoney", "")))){
						final AlertDialog payDialog = new AlertDialog.Builder(this).create();
						payDialog.show();
						Window window = payDialog.getWindow();
						window.setContentView(R.layout.pay_dialog);
						TextView content = (TextView) window.findViewById(R.id.dialog_content);
						TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
						TextView ok = (TextView) window.findViewById(R.id.dialog_confirm);
						content.setText("将从您的会员余额里扣除 " + price + " 元，确认支付吗？");
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming builds the order parameters with pay type "4", opens
								// PayFinnishedActivity and closes this screen; the dialog is not
								// dismissed by hand.
								payParmas = getOrderParams("4");
								Intent intent = new Intent(PayActivity.this, PayFinnishedActivity.class);
								startActivity(intent);
								PayActivity.this.finish();
							}
						});
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								payDialog.dismiss();
							}
						});
					}else{
						showToast("您的余额不足，请充值！");
					}
				}
				break;
			}
			break;
		case R.id.button_header_left:
			exitDialog();
			break;
		}
	}

	/**
	 * Handles the Alipay result message on the main thread; SDK_PAY_FLAG can serve as a case label
	 * because it is a final int with a constant value.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// This ProgressDialog hides the activity's loading dialog inside the handler, and it is
		// only created for a pending result.
		private ProgressDialog dialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
		
				String resultStatus = payResult.getResultStatus();
		
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Intent intent = new Intent(PayActivity.this, PayFinnishedActivity.class);
					startActivity(intent);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// A pending result closes an existing progress dialog, or else creates and
						// shows one that cannot be closed by touching outside it.
						if (dialog != null) {
							dialog.dismiss();
						} else {
							dialog = new ProgressDialog(PayActivity.this);
							dialog.setMessage("支付结果确认中");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					} else {
						// 其他值就判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						if (dialog != null) {
							dialog.dismiss();
						}
						Toast.makeText(PayActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	private final int SDK_PAY_FLAG = 3;
	/**
	 * Writes into the shared appOrderPayParmas object instead of a copy, so each call overwrites
	 * the pay number, address id and consume number left by earlier calls, then returns them as
	 * JSON.
	 */
	private String getOrderParams(String payNumber) {
		AppOrderPayParmas orderParams = appOrderPayParmas;
		orderParams.setPayNumber(payNumber);
		if(current_type.equalsIgnoreCase("OrangeadeActivtiy")){
			orderParams.setMemberAddressId("");
		}else{
			orderParams.setMemberAddressId(addressID);
		}
		if ("2".equals(payNumber)) {  // 微信
			orderParams.setConsumeNumber(WXPayUtil.outTradNo);
		}else if("3".equals(payNumber)){ // 支付宝
			orderParams.setConsumeNumber(AlipayPayUtil.outTradeNo);
		}else if("4".equals(payNumber)){ // 会员卡
			orderParams.setConsumeNumber(genOutTradNo());
		}
		Log.e("===拼装好后的下订单参数===", new Gson().toJson(orderParams));
		return new Gson().toJson(orderParams);
	}

	@SuppressLint("SimpleDateFormat")
	private String genOutTradNo() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String key = sdf.format(date);
		Random r = new Random();

		return r.nextInt(10000) + key;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 951 from the list screen carries the chosen address in "selected"; with no
		// intent data, the pick is cleared and the list is fetched again.
		if(requestCode == 61350 && resultCode == 951){
			if (data != null) {
				AddressData addressListData = data.getParcelableExtra("selected");
				this.addressListData = addressListData;
				addressID = addressListData.getMemberAddressId();
				act_pay_tv_consignee.setText("收货人："+addressListData.getUserName() + "   " + addressListData.getUserTel());
				act_pay_tv_address.setText("收货地址："+addressListData.getProvince() + addressListData.getCity()+addressListData.getRegion() + addressListData.getAddress());
			} else {
				addressListData = null;
				initData();
			}
		}else if(requestCode == 8899 && resultCode == 1531){
			initData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same confirm dialog as the header back button instead of leaving
		// at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Custom two-button dialog: bt_sure_dialog only closes it and keeps the user here, while
	 * bt_exit_dialog finishes the activity.
	 */
	private void exitDialog() {
		final AlertDialog exitDialog = new AlertDialog.Builder(PayActivity.this).create();
		exitDialog.show();
		Window window = exitDialog.getWindow();
		window.setContentView(R.layout.exit_dialog);
		Button sure = (Button) window.findViewById(R.id.bt_sure_dialog);
		Button exit = (Button) window.findViewById(R.id.bt_exit_dialog);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayActivity.this.finish();
				exitDialog.dismiss();
			}
		});
	}

}
