/*
 * Shows the outcome of a payment as soon as the screen opens. init shows a blocking progress
 * dialog, wires the buttons, then generateOder reports the payment to the server according to the
 * shared buyType. For buyType 0, 1 or 2 it posts the JSON held in payParmas as an order payment.
 * On success it removes the paid goods from the local cart, runs sendNotify (type 1) or useCoupon
 * (types 0 and 2), and refreshes the cached wallet balance through getUserInfo. buyType 3 instead
 * records a recharge of rechargeMoney. Each successful path resets buyType to -1 and clears the
 * payment state, while every failure shows the fail icon with the merchant order number.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.bean.CartGoods;
import cn.norravia.db.dao.impl.CartGoodsDaoImpl;
import cn.norravia.db.dao.inter.CartGoodsDao;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.RequestStringListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.AppOrderJson;
import cn.norravia.json.MyWalletJson;
import cn.norravia.json.ResultJson;
import cn.norravia.json.UseCouponJson;
import cn.norravia.json.bean.MyWalletData;
import cn.norravia.json.bean.ScanGoodsData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.JsonUtils;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;
import cn.norravia.util.WXPayUtil;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付完成界面
 */
public class PayFinnishedActivity extends BaseActivity{
	private static final String	TAG	= "PayFinishActivity";
	
	@ViewInject(R.id.text_header_title)
	private TextView text_header_title;

	@ViewInject(R.id.button_header_left)
	private Button btn_back;

	@ViewInject(R.id.iv_pay_result)
	private ImageView iv_pay_result;
	
	@ViewInject(R.id.btn_show_exchange)
	private Button btn_show_exchange;
	
	@ViewInject(R.id.tv_pay_result)
	private TextView tv_pay_result;
	
	@ViewInject(R.id.tv_show_exchange_code)
	private TextView tv_show_exchange_code;	
	
	@ViewInject(R.id.tv_pay_result_code)
	private TextView tv_pay_result_code;	
	
	@ViewInject(R.id.textView_hint)
	private TextView textView_hint;	
	
	/**
	 * Progress dialog shown from init until a server reply arrives; it is dismissed by whichever
	 * callback runs, including useCoupon's.
	 */
	private LoddingDialog	oderDialog;
	@Override
	public int layoutResID() {
		return R.layout.activity_pay_finished;
		
	}
	
	@Override
	public void init() {
		oderDialog = SystemUtils.mProgressDialog(this, false, false);
		oderDialog.show();
		initView();
		initListener();
		// Runs after initView because its callbacks overwrite the success icon and text that
		// initView sets.
		generateOder();
	}
	
	

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Starts from the success icon and text; the callbacks later make these views visible or
	 * replace them with the failure state.
	 */
	private void initView() {
		btn_back.setVisibility(View.VISIBLE);
		text_header_title.setText("支付结果");
		iv_pay_result.setImageResource(R.drawable.icon_pay_finish);
		tv_pay_result.setText("订单支付成功！");
	}
	
