/*
 * Shows the shopping cart and takes the user to checkout. Cart rows stored locally through
 * CartGoodsDao are sent as id and count pairs to a goods-info service, and the returned
 * GoodsDetailBean list drives the CartAdapter rows. Selection lives in two shared structures:
 * checkedPos holds row positions and checkedGoods holds beans keyed by goods id. updataCheckedData
 * re-sums only checkedGoods into the footer, and updateView applies a coupon chosen in
 * MyCouponActivity on top of that sum. The checkout button first asks an inventory service and
 * opens PayActivity with the serialized order only when that service reports no shortages.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.ui.R;
import cn.norravia.bean.AppOrderPayParmas;
import cn.norravia.bean.AppOrderPayParmas.GoodsBean;
import cn.norravia.bean.CartGoods;
import cn.norravia.bean.QureyGoodsParams;
import cn.norravia.bean.QureyGoodsParams.GoodsInfo;
import cn.norravia.db.dao.impl.CartGoodsDaoImpl;
import cn.norravia.db.dao.inter.CartGoodsDao;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.BuyGoodsJson;
import cn.norravia.json.bean.CheckedInveroyResultData;
import cn.norravia.json.bean.CheckedInveroyResultData.InfoBean;
import cn.norravia.json.bean.GoodsDetailDataJson;
import cn.norravia.json.bean.GoodsDetailDataJson.GoodsDetailBean;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.ConfirmDeleteDilog;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.Arith;
import cn.norravia.util.BitmapHelp;
import cn.norravia.util.MyLogger;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;
import cn.norravia.util.bitmapLoad.ImageLoader;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CartActivity extends BaseActivity {
	protected static final String CURRENT_TYPE = "CartActivity";
	private static final String TAG = "CartActivity";
	/**
	 * Request code for the coupon picker; onActivityResult acts only on this code combined with
	 * RESULT_OK.
	 */
	private static final int CART_USE_COUPON_REQUEST = 3;
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.button_header_left)
	private Button button_header_left;
	@ViewInject(R.id.rl_select_coupon)
	private RelativeLayout rl_select_coupon;
	@ViewInject(R.id.btn_look)
	private Button btn_look;
	@ViewInject(R.id.btn_buy)
	private Button btn_buy;
	@ViewInject(R.id.btn_add_to_cart)
	private Button btn_add_to_cart;
	@ViewInject(R.id.tv_goods_total_num)
	private TextView tv_goods_total_num;
	@ViewInject(R.id.tv_goods_total_price)
	private TextView tv_goods_total_price;
	@ViewInject(R.id.tv_cart_origin_price)
	private TextView tv_cart_origin_price;
	@ViewInject(R.id.tv_select_coupon_orange)
	private TextView tv_select_coupon_orange;
	@ViewInject(R.id.lv_cart)
	private ListView lv_cart;
	private LoddingDialog loddingDialog;// loadding
	private CartAdapter adapter;// 适配器
	private CheckBox cb_check_all;
	private ImageLoader imageLoader;
	private int all_goods_num;// 商品总数
	/**
	 * Sum of price times count over checkedGoods, before any coupon or discount is applied.
	 */
	private double all_goods_price;// 商品总价
	/**
	 * Despite the comment, this holds the price after the coupon, written by updateView and sent
	 * as the order price whenever UseCoupon is set.
	 */
	private double all_goods_origin_price;// 使用优惠券后的总价
	/**
	 * Set to -1 when the coupon result intent carries no id.
	 */
	private int membercouponid;// 会员优惠券id
	private String couponAmount;// 优惠券额度
	private String couponType;// 优惠券类型
	private List<CartGoods> cartGoodsData;// 购物车数据
	/**
	 * Once updateView sets this, nothing in this class clears it, so every later recompute
	 * reapplies the coupon.
	 */
	private boolean UseCoupon = false;// 是否使用优惠券
	/**
	 * Multiplier used in every coupon formula; nothing in this class assigns it again, so it stays
	 * 1.00.
	 */
	private Double memberDiscount = 1.00;// 会员折扣
	/** 商品和商品信息集合(ID号为key) */
	private Map<Integer, GoodsDetailBean> checkedGoods = new HashMap<Integer, GoodsDetailBean>();

	/** 记录选中商品的位置 */
	private List<Integer> checkedPos = new ArrayList<Integer>();
	/** 记录加减号的位置 */
	private List<Integer> finishedShowPos = new ArrayList<Integer>();
	/** 图片处理的工具类 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.ll_empty)
	private View ll_empty;
	@ViewInject(R.id.ll_cart)
	private View ll_cart;
	@ViewInject(R.id.ll_btn)
	private LinearLayout ll_btn;
	/**
	 * The cart's stored contents; updataCheckedData and getDataFormNet re-query it on every call
	 * instead of caching rows.
	 */
	private CartGoodsDao<CartGoods> cartGoodsDao;
	/** 数据库存放的数据 */
	public static final String CART_GOODS = "CartActivity.cartGoods";
	/**
	 * Null until the first goods-info response; the adapter, select-all and row handlers all index
	 * into it by list position.
	 */
	private List<GoodsDetailBean> goodsDetailBeans;// 请求来的数据

	@Override
	public int layoutResID() {
		return R.layout.activity_cart;
	}

	@Override
	public void init() {
		cartGoodsDao = new CartGoodsDaoImpl(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		// RGB_565 stores two bytes per pixel instead of four, and the maximum bitmap size is
		// capped at a third of the screen size.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this).scaleDown(3));
		// With these flags, bitmapUtils loading pauses while the list is flung but not during
		// ordinary scrolling.
		lv_cart.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

		// initView must run before initListener, because it looks up cb_check_all, and before
		// initData, because updataCheckedData may dismiss loddingDialog.
		initView();

		initListener();
		initData();
	}

	private void initView() {
		title.setText("购物车");
		button_header_left.setVisibility(View.VISIBLE);
		// cb_check_all has no @ViewInject annotation, so it is looked up by hand here.
		cb_check_all = (CheckBox) findViewById(R.id.cb_check_all);
		ll_cart.setVisibility(View.VISIBLE);
		ll_empty.setVisibility(View.GONE);
		loddingDialog = new LoddingDialog(this);
		// On first creation goodsDetailBeans is still null, so the bottom buttons stay hidden
		// until the network response arrives.
		if (goodsDetailBeans == null || goodsDetailBeans.size() == 0) {
			ll_btn.setVisibility(View.GONE);
		} else {
			ll_btn.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		button_header_left.setOnClickListener(this);
		btn_look.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_add_to_cart.setOnClickListener(this);
		rl_select_coupon.setOnClickListener(this);
		lv_cart.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The goods id is taken from cartGoodsData, which is in DAO order, at the clicked
				// position, while the rows themselves are drawn from goodsDetailBeans.
				Intent intent = new Intent(CartActivity.this,GoodsDetailActivity.class);
				intent.putExtra("GOODS_ID", cartGoodsData.get(position).getGoodsId());
				startActivity(intent);
				
			}
		});
		cb_check_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				// When checked, every row not already in checkedPos is added; the contains test
				// keeps positions unique, and checkedGoods is keyed by id, so putting a bean again
				// only overwrites it.
				if (cb.isChecked()) {
					for (int i = 0; i < lv_cart.getCount(); i++) {
						if (!checkedPos.contains(i)) {
							checkedPos.add(new Integer(i));
							checkedGoods.put(
									goodsDetailBeans.get(i).getGoodsId(),
									goodsDetailBeans.get(i));
							// 根据id存储需要的商品的信息放到集合中
						}
					}
					// Notifying first lets each row's checkbox rebind from checkedPos before the
					// footer totals are recomputed.
					adapter.notifyDataSetChanged();
					updataCheckedData();
				} else {
					for (int i = 0; i < lv_cart.getChildCount(); i++) {
						checkedPos.clear();
						checkedGoods.clear();
					}
					// Rows rebind from checkedPos, and the footer is recomputed from whatever
					// checkedGoods now holds.
					adapter.notifyDataSetChanged();
					updataCheckedData();
				}
			}
		});
	}

	private void initData() {
		// Totals are drawn once before the request; with checkedGoods still empty they show zero,
		// or the empty view appears if the DAO holds no rows.
		updataCheckedData();
		getDataFormNet();
	}

	private void getDataFormNet() {
		loddingDialog.show();

		QureyGoodsParams params = new QureyGoodsParams();
		List<GoodsInfo> goodsInfoList = new ArrayList<QureyGoodsParams.GoodsInfo>();
		// Each stored row becomes one GoodsInfo with its id and stored count; for example, rows
		// (id 5, count 2) and (id 9, count 1) give two entries, which Gson serializes into the
		// data parameter.
		cartGoodsData = cartGoodsDao.queryAllObjs();
		for (CartGoods cartGoods : cartGoodsData) {
			GoodsInfo goods = params.new GoodsInfo(
					cartGoods.getGoodsId(), cartGoods.getGoodsTotalNum());
			goodsInfoList.add(goods);
		}
		params.setGoodsInfoList(goodsInfoList);
		String urlParams = new Gson().toJson(params);
		Log.e("购物车请求参数",urlParams);
		// The whole URL, JSON included, goes through SystemUtils.escapeUrl before the GET request.
		String url = SystemUtils
				.escapeUrl("http://shop.example/rest/rest?method=member.goodsInfoById&data="+urlParams);
		VolleyRequest.get(CartActivity.this, url,
				GoodsDetailDataJson.class,
				new RequestBeanListener<GoodsDetailDataJson>() {

					@Override
					public void requestSuccess(GoodsDetailDataJson result) {
						try {
							// A null RESULT_DATA is replaced by an empty list, so the adapter and
							// the loops below never see null.
							goodsDetailBeans = result.getRESULT_DATA() == null ? new ArrayList<GoodsDetailBean>() : result.getRESULT_DATA();
							// 如果商品列表不为空显示下面的购买按钮
							if (goodsDetailBeans == null || goodsDetailBeans.size() == 0) {
								ll_btn.setVisibility(View.GONE);
							} else {
								ll_btn.setVisibility(View.VISIBLE);
							}
							// A fresh adapter is built on each response so its isEdit flags match
							// the new list length.
							lv_cart.setAdapter(adapter = new CartAdapter());
							// Selects every row by default, mirroring the select-all path, and the
							// master checkbox is then set to match.
							for (int i = 0; i < lv_cart.getCount(); i++) {
								if (!checkedPos.contains(i)) {
									checkedPos.add(new Integer(i));
									checkedGoods.put(
											goodsDetailBeans.get(i).getGoodsId(),
											goodsDetailBeans.get(i));
									//根据id存储需要的商品的信息放到集合中
								}
							}
							adapter.notifyDataSetChanged();
							updataCheckedData();
							// 默认全选
							cb_check_all.setChecked(true);
						} catch (JsonSyntaxException e) {
							showToast("数据获取异常");
							e.printStackTrace();
						}
						loddingDialog.dismiss();
					}

					@Override
					public void requestError(VolleyError e) {
						MyLogger.e(TAG, "网络请求失败" + e.getMessage());
						loddingDialog.dismiss();
						showToast("网络不给力，请稍后尝试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coupon extras are read only for this request code with RESULT_OK; a cancelled picker
		// leaves any earlier coupon in place.
		if (requestCode == CART_USE_COUPON_REQUEST && resultCode == RESULT_OK) {

			// 显示使用的优惠券
			membercouponid = data.getIntExtra("membercouponid", -1);
			couponAmount = data.getStringExtra("couponamount");
			couponType = data.getStringExtra("coupontype");
			updateView();

		}
	}

	/**
	 * Applies the chosen coupon to all_goods_price and writes the result to all_goods_origin_price
	 * and the total label. couponAmount must parse as a double, and all_goods_price must already
	 * be current, which updataCheckedData ensures by summing first.
	 */
	private void updateView() {
		UseCoupon = true;
		// Starting from the pre-coupon total on every call keeps repeated recomputes from
		// compounding the discount.
		all_goods_origin_price = all_goods_price;
		double couAmount = Double.parseDouble(couponAmount);
		// Type "1" is a discount where the amount is in tenths; a 200.00 total with amount "8"
		// gives 200 × 8 / 10 × 1.00 = 160.00.
		if ("1".equals(couponType)) {
			// 折扣券
			tv_select_coupon_orange.setText("已选择：" + couponAmount + "折优惠券");
			double d = all_goods_origin_price*couAmount/10*memberDiscount ;
			// The value is rounded half-up to two decimals, then the formatted string is parsed
			// back, so the stored price matches the displayed text.
			double value=new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			DecimalFormat df=new DecimalFormat("0.00");
			String price="￥"+ df.format(value);
			tv_goods_total_price.setText(price);
			all_goods_origin_price=Double.valueOf(df.format(value));
		} else if ("0".equals(couponType) &&(all_goods_price*memberDiscount - couAmount)>0.0) {
			tv_select_coupon_orange.setText("已选择：" + couponAmount
					+ "元抵用券");
			double d = all_goods_origin_price*memberDiscount - couAmount;
			double value=new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			DecimalFormat df=new DecimalFormat("0.00");
			String price="￥"+df.format(value);
			tv_goods_total_price.setText(price);
			all_goods_origin_price=Double.valueOf(df.format(value));
		}else if("0".equals(couponType)&&(all_goods_origin_price*memberDiscount - couAmount)<=0.0){
			tv_select_coupon_orange.setText("已选择：" + couponAmount
					+ "元抵用券");
			tv_goods_total_price.setText("￥0.00");
			all_goods_origin_price=Double.valueOf("0.00");
		}
	}

	// 更新结算金额
	private void updataCheckedData() {
		// Both totals are reset before summing, because this method runs after every selection or
		// count change.
		all_goods_num = 0;
		all_goods_price = 0d;
		cartGoodsData = cartGoodsDao.queryAllObjs();

		// An empty DAO switches to the empty-cart view, whatever checkedGoods still holds.
		if (cartGoodsDao != null && cartGoodsData.size() != 0) {
			ll_cart.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			// Only selected goods count toward the totals; for example, checked beans priced 12.50
			// × 2 and 3.00 × 1 give a quantity of 3 and a total of 28.00.
			for (Entry<Integer, GoodsDetailBean> entry : checkedGoods.entrySet()) {
				GoodsDetailBean goods = entry.getValue();
				all_goods_num += goods.goodsNumber;
				double goodsTotoalPrice = Arith.mul(goods.getGoodsPrice(),goods.goodsNumber);
				all_goods_price = Arith.add(all_goods_price,
						goodsTotoalPrice);
			}
			DecimalFormat df=new DecimalFormat("0.00");
			tv_cart_origin_price.setText("￥" + df.format(all_goods_price));
			tv_goods_total_num.setText("总数量：x" + all_goods_num);
			// updateView recomputes the coupon from the fresh all_goods_price, and this branch
			// then re-renders the same result.
			if (UseCoupon) {
				updateView();// 更新一下优惠金额
				DecimalFormat df1=new DecimalFormat("0.00");
				String price = "￥" + df1.format(all_goods_origin_price);
				tv_goods_total_price.setText(price);
			} else {
				DecimalFormat df1=new DecimalFormat("0.00");
				String price = "￥" + df1.format(all_goods_price);
				tv_goods_total_price.setText(price);
			}
		}else{
			// Dismissing here keeps no loading dialog over the empty view, for example after the
			// last item is deleted.
			loddingDialog.dismiss();
			ll_cart.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_coupon:
			// The coupon picker opens only when SystemUtils.isLogin allows it, with intype "2"
			// passed along.
			if (SystemUtils.isLogin(CartActivity.this)) {
				startActivityForResult(new Intent(CartActivity.this,
						MyCouponActivity.class).putExtra("intype", "2"),
						CART_USE_COUPON_REQUEST);
			}
			break;
		case R.id.btn_buy:
				// Both this button and btn_look lead to NewHomeActivity and close the cart.
				SystemUtils.startActivity(this, NewHomeActivity.class);
				finish();
			break;
		case R.id.btn_add_to_cart:
			// Checkout reads the login flag from SPUtils, separately from the isLogin check used
			// for coupons.
			boolean isLogin = SPUtils.getBoolean(this, "login_state", false);
			if (!isLogin) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				SystemUtils.startActivity(this, LoginActivity.class);
				return;
			}
			if (checkedGoods.size() == 0) {
				Toast.makeText(this, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
			} else {
				// 点击结算按钮,首先判断库存是否充足
				// 判断库存
				QureyGoodsParams params = new QureyGoodsParams();
				List<GoodsInfo> goodsInfoList = new ArrayList<QureyGoodsParams.GoodsInfo>();
				// The inventory request sends the in-memory counts of the checked beans, which the
				// plus and minus buttons keep equal to the stored counts.
				for (Entry<Integer, GoodsDetailBean> entry : checkedGoods.entrySet()) {
					GoodsDetailBean bean = entry.getValue();
					GoodsInfo goods = params.new GoodsInfo(
							bean.getGoodsId(), bean.goodsNumber);
					goodsInfoList.add(goods);
				}
				params.setGoodsInfoList(goodsInfoList);
				String urlParams = new Gson().toJson(params);
				String url = SystemUtils.escapeUrl("http://shop.example/rest/rest?method=member.AppGoodsInventory&data="+urlParams);
				VolleyRequest.get(CartActivity.this, url,
						CheckedInveroyResultData.class, new RequestBeanListener<CheckedInveroyResultData>() {

							@Override
							public void requestSuccess(CheckedInveroyResultData result)
							{
								// A non-empty RESULT_DATA lists the goods that are short; each one
								// adds a line, so two short goods produce a two-line toast and no
								// order is started.
								List<InfoBean> data = result.RESULT_DATA;
								if(data!=null && data.size()!=0 )
								{
									StringBuffer tips=new StringBuffer();
									for (int i = 0; i < data.size(); i++) {
										tips.append(data.get(i).goodsName+"--库存不足\r\n");
									}
										Toast.makeText(CartActivity.this, tips, Toast.LENGTH_LONG).show();
								}
								else 
								{
									// No shortages were reported, so the order is built from
									// checkedGoods, with every number sent as a string.
									Intent intent = new Intent(
											CartActivity.this,
											PayActivity.class);
									BuyGoodsJson buyGoodsJson = new BuyGoodsJson();
									List<GoodsBean> buyGoods = new ArrayList<GoodsBean>();
									for (Entry<Integer, GoodsDetailBean> entry : checkedGoods.entrySet()) {
										GoodsDetailBean goods = entry.getValue();
										GoodsBean goodsBean = new AppOrderPayParmas().new GoodsBean();
										goodsBean.setGoodsId(goods.getGoodsId()+"");
										goodsBean.setGoodsName(goods.getGoodsName());
										goodsBean.setGoodsNumber(goods.goodsNumber+"");
										goodsBean.setGoodsPrice(goods.getGoodsPrice()+"");
										buyGoods.add(goodsBean);
									}
									buyGoodsJson.goodsList = buyGoods;
									AppOrderPayParmas params = new  AppOrderPayParmas();
									params.setGoodsList(buyGoods);
									// The coupon price and the static BaseActivity.isUseCoupon
									// flag are set together; without a coupon the flag is cleared
									// to null so an earlier order's coupon doesn't carry over.
									if(UseCoupon){
										params.setPrice(all_goods_origin_price+"");
										BaseActivity.isUseCoupon=membercouponid+"";
									}else{
										params.setPrice(all_goods_price+"");
										BaseActivity.isUseCoupon=null;
									}
									params.setPayNumber("");
									// memberId becomes "-1" when no user id is stored.
									params.setMemberId("" + SPUtils.getInt(CartActivity.this, "userid", -1));//配置文件里拿
									params.setLimitedDate("");
									params.setIsRegister("0");
									params.setDeviceId("");
									params.setMemberAddressId("");
									params.setIsSaoMa("0");
									
									// PayActivity receives the whole parameter object as JSON
									// under "car_goods", along with the cart's origin tag; buyType
									// is set to 2 before the activity starts.
									intent.putExtra("car_goods",new Gson().toJson(params));
									intent.putExtra("current_type", CURRENT_TYPE);
									BaseActivity.buyType = 2;
									startActivity(intent);
								}

							}

							@Override
							public void requestError(VolleyError e) {
								// A failed inventory check changes no selection or price; it only
								// logs the error and shows a toast.
								MyLogger.e(TAG, "网络请求失败" + e.getMessage());
								showToast("网络不给力，请稍后尝试");
							}
						});
			}
			break;
		case R.id.button_header_left:
			finish();// 关闭
			break;
		case R.id.btn_look:
			SystemUtils.startActivity(this, NewHomeActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Row adapter over goodsDetailBeans. Its edit-mode flags and one-shot animation markers let
	 * only the row that was just toggled animate on the next rebind.
	 */
	public class CartAdapter extends BaseAdapter {
		private ViewHolder holder;
		/**
		 * One flag per row, parallel to goodsDetailBeans, so it must stay the same length; the
		 * delete handler removes the entry by index.
		 */
		private List<Boolean> isEdit = new ArrayList<Boolean>();
		/**
		 * index and isChange mark the row whose edit state just flipped; other and otherChange
		 * mark a previously open row that must animate closed.
		 */
		private int index = -1;
		private int other = -1;
		private boolean isChange = false;
		private boolean otherChange = false;

		/**
		 * goodsDetailBeans must be non-null when the adapter is built, because this constructor
		 * sizes isEdit from it.
		 */
		public CartAdapter() {
			for (int i = 0; i < goodsDetailBeans.size(); i++) {
				isEdit.add(false);
			}
		}

		@Override
		public int getCount() {
			return goodsDetailBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsDetailBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final GoodsDetailBean goods = goodsDetailBeans.get(position);
			// Row views are recycled, so child lookups happen only on inflation and are cached in
			// a ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(CartActivity.this).inflate(
						R.layout.lv_cart_item, parent, false);
				holder = new ViewHolder();
				holder.iv_goods_pic = (ImageView) convertView
						.findViewById(R.id.iv_goods_pic);
				holder.tv_goods_name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				holder.tv_goods_num = (TextView) convertView
						.findViewById(R.id.tv_goods_num);
				holder.tv_goods_price = (TextView) convertView
						.findViewById(R.id.tv_goods_price);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_goods_count);
				holder.tv_edit = (TextView) convertView
						.findViewById(R.id.tv_edit);
				holder.ll_option = (LinearLayout) convertView
						.findViewById(R.id.ll_option);
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_delte);
				holder.cb_checked = (CheckBox) convertView
						.findViewById(R.id.cb_checked);
				holder.btn_count_plus = (ImageButton) convertView
						.findViewById(R.id.btn_count_plus);
				holder.btn_count_minus = (ImageButton) convertView
						.findViewById(R.id.btn_count_minus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder is set on every bind, so a recycled view doesn't show the previous
			// row's picture while the new one loads.
			holder.iv_goods_pic.setBackgroundResource(R.drawable.pictures_no);
			imageLoader.loadImage("http://shop.example/"
					+ goods.getGoodsPic1(), holder.iv_goods_pic, true);
			holder.tv_goods_name.setText(goods.getGoodsName());
			// 数量
			int singleGoodsNum=goods.getGoodsNumber();
			holder.tv_goods_num.setText("数量: ×" + singleGoodsNum);
			// 总价=原价*数量
			DecimalFormat df=new DecimalFormat("0.00");
			// The row total is count times unit price; for example, 3 × 4.50 shows ￥13.50.
			String total_price="￥"+df.format(Arith.mul(goods.getGoodsNumber(),goods.getGoodsPrice()));
			holder.tv_goods_price.setText(total_price);
			holder.tv_count.setText("" + singleGoodsNum);
			// The row closed by another row's edit click animates once, and then its marker is
			// cleared.
			if (otherChange && position == other) {
				finishAnimation(holder);
				other = -1;
				otherChange = false;
			}
			// Only the just-toggled row animates, and isChange is cleared so later rebinds show
			// the static state instead.
			if (isChange && position == index) {
				if (isEdit.get(position)) {
					editAnimation(holder);
				} else {
					finishAnimation(holder);
				}
				isChange = false;
			} else if (isEdit.get(position)) {
				holder.tv_edit.setText("完成");
				holder.ll_option.setVisibility(View.GONE);
				holder.tv_delete.setVisibility(View.VISIBLE);
			} else {
				holder.tv_edit.setText("编辑");
				holder.ll_option.setVisibility(View.VISIBLE);
				holder.tv_delete.setVisibility(View.GONE);
			}
			// 设置选中状态
			if (checkedPos.contains(position)) {
				holder.cb_checked.setChecked(true);
			} else {
				holder.cb_checked.setChecked(false);
			}
			holder.tv_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening edit mode on one row closes any other open row, so at most one row
					// shows its delete button at a time.
					index = position;
					isChange = true;
					if (isEdit.get(position)) {
						isEdit.set(position, false);
					} else {
						isEdit.set(position, true);
						for (int i = 0; i < goodsDetailBeans.size(); i++) {
							if (isEdit.get(i) && i != position) {
								isEdit.set(i, false);
								otherChange = true;
								other = i;
							}
						}
					}
					adapter.notifyDataSetChanged();

				}
			});
			holder.tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDeleteDilog deleteDilog = new ConfirmDeleteDilog(
							CartActivity.this);
					deleteDilog.show();
					deleteDilog
							.setOnDeleteListener(new ConfirmDeleteDilog.OnDeleteListener() {

								@Override
								public void onDelete() {
									// The row is deleted from the DAO, the bean list and
									// checkedGoods before totals are recomputed; the totals depend
									// only on checkedGoods, so the position fix-ups can follow.
									cartGoodsDao.deleteObjectById(goods
											.getGoodsId());
									goodsDetailBeans.remove(position);
									checkedGoods.remove(goods.getGoodsId());
									
									updataCheckedData();
									// Boxing makes this call remove(Object), which removes the
									// position by value, while isEdit.remove(position) removes by
									// index.
									checkedPos.remove(new Integer(position));
									isEdit.remove(position);
									
									// Positions after the deleted row shift down by one; for
									// example, checkedPos [0, 2, 3] with position 2 deleted
									// becomes [0, 3] and then [0, 2].
									for (int i = 0; i < checkedPos.size(); i++) {
										if (checkedPos.get(i) > position) {
											checkedPos.set(i,
													checkedPos.get(i) - 1);
										}
									}
									for (int j = 0; j < finishedShowPos.size(); j++) {
										if (finishedShowPos.get(j) > position) {
											finishedShowPos.set(j,
													finishedShowPos.get(j) - 1);
										}
									}
									// 删除最后一件商品后隐藏底部按钮
									if (goodsDetailBeans == null
											|| goodsDetailBeans.size() == 0) {
										ll_btn.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
								}
							});

				}
			});
			holder.cb_checked.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					CheckBox cb = (CheckBox) view;
					if (cb.isChecked()) {
						// The bean is stored under its goods id, so the totals pick it up
						// immediately.
						checkedPos.add(new Integer(position));
						checkedGoods.put(
								goodsDetailBeans.get(position).getGoodsId(),
								goodsDetailBeans.get(position));
						updataCheckedData();
					} else {
						checkedPos.remove(new Integer(position));
						checkedGoods.remove(
								goodsDetailBeans.get(position).getGoodsId());
						updataCheckedData();
					}

					// The master checkbox stays checked only while every row's position is in
					// checkedPos.
					if (checkedPos.size() == goodsDetailBeans.size()) {
						cb_check_all.setChecked(true);
					} else {
						cb_check_all.setChecked(false);
					}
				}

			});
			holder.btn_count_plus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取出当前值
					int goodsNum = goods.getGoodsNumber();
					double goodsPrice = goods.getGoodsPrice();
					// The DAO stores the new count together with count × price as the row total.
					goodsNum++;
					cartGoodsDao.updateById(goods.getGoodsId(), goodsNum,Arith.mul(goodsPrice, goodsNum));
					// 更新内存里的数据
					GoodsDetailBean bean = goodsDetailBeans.get(position);
					
					// checkedGoods holds these same bean objects, so changing goodsNumber here
					// also changes the footer totals without putting the bean again.
					bean.goodsNumber++;
					//更新单条商品总数,合计
					holder.tv_count.setText("" + goodsNum);
					holder.tv_goods_num.setText("数量：x" + goodsNum);
					DecimalFormat df=new DecimalFormat("0.00");
					String price="￥"+df.format(Arith.mul(goodsPrice,goodsNum));
					holder.tv_goods_price.setText("总计 :" + price);
					//数量改变的是否,更新全选商品的总价的所有商品的选中结果
					adapter.notifyDataSetChanged();
					// The footer is recomputed only when this row is selected, since unselected
					// rows never enter the totals.
					if (checkedPos.contains(position)) {
						updataCheckedData();
					}
				}
			});
			holder.btn_count_minus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取出当前值
					int goodsNum = goods.goodsNumber;
					double goodsPrice = goods.getGoodsPrice();
					// The count never drops below 1; removing an item is left to the delete
					// button.
					if (goodsNum == 1) {
						Toast.makeText(CartActivity.this, "~~商品不能再减了哦~~", Toast.LENGTH_SHORT)
								.show();
					} else {
						goodsNum--;
						cartGoodsDao.updateById(goods.getGoodsId(), goodsNum,Arith.mul(goodsPrice, goodsNum));
						// 更新内存里的数据
						GoodsDetailBean bean = goodsDetailBeans.get(position);
						bean.goodsNumber--;
						// 更新单条商品总数
						holder.tv_count.setText("" + goodsNum);
						holder.tv_goods_num.setText("数量：x" + goodsNum);
						
						DecimalFormat df=new DecimalFormat("0.00");
						String price="￥"+df.format(Arith.mul(goodsPrice, goodsNum));
						holder.tv_goods_price.setText("总计 :" + price);
						//数量改变的是否,更新全选商品的总价的所有商品的选中结果
						adapter.notifyDataSetChanged();
						if (checkedPos.contains(position)) {
							updataCheckedData();
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Slides the delete label in from one view-width to the right while the option controls
		 * collapse horizontally, over 500 ms, then swaps their visibility.
		 */
		private void editAnimation(ViewHolder holder) {
			holder.tv_edit.setText("完成");
			TranslateAnimation translateAnimation1 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			translateAnimation1.setDuration(500);
			holder.tv_delete.setAnimation(translateAnimation1);

			ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 0f, 1.0f,
					1.0f);
			scaleAnimation1.setDuration(500);
			holder.ll_option.setAnimation(scaleAnimation1);
			holder.ll_option.setVisibility(View.GONE);
			holder.tv_delete.setVisibility(View.VISIBLE);
		}

		/**
		 * Reverses editAnimation: the delete label slides out to the right while the option
		 * controls expand back to full width.
		 */
		private void finishAnimation(ViewHolder holder) {
			holder.tv_edit.setText("编辑");
			TranslateAnimation translateAnimation2 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			translateAnimation2.setDuration(500);
			holder.tv_delete.setAnimation(translateAnimation2);

			ScaleAnimation scaleAnimation2 = new ScaleAnimation(0f, 1.0f, 1.0f,
					1.0f);
			scaleAnimation2.setDuration(500);
			holder.ll_option.setAnimation(scaleAnimation2);
			holder.ll_option.setVisibility(View.VISIBLE);
			holder.tv_delete.setVisibility(View.GONE);
		}

		/**
		 * Cached child views of one inflated row, kept as the row view's tag.
		 */
		class ViewHolder {
			public ImageView iv_goods_pic;
			public TextView tv_goods_name;
			public TextView tv_goods_num;
			public TextView tv_goods_price;
			public TextView tv_goods_origin_price;
			public TextView tv_count;// 计数
			public TextView tv_edit;
			public LinearLayout ll_option;
			public TextView tv_delete;
			public CheckBox cb_checked;
			public ImageButton btn_count_plus;
			public ImageButton btn_count_minus;
		}
	}

}
