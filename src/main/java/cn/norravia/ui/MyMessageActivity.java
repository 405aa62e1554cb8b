/*
 * Shows the signed-in member's message notices as a paged list fetched from a REST endpoint, with
 * pull-to-refresh, load-more and a network-break placeholder. init runs initView (which shows the
 * loading dialog), then initData (which resets to page 1 and requests it), then initListener.
 * Every fetch goes through initNetData, and its success callback branches on the static STATUS
 * that the caller sets just before the request: 0 replaces the list and builds a new adapter, 1
 * appends to it. The page number lives in the shared Constants.MESSAGE_CURRENT_PAGE. On failure a
 * NetBreakFragment is shown, and its reload callback sets isReload so that the next success brings
 * the list views back.
 */
package cn.norravia.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norravia.adapter.CommonAdapter;
import cn.norravia.adapter.ViewHolder;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.MessageNoticeJson;
import cn.norravia.json.bean.MessageNoticeData;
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
 * @FileName:cn.norravia.ui.MyMessageActivity.java
 * @Description: 我的消息
 */
public class MyMessageActivity extends BaseActivity implements NetBreakFragment.OnReLoadListener, PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
    /**
     * 0.下拉刷新 1.上划加载
     */
    private static int STATUS = 0;
    @ViewInject(R.id.text_header_title)
    private TextView title;

    @ViewInject(R.id.button_header_left)
    private Button back;

    @ViewInject(R.id.lv_mymessage)
    private PullableListView mesListView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.fl_net_break)
    private FrameLayout fl_net_break;

    @ViewInject(R.id.empty_message)
    private TextView emptyMessage;

    /**
     * The same list object is handed to the adapter, so load-more can append to it and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<MessageNoticeData> messageNoticeData;
    private CommonAdapter<MessageNoticeData> messageAdapter;
    /**
     * Only onReLoad sets this, and nothing here clears it, so after one reload every later success
     * also hides the break layout and dismisses failedDialog.
     */
    private boolean isReload = false;
    private LoddingDialog dialog;

    @Override
    public int layoutResID() {
        return R.layout.activity_mymessage;
    }

    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        title.setText("我的消息");
        back.setVisibility(View.VISIBLE);
        // 去除上划加载
        mesListView.mLoadmoreView.setVisibility(View.GONE);
        // Created once and shown only for the first request; both callbacks of initNetData dismiss
        // it, and refresh or load-more calls dismiss it again without showing it.
        dialog = new LoddingDialog(this);
        dialog.show();
    }

    private void initData() {
        STATUS = 0;
        // Refresh and reload reset the counter to 1 the same way, so any of them starts again from
        // the first page.
        Constants.MESSAGE_CURRENT_PAGE = 1;
        initNetData("" + Constants.MESSAGE_CURRENT_PAGE);
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    private void initNetData(String currentPage) {
        JSONObject value = new JSONObject();
        try {
            // memberId is read from SharedPreferences under "userid" and falls back to 0 when
            // nothing is stored.
            value.put("memberId", SPUtils.getInt(this, "userid", 0));
            value.put("pageSize", 10);
            value.put("currentPage", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON parameters are placed directly in the query string, so the whole URL passes
        // through SystemUtils.escapeUrl before the GET is sent.
        String url = SystemUtils.escapeUrl("http://shop.example/rest/rest?method=member.AppOpList&data=" + value.toString());
        VolleyRequest.get(this, url, MessageNoticeJson.class, new RequestBeanListener<MessageNoticeJson>() {
            @Override
            public void requestSuccess(MessageNoticeJson result) {
                dialog.dismiss();
                if (isReload) { // 如果是重新加载,则重新加载listview布局,以及隐藏网络提示界面
                    fl_net_break.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);// 为什么要两个布局： 如果无消息提示和listview都设置为gone,在无消息的情况下， 重新进入该界面则无法显示
                    mesListView.setVisibility(View.VISIBLE);
                    failedDialog.dismiss();
                }
                // STATUS is a static field that the caller sets just before the request, so this
                // callback handles whichever mode was set last.
                switch (STATUS) {
                    case 0:
                        if (messageNoticeData != null) { // 判空处理,防止无数据的情况下出现空指针异常
                            messageNoticeData.clear();
                        }

                        // The old list is cleared before the reference is replaced, because the
                        // previous adapter still holds that old list.
                        messageNoticeData = result.getRESULT_DATA();

                        // With no messages, only the empty notice is shown, and the refresh and
                        // load listeners are not attached.
                        if (messageNoticeData.size() == 0) { // 如果无消息则显示无消息提示
                            emptyMessage.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            mesListView.setVisibility(View.GONE);
                        } else {
                            // A new adapter is built on every page-1 success, and each row binds
                            // the description and date of one notice.
                            mesListView.setAdapter(messageAdapter = new CommonAdapter<MessageNoticeData>(MyMessageActivity.this, messageNoticeData, R.layout.lv_mymessage_item) {
                                @Override
                                public void convert(ViewHolder holder, MessageNoticeData item) {
                                    TextView tv_message_explain = holder.getView(R.id.tv_message_explain);
                                    TextView tv_message_date = holder.getView(R.id.tv_message_date);
                                    tv_message_explain.setText(item.getAppOpDesc());
                                    tv_message_date.setText(item.getAppOpDate());
                                }
                            });
                            // 加载结束
                            refreshLayout.refreshFinish(0);
                            // The listeners are attached only after a non-empty first page, so
                            // pull-to-refresh and load-more start working once there is data.
                            refreshLayout.setOnRefreshListener(MyMessageActivity.this);
                            mesListView.setOnLoadListener(MyMessageActivity.this);
                        }
                        break;
                    case 1:
                        List<MessageNoticeData> moreData = result.getRESULT_DATA();
                        if (moreData == null || moreData.size() == 0) {
                            // onLoad raised the page before requesting it (for example from 2 to
                            // 3), so an empty reply sets it back to 2 and the next load-more asks
                            // for page 3 again.
                            Constants.MESSAGE_CURRENT_PAGE--;
                            mesListView.noMore();
                        } else {
                            // Appending to the list the adapter holds and then notifying it keeps
                            // the scroll position instead of resetting the list.
                            messageNoticeData.addAll(moreData);
                            messageAdapter.notifyDataSetChanged();
                            mesListView.finishLoading();
                        }
                        break;
                }
            }

            @Override
            public void requestError(VolleyError e) {
                dialog.dismiss();
                checkNet(); // 提示网络中断
                isShow = false;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                NetBreakFragment fragment = new NetBreakFragment();
                // The placeholder fragment is put into fl_net_break and the list views are hidden;
                // the reload callback goes back through onReLoad.
                ft.replace(R.id.fl_net_break, fragment);
                // commitAllowingStateLoss lets the commit go through even if the network reply
                // arrives after the activity state has been saved.
                ft.commitAllowingStateLoss();// 显示网络中断
                mesListView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_header_left:
                MyMessageActivity.this.finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The page-1 request runs 300 ms after the pull, then goes down the STATUS 0 path, which
        // replaces the list.
        mesListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                STATUS = 0;
                Constants.MESSAGE_CURRENT_PAGE = 1;
                initNetData("" + Constants.MESSAGE_CURRENT_PAGE);
            }
        }, 300);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        mesListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                STATUS = 1;
                // The pre-increment makes the request use the next page, for example 1 becomes 2;
                // the success path rolls it back if that page is empty.
                initNetData("" + (++Constants.MESSAGE_CURRENT_PAGE));
            }
        }, 500);
    }

    @Override
    public void onReLoad() {
        // isReload must be set before initData so that the success callback restores the list
        // layouts.
        isReload = true;
        initData();
    }
}