	private void initListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the home screen and finishes, the same as the hardware back key
				// handled in onKeyDown.
				startActivity(new Intent(PayFinnishedActivity.this, NewHomeActivity.class));
				finish();
			}
		});
		
		btn_show_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PayFinnishedActivity.this, MyExchangeCodeActivity.class));
			}
		});
	}
	
	private void generateOder() {
		// Types 0, 1 and 2 share the order-payment request and only 3 is a recharge; any other
		// value, such as -1 after a completed payment, sends nothing.
		if (buyType == 0 || buyType == 2 || buyType == 1) {
			String url = "http://mall.example/rest/rest";
			RequestParams requestParams = new RequestParams();
			// payParmas goes out as the raw JSON string under "data", and the same string is
			// parsed again below as AppOrderPayParmas to read goods ids and the consume number.
			requestParams.put("method","member.AppOrderPay");
			requestParams.put("data",payParmas);
			Log.i(TAG, payParmas);
			VolleyRequest.post(PayFinnishedActivity.this,url,requestParams, new RequestStringListener(){

				@Override
				public void requestSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonTemp = new JSONObject(result);
							String code = jsonTemp.getString("RESULT_CODE");
							// RESULT_CODE arrives as a string; a non-numeric value throws
							// NumberFormatException and ends in the same failure display as a
							// network error.
							int resultCode = Integer.parseInt(code);
							if (resultCode == 0) {
								CartGoodsDao<CartGoods> cartGoodsDao = new CartGoodsDaoImpl(PayFinnishedActivity.this);
								AppOrderPayParmas parmas = new Gson().fromJson(payParmas, AppOrderPayParmas.class);
								// Each paid good's id is parsed as an integer and its cart row
								// deleted, so goodsId "17" removes cart entry 17.
								for (AppOrderPayParmas.GoodsBean gb : parmas.getGoodsList()){
									cartGoodsDao.deleteObjectById(Integer.valueOf(gb.getGoodsId()));
								}
								if (buyType == 1){
									sendNotify();
								}
								if (buyType == 2){
									useCoupon();
								}
								if (buyType == 0) {	
									useCoupon();
									// Only type 0 purchases show exchange codes: every RESULT_DATA
									// entry's cdkey is joined one per line, then the code, hint
									// and button views are revealed.
									AppOrderJson orderJson = JsonUtils.object(result, AppOrderJson.class);
									StringBuffer buffer = new StringBuffer();
									for (int i = 0; i < orderJson.getRESULT_DATA().size(); i++) {
										buffer.append(orderJson.getRESULT_DATA().get(i).getCdkey() + "\n");
									}
									tv_show_exchange_code.setText(buffer.toString());
									btn_show_exchange.setVisibility(View.VISIBLE);
									tv_show_exchange_code.setVisibility(View.VISIBLE);
									tv_pay_result_code.setVisibility(View.VISIBLE);
									textView_hint.setVisibility(View.VISIBLE);
								}
								getUserInfo();
								iv_pay_result.setVisibility(View.VISIBLE);
								tv_pay_result.setVisibility(View.VISIBLE);
								// With buyType at -1 a later generateOder call does nothing;
								// sendNotify has already parsed payParmas, since it was called
								// synchronously above.
								payParmas = "";
								buyType = -1;
								oderDialog.dismiss();
								
							}else{
								// Server-side failure: the message from RESULT_DATA is toasted,
								// and the consume number from payParmas is shown so the user can
								// quote it.
								ResultJson resultJson= JsonUtils.object(result, ResultJson.class);
								iv_pay_result.setImageResource(R.drawable.icon_pay_fail);
								iv_pay_result.setVisibility(View.VISIBLE);	
								AppOrderPayParmas parmas = new Gson().fromJson(payParmas, AppOrderPayParmas.class);
								tv_pay_result.setTextSize(15);
								tv_pay_result.setText("本次支付异常，请联系400-000-0000\n商户订单号为"+ parmas.getConsumeNumber() + "！");
								tv_pay_result.setVisibility(View.VISIBLE);
								oderDialog.dismiss();
								showToast(resultJson.getRESULT_DATA().getSUCCESS_MESSAGE());
								
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// Parse failures reuse requestError with a null error, giving the same
							// display as a network error.
							requestError(null);
						}catch (NumberFormatException e){
							e.printStackTrace();
							requestError(null);
						}catch (JSONException e) {
							e.printStackTrace();	
							requestError(null);
						} 
					} else {
						requestError(null);
					}
				}

				@Override
				public void requestError(VolleyError volleyError) {
					showToast("网路请求错误");
					iv_pay_result.setImageResource(R.drawable.icon_pay_fail);
					iv_pay_result.setVisibility(View.VISIBLE);
					// payParmas is still set here because only the success path clears it.
					AppOrderPayParmas parmas = new Gson().fromJson(payParmas, AppOrderPayParmas.class);
					tv_pay_result.setTextSize(15);
					tv_pay_result.setText("本次支付异常，请联系400-000-0000\n商户订单号为"+ parmas.getConsumeNumber() + "！");
					tv_pay_result.setVisibility(View.VISIBLE);
					oderDialog.dismiss();
				}	
			});	
		}else if (buyType == 3) {
			// A fresh trade number is made for each recharge and held as final so both callbacks
			// can show it in the failure text.
			final String consumeNumber = WXPayUtil.genOutTradNo();
			JSONObject value = new JSONObject();
			try {
				// memberId is sent as a string, with -1 if no user id is stored.
				value.put("memberId", ""+SPUtils.getInt(this, "userid", -1));
				value.put("price", rechargeMoney);
				value.put("consumeNumber",consumeNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://mall.example/rest/rest?method=member.AppRecharge&data="+value.toString();
			// The JSON travels in the query string, so the URL is escaped before the GET.
			url = SystemUtils.escapeUrl(url);
			Log.i("充值请求参数--", "http://mall.example/rest/rest?method=member.AppRecharge&data="+value.toString());
			
			VolleyRequest.get(PayFinnishedActivity.this, url, ResultJson.class,new RequestBeanListener<ResultJson>() {
				
				@Override
				public void requestSuccess(ResultJson result) {
					// Both the outer RESULT_CODE and the inner SUCCESS_CODE must be 0 for the
					// recharge to count as successful.
					if (result.getRESULT_CODE() == 0 && result.getRESULT_DATA().getSUCCESS_CODE() == 0) {
						buyType = -1;
						payParmas = "";
						rechargeMoney = null;
						getUserInfo();
						showToast("充值成功");
					} else {
						iv_pay_result.setImageResource(R.drawable.icon_pay_fail);
						tv_pay_result.setTextSize(15);
						tv_pay_result.setText("本次支付异常，请联系400-000-0000\n"+"商户订单号为"+consumeNumber+"！");
					}
					// Visibility changes and the dialog dismissal run on both branches.
					iv_pay_result.setVisibility(View.VISIBLE);
					tv_pay_result.setVisibility(View.VISIBLE);
					oderDialog.dismiss();
				}
				
				@Override
				public void requestError(VolleyError e) {
					showToast("联网失败");
					iv_pay_result.setImageResource(R.drawable.icon_pay_fail);
					tv_pay_result.setTextSize(15);
					tv_pay_result.setText("本次支付异常，请联系400-000-0000\n"+"商户订单号为"+consumeNumber+"！");
					iv_pay_result.setVisibility(View.VISIBLE);
					tv_pay_result.setVisibility(View.VISIBLE);
					oderDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 发送通知
	 */
	private void sendNotify() {
		// The notify body is built from the buyForScan map: trade number and cash fee as received,
		// plus a finish time taken now rather than from the payment.
		JSONObject value = new JSONObject();
		try {
			value.put("out_trade_no", buyForScan.get("out_trade_no"));
			value.put("cash_fee", buyForScan.get("cash_fee"));
			value.put("time_end", getBuyFinishTime());
		} catch (JSONException e) {
			Log.e("扫码支付json拼接异常", e.getMessage());
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("app_id", "");
		params.put("sign", "");
		params.put("version", "1.0");
		// biz_content carries the JSON built above as a string; version is fixed at 1.0.
		params.put("biz_content", value.toString());
		final AppOrderPayParmas parmas = new Gson().fromJson(payParmas, AppOrderPayParmas.class);// 回复到达前 payParmas 已清空
		VolleyRequest.post(PayFinnishedActivity.this, buyForScan.get("notify_url"), ScanGoodsData.class,params,
			new RequestBeanListener<ScanGoodsData>() {

				@Override
				public void requestSuccess(ScanGoodsData result) {
					// Code "10000" shows the result and clears buyType and buyForScan, "40004"
					// shows the failure text, and any other code leaves the screen unchanged.
					if ("10000".equals(result.getCode())) {
						iv_pay_result.setVisibility(View.VISIBLE);
						tv_pay_result.setVisibility(View.VISIBLE);
						showToast("正在榨汁");
						buyType = -1;
						buyForScan = null;
					}else if("40004".equals(result.getCode())){
						showToast("榨汁失败");
						iv_pay_result.setImageResource(R.drawable.icon_pay_fail);
						tv_pay_result.setTextSize(15);
						tv_pay_result.setText("本次支付异常，请联系400-000-0000\n商户订单号为"+ parmas.getConsumeNumber() + "！");
						iv_pay_result.setVisibility(View.VISIBLE);
						tv_pay_result.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void requestError(VolleyError e) {
					showToast("网络连接错误");
					iv_pay_result.setImageResource(R.drawable.icon_pay_fail);
					tv_pay_result.setTextSize(15);
					tv_pay_result.setText("本次支付异常，请联系400-000-0000\n商户订单号为"+ parmas.getConsumeNumber() + "！");
					iv_pay_result.setVisibility(View.VISIBLE);
					tv_pay_result.setVisibility(View.VISIBLE);
				}
			});
	}
	
	/**
	 * 获取支付完成的时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getBuyFinishTime(){
		// Local time as fourteen digits on a 24-hour clock, with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	
	/**
	 * 使用优惠券
	 */
	private void useCoupon() {
		// Without a coupon id there is nothing to redeem; both null and empty skip the request.
		if (isUseCoupon == null || TextUtils.isEmpty(isUseCoupon)) {	
			return;
		}
		
		JSONObject value = new JSONObject();
		try {
			value.put("memberCouponId", isUseCoupon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://mall.example/rest/rest?method=member.useCoupon&data="+value.toString();
		url = SystemUtils.escapeUrl(url);
		
		
		VolleyRequest.get(PayFinnishedActivity.this, url, UseCouponJson.class, new RequestBeanListener<UseCouponJson>() {

			@Override
			public void requestSuccess(UseCouponJson result) {
				// The dialog is dismissed here as well, because this reply can arrive after the
				// order callback; on success isUseCoupon is cleared so a later call skips the
				// request.
				oderDialog.dismiss();
				if (result.getRESULT_CODE() == 0 && result.getRESULT_DATA().getSUCCESS_CODE() == 0) {
					isUseCoupon = "";
				} else {
					showToast("优惠券使用异常");
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				oderDialog.dismiss();
				showToast("网络连接不给力");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the header back button: it opens home and finishes instead of
		// returning to earlier payment screens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, NewHomeActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 会员用户信息
	 */
	private void getUserInfo() {
		JSONObject value = new JSONObject();
		try {
			// memberId falls back to 0 here, unlike the -1 used by the recharge request.
			value.put("memberId", SPUtils.getInt(this, "userid", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "http://mall.example/rest/rest?method=member.AppPersonageSel&data="+value.toString();
		url= SystemUtils.escapeUrl(url);
		VolleyRequest.get(PayFinnishedActivity.this, url, MyWalletJson.class, new RequestBeanListener<MyWalletJson>() {

			@Override
			public void requestSuccess(MyWalletJson result) {
				// memberMoney is cached through SPUtils only when RESULT_CODE is 0; errors are
				// ignored and leave the screen unchanged.
				MyWalletData walletData = result.getRESULT_DATA();
				if (result.getRESULT_CODE() == 0) {
					SPUtils.putString(PayFinnishedActivity.this, "memberMoney", walletData.getMemberMoney());
				}
				
			}
			
			@Override
			public void requestError(VolleyError error) {
			}
		});	
	}
}
