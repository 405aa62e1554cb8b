/*
 * Sells up to five cups of one product. It loads member data and product details, shows a picture
 * carousel and HTML descriptions, recalculates prices as the quantity or coupon changes, and hands
 * an order to PayActivity. The product response fills goodsInfo, which every quantity, coupon and
 * buy tap needs, so those taps are ignored until it arrives. Prices combine the base price, a
 * member discount (a value out of 10) and an optional coupon: a discount coupon ("1") or a fixed
 * voucher ("0"). A coupon arrives either in the launching intent or from MyCouponActivity through
 * request code 787.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.bean.QureyGoodsParams;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.GoodsDetailDataJson;
import cn.norravia.json.bean.UserLoginJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.CustomPagerAdapter;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:购买橙汁
 * 
 */
public class OrangeBuyActivity extends BaseActivity {
	/**
	 * Passed to PayActivity as the "current_type" extra with each order.
	 */
	public final static String CURRENT_TYPE = "OrangeadeActivtiy";
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.button_header_right)
	private ImageView share;
	@ViewInject(R.id.btn_count_minus)
	private ImageButton minus;
	@ViewInject(R.id.btn_count_plus)
	private ImageButton plus;
	@ViewInject(R.id.tv_orange_num)
	private TextView orangeNum;
	@ViewInject(R.id.tv_select_coupon)
	private TextView textCoupon;
	@ViewInject(R.id.tv_buy)
	private TextView buy;
	@ViewInject(R.id.tv_old_price)
	private TextView oldPrice;
	@ViewInject(R.id.tv_final_price)
	private TextView finalPrice;
	@ViewInject(R.id.rl_select_coupon)
	private RelativeLayout rlSelectCoupon;
	@ViewInject(R.id.fl_indicator_dot)
	private LinearLayout fl_indicator_dot;
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.vp_des_of_orange)
	private ViewPager vp_des_of_orange;
	@ViewInject(R.id.web_desc)
	private WebView webViewDesc;
	@ViewInject(R.id.web_reminder)
	private WebView webViewReminder;
	/**
	 * The number of cups, kept between 1 and 5 by the plus and minus handlers. orangeNum's text
	 * mirrors it, and that text is what the buy handler and updateView actually parse.
	 */
	private int goodsNum;
	private Gson gson;
	/**
	 * Static and filled by setData. init replaces it with a new empty list each time the activity
	 * starts.
	 */
	public static List<String> pics;
	@ViewInject(R.id.tv_tit)
	private TextView tit;
	private GoodsDetailDataJson.GoodsDetailBean goodsInfo;
	private CustomPagerAdapter<String> adapter;
	private DecimalFormat df  ;

	/**
	 * Only updateView sets this to true. When it is true, the buy handler sends membercouponid as
	 * the coupon.
	 */
	private boolean UseCoupon = false;
	/**
	 * "1" means a discount coupon and "0" a fixed-amount voucher. Null or empty means no coupon is
	 * applied.
	 */
	private String couponType;
	private String couponAmount;

	/**
	 * The product discount divided by 10, so "8" gives 0.8. It stays null until setData runs.
	 */
	private Double memberDiscount;
	private int membercouponid;
	private double orangePrice;
	/**
	 * The price of one cup after the member discount. It is sent as each order item's price.
	 */
	private Double singlePrice;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_buyorange;
	}

	@Override
	public void init() {
		gson = new Gson();
		pics = new ArrayList<String>();
		initView();
		initListener();
	}

	private void initView() {
		isUseCoupon = null;
		title.setText("在线购买");
		back.setVisibility(View.VISIBLE);
		share.setVisibility(View.VISIBLE);
		share.setImageResource(R.drawable.share02);// 分享橙汁按钮

		// Both requests run asynchronously. initData does not wait for getVipLevel, so it reads
		// the goodsId saved by an earlier response.
		getVipLevel();
		initData();

		// The quantity starts at 1, so changBtnBg disables minus right away.
		goodsNum = 1;
		changBtnBg(goodsNum);
		orangeNum.setText("" + goodsNum);
		df = new DecimalFormat("0.00");    

	}

	/**
	 * 获取会员等级
	 */
	private void getVipLevel() {
		// Sends the login method with the stored phone and password to refresh member data.
		// MemberLevelListener stores the result.
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("memberTel", SPUtils.getString(this, "username", ""));
			data.put("memberPassword", SPUtils.getString(this, "password", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("method", "member.memberLogin");
		params.put("data", data.toString());
		VolleyRequest.post(this, "http://shop.example/rest/rest?", UserLoginJson.class, params, new MemberLevelListener(this));
	}

	/**
	 * 获取橙汁商品详情
	 */
	private void initData() {
		// The dialog is dismissed on both success and error.
		final LoddingDialog dialog = new LoddingDialog(this);
		dialog.show();
		QureyGoodsParams params = new QureyGoodsParams();
		List<QureyGoodsParams.GoodsInfo> goodsInfoList = new ArrayList<QureyGoodsParams.GoodsInfo>();
		// Needs a stored numeric goodsId. An empty stored value makes Integer.parseInt throw
		// before any request is sent.
		QureyGoodsParams.GoodsInfo info = params.new GoodsInfo(Integer.parseInt(SPUtils
				.getString(this, "goodsId", "")), 1);
		goodsInfoList.add(info);
		params.setGoodsInfoList(goodsInfoList);
		params.setMemberTel(SPUtils.getString(this, "tel",""));
		String urlParams = gson.toJson(params);
		String url = SystemUtils.escapeUrl("http://shop.example/rest/rest?method=member.goodsInfoById&data=" + urlParams);

		Log.i("查询橙汁详情参数 --", "http://shop.example/rest/rest?method=member.goodsInfoById&data=" + urlParams.toString());
		VolleyRequest.get(this, url, GoodsDetailDataJson.class,
				new RequestBeanListener<GoodsDetailDataJson>() {
					@Override
					public void requestSuccess(GoodsDetailDataJson result) {
						dialog.dismiss();
						// A non-zero code or an empty list leaves goodsInfo null, so the quantity,
						// coupon and buy controls stay inactive.
						if (result.getRESULT_CODE() == 0 && result.getRESULT_DATA().size() > 0) {
							goodsInfo = result.getRESULT_DATA().get(0);
							setData();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						dialog.dismiss();
						showToast("网络不给力，请稍候尝试");
					}
				});

	}

	/**
	 * 设置橙汁商品的详情页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setData() {
		// 轮播图
		List<GoodsDetailDataJson.GoodsPicList> goodsPicList = goodsInfo.getGoodsPicList();
		 // Adds each carousel picture URL to pics before the adapter is built over that list.
		 for (int i = 0; i < goodsPicList.size(); i++) {
			String carouselPic = goodsPicList.get(i).getCarouselPic();
			pics.add(carouselPic);
		 }
		adapter = new CustomPagerAdapter<String>(OrangeBuyActivity.this, pics,vp_des_of_orange);
		vp_des_of_orange.setAdapter(adapter);
		adapter.initPoint(fl_indicator_dot);
		// 价格
		orangePrice = goodsInfo.getGoodsPrice();
		oldPrice.setText("￥" + df.format(orangePrice));
		// An empty discount counts as "10", meaning no discount. For example, price 15.00 with
		// discount "8" shows 15.00 as the old price and 12.00 as the final price.
		memberDiscount = Double.valueOf(TextUtils.isEmpty(goodsInfo.getDiscount()) ? "10" : goodsInfo.getDiscount())/10;
		singlePrice = orangePrice*memberDiscount;
		finalPrice.setText("￥" + df.format(singlePrice));
		// 商品详细规格
		String goodsDesc = goodsInfo.getGoodsDesc();
		webViewDesc.loadDataWithBaseURL(null, goodsDesc, "text/html", "utf-8", null);
		webViewDesc.getSettings().setJavaScriptEnabled(true);
		// 温馨提示
		String warmPrompt = goodsInfo.getWarmPrompt();
		webViewReminder.loadDataWithBaseURL(null, warmPrompt, "text/html", "utf-8", null);
		webViewReminder.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		String inType = intent.getStringExtra("intype");
		// Coupon data from the home screen is applied only here, after orangePrice and
		// memberDiscount are set, because updateView needs both.
		if ("NewHomeActivity".equals(inType)) {
			updateView(intent);
		}
	}

	private void initListener() {
		back.setOnClickListener(this);
		share.setOnClickListener(this);

		minus.setOnClickListener(this);
		plus.setOnClickListener(this);

		rlSelectCoupon.setOnClickListener(this);
		buy.setOnClickListener(this);

		vp_des_of_orange.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 // Maps the pager position to a dot index through the adapter, then highlights
				 // only the dot at that index.
				 int current = adapter.pagerNumber(position);
				int childCount = fl_indicator_dot.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View view = fl_indicator_dot.getChildAt(i);
					if(i == current){
						view.setBackgroundResource(R.drawable.indicator_dot_bg_select);
					}else{
						view.setBackgroundResource(R.drawable.indicator_dot_bg_normal);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Compares view references, so back and share still work before the product details load.
		if (goodsInfo == null && v != back && v != share) {// 橙汁详情未取到时，数量、优惠券和购买都用不了
			return;
		}
		switch (v.getId()) {
			case R.id.btn_count_minus: {
				if (goodsNum > 1) {
					goodsNum--;
					changBtnBg(goodsNum);
					orangeNum.setText("" +goodsNum);
					changePriceByCoupon(goodsNum);
				}
			}
				break;
			case R.id.btn_count_plus: {
				// The cap of five is enforced only here, because changBtnBg never disables the
				// plus button.
				if (goodsNum < 5) {
					orangeNum.setText("" + (++goodsNum));
					changBtnBg(goodsNum);
					changePriceByCoupon(goodsNum);
				} else {
					showToast("亲，单次最多够买5杯哦");
				}
			}
				break;
			case R.id.rl_select_coupon: {
				if (SystemUtils.isLogin(this)) {
					Intent intent = new Intent(this, MyCouponActivity.class).putExtra("intype", "1");
					// 787 is the request code that onActivityResult matches to apply the chosen
					// coupon.
					startActivityForResult(intent, 787);
				}
			}
				break;
			case R.id.tv_buy: {
				/**
				 * 优惠券在这里读取
				 */
				buyType = 0;
				// Sets isUseCoupon to the chosen coupon id as a string, or null when no coupon was
				// applied.
				if (UseCoupon) {
					isUseCoupon = "" + membercouponid;
				}else {
					isUseCoupon = null;
				}

				AppOrderPayParmas params = new AppOrderPayParmas();
				List<AppOrderPayParmas.GoodsBean> goodsList = new ArrayList<AppOrderPayParmas.GoodsBean>();
				// Adds one item per cup, each with quantity "1" and the member-discounted unit
				// price. For example, 3 cups produce three identical entries.
				for (int i = 0; i < Integer.parseInt(orangeNum.getText().toString().trim()); i++) {
					AppOrderPayParmas.GoodsBean goodsBean = params.new GoodsBean();
					goodsBean.setGoodsId("" + goodsInfo.getGoodsId());
					goodsBean.setGoodsName("鲜榨橙汁");
					goodsBean.setGoodsNumber("1");
					goodsBean.setGoodsPrice("" + singlePrice);
					goodsList.add(goodsBean);
				}
				params.setGoodsList(goodsList);
				// Takes the total from the displayed text after the currency sign, so it includes
				// any coupon reduction and the two-decimal rounding.
				params.setPrice(finalPrice.getText().toString().split("￥")[1]);
				params.setMemberAddressId("");
				params.setMemberId("" + SPUtils.getInt(this, "userid", -1));
				params.setLimitedDate("");
				params.setIsRegister("1");
				params.setDeviceId("");
				params.setIsSaoMa("0");

				Intent intent = new Intent(this, PayActivity.class);
				// The whole order is serialized to JSON and passed to PayActivity as a string
				// extra.
				intent.putExtra("car_goods", new Gson().toJson(params));
				intent.putExtra("current_type", OrangeBuyActivity.CURRENT_TYPE);
				startActivity(intent);

			}
				break;
			case R.id.button_header_left:{
				finish();
			}
				break;
			case R.id.button_header_right: {
				UMImage image = new UMImage(OrangeBuyActivity.this, R.drawable.logo);
				new ShareAction(OrangeBuyActivity.this)
						.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
						.withTitle("橙的味道 • 非鲜榨，不成汁")
						.withText("下载或更新橙的味道官方APP，开启便捷鲜榨橙汁体验。新用户注册有礼，更多优惠、惊喜，快来看看吧！")
						.withMedia(image).withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=cn.norravia.ui")
						.setCallback(umShareListener).open();
			}
				break;
			default:
				break;
		}

	}

	private void changePriceByCoupon(int currentGoodsNum) {
		// The undiscounted total for the old-price line, rounded half-up to two decimals.
		double dd =goodsNum *orangePrice;
		double valued = new BigDecimal(dd).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String totalPriced = "￥"+df.format(valued);
		oldPrice.setText(totalPriced);
		
		// The member-discounted total, shown when no coupon type is set.
		double d =goodsNum *orangePrice* memberDiscount;
		double value = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String totalPrice = "￥"+df.format(value);
		finalPrice.setText(totalPriced);
		if (TextUtils.isEmpty(couponType)) {
			finalPrice.setText(totalPrice);
		} else if ("1".equals(couponType)) {
			// Discount coupon: total × coupon / 10 × member discount. For example, 3 cups at 15.00
			// with coupon "9" and discount 0.8 gives 32.40.
			double d1 =goodsNum *  orangePrice * Double.parseDouble(couponAmount) / 10* memberDiscount;
			double  value1 = new BigDecimal(d1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String  prefPrice1 = "￥"+df.format(value1);
			finalPrice.setText(prefPrice1);
		} else if ("0".equals(couponType)
				&& goodsNum * orangePrice* memberDiscount - Double.parseDouble(couponAmount) > 0) {
			// Voucher: the fixed amount is subtracted from the member-discounted total. For
			// example, 36.00 minus 5 gives 31.00.
			double d2 =goodsNum * orangePrice* memberDiscount - Double.parseDouble(couponAmount);
			double  value2 = new BigDecimal(d2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String  prefPrice2 = "￥"+df.format(value2);
			finalPrice.setText(prefPrice2);
		} else if ("0".equals(couponType)
				&& goodsNum * orangePrice* memberDiscount - Double.parseDouble(couponAmount) <= 0) {
			// A voucher worth at least the total gives a price of zero rather than a negative one.
			finalPrice.setText("￥0.00");
		}
	}

	private void updateView(Intent intent) {
		// The intent must carry couponamount, because a null amount makes Double.parseDouble
		// throw. A missing coupon id becomes -1.
		membercouponid = intent.getIntExtra("membercouponid", -1);
		couponAmount = intent.getStringExtra("couponamount");
		couponType = intent.getStringExtra("coupontype");
		UseCoupon = true;
		// Uses the quantity currently shown, so a coupon picked after the count changes prices
		// that count.
		int orangeNumber = Integer.parseInt(orangeNum.getText().toString().trim());
		double couAmount = Double.parseDouble(couponAmount);
		// Worked out once for both voucher branches. For example, 2 cups at 15.00 with discount
		// 0.8 and a voucher of 30 gives -6.0, which shows as 0.00.
		Double voucherPrice = orangeNumber * orangePrice*memberDiscount - couAmount;

		// 折扣券--总金额*折扣/10*会员折扣
		// 代金券--总金额*会员折扣-优惠券金额
		if ("1".equals(couponType)) {
			textCoupon.setText("已选择：" + couponAmount + "折优惠券");
			double d =orangeNumber * orangePrice * couAmount / 10* memberDiscount;
			double value = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			finalPrice.setText("￥"+df.format(value));
		} else if ("0".equals(couponType) && voucherPrice > 0 ) {
			textCoupon.setText("已选择：" + couponAmount + "元抵用券");
			double value = new BigDecimal(voucherPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			finalPrice.setText("￥"+df.format(value));
		} else if ("0".equals(couponType) && voucherPrice <= 0  ) {
			textCoupon.setText("已选择：" + couponAmount + "元抵用券");
			finalPrice.setText("￥0.00");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves the current coupon and price unchanged.
		if (requestCode == 787 && resultCode == RESULT_OK) {
			updateView(data);
		}
	}

	private void changBtnBg(int goodsNum) {
		// 改变减号的UI
		if (goodsNum > 1) {
			// Minus is disabled at one cup, so the count cannot drop below 1.
			minus.setImageResource(R.drawable.m_press);
			minus.setEnabled(true);
		} else {
			minus.setImageResource(R.drawable.m_normal);
			minus.setEnabled(false);
		}

		// 改变加号的UI
		if (goodsNum >= 5) {
			plus.setImageResource(R.drawable.p_normal);
		} else {
			plus.setImageResource(R.drawable.p_press);
			plus.setEnabled(true);
		}
	}

	/**
	 * A page listener that rebuilds the indicator dots through the adapter's initDot whenever a
	 * page is selected. As a nested class it reads the owner's private fields directly.
	 */
	static class DotIndicatorListener implements ViewPager.OnPageChangeListener {

		private final OrangeBuyActivity own;

		DotIndicatorListener(OrangeBuyActivity owner) {
			this.own = owner;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			own.adapter.initDot(own.fl_indicator_dot, own.pics);
		}
	}

}
