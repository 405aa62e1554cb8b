/*
 * Shows one product's detail page and lets the user pick a quantity, apply a coupon, buy, add to
 * the cart or share. The product comes either from a serialized scan result in the launching
 * intent or from a Volley request by id. setData then fills the image pager, the spec labels, the
 * HTML panes and the prices, and dismisses the loading dialog. The quantity buttons and a coupon
 * returned from MyCouponActivity go through changePriceByCoupon or updateView, which rewrite the
 * shown totals from originPrice. goodsInfo stays null until data arrives, so buying and adding to
 * the cart check it first.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.bean.CartGoods;
import cn.norravia.bean.QureyGoodsParams;
import cn.norravia.db.dao.impl.CartGoodsDaoImpl;
import cn.norravia.db.dao.inter.CartGoodsDao;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.BuyGoodsJson;
import cn.norravia.json.bean.CheckedInveroyResultData;
import cn.norravia.json.bean.GoodsDetailDataJson;
import cn.norravia.json.bean.ScanGoodsDetailDataJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.CustomPagerAdapter;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.Arith;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 橙子迷情详情
 * **/
public class GoodsDetailActivity extends BaseActivity {
	/**
	 * 商品id
	 * **/
	public static final String GOODS_ID = "GOODS_ID";
	
	@ViewInject(R.id.vp_des_of_goods)
	private ViewPager vp_des_of_goods;
	/**
	 * 橙子原价
	 * */
	@ViewInject(R.id.tv_origin_price)
	private TextView tv_origin_price;

	@ViewInject(R.id.btn_add_to_cart)
	private Button btn_add_to_cart;

	@ViewInject(R.id.btn_count_minus)
	private ImageButton btn_count_minus;

	@ViewInject(R.id.btn_count_plus)
	private ImageButton btn_count_plus;

	@ViewInject(R.id.tv_count)
	private TextView tv_count;

	private BitmapUtils bitmapUtils;
	private Gson gson;
	private String url;
	private CustomPagerAdapter<String> adapter;
	@ViewInject(R.id.fl_indicator_dot)
	private LinearLayout fl_indicator_dot;

	@ViewInject(R.id.tv_goods_spec)
	private TextView tv_goods_spec;

	@ViewInject(R.id.tv_goods_style)
	private TextView tv_goods_style;

	@ViewInject(R.id.tv_goods_size)
	private TextView tv_goods_size;

	@ViewInject(R.id.tv_goods_weight)
	private TextView tv_goods_weight;

	@ViewInject(R.id.tv_goods_capacity)
	private TextView tv_goods_capacity;

	@ViewInject(R.id.tv_real_price)
	private TextView tv_real_price;

	@ViewInject(R.id.btn_buy)
	private Button btn_buy;

	@ViewInject(R.id.wbv_description)
	private WebView wbv_description;

	@ViewInject(R.id.wbv_reminder)
	private WebView wbv_reminder;

	@ViewInject(R.id.tv_goods_name)
	private TextView tv_goods_name;
	/**
	 * Shown in initView and dismissed on every load outcome: after setData, on an empty result, on
	 * a request error, or before finishing on a bad scan extra.
	 */
	private LoddingDialog dialog;
	/**
	 * Carousel image addresses appended by setData and handed to the pager adapter.
	 */
	private List<String> pics;
	private GoodsDetailDataJson.GoodsDetailBean goodsInfo;
	/**
	 * Purchase quantity. It starts at 1 in init and never goes below 1, because minus only
	 * decrements above 1 and changBtnBg disables it at 1.
	 */
	private int goodsNum;
	private String scanGoodsInfo;

	private Intent intent;
	// 商品id
	private int goods_id;
	// 购物车数据库操作
	private CartGoodsDao<CartGoods> cartGoodsDao;

	/**
	 * Formats every displayed price to two decimals, e.g. 32.5 becomes "32.50".
	 */
	private DecimalFormat df;

    private static final String CURRENT_TYPE = "GoodsDetailActivity";

	@ViewInject(R.id.iv_back_new_goods_detail)
	private ImageButton iv_back_new_goods_detail;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

	@ViewInject(R.id.iv_join_car_new_goods_detail)
	private ImageButton iv_join_car_new_goods_detail;

    @ViewInject(R.id.tv_goods_freight)
    private TextView tv_goods_freight;

	@ViewInject(R.id.rl_select_coupon)
	private RelativeLayout rl_select_coupon;
	@ViewInject(R.id.tv_select_coupon_orange)
	private TextView tv_select_coupon_orange;

