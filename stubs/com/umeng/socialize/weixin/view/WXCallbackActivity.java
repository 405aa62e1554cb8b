package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Stand-in for Umeng's WeChat callback screen (WeChat sign-in and share, not rebuilt here): a plain Activity. */
public class WXCallbackActivity extends Activity {
}
