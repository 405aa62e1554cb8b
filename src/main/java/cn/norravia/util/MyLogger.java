package cn.norravia.util;

import android.util.Log;

import cn.norravia.ui.BuildConfig;

/**
 * 日志工具: 只在调试包里输出
 */
public class MyLogger {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