	/**
	 * Request code matched in onActivityResult to pick up the coupon chosen in MyCouponActivity.
	 */
	private static final int USE_COUPON_REQUEST = 777;
	/**
	 * Set once a coupon result arrives; at purchase it decides whether isUseCoupon carries
	 * membercouponid or null.
	 */
	private boolean UseCoupon = false;

	//现在的优惠券id 优惠券的折扣  优惠券的优惠后的价格
	private int membercouponid;
	/**
	 * For coupon type "1" the amount is a rate in tenths, so "8" charges 80%; for type "0" it is a
	 * sum subtracted from the total. Both stay null until a coupon is chosen.
	 */
	private String couponAmount;
	private String couponType;
	/**
	 * Set only in setData from the undiscounted total; the coupon paths change only the text of
	 * tv_real_price.
	 */
	private Double realPrice;

	//记录橙子原价 商品价格
	private double originPrice;

	@Override
	public int layoutResID() {
		return R.layout.activity_des_of_goods;
	}

	@Override
	public void init() {
		this.goodsNum = 1;
		intent = getIntent();
		cartGoodsDao = new CartGoodsDaoImpl(this);
		gson = new Gson();
		this.bitmapUtils = new BitmapUtils(this);
		df = new DecimalFormat("0.00");
		pics = new ArrayList<String>();
		initView();
        initListener();
        initData();
	}

	private void initView() {
		// The dialog is shown before any data is requested so that each branch of initData can
		// dismiss it.
		dialog = new LoddingDialog(this);
		dialog.show();
	}

