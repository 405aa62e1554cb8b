/*
 * Shows the member's consumption history in two tabs, chosen with a RadioGroup: type 0
 * (undistributed) and type 1 (finished). Each tab is loaded page by page from a REST endpoint into
 * a nested list, where ParentAdapter renders one row per order and each row holds a ChildListView
 * bound to a ChildAdapter for that order's goods. initNetData fetches a page, and isLoadMore
 * decides whether the reply replaces orderDatas and rebuilds the adapter or is appended to it. The
 * page number sits in the shared Constants.ORDERS_CURRENT_PAGE: it is reset to 1 on a tab switch,
 * raised before a load-more, and rolled back when that page comes back empty or fails. A row's
 * button confirms receipt in type 0 and then reloads page 1, or opens a purchase screen in type 1.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.MyAllOrdersJson;
import cn.norravia.json.ResultJson;
import cn.norravia.json.bean.MyAllOrdersData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.ChildListView;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.ui.widget.PullableListView;
import cn.norravia.util.Constants;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;
import cn.norravia.util.bitmapLoad.ImageLoader;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileName:cn.norravia.ui.MyOrdersActivity.java
 * @Description:消费轨迹界面
 */
public class MyOrdersActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, PullableListView.OnLoadListener {
    @ViewInject(R.id.text_header_title)
    private TextView title;

    @ViewInject(R.id.button_header_left)
    private Button back;

    @ViewInject(R.id.rg_orders)
    private RadioGroup rg;

    @ViewInject(R.id.rb_unfinished)
    private RadioButton rb_unfinished;

    @ViewInject(R.id.rb_finish)
    private RadioButton rb_finish;

    @ViewInject(R.id.parentlistview)
    private PullableListView parentlistview;

    /**
     * One loader is shared by all ChildAdapter rows to fetch goods pictures.
     */
    private ImageLoader imageLoader;
    private DecimalFormat decimalFormat;

    private ParentAdapter parentAdapter;
    /**
     * ParentAdapter reads this field directly instead of keeping its own copy, so appended pages
     * appear once notifyDataSetChanged is called.
     */
    private List<MyAllOrdersData> orderDatas;

    protected static final String TAG = "MyOrdersActivity";
    /**
     * Sent as the "intype" extra when a finished order reopens NewHomeActivity.
     */
    public static final String CURRENT_TYPE = "MyOrdersActivity";

    /**
     * This is the goods id stored under "goodsId". An order whose first goods item has this id
     * gets no logistics or freight row, and its continue-buy button opens OrangeBuyActivity.
     */
    private String orangeId;

    /**
     * onLoad sets this to true just before requesting the next page, and both callbacks clear it,
     * so it covers only one request.
     */
    private boolean isLoadMore = false;

    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyView;

    @Override
    public int layoutResID() {
        return R.layout.activity_orders;
    }

    @Override
    public void init() {
        initView();
        initRg();
        initData();
    }

