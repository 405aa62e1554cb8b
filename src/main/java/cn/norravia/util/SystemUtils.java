package cn.norravia.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.norravia.ui.LoginActivity;
import cn.norravia.ui.widget.LoddingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 系统工具类
 */
public class SystemUtils {

	/** 地址里可以原样保留的字符, 其余按UTF-8转义 */
	private static final String URL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#@!$&'()*+,;=%";

	/**
	 * 转义地址里不合法的字符(如json的引号和括号、中文), 已经转义的部分保持不变
	 */
	public static String escapeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				if (URL_CHARS.indexOf(c) >= 0) {
					sb.append(c);
				} else {
					int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
					for (byte b : url.substring(i, end).getBytes("UTF-8")) {
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
					i = end - 1;
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * 参数按UTF-8编码, 中文和符号都能原样传给服务器
	 */
	public static String fixParamCharset(String param) {
		try {
			return URLEncoder.encode(param, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否已登录, 没有登录则打开登录界面
	 */
	public static boolean isLogin(Context context) {
		if (SPUtils.getBoolean(context, "login_state", false)) {
			return true;
		}
		startActivity(context, LoginActivity.class);
		return false;
	}

	/** 是否是手机号 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 网络是否连接 */
	public static boolean isNetConn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 加载中的dialog
	 * 
	 * @param cancelable 能否取消
	 * @param show 是否马上显示
	 */
	public static LoddingDialog mProgressDialog(Context context, boolean cancelable, boolean show) {
		LoddingDialog dialog = new LoddingDialog(context);
		dialog.setCancelable(cancelable);
		if (show) {
			dialog.show();
		}
		return dialog;
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
