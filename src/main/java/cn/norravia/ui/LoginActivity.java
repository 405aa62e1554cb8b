/*
 * Runs the login screen: it checks that the entered phone number is registered, then logs in, and
 * on success saves the member profile to shared preferences. Every click goes to onClick. The
 * login button makes two chained network calls: a GET verify request, then userLogin's POST, which
 * runs only when the verify step says the number exists. The register and forgot-password links
 * open the same RegisterActivity, and an int extra picks the mode. The social sign-in path in
 * login and getUserInfo depends on onActivityResult passing activity results on to mShareAPI.
 */
package cn.norravia.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.RequestParams;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.UserLoginJson;
import cn.norravia.json.bean.VerifyUserJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.iv_return)
	private ImageView iv_return;
    @ViewInject(R.id.btn_fast_register)
	private Button register;
    @ViewInject(R.id.et_username)
	private EditText et_username;
    @ViewInject(R.id.et_password)
	private EditText et_password;
    @ViewInject(R.id.btn_login)
	private Button btn_login;
    @ViewInject(R.id.tv_forget_pwd)
	private TextView tv_forget_pwd;

	protected static final String TAG = null;

	/**
	 * Set once in init. login, getUserInfo and onActivityResult all use this same instance, so
	 * auth callbacks come back to the listeners registered here.
	 */
	private UMShareAPI mShareAPI;

	@Override
	public int layoutResID() {
		return R.layout.activity_login;
	}

	@Override
	public void init() {
		mShareAPI = UMShareAPI.get(this);
		initView();
		initListener();
	}

	private void initView(){

	}
	/**
	 * The activity itself is the listener for all four views, so each view id needs a matching
	 * case in onClick.
	 */
	private void initListener(){
		iv_return.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
        case R.id.btn_login:
            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected before any request.
            final String username = et_username.getText().toString().trim();
            final String password = et_password.getText().toString().trim();
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                SystemUtils.showToast(this, "请填写用户名或密码", Toast.LENGTH_SHORT);
                return;
            }

            String url = "http://yg.i-lavie.cn/rest/rest?method=member.memberVerify";

            // Only the phone number is sent at this step; the password is not needed until
            // userLogin.
            JSONObject value = new JSONObject();
            try {
                value.put("memberTel", username);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            url = url + "&data=" + value.toString();

            // The JSON is put straight into the query string, so the whole URL is escaped before
            // the GET; the POST in userLogin carries its data as params instead.
            url = SystemUtils.escapeUrl(url);

            // Check that the phone number is registered before logging in
            VolleyRequest.get(this, url, VerifyUserJson.class, new RequestBeanListener<VerifyUserJson>() {
                @Override
                public void requestSuccess(VerifyUserJson result) {
                    // A non-zero RESULT_CODE falls through with no toast, so the user gets no
                    // feedback in that case.
                    if (result.getRESULT_CODE() == 0) {
                        // RESULT_DATA "0" means the number is not registered; any other value,
                        // null included, goes on to the real login.
                        if ("0".equals(result.getRESULT_DATA()) ) {
                            SystemUtils.showToast(LoginActivity.this, "手机号没有注册", Toast.LENGTH_SHORT);
                        } else {
                            // The trimmed values captured in onClick are passed on, so the login
                            // uses exactly the text that was verified.
                            userLogin(username, password);
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    SystemUtils.showToast(LoginActivity.this, "网络不给力，请稍后尝试", Toast.LENGTH_SHORT);
                }
            });

            break;
        case R.id.btn_fast_register:
            Intent intent_register = new Intent(LoginActivity.this,RegisterActivity.class);
            // RegisterActivity reads "ident": 0 opens registration and 1 opens password recovery.
            intent_register.putExtra("ident", 0);
            startActivity(intent_register);
            break;
        case R.id.tv_forget_pwd:
            Intent intent_findpwd = new Intent(LoginActivity.this,RegisterActivity.class);
            intent_findpwd.putExtra("ident", 1);
            startActivity(intent_findpwd);
            break;
        }

	}

	/**
	 * Shows a progress dialog, POSTs the phone and password as the "data" param with the login
	 * method name, and on RESULT_CODE 0 copies the returned profile into preferences and closes
	 * the screen.
	 */
	private void userLogin(String username, final String password) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在登录..");
		dialog.show();

		RequestParams params = new RequestParams();

		JSONObject value = new JSONObject();
		try {
			value.put("memberTel", username);
			value.put("memberPassword", password);
			params.put("method", "member.memberLogin");
			params.put("data", value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "http://yg.i-lavie.cn/rest/rest?";

		// The dialog is dismissed on both the success and the error path, so it never stays on
		// screen after the response.
		VolleyRequest.post(this, url, UserLoginJson.class, params, new RequestBeanListener<UserLoginJson>() {

			@Override
			public void requestSuccess(UserLoginJson result) {
				dialog.dismiss();
				// The profile object is read before the code check but used only on success,
				// because on failure it may be absent.
				UserLoginJson.UserLoginInfo userInfo = result.getRESULT_DATA();
				if (result.getRESULT_CODE() == 0) {
					SystemUtils.showToast(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
					// These keys make up the session other screens read. LotterynActivity, for
					// example, reads "userid" as an int with -1 as its default, so it must stay an
					// int here.
					SPUtils.putBoolean(LoginActivity.this, "login_state", true);
					SPUtils.putString(LoginActivity.this, "username",
							userInfo.getMemberTel());
					SPUtils.putString(LoginActivity.this, "tel",
							userInfo.getMemberTel());
					SPUtils.putString(LoginActivity.this, "password",
							password);
					SPUtils.putInt(LoginActivity.this, "userid",
							userInfo.getMemberId());
					SPUtils.putString(LoginActivity.this, "goodsId",
							userInfo.getGoodsId());
					SPUtils.putString(LoginActivity.this, "memberIntegrl",
							userInfo.getMemberIntegrl());
					SPUtils.putString(LoginActivity.this, "memberLevel",
							userInfo.getMemberLevel());
					SPUtils.putString(LoginActivity.this, "memberMoney",
							userInfo.getMemberMoney());
					SPUtils.putString(LoginActivity.this, "levelName",
							userInfo.getLevelName());
					SPUtils.putString(LoginActivity.this, "discount",
							userInfo.getDiscount());
					SPUtils.putString(LoginActivity.this, "memberImage", userInfo.getMemberImage());
					Log.e("用户信息", userInfo.toString());
					// Closing returns the user to whatever screen started the login.
					finish();
				} else {
					SystemUtils.showToast(LoginActivity.this, "用户名或密码有误", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				dialog.dismiss();
				SystemUtils.showToast(LoginActivity.this, "网络不给力，请稍候尝试", Toast.LENGTH_SHORT);
			}
		});
	}

	private void addWXPlatform() {
	}

	/**
	 * Starts OAuth for the given platform through mShareAPI; when it succeeds it chains into
	 * getUserInfo for the same platform.
	 */
	private void login(SHARE_MEDIA platform) {
		mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
				Log.d("user info", "user info:" + data.keySet());
				getUserInfo(platform);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fetches the platform profile after authorization. It only logs the returned map and shows it
	 * in a toast; nothing is saved to preferences.
	 */
	protected void getUserInfo(SHARE_MEDIA platform) {
		mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				if (data != null) {
					Log.d("auth callbacl", "getting data");
					Log.e("用户信息----", data.toString());
					Toast.makeText(getApplicationContext(), data.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The social SDK gets its auth results through this activity result, so without this
		// forwarding the listeners in login and getUserInfo would never be called.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

}
