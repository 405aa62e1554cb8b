/*
 * Shows the member's coupons in a pull-to-refresh list that is fetched page by page from the
 * member.couponList endpoint. init reads the entry type, builds the view and requests page 1.
 * onRefresh resets to page 1, and onLoad advances the shared Constants.COUPON_CURRENT_PAGE. A
 * single response handler reads the static STATUS flag to decide whether to replace the list (0)
 * or append to it (1). The "get.coupon.success" broadcast and the net-break fragment's reload both
 * rerun initData. Tapping "use" either opens another screen or returns the coupon to the caller as
 * an activity result, depending on the entry type.
 */
package cn.norravia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norravia.ui.R;
import cn.norravia.adapter.CommonAdapter;
import cn.norravia.adapter.ViewHolder;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.CouponJson;
import cn.norravia.json.bean.CouponJsonData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.fragment.NetBreakFragment;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.ui.widget.PullToRefreshLayout;
import cn.norravia.ui.widget.PullableListView;
import cn.norravia.util.Constants;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;
import cn.norravia.util.bitmapLoad.ImageLoader;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,NetBreakFragment.OnReLoadListener,PullableListView.OnLoadListener{

	/**
	 * 显示的是我的优惠券，为了方便直接在上一页跳过来,接受判断用的
	 */
	public static final String IN_TYPE="intype";
	/**
	 * Static, so it is shared by every instance. It must be set before initNetData, because the
	 * response handler reads it when the reply arrives, not when the request is sent.
	 */
	private static int STATUS = 0;
	@ViewInject(R.id.button_header_left)
	private  Button back;
	@ViewInject(R.id.text_header_title)
	private  TextView title;
	@ViewInject(R.id.btn_coupon)
	private  Button couponCenter;
	@ViewInject(R.id.lv_mycoupon)
	private PullableListView mCouponListView;
	@ViewInject(R.id.empty_coupon)
	private LinearLayout emptyCoupon;
	@ViewInject(R.id.fl_net_break)
	private FrameLayout fl_net_break;

	/**
	 * 获取订单是橘子商品的id
	 */
	private String goodsId;
	private ImageLoader imageLoader;
	private MyRecriver receiver;
	private LoddingDialog dialog;
	/**
	 * 优惠券的列表集合
	 */
	private List<CouponJsonData> couponData;
	private CommonAdapter<CouponJsonData> myCouponAdapter;
	/**
	 * 接受从哪个页面跳过来的
	 */
	private String inType;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	/**
	 * Sent as the isOrange request parameter. It stays 0 unless inType is "1" or "2".
	 */
	private int isOrange = 0;
	/**
	 * 自动加载时SkipFooter的使用 图片显示 布局显示
	 */
	private boolean isLoad = true;
	/**重载数据的判断*/
	private boolean isReload = false;

	@Override
	public int layoutResID() {
		return R.layout.activity_mycoupon;
	}
	//注册广播，接收到后重新网络请求
	@Override
	protected void onResume() {
		super.onResume();
		//添加判断是否有网络
		if(SystemUtils.isNetConn(this)) {
			// failedDialog is inherited. When a connection exists on resume, a no-network prompt
			// shown earlier is closed.
			if(failedDialog != null){
				failedDialog.dismiss();
			}
		}
		// The receiver is created and registered only on the first onResume. Later resumes skip
		// this because the field is no longer null.
		if(receiver == null){
			receiver = new MyRecriver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("get.coupon.success");
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void init() {
		// The rows use this loader to fetch each coupon picture.
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		inType = getIntent().getStringExtra(IN_TYPE);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		title.setText("我的优惠券");
		back.setVisibility(View.VISIBLE);
		dialog = new LoddingDialog(this);
		dialog.show();
		couponData = new ArrayList<CouponJsonData>();
		// Compared with each coupon's goodsId to choose the target screen of the use button. It is
		// "" when nothing is stored.
		goodsId = SPUtils.getString(this, "goodsId", "");
	}

	private void initData() {
		//1.接受判断跳转的页面
		if("0".equals(inType)){
			isOrange = 0;
		}else if("1".equals(inType)){
			isOrange = 1;
		}else if("2".equals(inType)){
			isOrange = 2;
		}
		//初始化数据，进入我的页面
		STATUS = 0;
		// The page counter is a static in Constants. Resetting it here means that load-more always
		// continues from page 2.
		Constants.COUPON_CURRENT_PAGE = 1;
		initNetData(Constants.COUPON_CURRENT_PAGE+"");
	}

	private void initListener() {
		back.setOnClickListener(this);
		couponCenter.setOnClickListener(this);
		//设置去看优惠券中心
		mCouponListView.setOnSkipListener(new PullableListView.OnSkipListener() {
			@Override
			public void onskip() {
				SystemUtils.startActivity(MyCouponActivity.this,CouponActivity.class);
			}
		});
	}

	private void initNetData(final String currentPage) {
		JSONObject value = new JSONObject();
		try {
			// memberId falls back to 0 when no userid is stored. The page size of 10 matches the
			// "< 10" checks in the response handler.
			value.put("memberId",SPUtils.getInt(this, "userid", 0));
			value.put("pageSize", "10");
			value.put("currentPage", currentPage);
			value.put("isAll", "1");
			value.put("isOrange", isOrange);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is appended raw to the query and only then passed through
		// SystemUtils.escapeUrl.
		String url = "http://api.example/rest/rest?method=member.couponList&data="
				+ value.toString();
		url = SystemUtils.escapeUrl(url);
		VolleyRequest.get(this, url, CouponJson.class, new RequestBeanListener<CouponJson>() {

			@Override
			public void requestSuccess(CouponJson result) {
				// After a reload from the net-break fragment, this hides the fragment container
				// and shows the list again. isReload is not cleared here, so later successes run
				// these lines too.
				if (isReload) {
					//设置消失，并且设置嵌套按钮的加载的消失了
					fl_net_break.setVisibility(View.INVISIBLE);
					refreshLayout.setVisibility(View.VISIBLE);
					mCouponListView.setVisibility(View.VISIBLE);
					failedDialog.dismiss();
				}
				switch (STATUS) {
				case 0://获取数据成功
					isLoad = true;
					couponData.clear();
					// The server list replaces couponData, and the new adapter below wraps that
					// list object. The clear() call empties the list the previous adapter held.
					couponData = result.getRESULT_DATA();
					//添加禁用列表自动加载
					if(couponData.size()<10&&couponData.size()>0){
						mCouponListView.setSkipFooter(1);
					}else{
						mCouponListView.setSkipFooter(0);
					}

					// A new adapter is built on every page-1 success. The field keeps it so that
					// the load-more branch can notify it.
					mCouponListView.setAdapter(myCouponAdapter = new CommonAdapter<CouponJsonData>(MyCouponActivity.this, couponData, R.layout.lv_mycoupon_item) {
						@Override
						public void convert(ViewHolder holder, final CouponJsonData item) {
							//1.绑定控件
							ImageView iv_mycoupon_pic = holder.getView(R.id.iv_mycoupon_pic);
							//优惠券金额
							TextView tv_coupon_amount = holder.getView(R.id.tv_coupon_amount);
							//优惠券有效日期
							TextView tv_expiry_date = holder.getView(R.id.tv_expiry_date);
							//使用按钮
							Button btn_use = holder.getView(R.id.btn_use);
							iv_mycoupon_pic.setBackgroundResource(R.drawable.pictures_no);
							//2.加载图片
							imageLoader.loadImage("http://api.example/" + item.couponPic, iv_mycoupon_pic, true);
							//3.加载优惠券中信息
							if("0".equals(item.couponType)){
								tv_coupon_amount.setText(item.couponAmount+"元抵用券");
							}else if("1".equals(item.couponType)){
								tv_coupon_amount.setText(item.couponAmount+"折优惠券");
							}else{
								tv_coupon_amount.setText("");
							}
							tv_expiry_date.setText("期限: "+item.endDate);
							//4.使用按钮点击事件
							btn_use.setOnClickListener(new View.OnClickListener() {
								private Intent useIntent;

								@Override
								public void onClick(View v) {
									// With entry type "0", the sliding menu is closed first. The
									// coupon is then forwarded with intype "NewHomeActivity": to
									// OrangeBuyActivity when its goodsId equals the stored one,
									// otherwise to NewHomeActivity. With any other entry type, the
									// coupon fields go back to the caller through setResult and
									// this screen finishes.
									if("0".equals(inType)){
									NewHomeActivity.slidingMenu.toggle(false);
									//如果是橙子，就只传递到橙子活动界面，如果是其他的就传递到新首页，判断的条件就是获取商品的
									if(goodsId.equals(item.goodsId)){
										useIntent = new Intent(MyCouponActivity.this,OrangeBuyActivity.class);
									}else{
										useIntent = new Intent(MyCouponActivity.this,NewHomeActivity.class);
									}
									useIntent.putExtra("intype","NewHomeActivity");
									useIntent.putExtra("coupontype", item.couponType);
									useIntent.putExtra("couponamount", item.couponAmount);
									useIntent.putExtra("membercouponid", item.memberCouponId);
									startActivity(useIntent);
									}else{
										Intent intent = new Intent();
										intent.putExtra("coupontype",item.couponType);
										intent.putExtra("couponamount",item.couponAmount);
										intent.putExtra("membercouponid",item.memberCouponId);
										setResult(RESULT_OK, intent);
										finish();
									}
								}
							});
						}
					});
					//设置listView的空布局
					mCouponListView.setEmptyView(emptyCoupon);

					// The refresh and load listeners are attached only after a successful page 1,
					// so neither gesture can fire before the list holds data.
					refreshLayout.refreshFinish(0);
					refreshLayout.setOnRefreshListener(MyCouponActivity.this);
					mCouponListView.setOnLoadListener(MyCouponActivity.this);
					break;
				case 1://加载更多
					List<CouponJsonData> newData = result.getRESULT_DATA();
					// The page is rolled back when no items come back or when the current list
					// holds fewer than 10 entries. This undoes onLoad's increment, so the next
					// load asks for the same page. The footer switches to mode 1 only while isLoad
					// is true. isLoad then stays false until a page-1 success sets it again. The
					// return skips dialog.dismiss.
					if(newData==null||newData.size()==0||couponData.size()<10){//没有加载成功，将加一的变量置回原来的值
						Constants.COUPON_CURRENT_PAGE -=1;
						//第一次没有到达10条数据
						if(isLoad){
							mCouponListView.setSkipFooter(1);
						}
						isLoad = false;
						return;
					}else{
						// Items are appended to the same list the adapter holds, so
						// notifyDataSetChanged is enough to show them.
						couponData.addAll(newData);
						myCouponAdapter.notifyDataSetChanged();
						mCouponListView.finishLoading();
					}
					break;
				}
				dialog.dismiss();

			}

			@Override
			public void requestError(VolleyError e) {
				// On any request failure, the dialog closes and NetBreakFragment is placed in
				// fl_net_break while the list is hidden. That fragment's reload leads back to
				// onReLoad.
				dialog.dismiss();

				checkNet();
				//修改isShow值
				isShow = false;
				//加载布局
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fl_net_break, new NetBreakFragment());
				ft.commit();
				//设置其他的控件消失
				refreshLayout.setVisibility(View.GONE);
				mCouponListView.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_header_left:
			finish();
			break;
		case R.id.btn_coupon:
			Intent intent = new Intent(this, CouponActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// After a 300 ms delay, page 1 is requested again in replace mode.
		mCouponListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				STATUS = 0;
				Constants.COUPON_CURRENT_PAGE = 1;
				initNetData(Constants.COUPON_CURRENT_PAGE+"");
			}
		}, 300);
	}
	@SuppressWarnings("static-access")
	@Override
	public void onLoad(PullableListView pullableListView) {
		// After 500 ms, this switches to append mode and advances the shared page number before
		// the request. The success handler rolls the page back when nothing new arrives.
		mCouponListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				STATUS = 1;
				Constants.COUPON_CURRENT_PAGE+=1;
				initNetData((Constants.COUPON_CURRENT_PAGE)+"");
			}
		}, 500);
	}

	/**
	 * 网络失败再次加载数据
	 */
	@Override
	public void onReLoad() {
		// isReload makes the next success restore the hidden views, and initData restarts from
		// page 1.
		isReload  = true;
		initData();
	}



	/**
	 * 广播，在优惠券中心里点击优惠券时通知
	 */
	private class MyRecriver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "get.coupon.success" broadcast reloads page 1, so a coupon just taken in the
			// coupon center appears in the list.
			initData();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onResume registered.
		unregisterReceiver(receiver);
	}
}
