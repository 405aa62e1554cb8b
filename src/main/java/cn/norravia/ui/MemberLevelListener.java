/*
 * Saves a member's profile from a login-style response into shared preferences so later screens
 * can read it. This includes the goodsId that OrangeBuyActivity.initData parses. The owner
 * activity is the Context for both the preference writes and the toasts.
 */
package cn.norravia.ui;

import android.widget.Toast;

import cn.norravia.http.RequestBeanListener;
import cn.norravia.json.bean.UserLoginJson;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;

class MemberLevelListener implements RequestBeanListener<UserLoginJson>{
	
	final OrangeBuyActivity owner;
	
	MemberLevelListener(OrangeBuyActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void requestSuccess(UserLoginJson result) {
		// This is read before the result code is checked, but only the success branch uses it.
		UserLoginJson.UserLoginInfo userInfo = result.getRESULT_DATA();
		if (result.getRESULT_CODE() == 0) {
			SPUtils.putString(owner, "goodsId",userInfo.getGoodsId());
			SPUtils.putString(owner, "memberIntegrl",userInfo.getMemberIntegrl() );
			SPUtils.putString(owner, "memberLevel", userInfo.getMemberLevel());
			SPUtils.putString(owner, "memberMoney", userInfo.getMemberMoney());
			SPUtils.putString(owner, "levelName", userInfo.getLevelName());
			SPUtils.putString(owner, "discount", userInfo.getDiscount());
			SPUtils.putString(owner, "memberImage", userInfo.getMemberImage());
			
		}else {
			// A non-zero result code and a network failure (requestError) both show the same short
			// failure toast.
			SystemUtils.showToast(owner, "获取会员等级失败", Toast.LENGTH_SHORT);
		}
		
	}
	
	@Override
	public void requestError(VolleyError e) {
		SystemUtils.showToast(owner, "获取会员等级失败", Toast.LENGTH_SHORT);
	}
	
}