    private void initListener() {
		iv_back_new_goods_detail.setOnClickListener(this);
		iv_join_car_new_goods_detail.setOnClickListener(this);
        iv_share.setOnClickListener(this);
		btn_count_plus.setOnClickListener(this);
		btn_count_minus.setOnClickListener(this);
		btn_add_to_cart.setOnClickListener(this);
		rl_select_coupon.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		vp_des_of_goods.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Turns the pager position into a dot index through the adapter, then marks only
				// that dot as selected and resets all the others.
				int dotIndex = adapter.pagerNumber(position);
				int childCount = fl_indicator_dot.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View view = fl_indicator_dot.getChildAt(i);
					if (i == dotIndex) {
						view.setBackgroundResource(R.drawable.indicator_dot_bg_select);
					} else {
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

	private void initData() {
		// A scan result already holds the goods data, so no request is made in that branch.
		ScanGoodsDetailDataJson scanGoodsInfo = (ScanGoodsDetailDataJson) intent.getSerializableExtra("goods");
		if (scanGoodsInfo != null) {
			try {
				// Any failure here, such as an empty RESULT_DATA list, lands in the catch, which
				// closes the dialog, shows the not-found toast and finishes the activity.
				goodsInfo = scanGoodsInfo.RESULT_DATA.get(0);
				goods_id = goodsInfo.getGoodsId();
				setData();
			} catch (Exception e) {
				dialog.dismiss();
				showToast("未查询到商品");
				finish();
				e.printStackTrace();
			}

		} else {
			// Falls back to -1 when the extra is missing; the request is still sent with that id.
			goods_id = intent.getIntExtra(GOODS_ID, -1);

			QureyGoodsParams params = new QureyGoodsParams();
			List<QureyGoodsParams.GoodsInfo> goodsInfoList = new ArrayList<QureyGoodsParams.GoodsInfo>();
			// The lookup query always carries quantity 1, whatever goodsNum is.
			QureyGoodsParams.GoodsInfo info = params.new GoodsInfo(goods_id, 1);

			goodsInfoList.add(info);
			params.setGoodsInfoList(goodsInfoList);
			params.setMemberTel("");

			String urlParams = gson.toJson(params);

			url = SystemUtils.escapeUrl("http://api.example/rest/rest?method=member.goodsInfoById&data=" + urlParams);

			Log.i("查询橙汁详情参数 --", "http://api.example/rest/rest?method=member.goodsInfoById&data=" + urlParams.toString());

			VolleyRequest.get(this, url, GoodsDetailDataJson.class, new RequestBeanListener<GoodsDetailDataJson>() {
				@Override
				public void requestSuccess(GoodsDetailDataJson result) {
					// An empty result only closes the dialog and leaves goodsInfo null, so the buy
					// and cart buttons later show the not-found toast.
					if (result.getRESULT_DATA().size()>0) {
						goodsInfo = result.getRESULT_DATA().get(0);
						setData();
					} else {
						GoodsDetailActivity.this.dialog.dismiss();
					}
				}

				@Override
				public void requestError(VolleyError e) {
					GoodsDetailActivity.this.checkNet();
					GoodsDetailActivity.this.dialog.dismiss();
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setData() {
		// Without a picture list, pics stays empty and the pager is built with no pages.
		if (this.goodsInfo.getGoodsPicList() != null && this.goodsInfo.getGoodsPicList().size() > 0) {
			for (GoodsDetailDataJson.GoodsPicList pic : this.goodsInfo.getGoodsPicList()) {
				this.pics.add(pic.getCarouselPic());
			}
		}
		// Stays 0 when the price is missing, so every total then reads ￥0.00.
		double goodsPrice = 0;
		if (goodsInfo.getGoodsPrice() != null) {
			goodsPrice = goodsInfo.getGoodsPrice();
			tv_origin_price.setText("￥"+String.valueOf(goodsPrice));
			//记录了商品原价
			originPrice = goodsPrice;

		}
		// 创建适配器
		adapter = new CustomPagerAdapter<String>(this, pics, vp_des_of_goods);
		vp_des_of_goods.setAdapter(adapter);
		adapter.initPoint(fl_indicator_dot);
		// Sets the minus button for the current count; at 1 it is disabled.
		changBtnBg(goodsNum);
		tv_count.setText("" + goodsNum);
		tv_goods_spec.setText(this.goodsInfo.getGoodsSpec());
		tv_goods_style.setText(this.goodsInfo.getGoodsStyle());
		tv_goods_size.setText(this.goodsInfo.getGoodsSize());
		tv_goods_weight.setText(this.goodsInfo.getGoodsWeight());
		tv_goods_capacity.setText(this.goodsInfo.getGoodsCapacity());
		tv_goods_name.setText(this.goodsInfo.getGoodsName());

		String description = this.goodsInfo.getGoodsDesc();
		wbv_description.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
		wbv_description.getSettings().setJavaScriptEnabled(true);

		String reminder = this.goodsInfo.getWarmPrompt();
		wbv_reminder.loadDataWithBaseURL(null, reminder, "text/html", "utf-8", null);
		wbv_reminder.getSettings().setJavaScriptEnabled(true);
		DecimalFormat df = new DecimalFormat("0.00");
		// Both price labels show the undiscounted total, e.g. 1 × 12.5 gives ￥12.50. The origin
		// label text set above is overwritten here.
		String price = "￥" + df.format(goodsNum * goodsPrice);
		tv_real_price.setText(price);
        tv_origin_price.setText(price);
		realPrice = Double.valueOf(df.format(goodsNum * goodsPrice));

		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_count_minus:
			// The count never goes below 1 here; at 1 nothing but the button state is updated.
			changBtnBg(goodsNum);
			if (goodsNum>1) {
				goodsNum--;
				changBtnBg(goodsNum);
				tv_count.setText(""+goodsNum);
				changePriceByCoupon(goodsNum);
			}
			break;
		case R.id.btn_count_plus:
			// Increments first, then redraws the count, the minus button and both prices; no upper
			// limit is applied here.
			tv_count.setText((++goodsNum) + "");
			changBtnBg(goodsNum);
			changePriceByCoupon(goodsNum);
			break;
		case R.id.rl_select_coupon:
            // Nothing happens when not logged in; "intype" "2" is passed to the coupon list.
            if (SystemUtils.isLogin(this)) {
                startActivityForResult(new Intent(GoodsDetailActivity.this, MyCouponActivity.class).putExtra("intype","2"), USE_COUPON_REQUEST);
            }
			break;
		case R.id.btn_buy:
			// Guards against the case where loading failed or returned nothing.
			if (goodsInfo == null) {
				showToast("未查询到商品");
				break;
			}
			if (SystemUtils.isLogin(this)) {
				Log.e("=最终价格===",""+realPrice);
			QureyGoodsParams params=new QureyGoodsParams();
			List<QureyGoodsParams.GoodsInfo> goodsInfoList=new ArrayList<QureyGoodsParams.GoodsInfo>();
			// The stock check sends the chosen quantity; the order is built only after the server
			// reports no shortage.
			QureyGoodsParams.GoodsInfo goods=params.new GoodsInfo(goods_id,goodsNum);
			goodsInfoList.add(goods);
			params.setGoodsInfoList(goodsInfoList);
			params.setGoodsInfoList(goodsInfoList);
			String urlParams = new Gson().toJson(params);
			String url =  SystemUtils.escapeUrl("http://api.example/rest/rest?method=member.AppGoodsInventory&data=" + urlParams);
			RequestBeanListener checkListener = new RequestBeanListener<CheckedInveroyResultData>() {
				@Override
				public void requestSuccess(CheckedInveroyResultData result) {
					List<CheckedInveroyResultData.InfoBean> data=result.RESULT_DATA;
					// An empty or missing RESULT_DATA means everything is in stock. Otherwise each
					// entry names a product that is short, and all of them go into one long toast.
					if (data==null||data.size()==0){
						//检测库存后去支付
						Intent intent = new Intent(GoodsDetailActivity.this, PayActivity.class);
						intent.putExtra("where", "goods");
						BuyGoodsJson buyGoodsJson = new BuyGoodsJson();
						List<AppOrderPayParmas.GoodsBean> buyGoods = new ArrayList<AppOrderPayParmas.GoodsBean>();
						AppOrderPayParmas thisBuyGoods=new AppOrderPayParmas();
						AppOrderPayParmas.GoodsBean goodsBean = thisBuyGoods.new GoodsBean();
						goodsBean.setGoodsId("" + goodsInfo.getGoodsId());
						goodsBean.setGoodsName("" + goodsInfo.getGoodsName());
						goodsBean.setGoodsNumber("" + goodsNum);
						// The unit price is sent, not the line total.
						goodsBean.setGoodsPrice("" + originPrice);
						buyGoods.add(goodsBean);
						buyGoodsJson.goodsList = buyGoods;
						AppOrderPayParmas params =new AppOrderPayParmas();
						params.setGoodsList(buyGoods);
						// The payable amount is read back from the label text, so it includes any
						// coupon: "￥30.00" splits into "" and "30.00".
						params.setPrice(tv_real_price.getText().toString().split("￥")[1]);
						params.setPayNumber("");
						params.setMemberId(""+ SPUtils.getInt(GoodsDetailActivity.this, "userid", -1));
						params.setLimitedDate("");
						params.setIsRegister("0");
						params.setDeviceId("");
						params.setMemberAddressId("");
						params.setIsSaoMa("0");
						intent.putExtra("car_goods", new Gson().toJson(params));
						intent.putExtra("current_type", CURRENT_TYPE);
						// buyType and isUseCoupon are set on this activity right before
						// PayActivity starts; without a coupon isUseCoupon is cleared to null.
						buyType = 2;
						if (UseCoupon) {
							isUseCoupon="" + membercouponid;
						} else {
							isUseCoupon=null;
						}
						startActivity(intent);
					}else{
						StringBuffer tips=new StringBuffer();
						for (int i = 0; i<data.size(); i++) {
							tips.append(data.get(i).goodsName+"--库存不足"+"\r\n");
						}
						Toast.makeText(GoodsDetailActivity.this,tips,Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void requestError(VolleyError e) {
					Toast.makeText(GoodsDetailActivity.this, "网络不给力，请稍后尝试", Toast.LENGTH_SHORT).show();
				}
			};
			VolleyRequest.get(this, url, CheckedInveroyResultData.class,checkListener);

			}
			break;
		case R.id.btn_add_to_cart:
				if (goodsInfo == null) {
					showToast("未查询到商品");
					break;
				}
				// Builds the cart row from the loaded goods; a missing price is stored as 0.
				CartGoods cartGoods = new CartGoods();
				cartGoods.setGoodsId(this.goodsInfo.getGoodsId());
				cartGoods.setGoodsPic(this.goodsInfo.getGoodsPic1());
				cartGoods.setGoodsName(this.goodsInfo.getGoodsName());
				cartGoods.setGoodsTotalNum(goodsNum);
				double goodsPrice;
				if (this.goodsInfo.getGoodsPrice() == null) {
					goodsPrice = 0;
				} else {
					goodsPrice = this.goodsInfo.getGoodsPrice();
				}
				cartGoods.setGoodsPrice(goodsPrice);
				cartGoods.setGoodsTotalPrice(Arith.mul(goodsPrice, cartGoods.getGoodsTotalNum()));
				// An existing row gets the new quantity added to its stored count, and its total
				// is recomputed from the current unit price. For example, a stored 2 plus 3 chosen
				// gives 5, with total 5 × price.
				if (!cartGoodsDao.isGoodsExists(goods_id)) {
					cartGoodsDao.intsert(cartGoods);
				} else {
					CartGoods singelTypeGoods = cartGoodsDao.findObjectById(goods_id);
					int boforeNum = singelTypeGoods.getGoodsTotalNum();
					int updateNum = boforeNum + this.goodsNum;
					cartGoodsDao.updateById(goods_id, updateNum, Arith.mul(updateNum, goodsPrice));
				}

			// The padding spaces and centered gravity place the product name in the middle of the
			// toast.
			Toast t = Toast.makeText(GoodsDetailActivity.this, "                " + cartGoods.getGoodsName()+" x"+goodsNum + "                 \r\n已加入购物车，快去结算啦！", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			break;
		case R.id.iv_back_new_goods_detail:
			finish();
			break;
        case R.id.iv_share:
            // Opens the share panel limited to the QQ and WeChat targets, with the app logo as
            // image and results going to umShareListener.
            UMImage image = new UMImage(this, R.drawable.logo);
            new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                    .withTitle("橙的味道")
                    .withText("每天一杯鲜榨橙汁，给您带来无限能量..点击下载橙的味道APP，优惠多多")
                    .withMedia(image)
                    .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=cn.norravia.ui")
                    .setCallback(umShareListener)
                    .open();
            break;
		case R.id.iv_join_car_new_goods_detail:
			SystemUtils.startActivity(this, CartActivity.class);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case USE_COUPON_REQUEST:
				// A cancelled coupon choice leaves prices and coupon state untouched.
				if (resultCode==RESULT_OK){
					updateView(data);
				}
				break;
		}
	}

	private void updateView(Intent intent) {
		//更新当前界面优惠券相关的内容
		membercouponid = intent.getIntExtra("membercouponid",-1);
		couponAmount= intent.getStringExtra("couponamount");
		couponType=intent.getStringExtra("coupontype");
		UseCoupon =true;
		//设置文本内容
		int orangeNumber=Integer.parseInt(tv_count.getText().toString().trim());
        double couAmount = Double.parseDouble(couponAmount);
		if ("1".equals(couponType)){
			tv_select_coupon_orange.setText("已选择："+couponAmount+"折优惠券");
			// Rate coupon example: 3 × 12.5 × 8 / 10 = 30, rounded half-up to two places, shows
			// ￥30.00.
			double d = orangeNumber*originPrice*(couAmount)/10;
			double value = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String price = "￥" + df.format(value);
			tv_real_price.setText(price);
		}else if("0".equals(couponType)&&(orangeNumber*originPrice-couAmount)>0){
			tv_select_coupon_orange.setText("已选择："+couponAmount+"元抵用券");
			double d = orangeNumber*originPrice -(couAmount);
			double value = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String price = "￥" + df.format(value);
			tv_real_price.setText(price);
		}else if ("0".equals(couponType)&&(orangeNumber*originPrice-couAmount)<=0){
			tv_select_coupon_orange.setText("已选择："+couponAmount+"元抵用券");
			tv_real_price.setText("￥0.00");
		}
	}

	/**
	 * 数量变化后按所选优惠券重新计算原价和实付价
	 **/
	private void changePriceByCoupon(int currentGoodsNum) {
		// Both labels first get the undiscounted total, e.g. 2 × 12.5 shows ￥25.00; the real price
		// is then overwritten according to the coupon type.
		double d1 = currentGoodsNum*originPrice;
		double valued = new BigDecimal(d1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String priced = "￥" + df.format(valued);
		tv_origin_price.setText(priced);
		tv_real_price.setText(priced);
		// No coupon chosen yet, so the real price equals the undiscounted total.
		if (TextUtils.isEmpty(couponType)){
			tv_real_price.setText(priced);
		}else if ("1".equals(couponType)){
			// Same rules as updateView, now with the new count: 2 × 12.5 with rate "8" gives
			// ￥20.00; a voucher of 30 gives ￥0.00.
			double d = currentGoodsNum*originPrice*(Double.parseDouble(couponAmount))/10;
			double value = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String price = "￥" + df.format(value);
			tv_real_price.setText(price);
		}else if("0".equals(couponType)&&(currentGoodsNum*originPrice-Double.parseDouble(couponAmount))>0){
			double d = currentGoodsNum*originPrice-(Double.parseDouble(couponAmount));
			double value = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String price = "￥" + df.format(value);
			tv_real_price.setText(price);
        }else if ("0".equals(couponType)&&(currentGoodsNum*originPrice-Double.parseDouble(couponAmount))<=0){
			tv_real_price.setText("￥0.00");
		}

	}

	/**
	 * 根据不同的购买数量加减号显示不同的背景
	 **/
	private void changBtnBg(int goodsNum) {
		// Above 1 the minus button is enabled with its pressed image; at 1 or below it is
		// disabled, which is what keeps the quantity at least 1.
		if (goodsNum > 1) {
			btn_count_minus.setImageResource(R.drawable.m_press);
			btn_count_minus.setEnabled(true);
		} else {
			btn_count_minus.setImageResource(R.drawable.m_normal);
			btn_count_minus.setEnabled(false);
		}
	}

	@Override
	public void toRefresh() {
		// Runs the load again with the same intent; the quantity and coupon fields are not reset.
		super.toRefresh();
		initData();
	}

}
