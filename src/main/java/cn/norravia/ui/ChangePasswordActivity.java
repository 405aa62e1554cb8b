/*
 * Lets a signed-in user replace the password saved in local preferences and on the server.
 * Pressing the change button validates the three fields in a fixed order and compares the old
 * entry with the locally saved password. Only then does it call changePassword, which posts the
 * saved username and the new password through the member.memberRegister method with isRegister set
 * to 1. On a zero result code it wipes every saved session value and sends the user to the login
 * screen.
 */
package cn.norravia.ui;

import android.app.AlertDialog;
import android.content.Intent;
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
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
	
	@ViewInject(R.id.button_header_left)
	private Button back;
	
	@ViewInject(R.id.text_header_title)
	private TextView title;
	
	@ViewInject(R.id.btn_change)
	private Button btn_change;
	
	//请求中的提示框
	private AlertDialog dialog;
	
	@ViewInject(R.id.et_old_pwd)
	private EditText et_old_pwd;
	
	@ViewInject(R.id.et_new_pwd)
	private EditText et_new_pwd;
	
	@ViewInject(R.id.et_sure_newpwd)
	private EditText et_sure_newpwd;

	@Override
	public int layoutResID() {
		return R.layout.activity_change_password;
	}

	@Override
	public void init() {
		initView();
		initListener();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		title.setText("修改密码");
		back.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化
	 */
	private void initListener() {
		back.setOnClickListener(ChangePasswordActivity.this);
		btn_change.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_header_left:
			finish();
			break;
		case R.id.btn_change:
			// Inputs are trimmed, so leading and trailing spaces are neither counted in the length
			// check nor sent to the server.
			String oldPassword = et_old_pwd.getText().toString().trim();		//获取原密码
			String newPassword = et_new_pwd.getText().toString().trim();		//获取新密码
			String renewPassword = et_sure_newpwd.getText().toString().trim();	//再次输入新密码
			// The old password is checked only against this locally saved value, which is empty if
			// none was stored. No server call verifies it.
			String password = SPUtils.getString( ChangePasswordActivity.this, "password", "" );	//保存的密码
			// Blank checks run one field at a time, stop at the first empty field and move focus
			// there.
			if( TextUtils.isEmpty(oldPassword) ){
				SystemUtils.showToast( ChangePasswordActivity.this, "请输入原始密码", Toast.LENGTH_SHORT);  
				et_old_pwd.requestFocus();
				return;
			}
			if( TextUtils.isEmpty(newPassword) ) {
				SystemUtils.showToast( ChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT);  
				et_new_pwd.requestFocus();
				return;
			}
			if( TextUtils.isEmpty(renewPassword) ) {
				SystemUtils.showToast( ChangePasswordActivity.this, "请输入确认密码", Toast.LENGTH_SHORT);
				et_sure_newpwd.requestFocus();
				return;
			}
			//检测输入密码的有效性
			if( newPassword.length() >= 6 && newPassword.length() <= 20 ){
				if(  !password.equals(oldPassword) ){
					SystemUtils.showToast( ChangePasswordActivity.this, "原始密码不正确！", Toast.LENGTH_SHORT);  
					et_old_pwd.requestFocus();
					return;
				}
				
				//检测两次输入密码是否一致
				if( !newPassword.equals(renewPassword) ){
					SystemUtils.showToast( ChangePasswordActivity.this, "新密码输入不一致！", Toast.LENGTH_SHORT);  
					et_new_pwd.requestFocus();
					return;
				}
				//修改密码
				changePassword(renewPassword);
			}else{
				SystemUtils.showToast( ChangePasswordActivity.this, "密码小于6位 或 大于20位", Toast.LENGTH_SHORT);  
				et_new_pwd.requestFocus();
				return;
			}
			break;

		default:
			break;
		}
	}
	
	private void changePassword( String renewPassword ){
		RequestParams params = new RequestParams();
		JSONObject value = new JSONObject();
		try {
			String userName = SPUtils.getString( ChangePasswordActivity.this, "username", "" );				//当前用户名
			// The saved username is sent as memberTel, and the registration method with isRegister
			// set to 1 carries the password change.
			value.put("memberTel", userName);
			value.put("memberPassword", renewPassword);
			value.put("isRegister", "1");
			// method and data go as POST form parameters, with data holding the JSON text.
			params.put("method", "member.memberRegister");
			params.put("data", value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//请求地址
		String url = "http://service.example/rest/rest?";
		VolleyRequest.post(this, url, RegisterSuccessJson.class, params, new RequestBeanListener<RegisterSuccessJson>() {

			@Override
			public void requestSuccess(RegisterSuccessJson result) {
				// Only a zero RESULT_CODE counts as success. Any other code leaves the user on
				// this screen with the saved credentials untouched.
				if( result.getRESULT_CODE() == 0 ) {
					SystemUtils.showToast( ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT );
					// Every saved session value is reset so the app acts as logged out. Login then
					// opens and this screen finishes, so Back does not return here.
					SPUtils.putBoolean(ChangePasswordActivity.this, "login_state", false);		//修改密码成功，返回登录状态
					SPUtils.putString( ChangePasswordActivity.this, "username", "" );			//用户名
					SPUtils.putString( ChangePasswordActivity.this, "password", "" );			//密码
					SPUtils.putInt( ChangePasswordActivity.this, "userid", 0);					//用户ID
					SPUtils.putString(ChangePasswordActivity.this, "memberIntegrl", "" );		//用户积分
					SPUtils.putString(ChangePasswordActivity.this, "memberLevel", "" );			//用户级别
					SPUtils.putString(ChangePasswordActivity.this, "memberMoney", "" );			//余额
					SPUtils.putString(ChangePasswordActivity.this, "levelName", "" );			//级别名称
					SPUtils.putString(ChangePasswordActivity.this, "discount", "" );			//会员折扣
					SPUtils.putString(ChangePasswordActivity.this, "memberImage", "" );			//个人头像
					startActivity( new Intent(ChangePasswordActivity.this,LoginActivity.class) );
					ChangePasswordActivity.this.finish();
				}else{
					//修改失败
					SystemUtils.showToast( ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT);  
				}
			}

			@Override
			public void requestError(VolleyError e) {
				if (dialog != null) {
					dialog.dismiss();
				}
				//请求失败提示
				SystemUtils.showToast( ChangePasswordActivity.this, "修改失败.请检查网络", Toast.LENGTH_SHORT );  
			}
		});
	}
}
