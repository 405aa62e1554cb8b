/*
 * Shows a paged list of coupons fetched from the shop's member.couponList REST method and lets a
 * logged-in user claim one through member.getCoupon. onResume calls initData, which restarts at
 * page 1; pull-to-refresh does the same, and reaching the bottom of the list asks for the next
 * page. Every request goes through initNetData, whose success callback branches on the static
 * STATUS captured when the request was sent: 0 rebuilds the adapter from scratch and 1 appends to
 * data. A failed request swaps in a NetBreakFragment, and onReLoad sets isReload so the next
 * success restores the list views.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.adapter.CommonAdapter;
import cn.norravia.adapter.ViewHolder;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.CouponJson;
import cn.norravia.json.ResultJson;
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

/**
 * 领券中心
 * 
 */
public class CouponActivity extends BaseActivity implements
		NetBreakFragment.OnReLoadListener,
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	// 优惠券列表
	@ViewInject(R.id.lv_coupon)
	private PullableListView couponListView;
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.empty_coupons)
	private LinearLayout emptyCoupons;

	// 前往领券按钮
	@ViewInject(R.id.bt_skip_coupon)
	private Button bt_skip_coupon;
	// 优惠券集合
	private List<CouponJsonData> data = new ArrayList<CouponJsonData>();
	/**
	 * Built anew on every page-1 response and reused by later pages to notify after appending, so
	 * a page-2 response relies on an earlier page-1 response having set it.
	 */
	private CommonAdapter<CouponJsonData> couponAdapter;
	/**
	 * Replaced each time a claim button is tapped, so later dismiss calls act on the most recently
	 * created dialog.
	 */
	private LoddingDialog dialog;
	private ImageLoader imageLoader;
	// 网络获取优惠券连接状态
	private static int STATUS = 0;
	// 下拉、上拉控件
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	// 断网时加载的布局
	@ViewInject(R.id.fl_net_break)
	private FrameLayout fl_net_break;
	// 是否是点击重新加载界面
	private boolean isReload = false;
	/**
	 * Lets the fade-in layout animation be installed only on the first successful response.
	 */
	private boolean isFirstIn = true;

	@Override
	public int layoutResID() {
		return R.layout.activity_coupon;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, including the first, so coming back from login or
		// elsewhere shows current claim states.
		initData();
	}

	@Override
	public void init() {
		// Created here because the adapter's convert uses it to load each coupon picture.
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		initView();
		initListener();
	}

	private void initView() {
		// 设置标题
		title.setText("领券中心");
		back.setVisibility(View.VISIBLE);
		couponListView.mLoadmoreView.setVisibility(View.GONE);
		dialog = new LoddingDialog(this);
		// This dialog is dismissed by the first response of initNetData, whether it succeeds or
		// fails.
		dialog.show();
	}

	private void initData() {
		// STATUS 0 means replace the list; together with page 1 this restarts paging.
		STATUS = 0;
		// 表示列表的加载状态,即第一次网络连接的数据
		Constants.COUPON_CURRENT_PAGE = 1;
		initNetData(Constants.COUPON_CURRENT_PAGE + "");
	}

	private void initListener() {
		back.setOnClickListener(this);
		bt_skip_coupon.setOnClickListener(this);
	}

	// 网络加载数据
	private void initNetData(String currentPage) {
		// Copied into a final local so the callback uses the mode in force when this request went
		// out, even if STATUS changes before the response returns.
		final int status = STATUS;
		JSONObject value = new JSONObject();
		try {
			// For page 2 this sends pageSize 10, currentPage "2" (the page travels as a string),
			// the saved userid or 0, and isAll "0".
			value.put("pageSize", 10);
			value.put("currentPage", currentPage);
			value.put("memberId",
					SPUtils.getInt(CouponActivity.this, "userid", 0));
			value.put("isAll", "0");

		} catch (JSONException e) {
			// A failed put is only logged; the request still goes out with whatever fields were
			// set.
			e.printStackTrace();
		}
		String url = SystemUtils.escapeUrl("http://shop.example/rest/rest?method=member.couponList&data="
				+ value.toString());
		VolleyRequest.get(CouponActivity.this, url, CouponJson.class,
				new RequestBeanListener<CouponJson>() {

					@Override
					public void requestSuccess(CouponJson result) {
						switch (status) {
						case 0:
							if (data != null) {
								data.clear();
							}
							// The field now points at the response's list, so the adapter built
							// below wraps that list and case 1 appends into it.
							data = result.getRESULT_DATA();

							couponListView
									.setAdapter(couponAdapter = new CommonAdapter<CouponJsonData>(
											CouponActivity.this, data,
											R.layout.coupon_item) {
										@Override
										public void convert(ViewHolder holder,
												final CouponJsonData item) {

											ImageView couponPic = (ImageView) holder
													.getView(R.id.imageView_item_coupon);
											TextView couponTitle = (TextView) holder
													.getView(R.id.tv_title_item_coupon);
											TextView deadline = (TextView) holder
													.getView(R.id.tv_time_item_coupon);
											Button getCoupon = (Button) holder
													.getView(R.id.bt_get_item_coupon);
											ImageView seal = (ImageView) holder
													.getView(R.id.iv_seal);

											couponPic
													.setBackgroundResource(R.drawable.pictures_no);
											// A placeholder background is set before the network
											// load; couponPic is a path joined onto the shop host.
											imageLoader.loadImage(
													"http://shop.example/"
															+ item.couponPic,
													couponPic, true);

											// couponType "0" is shown as an amount-off voucher and
											// "1" as a discount; any other type leaves the title
											// text the reused row already had.
											if ("0".equals(item.couponType)) {
												couponTitle
														.setText(item.couponAmount
																+ "元抵用券");

											} else if ("1"
													.equals(item.couponType)) {
												couponTitle
														.setText(item.couponAmount
																+ "折优惠券");

											}

											deadline.setText(item.getCouponEndDate
													+ "截止");

											// isExist "1" marks a coupon already held, so the
											// claim button is hidden and the seal shown; INVISIBLE
											// keeps both occupying space so the row does not
											// shift.
											if ("1".equals(item.isExist)) {
												getCoupon
														.setVisibility(View.INVISIBLE);
												seal.setVisibility(View.VISIBLE);

											} else {
												getCoupon
														.setVisibility(View.VISIBLE);
												seal.setVisibility(View.INVISIBLE);

											}

											// A new listener per bind captures this row's item, so
											// a tap always claims the coupon shown in that row.
											getCoupon
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															boolean isLogin = SPUtils
																	.getBoolean(
																			CouponActivity.this,
																			"login_state",
																			false);
															// Logged-out users are sent to LoginActivity;
															// onResume reloads the list when they return.
															if (isLogin) {
																dialog = new LoddingDialog(
																		CouponActivity.this);
																dialog.show();

																// 参数
																JSONObject value = new JSONObject();
																try {
																	value.put(
																			"memberId",
																			SPUtils.getInt(
																					CouponActivity.this,
																					"userid",
																					0));
																	value.put(
																			"couponId",
																			item.couponId);
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																String url = SystemUtils
																		.escapeUrl("http://shop.example/rest/rest?method=member.getCoupon&data="
																				+ value.toString());
																VolleyRequest
																		.get(CouponActivity.this,
																				url,
																				ResultJson.class,
																				new RequestBeanListener<ResultJson>() {
																					@Override
																					public void requestSuccess(
																							ResultJson result) {
																						// Only RESULT_CODE 0 counts as success; any other
																						// code just closes the dialog without a message.
																						if (result
																								.getRESULT_CODE() == 0) {
																							// 提示成功
																							showToast(result
																									.getRESULT_DATA()
																									.getSUCCESS_MESSAGE());
																							// 发送领券成功广播
																							Intent intent = new Intent();
																							// Broadcast with this action for any receiver
																							// tracking coupon changes, then the list reloads
																							// from page 1 so the claimed coupon shows its seal.
																							intent.setAction("get.coupon.success");
																							sendBroadcast(intent);
																							// 成功后刷新列表数据
																							initData();

																						}
																						dialog.dismiss();
																					}

																					@Override
																					public void requestError(
																							VolleyError e) {
																						dialog.dismiss();
																						Toast.makeText(
																								CouponActivity.this,
																								"网络连接失败",
																								Toast.LENGTH_SHORT)
																								.show();
																					}

																				});

															} else {
																SystemUtils.startActivity(CouponActivity.this, LoginActivity.class);
															}

														}
													});
										}
									});
							// Shows emptyCoupons whenever the adapter has no rows.
							couponListView.setEmptyView(emptyCoupons);
							refreshLayout.refreshFinish(0);
							// Refresh and load-more listeners are attached only after a page-1
							// response, so no append request can run before couponAdapter exists.
							refreshLayout.setOnRefreshListener(CouponActivity.this);
							couponListView.setOnLoadListener(CouponActivity.this);
							break;
						case 1:
							List<CouponJsonData> moreData = result.getRESULT_DATA();
							// A null or empty page marks the end: the counter steps back, e.g. an
							// empty page 3 sets it to 2, so the next load-more asks for page 3
							// again; returning skips the dismiss and reload handling below.
							if (moreData !=null&&moreData.size()>0) {
								data.addAll(moreData);
								couponAdapter.notifyDataSetChanged();
								couponListView.finishLoading();
							} else {
								Constants.COUPON_CURRENT_PAGE--;
								couponListView.noMore();
								return;
							}

							break;
						}

						// The alpha animation fades the rows from 0 to 1 over 100 ms each, with a
						// delay factor of 1 between them.
						if (isFirstIn) {
							AlphaAnimation animation = new AlphaAnimation(0.0f,
									1.0f);
							animation.setDuration(100);
							LayoutAnimationController controller = new LayoutAnimationController(
									animation, 1f);
							controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
							couponListView.setLayoutAnimation(controller);
							isFirstIn = false;
						}

						dialog.dismiss();

						// After a reload from the network-break screen, the views hidden by
						// requestError are shown again.
						if (isReload) {
							// 隐藏断网布局
							fl_net_break.setVisibility(View.INVISIBLE);
							refreshLayout.setVisibility(View.VISIBLE);
							couponListView.setVisibility(View.VISIBLE);
							failedDialog.dismiss();
						}

					}

					@Override
					public void requestError(VolleyError e) {
						// On any failure the list and pull layout are hidden and a
						// NetBreakFragment is placed in fl_net_break; this activity implements its
						// OnReLoadListener.
						dialog.dismiss();
						// 打开关闭网络的提示框
						checkNet();
						isShow = false;
                         // 替换断网Fragment对象 
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.fl_net_break, new NetBreakFragment());
						// commitAllowingStateLoss lets the swap happen even if the response
						// arrives after the activity's state was saved.
						ft.commitAllowingStateLoss();
						// 隐藏列表page控件
						refreshLayout.setVisibility(View.GONE);
						couponListView.setVisibility(View.GONE);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_header_left:// 返回
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.bt_skip_coupon:
			// Closes the home screen's sliding menu, if it is open, before going back there.
			if (NewHomeActivity.slidingMenu.isMenuShowing()) {
				NewHomeActivity.slidingMenu.toggle(false);
			}
			Intent intent = new Intent(this, NewHomeActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * After 300 ms, reloads page 1 in replace mode; refreshFinish is then called in the page-1
	 * success branch.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		couponListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 表示列表的加载状态，即第一次网络连接的数据
				STATUS = 0;
				Constants.COUPON_CURRENT_PAGE = 1;
				initNetData(Constants.COUPON_CURRENT_PAGE + "");
			}
		}, 300);
	}

	// 滑动到最下面加载page加一数据
	@Override
	public void onLoad(PullableListView pullableListView) {
		// After 500 ms, switches to append mode and requests the next page, e.g. with page 1 shown
		// it asks for page 2; an empty result rolls the counter back in requestSuccess.
		this.couponListView.postDelayed(new Runnable() {
			@Override
			public void run() {

				STATUS = 1;
				Constants.COUPON_CURRENT_PAGE++;
				initNetData(Constants.COUPON_CURRENT_PAGE + "");

			}
		}, 500);

	}

	// 重新加载界面的监听事件，点击重新加载的操作
	@Override
	public void onReLoad() {
		// isReload makes the next successful response restore the list views and close
		// failedDialog.
		isReload = true;
		initData();

	}
}
