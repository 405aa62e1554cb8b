/*
 * Second registration step: takes the phone number handed in by the previous screen, collects a
 * password twice plus agreement consent, then sends a registration request. If the server answers
 * with code 0, it immediately logs in with the same credentials. The login callback writes the
 * account fields into shared preferences and opens the home screen. Registration and login are two
 * chained network calls, and the second starts only from the first one's success callback. Clicks
 * from the back button, the agreement link and the submit button all arrive at onClick.
 */
package cn.norravia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 注册页面下一步
 */
public class RegisterNextActivity extends BaseActivity {
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.text_header_title)
	private TextView tv_title;
	@ViewInject(R.id.et_set_pwd)
	private EditText et_set_pwd;
	@ViewInject(R.id.et_sure_pwd)
	private EditText et_sure_pwd;
	@ViewInject(R.id.btn_end_regist)
	private Button btn_end_regist;
	@ViewInject(R.id.tv_agreement_detail)
	private TextView tv_agreement_detail;
	@ViewInject(R.id.cb_agree)
	private CheckBox cb_agree;
	/**
	 * Phone number read from the launching intent's "phoneNum" extra; it is sent unchanged as
	 * memberTel in both the register and login requests.
	 */
	private String phoneNum;
	private Context mContext;

	@Override
	public int layoutResID() {
		return R.layout.activity_register_next;
	}

	@Override
	public void init() {
		initView();
		initListener();
	}

	private void initView() {
		tv_title.setText("用户注册");
		back.setVisibility(View.VISIBLE);
		phoneNum = this.getIntent().getStringExtra("phoneNum");
		mContext = this;

	}

	private void initListener() {
		back.setOnClickListener(this);
		btn_end_regist.setOnClickListener(this);
		tv_agreement_detail.setOnClickListener(this);
		// The listener only swaps the box's icon between the selected and unselected images;
		// whether the user agreed is read from isChecked when submit is pressed.
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_agree.setButtonDrawable(R.drawable.pay_selected);
				} else {
					cb_agree.setButtonDrawable(R.drawable.pay_unselected);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agreement_detail:
			SystemUtils.startActivity(this, AgreementDetailActivity.class);
			break;
		case R.id.btn_end_regist:
			// Both fields are trimmed, so spaces around the password never count toward its length
			// or reach the server. Checks run in order and stop at the first failure: empty
			// password, empty confirmation, length outside 6 to 20, mismatch, then unchecked
			// agreement. For example, a 5-character password is rejected, 6 or 20 characters pass,
			// and 21 are rejected.
			final String pwd = et_set_pwd.getText().toString().trim();
			final String repwd = et_sure_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				SystemUtils.showToast(mContext, "请输入密码", Toast.LENGTH_SHORT);
				et_set_pwd.requestFocus();
				return;
			} else if (TextUtils.isEmpty(repwd)) {
				SystemUtils.showToast(mContext, "请输入确认密码", Toast.LENGTH_SHORT);
				et_sure_pwd.requestFocus();
				return;
			} else {
				// 有两个输入框都有值
				if (pwd.length() < 6 || pwd.length() > 20) {
					SystemUtils.showToast(mContext, "密码小于6位 或 大于20位",
							Toast.LENGTH_SHORT);
					et_set_pwd.requestFocus();
					return;
				}
				// Only pwd's length is checked, but once the two must match here, repwd is also 6
				// to 20 characters, which is why repwd can be sent as the password.
				if (!pwd.equals(repwd)) {
					SystemUtils.showToast(mContext, "两次输入的密码不一致",
							Toast.LENGTH_SHORT);
					et_sure_pwd.requestFocus();
					return;
				}
				// 密码在6-20之间
				if (!cb_agree.isChecked()) {
					SystemUtils.showToast(mContext, "请勾选阅读协议！",
							Toast.LENGTH_SHORT);
					return;
				} else {
					final ProgressDialog dialog = new ProgressDialog(mContext);
					// Touching outside must not dismiss the dialog while the request runs; both
					// callbacks dismiss it themselves.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("加载中..");
					dialog.show();
					RequestParams params = new RequestParams();
					JSONObject value = new JSONObject();
					try {
						value.put("memberTel", phoneNum);
						value.put("memberPassword", repwd);
						// This screen sends "0" for isRegister; the password recovery screen calls
						// the same member.memberRegister method with "1".
						value.put("isRegister", "0");
						params.put("method", "member.memberRegister");
						params.put("data", value.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					VolleyRequest
							.post(this, "http://shop.example/rest/rest?",
									RegisterSuccessJson.class, params,
									new RequestBeanListener<RegisterSuccessJson>() {
										@Override
										public void requestSuccess(
												RegisterSuccessJson result) {
											dialog.dismiss();
											// Only RESULT_CODE 0 counts as a successful
											// registration and triggers the automatic login; any
											// other code leaves the user on this form with a
											// failure toast.
											if (result.getRESULT_CODE() == 0) {
												userLogin(phoneNum, repwd);
											} else {
												SystemUtils.showToast(mContext,
														"注册失败",
														Toast.LENGTH_SHORT);
											}
										}

										@Override
										public void requestError(
												VolleyError e) {
											dialog.dismiss();
											SystemUtils.showToast(mContext,
													"注册失败 .请检查网络",
													Toast.LENGTH_SHORT);
										}
									});
				}
			}
			break;
		case R.id.button_header_left:
			this.finish();
			break;
		}
	}

	/**
	 * Logs in with the credentials just registered; it shows no progress dialog of its own,
	 * because the register dialog is already dismissed before this is called.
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
							SystemUtils.showToast(mContext, "注册成功",
									Toast.LENGTH_SHORT);
							// Stores the login flag, the phone number as both username and tel,
							// the entered password, the member id and the account figures returned
							// by the server.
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
							// The home screen is started before this one finishes, so pressing
							// back does not return to the registration form.
							SystemUtils.startActivity(mContext,
									NewHomeActivity.class);
							finish();
						} else {
							SystemUtils.showToast(mContext, "注册失败",
									Toast.LENGTH_SHORT);
						}
					}

					// 登录请求失败
					@Override
					public void requestError(VolleyError e) {
						// A network failure on login closes this screen even though registration
						// already returned code 0; a non-zero login code instead keeps the user
						// here.
						SystemUtils.showToast(mContext, "注册失败 请检查网络连接",
								Toast.LENGTH_SHORT);
						finish();
					}
				});
	}
}
