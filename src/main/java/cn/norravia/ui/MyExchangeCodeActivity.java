/*
 * Lists the member's exchange codes from member.memberCdkeyList, 15 per page, in a pull-to-refresh
 * list with load-more. The static STATUS flag selects replace (0) or append (1) in one response
 * handler. Constants.EXCODE_CURRENT_PAGE holds the page number, which initData, onRefresh and
 * onLoad share. A failed request swaps in NetBreakFragment, and its reload calls onReLoad to start
 * again from page 1. The first successful reply also sets a fade-in layout animation on the list.
 */
package cn.norravia.ui;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norravia.ui.R;
import cn.norravia.adapter.CommonAdapter;
import cn.norravia.adapter.ViewHolder;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.ExchangeCodeJson;
import cn.norravia.json.bean.ExchangeCodeData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.fragment.NetBreakFragment;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.ui.widget.PullToRefreshLayout;
import cn.norravia.ui.widget.PullableListView;
import cn.norravia.util.Constants;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑换码
 */
public class MyExchangeCodeActivity extends BaseActivity implements NetBreakFragment.OnReLoadListener,
		PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener{

	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.text_header_title)
	private TextView title;
	@ViewInject(R.id.fl_net_break)
	private FrameLayout fl_net_break;
	private LoddingDialog dialog;
	@ViewInject(R.id.lv_exchange)
	private PullableListView codeListView;
	@ViewInject(R.id.btn_buy_orange)
	private Button goBuyOrange;
	@ViewInject(R.id.empty_code)
	private LinearLayout emptyCode;

	private CommonAdapter<ExchangeCodeData> myCodeAdapter;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	private List<ExchangeCodeData> exchangeCodeData;
	/**
	 * Static and shared by every instance. It must be set before each request, because the handler
	 * reads it when the reply arrives.
	 */
	private static int STATUS = 0;
	private boolean isReload = false;
	//是否是第一次加载，用于第二次加载时取消动画
	private boolean isFirst = true;

	@Override
	public int layoutResID() {
		return R.layout.activity_exchange_code;
	}

	@Override
	public void init() {
		initView();
		initData();
		initListener();
	}
	private void initView() {
		title.setText("兑换码");
		back.setVisibility(View.VISIBLE);
		//首次加载时隐藏加载更多的视图
		codeListView.mLoadmoreView.setVisibility(View.GONE);
		dialog = new LoddingDialog(this);
		dialog.show();
	}
	private void initData() {
		//初始化数据，进入页面时
		STATUS = 0;
		// Resetting the shared counter makes the first load-more request page 2.
		Constants.EXCODE_CURRENT_PAGE = 1;
		initNetData(Constants.EXCODE_CURRENT_PAGE+"");
	}
	private void initListener() {
		back.setOnClickListener(this);
		goBuyOrange.setOnClickListener(this);
	}
	private void initNetData(final String currentPage) {

		JSONObject value = new JSONObject();
		try {
			// memberId falls back to 0 when no userid is stored. This screen asks for 15 items per
			// page.
			value.put("memberId", SPUtils.getInt(this, "userid", 0));
			value.put("pageSize", "15");
			value.put("currentPage", currentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api.example/rest/rest?method=member.memberCdkeyList&data="+value.toString();
		url = SystemUtils.escapeUrl(url);
		VolleyRequest.get(this, url, ExchangeCodeJson.class, new RequestBeanListener<ExchangeCodeJson>() {

			@Override
			public void requestSuccess(ExchangeCodeJson result) {
				if (isReload) {
					//设置消失，并且设置嵌套按钮的加载的消失了
					fl_net_break.setVisibility(View.INVISIBLE);
					refreshLayout.setVisibility(View.VISIBLE);
					codeListView.setVisibility(View.VISIBLE);
					failedDialog.dismiss();
				}
				switch (STATUS) {
				case 0://获取数据成功

					// On the first load the list is still null, so clear() runs only on later
					// page-1 replies, before the server list replaces it.
					if(exchangeCodeData!=null){
						exchangeCodeData.clear();
					}
					exchangeCodeData = result.getRESULT_DATA();
					// An empty first page shows emptyCode and hides the refresh layout and the
					// list. The adapter and listeners below are still set.
					if(exchangeCodeData.size() == 0) {
						emptyCode.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
						codeListView.setVisibility(View.GONE);


					}
					codeListView.setAdapter(myCodeAdapter = new CommonAdapter<ExchangeCodeData>(MyExchangeCodeActivity.this, exchangeCodeData, R.layout.lv_exchang_code_item) {
						@Override
						public void convert(ViewHolder holder, ExchangeCodeData item) {
							TextView  tv_exchange= holder.getView(R.id.tv_exchange);
							TextView  tv_time = holder.getView(R.id.tv_time);
							tv_exchange.setText(item.getCdkey());
							String  limitedDate = item.getLimitedDate();
							// A null or "" limit shows "unlimited" in dark gray. Any other value
							// shows the date in red.
							if (limitedDate == null || "".equals(limitedDate)) {
								tv_time.setText("使用期限 :  无限期");
								tv_time.setTextColor(getResources().getColor(R.color.gray_dark));
							} else {
								tv_time.setText("使用期限 : "+limitedDate);
								tv_time.setTextColor(Color.RED);
							}
						}

					});

					// The refresh and load listeners are attached only after a successful page 1.
					refreshLayout.refreshFinish(0);
					refreshLayout.setOnRefreshListener(MyExchangeCodeActivity.this);
					codeListView.setOnLoadListener(MyExchangeCodeActivity.this);
					break;
				case 1://加载更多
					List<ExchangeCodeData> moreData = result.getRESULT_DATA();
					// An empty page undoes the increment from onLoad and tells the list there is
					// no more data. The return skips the animation and dialog.dismiss.
					if(moreData==null||moreData.size()==0){//没有加载成功，将加一的变量置回原来的值
						Constants.EXCODE_CURRENT_PAGE-=1;
						codeListView.noMore();
						return;
					}else{
						exchangeCodeData.addAll(moreData);
						myCodeAdapter.notifyDataSetChanged();
						codeListView.finishLoading();
					}
					break;
				}
				//第一次加载的时候动画-----动画体添加
				if(isFirst){

					// Each row fades from 0 to 1 over 100 ms. With a delay of 1.0, each child
					// starts one full duration, 100 ms, after the previous one. isFirst ensures
					// this is installed only once.
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(100);
					LayoutAnimationController lac = new LayoutAnimationController(animation, 1.0f);
					lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
					codeListView.setLayoutAnimation(lac);
					isFirst = false;
				}
				dialog.dismiss();
			}

			@Override
			public void requestError(VolleyError e) {
				dialog.dismiss();
				checkNet();
				//修改isShow值
				isShow = false;
				//加载布局
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fl_net_break, new NetBreakFragment());
				// commitAllowingStateLoss lets the fragment swap go through even when the reply
				// arrives after the activity state has been saved.
				ft.commitAllowingStateLoss();
				//设置其他的控件消失
				refreshLayout.setVisibility(View.GONE);
				codeListView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_header_left:
				finish();
				break;
			case R.id.btn_buy_orange:
				// Opens the purchase screen and closes this one.
				SystemUtils.startActivity(MyExchangeCodeActivity.this,OrangeBuyActivity.class);
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		codeListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				STATUS = 0;
				Constants.EXCODE_CURRENT_PAGE = 1;
				initNetData(Constants.EXCODE_CURRENT_PAGE+"");
			}
		}, 300);
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		codeListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				STATUS = 1;
				// Pre-increment, so the first load-more sends page 2. The success handler rolls
				// the page back on an empty reply.
				initNetData((++Constants.EXCODE_CURRENT_PAGE)+"");
			}
		},500);

	}
	/**
	 * 网络失败再次加载数据
	 */
	@Override
	public void onReLoad() {
		// Marks the next success to restore the hidden views, then restarts from page 1.
		isReload  = true;
		initData();
	}
}
