/*
 * Shows the signed-in member's balance, points and coupon count from one GET request keyed by the
 * stored user id, and sends taps to the top-up and coupon screens. init sets up the views and
 * listeners before the request, so they are ready when the asynchronous response arrives. The
 * formatted balance is written back to the "memberMoney" preference, the same key the member-level
 * listener fills.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.MyWalletJson;
import cn.norravia.json.bean.MyWalletData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
	public final static String CURRENT_TYPE = "MyWalletActivity";
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.ll_integral)
	private LinearLayout integral;
	@ViewInject(R.id.ll_coupon)
	private LinearLayout coupon;
	@ViewInject(R.id.btn_top_up)
	private Button topUp;
	@ViewInject(R.id.tv_money)
	private TextView moneyNum;
	@ViewInject(R.id.tv_integral_num)
	private TextView integralNum;
	@ViewInject(R.id.tv_coupon_num)
	private TextView couponNum;

	@Override
	public int layoutResID() {
		return R.layout.activity_wallet;
	}

	@Override
	public void init() {
		initView();
		initListener();
		initNetData();
	}

	private void initView() {
		title.setText("钱包");
		back.setVisibility(View.VISIBLE);
	}

	private void initNetData() {
		JSONObject value = new JSONObject();
		try {
			// Falls back to 0 when no user id has been stored.
			value.put("memberId", SPUtils.getInt(this, "userid", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is appended as a query parameter, so the whole URL goes through escapeUrl.
		String url = SystemUtils
				.escapeUrl("http://shop.example/rest/rest?method=member.AppPersonageSel&data=" + value.toString());
		VolleyRequest.get(this, url, MyWalletJson.class, new RequestBeanListener<MyWalletJson>() {

			@Override
			public void requestSuccess(MyWalletJson result) {
				MyWalletData walletData = result.getRESULT_DATA();
				String memberMoney = walletData.getMemberMoney();
				String memberIntegrl = walletData.getMemberIntegrl();
				String memeberCoupon = walletData.getCouponSize();
				if (memberMoney != null && !memberMoney.isEmpty()) {
					// Always two decimals, so "12.5" is shown and stored as "12.50". A non-numeric
					// string would make Double.valueOf throw.
					DecimalFormat df = new DecimalFormat("0.00");    
					String memberMon = df.format(Double.valueOf(memberMoney));
					moneyNum.setText(memberMon);
					SPUtils.putString(MyWalletActivity.this, "memberMoney", memberMon);
				} else {
					// A missing balance is shown as zero and leaves the stored "memberMoney"
					// untouched.
					moneyNum.setText("0.00");
				}
				if (memberIntegrl != null && !memberIntegrl.isEmpty()) {
					integralNum.setText(walletData.getMemberIntegrl());
				} else {
					integralNum.setText("0");
				}
				if (memeberCoupon != null && !memeberCoupon.isEmpty()) {
					// The count gets a unit suffix, e.g. "3 张". A missing count shows "0张" with no
					// space.
					couponNum.setText(memeberCoupon + " " + "张");
				} else {
					couponNum.setText("0张");
				}
			}

			@Override
			public void requestError(VolleyError e) {
				showToast("网络不给力，请稍候尝试");
			}
		});

	}

	private void initListener() {
		back.setOnClickListener(this);
		coupon.setOnClickListener(this);
		integral.setOnClickListener(this);
		topUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_up: {
			SystemUtils.startActivity(this, RechargeActivity.class);
		}
			break;
		case R.id.ll_coupon: {
			// Opens the coupon list with intype "0". OrangeBuyActivity instead passes "1" and
			// starts the list for a result.
			startActivity(new Intent(this, MyCouponActivity.class).putExtra("intype", "0"));
		}
			break;
		case R.id.button_header_left: {
			finish();
		}
		default:
			break;
		}
	}

}
