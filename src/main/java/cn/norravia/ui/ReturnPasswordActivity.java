/*
 * Password recovery screen: takes the phone number passed in and checks a new password entered
 * twice. It sends the password through the same member.memberRegister call the registration screen
 * uses, flagged with isRegister "1". On a 0 result code it logs in straight away with the new
 * password, saves the returned account data to shared preferences and opens the home screen. The
 * two requests are chained through the first one's success callback.
 */
package cn.norravia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.RegisterSuccessJson;
import cn.norravia.json.bean.UserLoginJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 * 
 */
public class ReturnPasswordActivity extends BaseActivity {
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.text_header_title)
	private TextView tv_title;
	@ViewInject(R.id.et_set_newpwd)
	private EditText et_set_newpwd;
	@ViewInject(R.id.et_sure_newpwd)
	private EditText et_sure_newpwd;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	/**
	 * Read from the intent's "phoneNum" extra in initView and used as memberTel for both requests.
	 */
	private String phoneNum;
	private Context mContext;

	@Override
	public int layoutResID() {
		return R.layout.activity_return_pwd;
	}

	@Override
	public void init() {
		initView();
		initListener();
	}

	private void initView() {
		mContext = this;
		phoneNum = this.getIntent().getStringExtra("phoneNum");
		tv_title.setText("找回密码");
		back.setVisibility(View.VISIBLE);

	}

	private void initListener() {
		back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Same checks and order as registration, without the agreement step: empty new
			// password, empty confirmation, length 6 to 20 on the trimmed new password, then
			// equality. The first failing check shows a toast, focuses its field and returns, so
			// nothing is sent.
			final String pwd = et_set_newpwd.getText().toString().trim();
			final String repwd = et_sure_newpwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				SystemUtils.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
				et_set_newpwd.requestFocus();
				return;
			} else if (TextUtils.isEmpty(repwd)) {
				SystemUtils.showToast(this, "请输入确认密码", Toast.LENGTH_SHORT);
				et_sure_newpwd.requestFocus();
				return;
			} else {
				// 两个输入框都有值
				if (pwd.length() < 6 || pwd.length() > 20) {
					SystemUtils.showToast(this, "密码小于6位 或 大于20位",
							Toast.LENGTH_SHORT);
					et_set_newpwd.requestFocus();
					return;
				}
				if (!pwd.equals(repwd)) {
					SystemUtils.showToast(this, "两次输入的密码不一致",
							Toast.LENGTH_SHORT);
					et_sure_newpwd.requestFocus();
					return;
				}
				// The dialog is dismissed in both callbacks before any toast or follow-up login,
				// so the login request runs without a dialog.
				final ProgressDialog dialog = new ProgressDialog(mContext);
				dialog.setMessage("加载中..");
				dialog.show();
				RequestParams params = new RequestParams();
				JSONObject value = new JSONObject();
				try {
					value.put("memberTel", phoneNum);
					value.put("memberPassword", repwd);
					// "1" is the only value that differs from the registration request; the phone
					// number, new password and method name are built the same way.
					value.put("isRegister", "1");
					params.put("method", "member.memberRegister");
					params.put("data", value.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				VolleyRequest.post(this, "http://shop.example/rest/rest?",
						RegisterSuccessJson.class, params,
						new RequestBeanListener<RegisterSuccessJson>() {
							@Override
							public void requestSuccess(RegisterSuccessJson result) {
								dialog.dismiss();
								// RESULT_CODE 0 means the new password was accepted and starts the
								// login with it; any other code shows a failure toast and keeps
								// the form open.
								if (result.getRESULT_CODE() == 0) {
									userLogin(phoneNum, repwd);
								} else {
									SystemUtils.showToast(ReturnPasswordActivity.this,
											"找回失败", Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void requestError(VolleyError e) {
								dialog.dismiss();
								SystemUtils.showToast(ReturnPasswordActivity.this,
										"找回失败 请检查网络", Toast.LENGTH_SHORT);
							}
						});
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
	 * Same login request as the registration screen, differing only in its toasts; it is called
	 * only after the recovery request returns code 0.
	 */
	private void userLogin(final String tel, final String password) {
		RequestParams params = new RequestParams();
		JSONObject value = new JSONObject();
		try {
			value.put("memberTel", tel);
			value.put("memberPassword", password);
			params.put("method", "member.memberLogin");
			params.put("data", value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(this, "http://shop.example/rest/rest?", UserLoginJson.class, params,
				new RequestBeanListener<UserLoginJson>() {
					// 登录请求返回
					@Override
					public void requestSuccess(UserLoginJson result) {
						UserLoginJson.UserLoginInfo userInfo = result.getRESULT_DATA();

						if (result.getRESULT_CODE() == 0) { // 查询到用户信息
							SystemUtils.showToast(mContext, "登陆成功",
									Toast.LENGTH_SHORT);
							// Persists the login flag, the phone number as username and tel, the
							// new password, the member id and the returned account fields; after
							// that the home screen opens and this activity finishes.
							SPUtils.putBoolean(mContext, "login_state", true);
							SPUtils.putString(mContext, "username",
									userInfo.getMemberTel());
							SPUtils.putString(mContext, "tel",
									userInfo.getMemberTel());
							SPUtils.putString(mContext, "password", password);
							SPUtils.putInt(mContext, "userid",
									userInfo.getMemberId());
							SPUtils.putString(mContext,
									"memberIntegrl",
									userInfo.getMemberIntegrl());
							SPUtils.putString(mContext, "memberLevel",
									userInfo.getMemberLevel());
							SPUtils.putString(mContext, "memberMoney",
									userInfo.getMemberMoney());
							SPUtils.putString(mContext, "levelName",
									userInfo.getLevelName());
							SPUtils.putString(mContext, "discount",
									userInfo.getDiscount());
							SystemUtils.startActivity(mContext,
									NewHomeActivity.class);
							finish();
						} else {
							SystemUtils.showToast(mContext, "注册失败",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// A network error on login closes this screen even after the recovery
						// request has already returned code 0, while a non-zero login code keeps
						// it open.
						SystemUtils.showToast(mContext, "找回密码失败，请检查网络连接",
								Toast.LENGTH_SHORT);
						finish();
					}
				});
	}
}
