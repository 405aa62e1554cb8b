/*
 * Lists the member's saved shipping addresses and hands the chosen one back to the calling screen.
 * init wires the views, listeners and data in that order, and initData fetches the list over the
 * network into addressList and the adapter. A tapped row, the header back button and the hardware
 * back key all finish with result code 951, carrying the chosen AddressData under "selected" when
 * there is one. Adding an address opens AddressEditActivity, and onActivityResult either takes the
 * list it returns or fetches the list again.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norravia.adapter.AddressAdapter;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.AddressJson;
import cn.norravia.json.bean.AddressData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.text_header_title)
    private TextView tv_title;

    @ViewInject(R.id.button_header_left)
    private Button button_header_left;

    @ViewInject(R.id.button_header_right)
    private ImageView button_header_right;

    @ViewInject(R.id.button_header_gone)
    private Button button_header_gone;

    @ViewInject(R.id.lv_address)
    private ListView lv_address; // 地址填充列表

    @ViewInject(R.id.bt_add_address)
    private Button bt_add_address;// 添加新地址

    private ArrayList<AddressData> addressList; // 存放地址信息的集合

    private AddressAdapter adapter;

    /**
     * Holds the memberAddressId that the adapter marks as selected; the back paths match list
     * entries against it.
     */
    private String selectedAddress; // 保存当前选中的地址id

    @Override
    public int layoutResID() {
        return R.layout.activity_address;
    }

    @Override
    public void init() {
        initView();
        initListener();
        initData();
    }

    /**
     * Runs before initData, so the adapter exists by the time the request callback fills it.
     */
    private void initView() {
        tv_title.setText("管理收货地址");
        button_header_left.setVisibility(View.VISIBLE);
        selectedAddress = getIntent().getStringExtra("SELECTED_ADDRESS");
        adapter = new AddressAdapter(this);
        lv_address.setAdapter(adapter);
    }

    private void initListener() {
        button_header_left.setOnClickListener(this);
        lv_address.setOnItemClickListener(this);
        bt_add_address.setOnClickListener(this);
    }

    private void initData() {
        // Overwrites the value read in initView, so the ADDRESS_ID extra is the id that ends up
        // passed to adapter.setSelected.
        selectedAddress = getIntent().getStringExtra("ADDRESS_ID");
        // The dialog is dismissed in both callbacks, whether the request succeeded or failed.
        final LoddingDialog dialog = SystemUtils.mProgressDialog(this, false, true);
        String url = SystemUtils.escapeUrl("http://api.shop.example/rest/rest?method=member.AppMemberAddressList&data=" + mergingParams());
        VolleyRequest.get(this, url, AddressJson.class, new RequestBeanListener<AddressJson>() {
            @Override
            public void requestSuccess(AddressJson result) {
                try {
                    addressList = result.RESULT_DATA;
                    adapter.setData(addressList);
                    // Sets the selection only after the data, because the selected id is matched
                    // against the loaded list.
                    adapter.setSelected(selectedAddress);
                    adapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    showToast("获取地址数据失败");
                }
                dialog.dismiss();
            }

            @Override
            public void requestError(VolleyError e) {
                showToast("网络错误");
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the request payload from the stored user id, defaulting to -1 when none is saved; a
     * stored id of 42 gives {"memberId":42}.
     */
    private String mergingParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", SPUtils.getInt(this, "userid", -1));
        } catch (JSONException e) {
            Log.e("拼接联网请求参数错误", e.getMessage());
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_header_left:
                // With no selection in the adapter, the caller gets 951 with a null intent.
                if (!adapter.getSelected()) {
                    selectedAddress = null;
                    setResult(951, null);
                } else {
                    // Every entry whose id equals selectedAddress sets the result, so if ids
                    // repeat, the last match is what is returned.
                    for (AddressData addressData : addressList) {
                        if (addressData.getMemberAddressId().equals(selectedAddress)) {
                            setResult(951, new Intent().putExtra("selected", addressData));
                        }
                    }
                }
                finish();
                break;
            case R.id.bt_add_address:
                // Request code 1515 matters little here, since onActivityResult branches only on
                // resultCode.
                startActivityForResult(new Intent(this, AddressEditActivity.class), 1515);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position maps directly to addressList, which holds the same data that was given
        // to the adapter.
        setResult(951, new Intent().putExtra("selected", addressList.get(position)));
        finish();
    }

    // 处理地址编辑页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3513 means the edit screen sent back the full updated list as a parcelable extra, so no
        // network call is needed.
        if (resultCode == 3513) {
            addressList = data.getParcelableArrayListExtra("ADDRESS_LIST_DATA");
            adapter.setData(addressList);
            adapter.notifyDataSetChanged();
        } else if (resultCode == 1531){ // 重新加载地址列表
            // 1531 reloads from the server, showing the progress dialog again.
            initData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the header back button's result logic so the hardware back key returns the same
        // selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!adapter.getSelected()) {
                selectedAddress = null;
                setResult(951, null);
            } else {
                for (AddressData addressData : addressList) {
                    if (addressData.getMemberAddressId().equals(selectedAddress)) {
                        setResult(951, new Intent().putExtra("selected", addressData));
                    }
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
