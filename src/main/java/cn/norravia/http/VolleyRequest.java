package cn.norravia.http;

import android.content.Context;

/**
 * 
 * 类描述: Volley 工具类
 */
public class VolleyRequest {

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            地址
	 * @param listener
	 *            返回的json数据
	 */
	public static void get(Context context, String url, RequestStringListener listener) {
		// This only forwards to RequestManager, which takes the url before the context.
		RequestManager.get(url, context, listener);
	}

	/**
	 * 
	 * @param context
	 *            上线文
	 * @param url
	 *            地址
	 * @param classOfT
	 *            bean 类名.class
	 * @param listener bean 对象返回
	 */
	public static <T> void get(Context context, String url, Class<T> classOfT, RequestBeanListener<T> listener) {
		// classOfT tells RequestManager which type to build from the response before it calls the
		// listener.
		RequestManager.get(url, context, classOfT, listener);
	}



	/**
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            服务端地址
	 * @param params
	 *            传递的参数
	 * @param listener
	 *            返回的json数据
	 */
	public static void post(Context context, String url, RequestParams params, RequestStringListener listener) {
		// Params are passed through to RequestManager as they are, and the listener receives the
		// raw string result.
		RequestManager.post(url, context, params, listener);
	}
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            服务端地址
	 * @param classOfT
	 *            bean 类名.class
	 * @param params
	 *            传递参数
	 * @param listener
	 *            返回bean 对象
	 */
	public static <T> void post(Context context, String url, Class<T> classOfT, RequestParams params,
			RequestBeanListener<T> listener) {
		RequestManager.post(url, context, classOfT, params, listener);
	}
	
	/**
	 * This forwards to RequestManager.downLoad, and the result reaches the listener as a File.
	 */
	public static void downloadUpdate(Context context, String url, RequestDownloadListener downloadListener) {
		RequestManager.downLoad(url, context, downloadListener);
	}
}
