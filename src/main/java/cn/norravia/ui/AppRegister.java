/*
 * On every broadcast it receives, creates an IWXAPI client through WXAPIFactory and registers the
 * app id with it.
 */
package cn.norravia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
