package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng's UMShareAPI (sign-in, not rebuilt here): no one is ever signed in. */
public class UMShareAPI {
	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	/** Sign-in is not available: the listener hears onCancel. */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onCancel(platform, 0);
	}

	/** No profile is available: the listener hears onCancel. */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onCancel(platform, 0);
	}

	/**
	 * Does nothing here; Umeng's version passes the result on to the platform's sign-in callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
