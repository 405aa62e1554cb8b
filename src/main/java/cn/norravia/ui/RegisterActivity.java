/*
 * Verifies a phone number by SMS, for either registration or password recovery as chosen by the
 * "ident" extra. Tapping the code label checks the number format, then asks member.memberVerify
 * whether the number is registered. getVerificationCode is called only when that answer fits the
 * mode. getVerificationCode makes a four-digit code locally, sends it through sms.sendSms and
 * starts a 60-second countdown on the label. The next button compares the typed code with numcode
 * and passes phoneNum on to the registration or password screen. numcode and phoneNum carry state
 * from the code click to the next click.
 */
package cn.norravia.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.ui.R;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.RequestStringListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.VerifyUserJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.MyLogger;
import cn.norravia.util.SystemUtils;
import cn.norravia.util.TimeCountUtil;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

//用于注册的界面
public class RegisterActivity extends BaseActivity {

	private static final String TAG = null;
	@ViewInject(R.id.button_header_left)
	private Button ib_back;
	@ViewInject(R.id.text_header_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.et_tel_number)
	private EditText et_tel_number;
	@ViewInject(R.id.et_auth_code)
	private EditText et_auth_code;
	@ViewInject(R.id.tv_auth_code)
	private TextView tv_auth_code;
	
	/**
	 * In initView 0 means registration and any other value means recovery, but the verify callback
	 * and the next button act only on 0 and 1.
	 */
	private int ident;   //用户标识，用来区分该activity是用于注册还是找回密码
	private String phoneNum;
	@Override
	public int layoutResID() {
		return R.layout.activity_register;
	}

	@Override
	public void init() {
		initView();
		initListener();
	}

	private void initView() {
		// With no "ident" extra the default 0 selects registration.
		ident = getIntent().getIntExtra("ident", 0);
		if(ident == 0){
			tv_title.setText("用户注册");
		}else{
			tv_title.setText("找回密码");
		}
		ib_back.setVisibility(View.VISIBLE);
		et_auth_code.setText("");
	}

	private void initListener() {
		ib_back.setOnClickListener(this);
		tv_auth_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_auth_code:
			 phoneNum = et_tel_number.getText().toString().trim();
			 // 0 marks that no code has been sent yet, so a code sent for an earlier number can't
			 // be used once a new request starts.
			 numcode = 0;   //新号码要等新验证码
			if (!TextUtils.isEmpty(phoneNum)) {  //不为空
				if(SystemUtils.isMobileNO(phoneNum)){  //符合手机号码规则
					try {
						JSONObject value = new JSONObject();
						value.put("memberTel", phoneNum);
						// The JSON is put into the query string as is and escaped just below,
						// before the request is made.
						String url = "http://yg.example/rest/rest?method=member.memberVerify&data="+value.toString();
						//对url进行编码
						url = SystemUtils.escapeUrl(url);
						
						final ProgressDialog dialog = new ProgressDialog(this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("加载中...");
						dialog.show();
						
						VolleyRequest.get(RegisterActivity.this, url, VerifyUserJson.class, 
								new RequestBeanListener<VerifyUserJson>() {

							@Override
							public void requestSuccess(VerifyUserJson result) { //1代表该用户已注册过，0代表该用户名未注册过
								dialog.dismiss();
								// For ident values other than 0 and 1 neither case matches, so no
								// code is sent.
								switch(ident){
								case 0:   //注册
									if("1".equals(result.getRESULT_DATA())){
										SystemUtils.showToast(RegisterActivity.this, "该用户已经注册过，请重新输入账号", Toast.LENGTH_SHORT);
									}else{
										getVerificationCode(phoneNum);  //发验证码
									}
									break;
								case 1:   //找回密码
									if("0".equals(result.getRESULT_DATA())){
										SystemUtils.showToast(RegisterActivity.this, "该手机号没有注册", Toast.LENGTH_SHORT);
									}else{
										getVerificationCode(phoneNum);  //发验证码
									}
									break;
								}
							}

							@Override
							public void requestError(VolleyError e) {
								dialog.dismiss();
								SystemUtils.showToast(RegisterActivity.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{                //手机号码不符合规则
					SystemUtils.showToast(this, "该号码无效", Toast.LENGTH_SHORT);
					et_tel_number.requestFocus();
				}
				
			} else { 
				SystemUtils.showToast(this, "请输入手机号码", Toast.LENGTH_SHORT);
				et_tel_number.requestFocus();
			}
			break;
			
		case R.id.btn_next:
			String codeNumber = et_auth_code.getText().toString().trim();
			// phoneNum is read only when the code label is tapped. If the user enters A, requests
			// a code, then edits the field to B, A is still what gets checked and passed on.
			if (TextUtils.isEmpty(phoneNum)) {
				SystemUtils.showToast(this, "请输入手机号码", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(codeNumber)) {
				SystemUtils.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
			} else {
				// E.g. numcode 4821 needs the input "4821". The numcode != 0 test stops anything
				// from passing before a code has been made.
				if (numcode != 0 && codeNumber.equals(numcode+"")) {   //还没发过验证码时不能通过
					Intent intent_register;
					switch (ident) {
					case 0:           //注册跳转
						intent_register = new Intent(RegisterActivity.this,RegisterNextActivity.class);
						intent_register.putExtra("phoneNum", phoneNum);
						startActivity(intent_register);
						break;
					case 1:            //找回密码跳转
						Intent intent_return_pwd = new Intent(RegisterActivity.this,ReturnPasswordActivity.class);
						intent_return_pwd.putExtra("phoneNum", phoneNum);
						startActivity(intent_return_pwd);
						break;
					}
					// The screen closes after any matching code, even when ident matches neither
					// case and nothing was started.
					finish();
				} else {
					SystemUtils.showToast(this, "验证码有误，请重新输入", Toast.LENGTH_SHORT);
					et_auth_code.setText("");
					et_auth_code.requestFocus();
				}
				
			}
			break;

		case R.id.button_header_left:
			this.finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Stays 0 until getVerificationCode runs, and is set before the SMS request goes out.
	 */
	private int numcode ;
	private void getVerificationCode(final String phoneNum) {
		// 生成1000~9999之间的四位验证码
		numcode = 1000 + new SecureRandom().nextInt(9000);
		
		RequestParams params = new RequestParams();
		JSONObject value = new JSONObject();
		try {
			value.put("code", "【示例服务】您的验证码是："+numcode);
			value.put("mobile", phoneNum);
			params.put("method", "sms.sendSms");
			params.put("data", value.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Sent as form parameters, with method choosing the service and data carrying the JSON
		// text.
		VolleyRequest.post(this, "http://yg.example/rest/rest?", params,
				new RequestStringListener() {
			@Override
			public void requestSuccess(String json) {
				MyLogger.i("json----", json);    //返回2表示验证码已发送
				// The whole reply body must equal "2". Only then does the label count down for
				// 60000 ms in 1000 ms ticks.
				if("2".equals(json)){
					TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, tv_auth_code);
					timeCountUtil.start();
					
					RegisterActivity.this.et_auth_code.requestFocus();
					showToast("验证码已发送，请注意接收");
					
				}else{
					showToast("验证码发送失败");
				}
			}

			@Override
			public void requestError(VolleyError e) {
				showToast("网络连接失败,请检查网络");
			}
		});
	}
}
