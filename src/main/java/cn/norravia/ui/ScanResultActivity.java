/*
 * Turns the text of a scanned QR code into a purchase screen and takes payment for it by WeChat
 * Pay, Alipay or the stored member balance. initView sorts the scan by its first four characters.
 * A "http" code has its order fetched and priced with the member discount into buyForScan. A
 * "data" code opens the goods detail screen. An "ocup" code opens ScanOrange. Anything else asks
 * for a rescan. onClick reads buyForScan and currentPayment to start the chosen payment. Alipay
 * results come back on a worker thread and are posted to mHandler, and each payment path stores an
 * order summary from getOrderParams in payParmas.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.ui.R;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.RequestStringListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.ScanGoodsData;
import cn.norravia.json.bean.ScanGoodsDetailDataJson;
import cn.norravia.json.bean.UserLoginJson;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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

public class ScanResultActivity extends BaseActivity {
	@ViewInject(R.id.text_header_title)
	private TextView title ;
	@ViewInject(R.id.button_header_left)
	private Button back ; 
	@ViewInject(R.id.btn_pay)
	private Button btnPay ; //立即支付

	@ViewInject(R.id.rg_pay)
	private RadioGroup rg_pay ; //支付方式
	@ViewInject(R.id.act_scan_result_ll)
	private LinearLayout act_scan_result_ll ; //页面内容

	/**
	 * Alipay-only loading dialog, kept as a field because the payment Runnable dismisses it from
	 * its worker thread.
	 */
	private LoddingDialog loddingDialog ;
	
	/**
	 * WeChat API handle created in initView, so a WeChat payment must not start before init has
	 * run.
	 */
	private IWXAPI api ; 

	/**
	 * Payment codes matched against currentPayment; since currentPayment starts at 0, WeChat is
	 * used until the radio group reports another choice.
	 */
	private static final int WEIXIN_PAY = 0 ;
	private static final int ALIPAY_PAY = 1 ;
	private static final int CARD_PAY = 2 ;
	
	/**
	 * Message.what value used by the Alipay worker thread and checked in mHandler; only this value
	 * is acted on.
	 */
	private final int SDK_PAY_FLAG = 2;
	private ScanGoodsData goodsData; //扫码商品信息
	private int currentPayment = 0 ; //当前的支付方式
	
	/**
	 * Runs on the thread that built the activity, so Alipay results posted from the worker thread
	 * can start activities and show dialogs here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
			// Shared across messages, so a pending-result dialog shown for one message is
			// dismissed by the next.
			private ProgressDialog dialog;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SDK_PAY_FLAG:{
						
						PayResult payResult = new PayResult((String) msg.obj);
						/**
						 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
						 */
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
						if (TextUtils.equals(resultStatus, "9000")) {
							if(dialog != null)
								dialog.dismiss() ;

							startActivity(new Intent(ScanResultActivity.this,PayFinnishedActivity.class));
							
						} else {
							// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							if (TextUtils.equals(resultStatus, "8000")) {
								// On a second "8000" while this dialog exists, the existing dialog
								// is dismissed and no new one is shown.
								if(dialog != null) {
									dialog.dismiss() ;
									return ; 
								}
								dialog = new ProgressDialog(ScanResultActivity.this) ;
								dialog.setMessage("支付结果确认中");
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								
							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								
								if(dialog != null) {
									dialog.dismiss() ;
								}
								
								Toast.makeText(ScanResultActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
					default:
					break;
				}
			};
	};
	
	@Override
	public int layoutResID() {
		return R.layout.activity_scan_result;
	}

	@Override
	public void init() {
 		initView();
		initListener();
	}

	private void initView() {
		title.setText("扫码支付");
		back.setVisibility(View.VISIBLE);
		getVipLevel();
		
		// Must come before any WeChat payment, since the unifiedorder callback calls sendReq on
		// this api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false); 
		api.registerApp("YOUR_WX_APP_ID"); 
		
		// 获取扫码内容
		Intent intent= getIntent() ;
		// getStringExtra gives null when the extra is absent, and the Log call and substring below
		// would then throw before any branch is chosen.
		String text = intent.getStringExtra("scan_result") ;
		
		Log.e("scan_result",text);
		
		//请求商品接口
		String type = text.substring(0, Math.min(4, text.length()));
		
		// type holds at most four characters, so a code shorter than four characters is compared
		// whole and falls through to the rescan dialog.
		if("http".equals(type)){ //http扫码
			
			buyType = 1;
			
			try {
				String[] split = text.split("\\?");
				String orderData = split[0];
				String nu = split[1]; //订单号
				JSONObject data =new JSONObject();
				try {
					data.put("out_trade_no", nu);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.put("app_id", "") ;
				params.put("sign", "") ;
				params.put("version", "1.0") ; 
				params.put("biz_content", data.toString()) ;
		
				// Shown before the request and dismissed in both callbacks, so the screen stays
				// blocked until the order query ends.
				final LoddingDialog scanDialog = new LoddingDialog(this);
				scanDialog.setCanceledOnTouchOutside(false);
				scanDialog.show();
				
				VolleyRequest.post(this, orderData,ScanGoodsData.class, params, new RequestBeanListener<ScanGoodsData>() {

					@Override
					public void requestSuccess(ScanGoodsData result) { 

						goodsData = result; 
						act_scan_result_ll.setVisibility(View.VISIBLE);

						// Reads whatever discount is stored when the response arrives;
						// getVipLevel's own request may update it before or after this point.
						String dis = SPUtils.getString(ScanResultActivity.this, "discount", "");
						double disInt;
						if(TextUtils.isEmpty(dis)){
							disInt=1;
						}else{
							// The stored discount is on a ten-point scale: "8.5" gives 0.85, and
							// an empty value means no discount (1).
							disInt = Double.valueOf(dis)/10;
						}

						// Integer division by 1000, so a total_fee of "1500" gives 1 and "999"
						// gives 0. A non-integer total_fee throws NumberFormatException here.
						goodsCount = Integer.valueOf(goodsData.getTotal_fee())/1000;
						
						buyForScan = new HashMap<String, String>() ;
						buyForScan.put("out_trade_no", goodsData.getOut_trade_no()) ;
						// Price in fen after discount, rounded to a whole number: total_fee "1000"
						// with disInt 0.85 gives "850". Math.round returns a long, so a free order
						// is stored as "0".
						buyForScan.put("cash_fee", Math.round(Double.valueOf(goodsData.getTotal_fee())*disInt)+"") ; //单位为分
						buyForScan.put("notify_url", goodsData.getNotify_url()) ;
						
						scanDialog.dismiss();
					}

					@Override
					public void requestError(VolleyError e) { 
						scanDialog.dismiss();
						
						showToast("网络连接不可用，请稍候尝试");
					}
				});
		
			} catch (Exception e) {
				
				// Only exceptions thrown while building and sending the request reach here.
				// Failures in the callbacks run later and do not. This one fixed URL is sent to
				// ScanOrange, and every other malformed http code gets the rescan dialog.
				if ("http://weixin.qq.com/r/PkyEnHTEyym0rTD-9xks".equals(text)) {
					startActivity(new Intent(ScanResultActivity.this,ScanOrange.class));
				}else {
					new AlertDialog.Builder(this).setTitle("扫码结果").setMessage("请扫描正确的二维码！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											startActivity(new Intent(ScanResultActivity.this, CaptureActivity.class)) ;
											finish();
										}
							}).create().show();					 
				}
			} 
			
		} else {
			
					// Splitting "data?deviceId=D1&grNo=G2" on ?, = and & gives [data, deviceId,
					// D1, grNo, G2]. Index 2 is the device id and index 4 the goods number, so at
					// least five pieces are required.
					if("data".equals(type) && text.split("\\?|=|&").length > 4){
						String[] parts = text.split("\\?|=|&");
												
						JSONObject data = new JSONObject();
						try {
							data.put("deviceId", parts[2]);
							data.put("grNo", parts[4]);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The JSON is placed raw in the query string, so escapeUrl runs over the
						// whole URL before the GET.
						String url="http://shop.example/rest/rest?"+"method=member.AppSelDeviceGoods&data="+data.toString();
						url = SystemUtils.escapeUrl(url);
						VolleyRequest.get(this, url,ScanGoodsDetailDataJson.class, 
											new RequestBeanListener<ScanGoodsDetailDataJson>() {
								
													// Created and shown when the listener object is
													// built, which is before the GET is sent, so it
													// covers the whole request.
													final LoddingDialog dialog = SystemUtils.mProgressDialog(ScanResultActivity.this, false, true);
													
													@Override
													public void requestSuccess(ScanGoodsDetailDataJson json) { //获取商品信息结果

														Log.e("扫码后联网获取商品信息结果", json.RESULT_DATA.isEmpty() ? "" : json.RESULT_DATA.get(0).getGoodsName());
														
														// parts[4] comes from the split above. The detail
														// screen opens only when it is non-empty, but the
														// activity finishes either way.
														if (!TextUtils.isEmpty(parts[4])) {//判断grNo参数
															startActivity(new Intent(ScanResultActivity.this,GoodsDetailActivity.class).putExtra("goods", json));
														}
														finish();
														
														dialog.dismiss();
													}
													
													@Override
													public void requestError(VolleyError error) {
														dialog.dismiss();
														showToast("网络连接错误");
													}
												});
			}else if (TextUtils.equals("ocup", type)){
						startActivity(new Intent(ScanResultActivity.this,ScanOrange.class));
					}else {
						new AlertDialog.Builder(this).setTitle("扫码结果").setMessage("请扫描正确的二维码！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										startActivity(new Intent(ScanResultActivity.this, CaptureActivity.class)) ;
										finish();
									}}).create().show();
					}
		}
	}

	private void initListener() {
		back.setOnClickListener(this); 
		btnPay.setOnClickListener(this); 
		
		// 选择支付方式
		rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each RadioButton id maps to one payment code; an unknown id leaves
				// currentPayment unchanged.
				switch (checkedId) {
				
				case R.id.rb_weixin:
						currentPayment = WEIXIN_PAY ;
					break;
					
				case R.id.rb_alipay:
					currentPayment = ALIPAY_PAY ;
					
					break;
				case R.id.rb_card_pay:
					currentPayment = CARD_PAY ;
					break;
				}
			}
		});
	}
	
	/**
	 * Whole units derived from total_fee in the http scan callback; zero until that callback runs.
	 * getOrderParams reports it as the goods number.
	 */
	private int goodsCount;//支付商品数量
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_header_left: 
			finish() ;
			break;
		
		//付款
		case R.id.btn_pay: 	
			switch (currentPayment) { //当前支付方式
			case WEIXIN_PAY: //微信支付
				
				// buyForScan is filled only by the http scan success callback, so pressing pay
				// before that has no map to read. A zero price skips WeChat entirely and goes
				// straight to the finished screen.
				if ("0".equals(buyForScan.get("cash_fee")) || "0.0".equals(buyForScan.get("cash_fee")) || "0.00".equals(buyForScan.get("cash_fee"))) { //0支付
					
					payParmas = getOrderParams("2") ;
					
					startActivity(new Intent(ScanResultActivity.this,PayFinnishedActivity.class));
					finish();
					
				} else {
					// 0 means WeChat can pay, 1 means its version is too old, and 2 means it is
					// not installed; any other value does nothing.
					int result = WXPayUtil.isWXAppInstalledAndSupported(this) ;
					
					if(result == 0) {
						final LoddingDialog weixinDialog = new LoddingDialog(this); //微信支付对话框
						weixinDialog.setCanceledOnTouchOutside(false);
						weixinDialog.show();
						
						RequestParams params = new RequestParams();
						// The request body is built from the product title and the price in fen,
						// then sent as the raw entity of the unifiedorder POST.
						String entity = WXPayUtil.genProductArgs("【橙的味道】鲜榨橙汁",buyForScan.get("cash_fee")) ;
						try {
							params.setBodyEntity(new StringEntity(entity));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						} //配置属性参数对象
						
						VolleyRequest.post(this, "https://api.mch.weixin.qq.com/pay/unifiedorder", params, new RequestStringListener() {

							@Override
							public void requestSuccess(String string) { 
								// The unifiedorder reply is XML; only prepay_id is taken from it,
								// and nothing checks whether it was present.
								Map<String, String> xml = WXPayUtil.decodeXml(string);
								PayReq req = new PayReq();
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = "YOUR_WX_MCH_ID";
								
								req.prepayId = xml.get("prepay_id");	
								
								req.packageValue = "Sign=WXPay";
								// The nonce is a dashless UUID and the timestamp is in seconds.
								// The six fields are added in alphabetical key order and signed
								// together, so changing any PayReq field after this breaks the
								// signature.
								req.nonceStr = UUID.randomUUID().toString().replace("-", "");
								req.timeStamp = String.valueOf(System.currentTimeMillis()/1000);
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid", req.appId));
								signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair("package", req.packageValue));
								signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
								req.sign = WXPayUtil.genPackageSign(signParams);

								// Registers again before sendReq, repeating the call made in
								// initView.
								api.registerApp("YOUR_WX_APP_ID");
								api.sendReq(req);
	 							
								payParmas = getOrderParams("2") ;
								
								weixinDialog.dismiss();
							}

							@Override
							public void requestError(VolleyError e) { 
								weixinDialog.dismiss();
								showToast("网络不给力，请稍候尝试");
							}
						}) ; 
						
					} else if(result == 1) {
						showToast("微信版本过低，不支持微信支付") ; 
					} else if(result == 2) {
						showToast("抱歉，您尚未安装微信");
					}
				}
				
				break;
			
			case ALIPAY_PAY: //支付宝支付

				// Not cancellable by touch or back press; it is dismissed on the zero-price path
				// or inside the payment Runnable.
				loddingDialog = new LoddingDialog(this);
				loddingDialog.setCanceledOnTouchOutside(false);
				loddingDialog.setCancelable(false);
				loddingDialog.show();

				// A zero price skips Alipay and counts as paid at once, still recording the order
				// with pay code "3".
				if("0".equals(buyForScan.get("cash_fee")) || "0.0".equals(buyForScan.get("cash_fee")) || "0.00".equals(buyForScan.get("cash_fee")) ){ //0支付
					payParmas=getOrderParams("3");
					
					Intent intent = new Intent(ScanResultActivity.this,PayFinnishedActivity.class);
					startActivity(intent);
					loddingDialog.dismiss();
					finish();
				}else {
					// 订单
					String orderInfo = AlipayPayUtil.getOrderInfo("【橙的味道】鲜榨橙汁", goodsData.getBody(), Double.valueOf(buyForScan.get("cash_fee"))/100+"");

					// 对订单做RSA 签名
					String sign = AlipayPayUtil.sign(orderInfo);
					// The order text is built with the price converted from fen to yuan (850
					// becomes "8.5") and then RSA-signed. Only the signature is URL-encoded before
					// it is joined to payInfo.
					try {
						// 仅需对sign 做URL编码
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayPayUtil.getSignType();

					// PayTask.pay blocks until the user leaves the Alipay flow, which is why it
					// runs on its own thread.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(ScanResultActivity.this);
							// 调用支付接口，获取支付结果
							loddingDialog.dismiss();
							String result = alipay.pay(payInfo);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							// The result goes back through mHandler so the result handling and UI
							// work run on the handler's thread.
							mHandler.sendMessage(msg);
						}
					};

					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					
					// Runs right after the thread starts, before the Alipay result is known.
					payParmas = getOrderParams("3") ;
				}
				break;
			case CARD_PAY: //余额支付   
				// memberMoney is stored in yuan and cash_fee in fen. For example, 850 fen is 8.5
				// yuan and is refused if the balance is below 8.5. An empty balance is always
				// refused.
				if(TextUtils.isEmpty(SPUtils.getString(this, "memberMoney", "")) || Double.valueOf(buyForScan.get("cash_fee"))/100 > Double.valueOf(SPUtils.getString(this, "memberMoney", ""))){
					showToast("您的余额不足，请充值！");
				}else{
					final AlertDialog payDialog = new AlertDialog.Builder(this).create();
					payDialog.show();
					Window window = payDialog.getWindow();
					window.setContentView(R.layout.pay_dialog);
					
					TextView textMoney = (TextView) window.findViewById(R.id.dialog_content);
					TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
					TextView ok = (TextView) window.findViewById(R.id.dialog_confirm);
					
					// The dialog uses a custom layout, so its text views are found through the
					// window after show().
					textMoney.setText("将从您的会员余额里扣除 " + Double.valueOf(buyForScan.get("cash_fee"))/100 + " 元，确认支付吗？");
					
					ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Balance payment does no request of its own here; confirming only
							// records the order with pay code "4" and a locally generated number.
							payParmas = getOrderParams("4") ;
							payDialog.dismiss();
							startActivity(new Intent(ScanResultActivity.this,PayFinnishedActivity.class));
							finish();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							payDialog.dismiss();
						}
					});
				}
				break;
			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * 获取订单提交参数对象
	 * @param payNumber 支付方式
	 * @return 订单提交参数对象（json字符串）
	 */
	private String getOrderParams(String payNumber){

		// Builds a one-item order. The price is the discounted cash_fee in yuan and the quantity
		// is goodsCount. The result is serialised with Gson to a JSON string.
		AppOrderPayParmas params = new AppOrderPayParmas() ;
		
		List<AppOrderPayParmas.GoodsBean> goodList = new ArrayList<AppOrderPayParmas.GoodsBean>();
		AppOrderPayParmas.GoodsBean goods = params.new GoodsBean();
		goods.setGoodsId( SPUtils.getString(this, "goodsId", "") ) ;
		goods.setGoodsName("鲜榨橙汁");
		// Unit price and total price are both set to the same discounted amount.
		goods.setGoodsPrice(Double.valueOf(buyForScan.get("cash_fee"))/100+"");
		goods.setGoodsNumber(goodsCount+"");
		goodList.add(goods);
		
		params.setGoodsList(goodList) ;
		params.setPrice(Double.valueOf(buyForScan.get("cash_fee"))/100+"");
		params.setPayNumber(payNumber);
		// The id falls back to -1 when no user id is stored.
		params.setMemberId(SPUtils.getInt(this, "userid", -1) + "") ; //用户id
		params.setIsRegister("0") ;
		params.setMemberAddressId("") ; 
		params.setLimitedDate("");
		params.setDeviceId("") ; 
		params.setIsSaoMa("1") ; //是否扫码购买
		
		// The consume number depends on the pay code: WeChat and Alipay read their utility
		// classes' static trade numbers at the moment this runs, and balance payment makes a new
		// one.
		if("2".equals(payNumber)){ 
			params.setConsumeNumber(WXPayUtil.outTradNo) ;
		}else if("3".equals(payNumber)){
			params.setConsumeNumber(AlipayPayUtil.outTradeNo) ; 
		}else if("4".equals(payNumber)){
			params.setConsumeNumber(genOutTradNo()) ;
		}
		
		return (new Gson()).toJson(params) ;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String genOutTradNo() {
		// The number is the random value followed by a 14-digit timestamp, e.g. 42 and
		// 20240101120000 give "4220240101120000". The random part is not zero-padded, so the
		// length is 15 to 18 digits.
		Date date = new Date() ; 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss") ;
		String time = sdf.format(date) ; 
		Random random = new Random() ; 
		String rannum = String.valueOf(random.nextInt(10000));// 获取最多4位的随机数
		
		return rannum+time ;
	}
	
	/**
	 * Logs in again with the stored phone and password to refresh the member fields kept in
	 * SPUtils. These fields are the discount read by the scan callback and the balance read by
	 * CARD_PAY.
	 */
	private void getVipLevel() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			String username = SPUtils.getString(this, "username", "");
			String password = SPUtils.getString(this, "password", "");
            data.put("memberTel", username); 
            data.put("memberPassword", password);  
            params.put("method", "member.memberLogin") ;
            params.put("data",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(this, "http://shop.example/rest/rest?", UserLoginJson.class, params, new RequestBeanListener<UserLoginJson>() {

			@Override
			public void requestSuccess(UserLoginJson json) {

				UserLoginJson.UserLoginInfo info = json.getRESULT_DATA();
				// Only RESULT_CODE 0 updates the stored values; any other code keeps the previous
				// ones and shows a toast.
				if (json.getRESULT_CODE() ==0) {
					//保存会员信息
					SPUtils.putString(ScanResultActivity.this, "goodsId", info.getGoodsId());
					SPUtils.putString(ScanResultActivity.this, "memberIntegrl", info.getMemberIntegrl());
					SPUtils.putString(ScanResultActivity.this, "memberLevel", info.getMemberLevel());
					SPUtils.putString(ScanResultActivity.this, "memberMoney", info.getMemberMoney());
					SPUtils.putString(ScanResultActivity.this, "levelName", info.getLevelName());
					SPUtils.putString(ScanResultActivity.this, "discount", info.getDiscount());
					SPUtils.putString(ScanResultActivity.this, "memberImage", info.getMemberImage());
					
				}else{
					SystemUtils.showToast(ScanResultActivity.this, "获取会员等级失败", Toast.LENGTH_SHORT);
				}
			}

			// A network failure is ignored, leaving earlier stored values in use.
			@Override
			public void requestError(VolleyError error) { }
		});
	}
}
