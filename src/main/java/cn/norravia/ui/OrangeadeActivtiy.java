/*
 * Lets the user buy one to five cups of fresh orange juice, apply a coupon and pay by WeChat,
 * Alipay or stored member balance. On start it fetches the member's data and the unit price from
 * the shop server, and stores the member data in SPUtils. Every price shown is member discount
 * times quantity times unit price, then the chosen coupon. The payable amount lives only in
 * prefPrice's "￥x.xx" text, which the payment branches and getOrderParams parse back. Each payment
 * branch leaves an order JSON in payParmas and the coupon id in isUseCoupon.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.RequestStringListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.OrangeadeJson;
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
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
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

/**
 * 在线购买橙汁页面
 */
public class OrangeadeActivtiy extends BaseActivity {
	public static final String CURRENT_TYPE="OrangeadeActivtiy";
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.ib_plus_orange)
	private ImageButton plus;
	@ViewInject(R.id.ib_minus_orange)
	private ImageButton minus;
	@ViewInject(R.id.rl_select)
	private RelativeLayout rl_select;
	@ViewInject(R.id.tv_number_orange)
	private TextView tv_number_orange;
	@ViewInject(R.id.tv_total_price)
	private TextView totalPrice;//总价(折前)
	@ViewInject(R.id.tv_select_coupon_orange)
	private TextView getCoupon;
	
	@ViewInject(R.id.rl_weixin_pay)
	private RelativeLayout weixinPay;//微信支付
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout alipay;//支付宝支付
	@ViewInject(R.id.rl_vip_pay)
	private RelativeLayout vipPay;//会员卡支付
	@ViewInject(R.id.tv_preferential_price)
	private TextView prefPrice;//总价(折后)
	/**
	 * Quantity of cups, kept between 1 and 5 by the plus and minus branches of onClick.
	 */
	private int goodsNum;
	private IWXAPI api;//微信支付对象
	/**
	 * Stays 0 until getPrice succeeds, and onClick ignores every button but back until then.
	 */
	private double orangePrice;//橙汁的实际价格（后台返回）
	private String goodsId;
	/**
	 * Member-discounted price of one cup, sent as the price of each goods entry in getOrderParams.
	 */
	private Double singlePrice;//单杯折前的总价
	/**
	 * Multiplier from 0 to 1, built from the stored discount in tenths; 1.0 means no member
	 * discount.
	 */
	private Double memberDiscount;//会员折扣
	public final int SDK_PAY_FLAG = 1;//支付宝支付结果消息
	/**
	 * -1 when the coupon result carries no id, because updateView passes -1 as the default.
	 */
	private int membercouponid;//优惠券的ID
	/**
	 * Stays null until a coupon is chosen, and every price branch treats null or empty as no
	 * coupon.
	 */
	private String couponType;//优惠券类型，1为折扣券，0为抵用券
	/**
	 * Kept as text and parsed with Double.parseDouble on each recalculation, so a non-numeric
	 * value throws there.
	 */
	private String couponAmount;//优惠券额度
	private String inType;
	/**
	 * Shared loading dialog, shown while the WeChat order is placed and dismissed in onResume and
	 * in the order callbacks.
	 */
	private LoddingDialog dialog;
	private boolean UseCoupon = false;
	@Override
	public int layoutResID() {
		return R.layout.activity_orangeade;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers onResume running before initView has created the dialog.
		if (dialog!=null) {
			dialog.dismiss();
		}
		
	}
	@Override
	public void init() {
		initView();
		initListener();
	}
	private void initView() {
		title.setText("在线购买");
		back.setVisibility(View.VISIBLE);
		
		// The request runs asynchronously, so the discount read next comes from what SPUtils
		// already holds, not from this response.
		getVipLevel();
		String discount = SPUtils.getString(this, "discount", "");
		if (discount!=null&&!"".equals(discount)) {
			// Example: a stored "8.5" becomes a multiplier of 0.85.
			memberDiscount=Double.valueOf(discount)/10;
		}else{
			memberDiscount=1.0;
		}
		
		// getPrice multiplies by memberDiscount, so memberDiscount must be set before the price
		// response arrives.
		getPrice();
		buyType = 0;
		goodsNum=1;
		changBtnBg(goodsNum);
		tv_number_orange.setText(goodsNum+"");
		dialog = new LoddingDialog(this);
		
		// The WeChat API object is created and registered once here, then reused by the WeChat pay
		// branch.
		api=WXAPIFactory.createWXAPI(OrangeadeActivtiy.this, "YOUR_WX_APP_ID",false);
		api.registerApp("YOUR_WX_APP_ID");
		
	}
	
	/**
	 * 获取会员等级
	 */
	private void getVipLevel() {
		// This local progress dialog hides the field of the same name, so only it is dismissed in
		// the callbacks below.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			String username = SPUtils.getString(this, "username", "");
			String password = SPUtils.getString(this, "password", "");
			jsonObject.put("memberTel", username);
			jsonObject.put("memberPassword", password);
			params.put("method", "member.memberLogin");
			params.put("data", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs in again with the stored phone and password, and on RESULT_CODE 0 caches goods,
		// points, level, balance and discount for later reads.
		VolleyRequest.post(this, "http://shop.example/rest/rest?", UserLoginJson.class, params, new RequestBeanListener<UserLoginJson>() {

			@Override
			public void requestSuccess(UserLoginJson result) {
				dialog.dismiss();
				UserLoginJson.UserLoginInfo resultData = result.getRESULT_DATA();
				if (result.getRESULT_CODE()==0) {
					SPUtils.putString(OrangeadeActivtiy.this, "goodsId", resultData.getGoodsId());
					SPUtils.putString(OrangeadeActivtiy.this, "memberIntegrl", resultData.getMemberIntegrl());
					SPUtils.putString(OrangeadeActivtiy.this, "memberLevel", resultData.getMemberLevel());
					SPUtils.putString(OrangeadeActivtiy.this, "memberMoney", resultData.getMemberMoney());
					SPUtils.putString(OrangeadeActivtiy.this, "levelName", resultData.getLevelName());
					SPUtils.putString(OrangeadeActivtiy.this, "discount", resultData.getDiscount());
					SPUtils.putString(OrangeadeActivtiy.this, "memberImage", resultData.getMemberImage());
				}else {
					SystemUtils.showToast(OrangeadeActivtiy.this, "获取会员等级失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				dialog.dismiss();
				SystemUtils.showToast(OrangeadeActivtiy.this, "获取会员等级失败", Toast.LENGTH_SHORT);
			}
		});
	    
	}
	private void initListener() {
		back.setOnClickListener(this);
		minus.setOnClickListener(this);
		plus.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		weixinPay.setOnClickListener(this);
		alipay.setOnClickListener(this);
		vipPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// goodsId is set only by a successful getPrice, so this guard blocks quantity, coupon and
		// payment actions until a price exists.
		if (goodsId == null && v != back) {// 橙汁价格未取到时，数量、优惠券和支付都用不了
			return;
		}
		buyType = 0;
		switch (v.getId()) {
		case R.id.ib_minus_orange://减少按钮
			changBtnBg(goodsNum);
			
			if (goodsNum>1) {
				goodsNum--;
				changBtnBg(goodsNum);
				tv_number_orange.setText(goodsNum+"");
				// Example: 3 cups at 10.0 with a member discount of 0.85 gives 25.5, shown as
				// "￥25.50".
				double totalDouble = goodsNum*orangePrice*memberDiscount;
				// Rounds half up to two decimals before formatting, so the string and later
				// parsing agree on cents.
				double doubleValue = new BigDecimal(totalDouble).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				DecimalFormat df = new DecimalFormat("0.00");
				String sumPrice = "￥"+df.format(doubleValue);
				totalPrice.setText(sumPrice);//显示原价
				if (TextUtils.isEmpty(couponType)) {//没有优惠券
					prefPrice.setText(sumPrice);
				}else if ("1".equals(couponType)) {//是折扣券
					// Discount coupon in tenths, with the member discount still applied: 3 cups at
					// 10.0, coupon "8" and a discount of 0.85 gives 3*10*8/10*0.85 = 20.40.
					double doublePrice = (goodsNum*orangePrice*Double.parseDouble(couponAmount)/10)*memberDiscount;
					double couponprice = new BigDecimal(doublePrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//几折优惠券(保留2位小数)
					df = new DecimalFormat("0.00");
					String couPrice = "￥"+df.format(couponprice);
					prefPrice.setText(couPrice);//显示几折优惠券后
				}else if ("0".equals(couponType)) {//抵用券和现金券
					// Cash coupon subtracted from the member total; when the coupon covers the
					// whole amount the price is floored at 0.00, not shown as a negative.
					if (goodsNum*orangePrice*memberDiscount-Double.parseDouble(couponAmount)>0) {//抵用券/现金券大于零
						double cash = goodsNum*orangePrice*memberDiscount-Double.parseDouble(couponAmount);//现金券(保留2位小数)
						double couponPrice = new BigDecimal(cash).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						df = new DecimalFormat("0.00");
						String couPrice = "￥"+df.format(couponPrice);
						prefPrice.setText(couPrice);//现金券大于零
					}else if (goodsNum*orangePrice*memberDiscount-Double.parseDouble(couponAmount)<=0) {//抵用券/现金券小于等于零
						prefPrice.setText("￥"+"0.00");
					}
				}
			}
			break;
		case R.id.ib_plus_orange://增加按钮
			// Same recalculation as the minus branch, with the quantity capped at 5.
			if (goodsNum<5) {
				tv_number_orange.setText(++goodsNum+"");
				changBtnBg(goodsNum);
				double totalDouble = goodsNum*orangePrice*memberDiscount;
				double doubleValue = new BigDecimal(totalDouble).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				DecimalFormat df = new DecimalFormat("0.00");
				String sumPrice = "￥"+df.format(doubleValue);
				totalPrice.setText(sumPrice);//显示原价
				if (TextUtils.isEmpty(couponType)) {//没有优惠券
					prefPrice.setText(sumPrice);
				}else if ("1".equals(couponType)) {//是折扣券
					double doublePrice = (goodsNum*orangePrice*Double.parseDouble(couponAmount)/10)*memberDiscount;
					double couponprice = new BigDecimal(doublePrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//几折优惠券(保留2位小数)
					df = new DecimalFormat("0.00");
					String couPrice = "￥"+df.format(couponprice);
					prefPrice.setText(couPrice);//显示几折优惠券后
				}else if ("0".equals(couponType)) {//抵用券和现金券
					if (goodsNum*orangePrice*memberDiscount-Double.parseDouble(couponAmount)>0) {//抵用券/现金券大于零
						double cash = goodsNum*orangePrice*memberDiscount-Double.parseDouble(couponAmount);//现金券(保留2位小数)
						double couponPrice = new BigDecimal(cash).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						df = new DecimalFormat("0.00");
						String couPrice = "￥"+df.format(couponPrice);
						prefPrice.setText(couPrice);//现金券大于零
					}else if (goodsNum*orangePrice*memberDiscount-Double.parseDouble(couponAmount)<=0) {//抵用券/现金券小于等于零
						prefPrice.setText("￥"+"0.00");
					}
				}
			}
			break;
		case R.id.rl_select://选择优惠券	
			if (SystemUtils.isLogin(OrangeadeActivtiy.this)) {
				// The request code 787 must match the check in onActivityResult for the chosen
				// coupon to be applied.
				startActivityForResult(new Intent(OrangeadeActivtiy.this, MyCouponActivity.class)
				.putExtra("intype", "OrangeadeActivtiy"), 787);
			}
			break;
		case R.id.rl_weixin_pay://微信支付
			if (SystemUtils.isLogin(OrangeadeActivtiy.this)) {//判断是否登录
				// Takes the text after "￥", for example "0.00" from "￥0.00"; a fully covered order
				// skips WeChat and goes straight to the finished page.
				if ("0.00".equals(prefPrice.getText().toString().split("￥")[1])) {
					startActivity(new Intent(OrangeadeActivtiy.this,PayFinnishedActivity.class));
					// Builds the order with pay number "2", as in the WeChat success path, but
					// with no WeChat request made.
					payParmas = getOrderParams("2");
					//使用优惠券
					if (UseCoupon) {
						isUseCoupon = membercouponid+"";
					}else if(!UseCoupon){
						isUseCoupon = null;
					}
					return;
				}
				// 0 means WeChat is installed and supports payment; 1 and 2 get the two messages
				// below.
				int resultCode = WXPayUtil.isWXAppInstalledAndSupported(OrangeadeActivtiy.this);
				if (resultCode==0) {//已安装微信并且支持微信支付
					/**
					 * 订单下单
					 */
					try {
						dialog.show();
						RequestParams params = new RequestParams();
						// Converts yuan to whole fen for the order body: "25.50" becomes 2550.
						String isFen = Math.round(Double.valueOf(prefPrice.getText().toString().split("￥")[1])*100)+"";
						String xmlBody = WXPayUtil.genProductArgs("【橙的味道】鲜榨橙汁", isFen);
						// StringEntity's constructor declares UnsupportedEncodingException, which
						// is the only exception this try block catches.
						params.setBodyEntity(new StringEntity(xmlBody));
						VolleyRequest.post(OrangeadeActivtiy.this, "https://api.mch.weixin.qq.com/pay/unifiedorder", params, new RequestStringListener() {
							
							@Override
							public void requestSuccess(String result) {
								dialog.dismiss();
								Log.e("result", result);
								Map<String, String> decodeXml = WXPayUtil.decodeXml(result);
								// Only an explicit "FAIL" return_code counts as failure; any other
								// reply goes on to read prepay_id.
								if ("FAIL".equals(decodeXml.get("return_code"))) {
									showToast("微信下单失败");
								}else {
									PayReq req = new PayReq();
									req.appId="YOUR_WX_APP_ID";
									req.partnerId="YOUR_WX_MCH_ID";
									req.prepayId=decodeXml.get("prepay_id");
									req.packageValue="Sign=WXPay";
									// A random UUID without dashes becomes the nonce, and the
									// timestamp is in whole seconds.
									req.nonceStr= UUID.randomUUID().toString().replace("-", "");
									req.timeStamp= String.valueOf(System.currentTimeMillis()/1000);
									// The same six values set on req are listed here in ascending
									// key order and signed, so changing a req field without
									// changing this list breaks the signature.
									List<NameValuePair> signParams = new LinkedList<NameValuePair>();
									signParams.add(new BasicNameValuePair("appid", req.appId));
									signParams.add(new BasicNameValuePair("noncestr",req.nonceStr));
									signParams.add(new BasicNameValuePair("package",req.packageValue));
									signParams.add(new BasicNameValuePair("partnerid",req.partnerId));
									signParams.add(new BasicNameValuePair("prepayid",req.prepayId));
									signParams.add(new BasicNameValuePair("timestamp",req.timeStamp));
									req.sign = WXPayUtil.genPackageSign(signParams);
									api.registerApp("YOUR_WX_APP_ID");
									api.sendReq(req);

									// The order JSON is built only after WeChat has been invoked;
									// the coupon id is not set on this path.
									payParmas = getOrderParams("2");
								}
								
							}
							
							@Override
							public void requestError(VolleyError error) {
								dialog.dismiss();
								showToast("网络连接失败，请检查网络");
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if (resultCode==1) {
					showToast("微信版本过低，不支持微信支付");
				}else if (resultCode==2) {
					showToast("抱歉，您尚未安装微信");
				}
			}
			break;
		case R.id.rl_alipay://支付宝支付
			if (SystemUtils.isLogin(OrangeadeActivtiy.this)) {
				/**
				 * 支付宝支付
				 */
				if ("0.00".equals(prefPrice.getText().toString().split("￥")[1])) {
					startActivity(new Intent(OrangeadeActivtiy.this,PayFinnishedActivity.class));
					
				}else {
					// The subject names the cup count and the amount is the payable text after
					// "￥".
					String orderInfo = AlipayPayUtil.getOrderInfo("【橙的味道】鲜榨橙汁", "【橙的味道】鲜榨橙汁"+tv_number_orange.getText().toString()+"杯", prefPrice.getText().toString().split("￥")[1]);
					String sign = AlipayPayUtil.sign(orderInfo);
					try {
						// The signature is URL-encoded before it is put inside the quoted sign
						// field of the pay string.
						sign = URLEncoder.encode(sign,"UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Pay string layout: order info, then &sign="…", then the sign-type part from
					// AlipayPayUtil.
					final String payInfo = orderInfo+"&sign=\""+sign+"\"&"+AlipayPayUtil.getSignType();
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(OrangeadeActivtiy.this);
							String result = alipay.pay(payInfo);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					// PayTask.pay blocks until the user finishes, so it runs on a new thread and
					// its result reaches the UI through mHandler.
					new Thread(payRunnable).start();
				}

				// Runs for both the zero-price and the Alipay path, before the asynchronous pay
				// result is known.
				payParmas = getOrderParams("3");

				//使用优惠券
				if (UseCoupon) {
					isUseCoupon = membercouponid+"";
				}else if(!UseCoupon){
					isUseCoupon = null;
				}
			}
			break;
		case R.id.rl_vip_pay://会员卡支付
			if (SystemUtils.isLogin(OrangeadeActivtiy.this)) {
				// Refused only for a non-zero amount when no balance is stored or the amount
				// exceeds the stored balance; a 0.00 order always reaches the confirmation dialog.
				if (!"0.00".equals(prefPrice.getText().toString().split("￥")[1])
						&& (TextUtils.isEmpty(SPUtils.getString(OrangeadeActivtiy.this, "memberMoney", ""))
						||Double.valueOf(prefPrice.getText().toString().split("￥")[1])>
				Double.valueOf(SPUtils.getString(OrangeadeActivtiy.this, "memberMoney", "")))) {
					showToast("您的余额不足，请充值！");
					return;
				}
				new AlertDialog.Builder(OrangeadeActivtiy.this)
				.setTitle("请确认")
				.setMessage("将从您的余额里扣除"+prefPrice.getText().toString().split("￥")[1]+"元，确认支付吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Balance payments use pay number "4", which gets a locally generated
						// consume number in getOrderParams.
						payParmas = getOrderParams("4");
						//使用优惠券
						if (UseCoupon) {
							isUseCoupon = membercouponid+"";
						}else if(!UseCoupon){
							isUseCoupon = null;
						}
						Intent intent = new Intent(OrangeadeActivtiy.this, PayFinnishedActivity.class);
						startActivity(intent);
						// Only this path closes the activity after opening the finished page; the
						// other paths leave it on the back stack.
						finish();
					}
				}).create().show();
			}
			break;
		case R.id.button_header_left://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Serializes the current order to JSON for the given pay number ("2" WeChat, "3" Alipay, "4"
	 * balance, as the callers use them). It adds one goods entry per cup, each with quantity "1"
	 * and the member-discounted unit price, and the total is the coupon-adjusted text from
	 * prefPrice.
	 */
	private String getOrderParams(String payNumber) {
		AppOrderPayParmas orderPayParmas = new AppOrderPayParmas();
		List<AppOrderPayParmas.GoodsBean> beans = new ArrayList<AppOrderPayParmas.GoodsBean>();
		// The count is read back from tv_number_orange rather than goodsNum; both are kept equal
		// by onClick.
		for (int i = 0; i < Integer.parseInt(tv_number_orange.getText().toString().trim()); i++) {
			AppOrderPayParmas.GoodsBean goodsBean = orderPayParmas.new GoodsBean();
			goodsBean.setGoodsId(goodsId);
			goodsBean.setGoodsName("鲜榨橙汁");
			goodsBean.setGoodsNumber("1");
			goodsBean.setGoodsPrice(singlePrice+"");
			beans.add(goodsBean);
		}
		orderPayParmas.setGoodsList(beans);
		orderPayParmas.setPrice(prefPrice.getText().toString().split("￥")[1]);
		orderPayParmas.setPayNumber(payNumber);
		orderPayParmas.setMemberAddressId("");
		orderPayParmas.setMemberId(SPUtils.getInt(OrangeadeActivtiy.this, "userid", -1)+"");
		orderPayParmas.setLimitedDate("");
		orderPayParmas.setIsRegister("1");
		orderPayParmas.setDeviceId("");
		orderPayParmas.setIsSaoMa("0");
		// The consume number comes from static fields on WXPayUtil and AlipayPayUtil, read after
		// genProductArgs or getOrderInfo has already run in that payment branch.
		if ("2".equals(payNumber)) {
			orderPayParmas.setConsumeNumber(WXPayUtil.outTradNo);
		}else if("3".equals(payNumber)) {
			orderPayParmas.setConsumeNumber(AlipayPayUtil.outTradeNo);
		}else if ("4".equals(payNumber)) {
			orderPayParmas.setConsumeNumber(genOutTradNo());
		}
		
		Log.e("下订单参数",orderPayParmas.toString());
		Gson gson = new Gson();
		return gson.toJson(orderPayParmas);
		
	}

	/**
	 * Prepends a random int from 0 to 9999, not zero-padded, to a 14-digit yyyyMMddHHmmss
	 * timestamp, so the result is 15 to 18 characters long.
	 */
	@SuppressLint("SimpleDateFormat")
	private String genOutTradNo() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String orderNo = sdf.format(date);
		Random r = new Random();
        return r.nextInt(10000)+orderNo;
	}
	/**
	 * Runs on the main thread and turns the Alipay result string posted by the pay thread into
	 * navigation, a pending dialog or a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Belongs to the handler only and is created only for the "8000" status.
		private ProgressDialog dialog;

        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    		if (dialog!=null) {
								dialog.dismiss();
							}
                    	Intent intent = new Intent(OrangeadeActivtiy.this, PayFinnishedActivity.class);
                    	startActivity(intent);
                    } else if (TextUtils.equals(resultStatus, "8000")){
                        // "8000"代表支付结果还在等待确认
                    	if (dialog!=null) {
                    		dialog.dismiss();
						}else {
							// When no dialog exists, the first pending status creates and shows
							// this one; a later pending status only dismisses it.
							dialog = new ProgressDialog(OrangeadeActivtiy.this);
	                        dialog.setMessage("支付结果确认中");
	                        dialog.setCanceledOnTouchOutside(false);
	                        dialog.show();
						}
                    } else {
                        // 其他值视为支付失败或取消
                    	if (dialog!=null) {
							dialog.dismiss();
						}
                        Toast.makeText(OrangeadeActivtiy.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a result that matches the 787 request and returns RESULT_OK applies a coupon; a
    	// cancelled selection keeps the current prices.
    	if (requestCode == 787&&resultCode==RESULT_OK) {
    		updateView(data);
		}
    }
    
    /**
     * 选择优惠券后返回界面刷新
     * @param data
     */
    private void updateView(Intent data) {
		// Reads the coupon from the coupon screen's result or from the launching intent, and marks
		// UseCoupon so the payment branches set isUseCoupon.
		membercouponid = data.getIntExtra("membercouponid", -1);
		couponAmount = data.getStringExtra("couponamount");
		couponType = data.getStringExtra("coupontype");
		UseCoupon = true;
		// Uses the quantity shown on screen, which is 1 when called from getPrice on first load.
		int number = Integer.parseInt(tv_number_orange.getText().toString().trim());
		double couponAmount2 = Double.parseDouble(couponAmount);
		if ("1".equals(couponType)) {//是折扣券
			getCoupon.setText("已选择："+couponAmount+"折优惠券");
			double doublePrice = (number*orangePrice*couponAmount2/10)*memberDiscount;
			double couponprice = new BigDecimal(doublePrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//几折优惠券(保留2位小数)
			DecimalFormat df = new DecimalFormat("0.00");
			String priceInfo= "￥"+df.format(couponprice);
			prefPrice.setText(priceInfo);
		}else if ("0".equals(couponType)) {//抵用券和现金券
			// Example: 1 cup at 10.0, a member discount of 1.0 and a 15 coupon gives -5, so the
			// else branch shows ￥0.00.
			if (number*orangePrice*memberDiscount-couponAmount2>0) {//抵用券/现金券大于零
				getCoupon.setText("已选择："+couponAmount+"元抵用券");
				double cash = number*orangePrice*memberDiscount-couponAmount2;//现金券(保留2位小数)
				double couponPrice = new BigDecimal(cash).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				DecimalFormat df = new DecimalFormat("0.00");
				String priceInfo= "￥"+df.format(couponPrice);
				prefPrice.setText(priceInfo);//现金券大于零
			}else if (number*orangePrice*memberDiscount-couponAmount2<=0) {//抵用券/现金券小于等于零
				getCoupon.setText("已选择："+couponAmount+"元抵用券");
				prefPrice.setText("￥"+"0.00");
			}
		}
	}
    
    /**
     * Loads the unit price and goodsId; until this succeeds, onClick ignores every button except
     * back.
     */
    private void getPrice() {
		final LoddingDialog loadingDialog = SystemUtils.mProgressDialog(this, false, true);
		VolleyRequest.get(OrangeadeActivtiy.this, "http://shop.example/rest/rest?method=member.AppGoodsPrice&data=", OrangeadeJson.class,  new RequestBeanListener<OrangeadeJson>() {

			@Override
			public void requestSuccess(OrangeadeJson result) {
				loadingDialog.dismiss();
				// Both the transport code and the inner SUCCESS_CODE must be 0; otherwise the
				// fields stay unset and nothing is shown.
				if (result.getRESULT_CODE()==0&&result.getRESULT_DATA().getSUCCESS_CODE()==0) {
					Log.e("获取价格", result.getRESULT_DATA().getGoodsPrice()+"");
					goodsId = result.getRESULT_DATA().getGoodsId();
					orangePrice = result.getRESULT_DATA().getGoodsPrice();
					// Example: a price of 12.0 with a discount of 0.85 gives 10.2, shown as
					// "￥10.20" in both price views.
					singlePrice = orangePrice*memberDiscount;
					DecimalFormat df = new DecimalFormat("0.00");
					String priceInfo= "￥"+df.format(singlePrice);
					totalPrice.setText(priceInfo);
					prefPrice.setText(priceInfo);
					
					// A coupon carried in by the launching intent is applied only here, after
					// orangePrice is known, since updateView multiplies by it.
					final Intent intent = getIntent();
					inType=intent.getStringExtra("intype");
					if ("NewHomeActivity".equals(inType)) {
						updateView(intent);
					}
				}
			}

			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();	
			}
		});
	}
    /**
     * The minus icon looks enabled only above one cup, matching the lower bound that onClick
     * enforces.
     */
    private void changBtnBg(int goodsNum) {
    	if (goodsNum>1) {
    		minus.setImageResource(R.drawable.bt_minus_orange);
    	}else{
    		minus.setImageResource(R.drawable.minus2);
    	}
	}
}
