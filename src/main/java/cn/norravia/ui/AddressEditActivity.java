/*
 * Lets the user create a new delivery address, or edit, delete or set as default an existing one
 * passed in the intent as "ADDRESS_DATA". init reads that extra and starts a background thread
 * that parses area.json into a province list plus city and county maps. The thread then signals
 * mHandler, which runs setData on the main thread to fill three cascading spinners and close the
 * loading dialog. Spinner listeners keep the selected indices and the province, city and county
 * names in step. The buttons validate the input, send a JSON payload as a GET parameter through
 * VolleyRequest, and on SUCCESS_CODE 0 set result 1531 and finish.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norravia.adapter.MySpinnerAdapter;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.ResultJson;
import cn.norravia.json.bean.AddressData;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.ui.base.Cityinfo;
import cn.norravia.ui.widget.LoddingDialog;
import cn.norravia.util.CityUtil;
import cn.norravia.util.FileUtil;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity {

    @ViewInject(R.id.button_header_left)
    private Button button_header_left;
    
    @ViewInject(R.id.button_header_right)
    private ImageView button_header_right;
    
    @ViewInject(R.id.button_header_gone)
    private Button button_header_gone;
    
    @ViewInject(R.id.text_header_title)
    private TextView text_header_title;

    @ViewInject(R.id.act_address_edit_bt_delORadd)
    private Button act_address_edit_bt_delORadd;
    
    @ViewInject(R.id.act_address_edit_et_name)
    private EditText act_address_edit_et_name;
    
    @ViewInject(R.id.act_address_edit_et_phone)
    private EditText act_address_edit_et_phone;
    
    @ViewInject(R.id.act_address_edit_et_address)
    private EditText act_address_edit_et_address;
    
    @ViewInject(R.id.act_address_edit_bt_set)
    private Button act_address_edit_bt_set;
    
    /**
     * The address being edited; null means new-address mode. The edit, delete and set-default
     * payloads all read their ids from it.
     */
    private AddressData data;
    
    /**
     * Payload flag: initView sets "0" for a new address, and the header save button sets "1"
     * before it builds its request.
     */
    private String isNew;
    
    @ViewInject(R.id.spin_province)
    private Spinner spin_province;
    
    @ViewInject(R.id.spin_city)
    private Spinner spin_city;
    
    @ViewInject(R.id.spin_county)
    private Spinner spin_county;
    
    /**
     * Top-level area entries. This and the two maps are written by the parser thread and are only
     * read after the handler message arrives.
     */
    private List<Cityinfo> province_list;
    /**
     * Cities keyed by province id.
     */
    private HashMap<String, List<Cityinfo>> city_map ;
    /**
     * Counties keyed by city id.
     */
    private HashMap<String, List<Cityinfo>> couny_map ;
    
    private MySpinnerAdapter provinceAdapter;
    private MySpinnerAdapter cityAdapter;
    private MySpinnerAdapter counyAdapter;
    /**
     * Names sent as province, city and region. Only the spinner listeners set these three fields;
     * setData does not.
     */
    private String provinceStr;
    private String cityStr;
    private String counyStr;
    
    private LoddingDialog dialog;
    
    /**
     * Built during construction on the main thread, so handleMessage runs there too. Any message
     * triggers setData, and its what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            setData();
        }
    };
    /**
     * Selected positions in the three spinners, defaulting to 0. The city and county listeners use
     * them to walk back from the current province to its city and county lists.
     */
    private int provinceNumber = 0;
    private int cityNumber = 0;
    private int countyNumber = 0;
    @Override
    public int layoutResID()
    {
        return R.layout.activity_address_edit;
    }

    @Override
    public void init()
    {
        // getParcelableExtra returns null when the extra is absent, which puts the screen in
        // new-address mode.
        this.data = (AddressData) this.getIntent().getParcelableExtra("ADDRESS_DATA");
        // The parser thread can start before the views are set up. Its message is queued on the
        // main looper and cannot be handled until init returns, so dialog already exists when
        // setData dismisses it.
        initData();
        initView();
        initListener();
    }
    
    private void initView(){
        this.button_header_left.setVisibility(View.VISIBLE);
        // New mode: all fields are editable, the set-default button is hidden, and the bottom
        // button is labelled as save.
        if(data == null){
            this.text_header_title.setText("新建收货地址");
            this.act_address_edit_bt_set.setVisibility(View.INVISIBLE);
            this.act_address_edit_bt_delORadd.setText("保存");
            this.act_address_edit_et_name.setEnabled(true);
            this.act_address_edit_et_phone.setEnabled(true);
            this.act_address_edit_et_address.setEnabled(true);
            this.spin_city.setClickable(true);
            this.spin_county.setClickable(true);
            this.spin_province.setClickable(true);
            isNew = "0";
        } else {
            // Edit mode: the header's hidden button becomes the save button, and the fields are
            // prefilled from data.
            this.button_header_right.setVisibility(View.GONE);
            this.button_header_gone.setVisibility(View.VISIBLE);
            this.text_header_title.setText("收货地址");
            this.button_header_gone.setText("保存");
            this.act_address_edit_et_name.setText(data.getUserName());
            this.act_address_edit_et_phone.setText(data.getUserTel());
            this.act_address_edit_et_address.setText(data.getAddress());
        }
        // Kept open until setData has filled the spinners.
        dialog = new LoddingDialog(this);
        dialog.show();
    }
    
    /***
     * 填充省市区下拉框，并选中地址数据中的省市区
     */
    private void setData(){
        // Searches for the saved province name. The last match wins, and with no match
        // provinceNumber stays 0. Example: if the name sits at index 3, the province spinner
        // selects row 3.
        if(data!=null&&!TextUtils.isEmpty(data.getProvince())){
            for(int i =0;i<province_list.size();i++){
                if(province_list.get(i).getCity_name().equals(data.getProvince())){
                    provinceNumber = i;
                }
            }
        }
        provinceAdapter = new MySpinnerAdapter(province_list,this);
        this.spin_province.setAdapter(provinceAdapter);
        // Only the selection is set here. The province listener later reloads the city and county
        // adapters and fills provinceStr, cityStr and counyStr.
        this.spin_province.setSelection(provinceNumber,true);
        
        if(data!=null&&!TextUtils.isEmpty(data.getCity())){
            // Uses the same search on the cities of the chosen province, looked up by that
            // province's id.
            for(int i =0;i<city_map.get(province_list.get(provinceNumber).getId()).size();i++){
                if(city_map.get(province_list.get(provinceNumber).getId()).get(i).getCity_name().equals(data.getCity())){
                    cityNumber = i;
                }
            }
        }
        cityAdapter = new MySpinnerAdapter(city_map.get(province_list.get(provinceNumber).getId()),this);
        this.spin_city.setAdapter(cityAdapter);
        this.spin_city.setSelection(cityNumber,true);
        
        if(data!=null&&!TextUtils.isEmpty(data.getRegion())){
            // Counties are looked up by the id of the city at cityNumber, so that index must
            // already be valid for the chosen province.
            for(int i =0;i<couny_map.get(city_map.get(province_list.get(provinceNumber).getId()).get(cityNumber).getId()).size();i++){
                if(couny_map.get(city_map.get(province_list.get(provinceNumber).getId()).get(cityNumber).getId()).get(i).getCity_name().equals(data.getRegion())){
                    countyNumber = i;
                }
            }
        }
        counyAdapter = new MySpinnerAdapter(couny_map.get(city_map.get(province_list.get(provinceNumber).getId()).get(cityNumber).getId()),this);
        this.spin_county.setAdapter(counyAdapter);
        this.spin_county.setSelection(countyNumber,true);
        
        // Closes the loading dialog that initView opened.
        this.dialog.dismiss();
    }
    
    private void initData(){
        // Reading and parsing the asset file runs off the main thread. The results reach the UI
        // only through the handler message below.
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                CityUtil parser = new CityUtil();
                // "area0" yields the province list; "area1" and "area2" yield the city and county
                // maps.
                String area_str = FileUtil.readAssets(AddressEditActivity.this, "area.json");
                province_list = parser.getJSONParserResult(area_str, "area0");
                city_map = parser.getJSONParserResultArray(area_str, "area1");
                couny_map = parser.getJSONParserResultArray(area_str, "area2");
                mHandler.sendEmptyMessage(101);
            }
        }).start();
    }
    
    private void initListener(){
        spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Swaps the city adapter to the chosen province's cities, and the county adapter
                // to the counties of that province's first city. Example: picking a province with
                // id X shows city_map.get(X), plus the counties of its city at index 0. Every
                // province must have at least one city and every city at least one county, or
                // get(0) throws.
                provinceNumber = position;
                provinceStr = province_list.get(position).getCity_name();
                 cityAdapter.setData(city_map
                        .get(province_list.get(position).getId()));
                 counyAdapter.setData(couny_map.get(city_map
                        .get(province_list.get(position).getId()).get(0).getId()));
                 cityAdapter.notifyDataSetChanged();
                 counyAdapter.notifyDataSetChanged();
                 // Resets the sent names to the first city and county, to match the lists just
                 // loaded.
                 cityStr = city_map
                         .get(province_list.get(position).getId())
                         .get(0).getCity_name();
                 counyStr = couny_map
                         .get(city_map
                         .get(province_list.get(position).getId())
                         .get(0).getId())
                         .get(0).getCity_name();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
            
        });
        
        this.spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Relies on provinceNumber already pointing at the province whose cities this
                // spinner shows.
                cityNumber = position;
                cityStr = city_map
                        .get(province_list.get(provinceNumber).getId())
                        .get(position).getCity_name();
                // Reloads counties for the chosen city and resets counyStr to the first one.
                counyAdapter.setData(
                        couny_map.get(
                                city_map
                                .get(province_list.get(provinceNumber).getId())
                                .get(position).getId()
                                ));
                counyAdapter.notifyDataSetChanged();
                counyStr = couny_map.get(city_map
                        .get(province_list.get(provinceNumber).getId())
                        .get(position).getId()).get(0).getCity_name();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }});
        
        
        this.spin_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Both stored indices must match the lists currently shown, or the name lookup
                // reads the wrong entry.
                countyNumber = position;
                counyStr = couny_map.get(city_map
                        .get(province_list.get(provinceNumber).getId())
                        .get(cityNumber).getId()).get(position).getCity_name();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }});
        
        // All four buttons route to onClick, which dispatches on the view id.
        this.act_address_edit_bt_delORadd.setOnClickListener(this);
        
        this.button_header_left.setOnClickListener(this);
        this.button_header_gone.setOnClickListener(this);
        this.act_address_edit_bt_set.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_header_left:
                finish();
                break;
            // Header save, visible only in edit mode. It forces isNew to "1" so that the payload
            // carries the existing ids from data.
            case R.id.button_header_gone:
                isNew = "1";
                // Validation chain: a trimmed name that is non-empty and at most 10 characters, a
                // phone number that passes isMobileNO, and a trimmed address of at most 30
                // characters. Each failure shows a toast and breaks out of the switch, so no
                // request is sent. Example: an 11-character name stops at the next check.
                if(TextUtils.isEmpty(this.act_address_edit_et_name.getText().toString().trim())){
                    showToast("姓名不能为空");
                    break;
                }
                if( this.act_address_edit_et_name.getText().toString().trim().length() > 10){
                    showToast("姓名过长");
                    break;
                }
                
                if(TextUtils.isEmpty(this.act_address_edit_et_phone.getText().toString().trim())){
                    showToast("联系电话不能为空");
                    break;
                }
                if(!SystemUtils.isMobileNO(this.act_address_edit_et_phone.getText().toString().trim())){
                    showToast("请填写正确的手机号码");
                    this.act_address_edit_et_phone.requestFocus();
                    break;
                }
                if(TextUtils.isEmpty(this.act_address_edit_et_address.getText().toString().trim())){
                    showToast("详细地址不能为空");
                    break;
                }
                if(this.act_address_edit_et_address.getText().toString().trim().length() > 30){
                    showToast("详细地址长度不能超过30个字");
                    break;
                }
                
                // Text fields are put untrimmed, even though validation checked the trimmed
                // values.
                JSONObject value = new JSONObject();
                try
                {
                    if("0".equals(isNew)){
                        value.put("memberAddressId", "");
                        // For a new address, memberId comes from the stored "userid", or "-1" if
                        // none is stored.
                        value.put("memberId", ""+SPUtils.getInt(this, "userid", -1));
                        value.put("isMr", "0");
                    } else if("1".equals(isNew)){
                        value.put("memberAddressId", data.getMemberAddressId());
                        value.put("memberId", data.getMemberId());
                        value.put("isMr", data.getIsMr());
                    }
                    value.put("isNew", isNew);
                    value.put("address", this.act_address_edit_et_address.getText().toString());
                    value.put("userName", this.act_address_edit_et_name.getText().toString());
                    value.put("userTel", this.act_address_edit_et_phone.getText().toString());
                    value.put("province", this.provinceStr);
                    value.put("city", this.cityStr);
                    value.put("region", this.counyStr);
                    
                }
                catch (JSONException e)
                {
                    // A JSONException is only logged; the request still goes out with whatever
                    // fields were already put.
                    Log.e("保存地址请求json拼接错误", e.getMessage());
                    e.printStackTrace();
                }
                
                // A separate progress dialog, local to this request; it is not the field dialog.
                final LoddingDialog dialog = SystemUtils.mProgressDialog(this, false, true);
                // The JSON passes through fixParamCharset, and then the whole URL through
                // escapeUrl, before being sent as the data query parameter.
                String url = SystemUtils.escapeUrl("http://api.shop.example/rest/rest?method=member.AppMemberAddressAddOrUp&data=" + SystemUtils.fixParamCharset(value.toString()));
                VolleyRequest.get(this, url, ResultJson.class, new RequestBeanListener<ResultJson>(){

                    @Override
                    public void requestSuccess(ResultJson result)
                    {
                        // The server message is always shown. Only SUCCESS_CODE 0 sets result 1531
                        // and finishes, and the dialog is dismissed in either case.
                        showToast(result.getRESULT_DATA().getSUCCESS_MESSAGE());
                        if(result.getRESULT_DATA().getSUCCESS_CODE() == 0){
                            setResult(1531);
                            finish();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void requestError(VolleyError e)
                    {
                       // On a network failure the screen stays open so the user can retry.
                       dialog.dismiss();
                       showToast("网络故障");
                    }});
                
                break;
            case R.id.act_address_edit_bt_delORadd:
                
                // The bottom button's action is chosen by its current label: the delete label
                // sends a delete, the save label sends a save, and any other label does nothing.
                if("删除".equals(this.act_address_edit_bt_delORadd.getText().toString())){
                    JSONObject ydata = new JSONObject();
                    try
                    {
                        // Delete sends only memberAddressId, so data must be non-null here.
                        ydata.put("memberAddressId", data.getMemberAddressId());
                        
                    }
                    catch (JSONException e)
                    {
                        Log.e("删除地址请求json拼接错误", e.getMessage());
                        e.printStackTrace();
                    }
                    
                    final LoddingDialog mPDialog = SystemUtils.mProgressDialog(this, false, true);
                    
                    // Unlike the save requests, this payload does not go through fixParamCharset.
                    String yurl = SystemUtils.escapeUrl("http://api.shop.example/rest/rest?method=member.AppMemberAddressDelete&data=" + ydata.toString());
                    VolleyRequest.get(this, yurl, ResultJson.class, new RequestBeanListener<ResultJson>(){

                        @Override
                        public void requestSuccess(ResultJson result)
                        {
                            showToast(result.getRESULT_DATA().getSUCCESS_MESSAGE());
                            if(result.getRESULT_DATA().getSUCCESS_CODE() == 0){
                                setResult(1531);
                                finish();
                            }
                            mPDialog.dismiss();
                        }
    
                        @Override
                        public void requestError(VolleyError e)
                        {
                           mPDialog.dismiss();
                           showToast("网络故障");
                        }});
                    break;
                }
                
                // Same validation and payload as the header save, but isNew keeps its current
                // value, which is "0" in new mode.
                if("保存".equals(this.act_address_edit_bt_delORadd.getText().toString())){
                    if(TextUtils.isEmpty(this.act_address_edit_et_name.getText().toString().trim())){
                        showToast("姓名不能为空");
                        break;
                    }
                    if( this.act_address_edit_et_name.getText().toString().trim().length() > 10){
                        showToast("姓名过长");
                        break;
                    }
                    
                    if(TextUtils.isEmpty(this.act_address_edit_et_phone.getText().toString().trim())){
                        showToast("联系电话不能为空");
                        break;
                    }
                    if(!SystemUtils.isMobileNO(this.act_address_edit_et_phone.getText().toString().trim())){
                        showToast("请填写正确的手机号码");
                        this.act_address_edit_et_phone.requestFocus();
                        break;
                    }
                    if(TextUtils.isEmpty(this.act_address_edit_et_address.getText().toString().trim())){
                        showToast("详细地址不能为空");
                        break;
                    }
                    if(this.act_address_edit_et_address.getText().toString().trim().length() > 30){
                        showToast("详细地址长度不能超过30个字");
                        break;
                    }
                    JSONObject ydata = new JSONObject();
                    try
                    {
                        if("0".equals(isNew)){
                            ydata.put("memberAddressId", "");
                            ydata.put("memberId", ""+SPUtils.getInt(this, "userid", -1));
                            ydata.put("isMr", "0");
                        } else if("1".equals(isNew)){
                            ydata.put("memberAddressId", data.getMemberAddressId());
                            ydata.put("memberId", data.getMemberId());
                            ydata.put("isMr", data.getIsMr());
                        }
                        ydata.put("isNew", isNew);
                        ydata.put("address", this.act_address_edit_et_address.getText().toString());
                        ydata.put("userName", this.act_address_edit_et_name.getText().toString());
                        ydata.put("userTel", this.act_address_edit_et_phone.getText().toString());
                        ydata.put("province", this.provinceStr);
                        ydata.put("city", this.cityStr);
                        ydata.put("region", this.counyStr);
                        
                    }
                    catch (JSONException e)
                    {
                        Log.e("保存地址请求json拼接错误", e.getMessage());
                        e.printStackTrace();
                    }
                    
                    final LoddingDialog mPDialog = SystemUtils.mProgressDialog(this, false, true);
                    
                    String yurl = SystemUtils.escapeUrl("http://api.shop.example/rest/rest?method=member.AppMemberAddressAddOrUp&data=" + SystemUtils.fixParamCharset(ydata.toString()));
                    // Logs the full request URL at error level.
                    Log.e("-------------请求地址是:", yurl);
                    VolleyRequest.get(this, yurl, ResultJson.class, new RequestBeanListener<ResultJson>(){
    
                        @Override
                        public void requestSuccess(ResultJson result)
                        {
                            showToast(result.getRESULT_DATA().getSUCCESS_MESSAGE());
                            if(result.getRESULT_DATA().getSUCCESS_CODE() == 0){
                                setResult(1531);
                                finish();
                            }
                            mPDialog.dismiss();
                        }
    
                        @Override
                        public void requestError(VolleyError e)
                        {
                           mPDialog.dismiss();
                           showToast("网络故障");
                        }});
                }
                break;
            // Sets the edited address as the default. It reads data, and the button is hidden in
            // new mode.
            case R.id.act_address_edit_bt_set:
                JSONObject tdata = new JSONObject();
                try
                {
                    tdata.put("memberAddressId", data.getMemberAddressId());
                    tdata.put("memberId", data.getMemberId());
                } catch (JSONException e)
                {
                    Log.e("设默认地址请求json拼接错误", e.getMessage());
                    e.printStackTrace();
                }
                
                final LoddingDialog mPDialog = SystemUtils.mProgressDialog(this, false, true);
                
                // Uses the same response handling as save and delete: code 0 returns 1531 and
                // closes the screen.
                String turl = SystemUtils.escapeUrl("http://api.shop.example/rest/rest?method=member.AppMemberAddressTolerant&data=" + SystemUtils.fixParamCharset(tdata.toString()));
                VolleyRequest.get(this, turl, ResultJson.class, new RequestBeanListener<ResultJson>(){

                    @Override
                    public void requestSuccess(ResultJson result)
                    {
                        showToast(result.getRESULT_DATA().getSUCCESS_MESSAGE());
                        if(result.getRESULT_DATA().getSUCCESS_CODE() == 0){
                            setResult(1531);
                            finish();
                        }
                        mPDialog.dismiss();
                    }

                    @Override
                    public void requestError(VolleyError e)
                    {
                       mPDialog.dismiss();
                       showToast("网络故障");
                    }});
                break;
        }
    }

}
