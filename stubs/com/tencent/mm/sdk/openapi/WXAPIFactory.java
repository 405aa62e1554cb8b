package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat is not rebuilt here): WeChat counts as not
 * installed and nothing is ever paid. A pay result reaches the app only through an intent carrying
 * the extra "_wxapi_baseresp_errcode" (int), which handleIntent hands to the handler's onResp.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static boolean installed;
	private static int supportApi;

	private WXAPIFactory() {
	}

	/** For tests: whether WeChat counts as installed, and the API level it reports. */
	public static void setInstalledForTest(boolean isInstalled, int api) {
		installed = isInstalled;
		supportApi = api;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored here; the real factory builds an API bound to that app.
		return new Api();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	private static class Api implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			// The real registerApp registers the appId with WeChat; here it only reports the test
			// flag.
			return installed;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public int getWXAppSupportAPI() {
			return installed ? supportApi : 0;
		}

		/** Nothing is sent; no answer will come. */
		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = extras.getInt(EXTRA_ERR_CODE);
			handler.onResp(resp);
			return true;
		}
	}
}