    private void initView() {
        title.setText("消费轨迹");
        back.setVisibility(View.VISIBLE);


        orangeId = SPUtils.getString(this, "goodsId", "");
        decimalFormat = new DecimalFormat("0.00");
        imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    private void initData() {
        // 默认为未配货的
        Constants.ORDERS_CURRENT_PAGE = 1;
        // Always asks for type 0, page 1; confirming receipt also calls this to reload the
        // unfinished tab.
        initNetData(0, "" + Constants.ORDERS_CURRENT_PAGE);
    }

    /**
     * @param type        0.未配货 1.已完结
     * @param currentPage
     */
    private void initNetData(final int type, String currentPage) {

        // Each request gets its own dialog, held as a final local, so overlapping requests dismiss
        // only their own.
        final LoddingDialog dialog = new LoddingDialog(this);
        dialog.show();

        JSONObject value = new JSONObject();
        try {
            value.put("memberId", SPUtils.getInt(this, "userid", 0));
            // consigneeType carries the tab type, 0 or 1, which picks which set of orders the
            // server returns.
            value.put("consigneeType", type);
            value.put("currentPage", currentPage);
            value.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = SystemUtils.escapeUrl("http://shop.example/rest/rest?method=member.AppDistribution&data=" + value.toString());
        VolleyRequest.get(this, url, MyAllOrdersJson.class, new RequestBeanListener<MyAllOrdersJson>() {
            @Override
            public void requestSuccess(MyAllOrdersJson result) {
                Log.e("获取全部订单", result.toString());

                dialog.dismiss();
                // A first-page reply for a tab switch, initData or a receipt confirmation replaces
                // the whole list and builds a new adapter fixed to that type.
                if (!isLoadMore) {
                    orderDatas = result.getRESULT_DATA();
                    initListView(type);
                } else {
                    isLoadMore = false;
                    List<MyAllOrdersData> moreDatas = result.getRESULT_DATA();
                    if (moreDatas == null || moreDatas.size() == 0) {
                        // For example, when page 3 comes back empty the counter returns to 2, so
                        // the next load-more asks for page 3 again.
                        Constants.ORDERS_CURRENT_PAGE--;
                        parentlistview.noMore();
                    } else {
                        orderDatas.addAll(moreDatas);
                        parentAdapter.notifyDataSetChanged();
                        parentlistview.finishLoading();
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                dialog.dismiss();
                // A failed load-more rolls back the page counter and stops the footer; a failed
                // first page leaves the current list as it is and only shows the toast.
                if (isLoadMore) {
                    isLoadMore = false;
                    Constants.ORDERS_CURRENT_PAGE--;
                    parentlistview.finishLoading();
                }
                // 网络不稳定
                showToast("网络不給力，请稍候尝试");
            }
        });
    }

    private void initListView(int type) {
        // The type is fixed when the adapter is built, so every row's button behavior matches the
        // tab that was loaded.
        parentAdapter = new ParentAdapter(MyOrdersActivity.this, type);
        parentlistview.setAdapter(parentAdapter);
        // setEmptyView shows emptyView in place of the list while the adapter count is 0.
        parentlistview.setEmptyView(emptyView);
        // Load-more is registered only once the first page has been bound.
        parentlistview.setOnLoadListener(this);
    }

    private void initRg() {
        rg.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_unfinished:// 未配货
                // 切换界面更新页数
                Constants.ORDERS_CURRENT_PAGE = 1;
                initNetData(0, "" + Constants.ORDERS_CURRENT_PAGE);
                break;
            case R.id.rb_finish:// 已完结
                Constants.ORDERS_CURRENT_PAGE = 1;
                initNetData(1, "" + Constants.ORDERS_CURRENT_PAGE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_header_left:
                MyOrdersActivity.this.finish();
                break;
        }
    }

    class ParentHolder {
        private Button btn;
        private TextView logistics_number;
        private ChildListView childlistview;
        private RelativeLayout rl_freight;
        private TextView goods_number, real_payment, freight, order_number;
    }

    class ChildHolder {
        private ImageView goods_picture;
        private TextView goods_name, goods_single_price, goods_num;

        private LinearLayout ll_cdkey;
        private TextView excode;
    }

    private class ChildAdapter extends BaseAdapter {
        private List<MyAllOrdersData.OrderGoodsInfos> orderGoodsList;
        private int type;

        public ChildAdapter(List<MyAllOrdersData.OrderGoodsInfos> appConsumeRecordListMap, int type) {
            this.orderGoodsList = appConsumeRecordListMap;
            this.type = type;
        }

        @Override
        public int getCount() {
            // An order with no goods list reports zero rows instead of failing.
            return orderGoodsList == null ? 0 : orderGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderGoodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrdersActivity.this).inflate(R.layout.orders_listview_child_item, null);
                holder = new ChildHolder();
                holder.goods_picture = (ImageView) convertView.findViewById(R.id.goods_picture);
                holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
                holder.goods_single_price = (TextView) convertView.findViewById(R.id.goods_single_price);
                holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);

                holder.ll_cdkey = (LinearLayout) convertView.findViewById(R.id.ll_cdkey);
                holder.excode = (TextView) convertView.findViewById(R.id.excode);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            final MyAllOrdersData.OrderGoodsInfos orderGoodsInfo = orderGoodsList.get(position);

            // The placeholder is reset on every bind because rows are recycled and could otherwise
            // show the previous item's picture while the new one loads.
            holder.goods_picture.setBackgroundResource(R.drawable.pictures_no);
            // goodsPic1 is a path relative to the shop host.
            imageLoader.loadImage("http://shop.example/" + orderGoodsInfo.goodsPic1, holder.goods_picture, true);
            holder.goods_name.setText(orderGoodsInfo.goodsName);
            // The price is formatted with "0.00", so 12.5 becomes "￥12.50".
            holder.goods_single_price.setText("￥" + decimalFormat.format(orderGoodsInfo.goodsPrice));
            holder.goods_num.setText("×" + orderGoodsInfo.goodsAmount);
            // Both branches set the visibility, because a recycled row may still show the
            // redeem-code area from an earlier item.
            if (!TextUtils.isEmpty(orderGoodsInfo.cdkey)) {
                // 兑换码处理
                holder.ll_cdkey.setVisibility(View.VISIBLE);
                holder.excode.setText(orderGoodsInfo.cdkey);
            } else {
                holder.ll_cdkey.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private class ParentAdapter extends BaseAdapter {
        private int type;
        private Context context;

        public ParentAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            return orderDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return orderDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParentHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.orders_listview_parent_item, null);
                holder = new ParentHolder();
                holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
                holder.childlistview = (ChildListView) convertView.findViewById(R.id.childlistview);
                holder.rl_freight = (RelativeLayout) convertView.findViewById(R.id.rl_freight);
                holder.freight = (TextView) convertView.findViewById(R.id.freight);
                holder.real_payment = (TextView) convertView.findViewById(R.id.real_payment);
                holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
                holder.logistics_number = (TextView) convertView.findViewById(R.id.logistics_number);
                holder.btn = (Button) convertView.findViewById(R.id.btn);
                convertView.setTag(holder);
            } else {
                holder = (ParentHolder) convertView.getTag();
            }

            final MyAllOrdersData orderInfo = orderDatas.get(position);
            // A new ChildAdapter is set on every bind, so the inner list always shows this order's
            // goods and not those of the row that was recycled.
            holder.childlistview.setAdapter(new ChildAdapter(orderInfo.AppConsumeRecordListMap, type));

            holder.order_number.setText("订单编号：" + orderInfo.consumeNumber);
            holder.freight.setText("￥" + decimalFormat.format(orderInfo.freight));
            // The goods count is the sum of goodsAmount over the items, not the number of items;
            // amounts 2 and 3 give "共 5 件商品".
            int goodsNum = 0;
            if (orderInfo.AppConsumeRecordListMap != null) {
                for (int i = 0; i < orderInfo.AppConsumeRecordListMap.size(); i++) {
                    goodsNum += orderInfo.AppConsumeRecordListMap.get(i).goodsAmount;
                }
            }
            holder.goods_number.setText("共 " + goodsNum + " 件商品");
            // A null consumeMoney is shown as "￥0.00" instead of being formatted.
            holder.real_payment.setText("￥" + (orderInfo.consumeMoney == null ? "0.00" : decimalFormat.format(orderInfo.consumeMoney)));
            // 如果不为橙意购商品, 则增加物流价格及物流编号
            if (orderInfo.AppConsumeRecordListMap != null) {
                // Only the first goods item decides which kind of order this is, and its id is
                // turned into a string with "" + before being compared with the stored id.
                if (!orangeId.equals("" + orderInfo.AppConsumeRecordListMap.get(0).goodsId)) {// 说明购买不是橙意购
                    holder.logistics_number.setVisibility(View.VISIBLE);
                    holder.logistics_number.setText(orderInfo.expressNumber == null ? "物流信息：<未发货>"
                            : "物流编号：" + orderInfo.expressNumber);
                    holder.rl_freight.setVisibility(View.VISIBLE);
                } else {
                    holder.logistics_number.setVisibility(View.INVISIBLE);
                    holder.rl_freight.setVisibility(View.GONE);
                }
            }

            // 如果为已完成
            if (type == 1) {
                // Only type 1 restyles the button; type-0 rows keep the layout's default look. One
                // adapter always has a single type, so recycled rows never mix the two styles.
                holder.btn.setText("继续购买");
                holder.btn.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                holder.btn.setTextColor(Color.BLACK);
            }
            // 按钮点击事件
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (ParentAdapter.this.type) {
                        case 0:
                            JSONObject value = new JSONObject();
                            try {
                                value.put("consumeOrderId", orderInfo.consumeOrderId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String url = SystemUtils.escapeUrl("http://shop.example/rest/rest?method=member.AppConsigneeTypeUp&data=" + value.toString());
                            Log.i("确认收货请求参数--", "http://shop.example/rest/rest?method=member.AppConsigneeTypeUp&data=" + value.toString());
                            VolleyRequest.get(MyOrdersActivity.this, url, ResultJson.class, new RequestBeanListener<ResultJson>() {
                                @Override
                                public void requestSuccess(ResultJson result) {
                                    // Receipt counts as confirmed only when both the outer
                                    // RESULT_CODE and the inner SUCCESS_CODE are 1; the list then
                                    // reloads from page 1 of the unfinished tab.
                                    if (result.getRESULT_CODE() == 1 && result.getRESULT_DATA().getSUCCESS_CODE() == 1) {
                                        initData();
                                        showToast("收货成功");
                                    } else {
                                        // Any other reply shows the server's SUCCESS_MESSAGE.
                                        showToast(result.getRESULT_DATA().getSUCCESS_MESSAGE());
                                    }
                                }

                                @Override
                                public void requestError(VolleyError e) {
                                    showToast("网络不給力，请稍候尝试");
                                }
                            });
                            break;
                        case 1:
                            if (orderInfo.AppConsumeRecordListMap != null) {
                                if (orangeId.equals("" + orderInfo.AppConsumeRecordListMap.get(0).goodsId)) {// 说明购买为橙意购
                                    // 跳转到橙意购界面
                                    SystemUtils.startActivity(context, OrangeBuyActivity.class);
                                } else { // 跳转到橙柚市集
                                    // The static sliding menu of NewHomeActivity is toggled before
                                    // NewHomeActivity is started with the intype extra.
                                    NewHomeActivity.slidingMenu.toggle(false);
                                    Intent intent = new Intent(MyOrdersActivity.this, NewHomeActivity.class);
                                    intent.putExtra("intype", CURRENT_TYPE);
                                    startActivity(intent);
                                }
                            }
                            break;
                    }
                }
            });
            return convertView;
        }
    }


    @Override
    public void onLoad(PullableListView pullableListView) {
        // Which tab to load is checked when the delayed task runs 500 ms later, not when the pull
        // happens.
        parentlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag must be set before the request so that its success appends instead of
                // replacing the list.
                isLoadMore = true;
                if (rb_unfinished.isChecked()) {
                    initNetData(0, "" + (++Constants.ORDERS_CURRENT_PAGE));
                } else if (rb_finish.isChecked()) {
                    initNetData(1, "" + (++Constants.ORDERS_CURRENT_PAGE));
                }
            }
        }, 500);
    }
}
