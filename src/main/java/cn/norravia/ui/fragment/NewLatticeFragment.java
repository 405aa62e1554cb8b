/*
 * Shows a grid of goods fetched in one network request, with pull-to-refresh and a failure layout.
 * Views are injected once the view exists, then init sets up request parameters, the item click
 * listener and the first request, in that order. Each successful response replaces the goods list
 * and the adapter. A tap opens the detail screen with that item's goodsId, and an error swaps the
 * scroll view for the failure layout.
 */
package cn.norravia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.norravia.adapter.LatticeAdapter;
import cn.norravia.bean.LatticeParmasBean;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.LatticeGoodsDataJson;
import cn.norravia.ui.GoodsDetailActivity;
import cn.norravia.ui.R;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.ui.widget.MyScrollView;
import cn.norravia.util.Constants;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class NewLatticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.newlattice_gridview)
	private GridView newlattice_gridview;
	@ViewInject(R.id.newlattice_swiperefresh)
	private SwipeRefreshLayout newlattice_swiperefresh;
	@ViewInject(R.id.ll_net_fail)
	private LinearLayout ll_net_fail;
	@ViewInject(R.id.newlattice_linearlayout)
	private LinearLayout newlattice_linearlayout;
	@ViewInject(R.id.newlattice_scrollview)
	private MyScrollView newlattice_scrollview;

	private BitmapUtils bitmapUtils;
	private LatticeParmasBean latticeParmasBean;
	private LatticeAdapter latticeAdapter;
	private Gson gson;
	private List<LatticeGoodsDataJson.LatticeGoodsBean> goodsData;
	private LoddingDialog dialog;

	/**
	 * Redraws the grid when the fragment comes back to the foreground; there is no adapter to
	 * notify before the first successful load.
	 */
	@Override
	public void onResume() {
		if (latticeAdapter != null) {
			latticeAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_lattice, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the @ViewInject fields from this view; init runs later in onActivityCreated, so
		// these fields are set before it uses them.
		ViewUtils.inject(this, view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initView();
		initListener();
		initData();
	}

	private void initView() {
		newlattice_gridview.setFocusable(false);

		// 刷新小圈圈
		newlattice_swiperefresh.setOnRefreshListener(this);
		newlattice_swiperefresh.setColorScheme(R.color.my_red,
				R.color.my_red_dark, R.color.my_red_light, R.color.my_red);
		dialog = new LoddingDialog(getActivity());

		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configMemoryCacheEnabled(true);

		latticeParmasBean = new LatticeParmasBean();
		latticeParmasBean.setCurrentPage(Constants.LATTICE_CURRENT_PAGE);
		// A page size of Integer.MAX_VALUE asks for every item in one page, so the list has no
		// paging.
		latticeParmasBean.setPageSize(Integer.MAX_VALUE);
		gson = new Gson();
	}

	/** 初始化监听 */
	private void initListener() {
		/** 点击item */
		newlattice_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						GoodsDetailActivity.class);
				// goodsData is set only in the success callback, and it is the same list given to
				// the adapter, so grid positions index straight into it.
				intent.putExtra("GOODS_ID",
						goodsData.get(position).goodsId);
				startActivity(intent);
			}
		});
	}

	/** 初始化数据 */
	private void initData() {
		// Shown on every call, pull-to-refresh included; both callbacks dismiss it.
		dialog.show();

		// 请求网络
		String url = "http://shop.example/rest/rest?method=member.goodsList&data="
				+ gson.toJson(latticeParmasBean);
		// Before escaping, the URL carries the Gson-serialized page and page size as its data
		// query value.
		url = SystemUtils.escapeUrl(url);
		VolleyRequest.get(getActivity(), url, LatticeGoodsDataJson.class,
				new RequestBeanListener<LatticeGoodsDataJson>() {

					@Override
					public void requestSuccess(LatticeGoodsDataJson result) {

						// Undoes what requestError did, so a retry after a failure shows the grid
						// again.
						if (ll_net_fail.getVisibility() == View.VISIBLE) {
							ll_net_fail.setVisibility(View.GONE);
						}

						if (newlattice_scrollview.getVisibility() == View.INVISIBLE) {
							newlattice_scrollview.setVisibility(View.VISIBLE);
						}
						// Each success builds a fresh adapter instead of updating the old one, so
						// onResume and clicks use the newest list.
						goodsData = result.RESULT_DATA;
						latticeAdapter = new LatticeAdapter(getActivity(),
								goodsData);
						newlattice_gridview.setAdapter(latticeAdapter);
						dialog.dismiss();
						newlattice_swiperefresh.setRefreshing(false);
					}

					@Override
					public void requestError(VolleyError e) {
						newlattice_swiperefresh.setRefreshing(false);
						ll_net_fail.setVisibility(View.VISIBLE);
						newlattice_scrollview.setVisibility(View.INVISIBLE);
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onRefresh() {
		// initData shows the loading dialog; dismissing it right away leaves the swipe spinner as
		// the only progress indicator during a pull refresh.
		initData();
		dialog.dismiss();
	}
}
