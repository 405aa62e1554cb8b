/*
 * Sends all HTTP calls through one lazily created Volley RequestQueue. get and post funnel into
 * send, which builds an uncached StringRequest whose form fields or raw body come from
 * RequestParams. The bean overloads wrap the caller's listener so the response text is parsed with
 * Gson before delivery. downLoad adds a custom request that writes the response bytes into the
 * cache directory and hands back the File. Each request ends in exactly one success or error
 * callback.
 */
package cn.norravia.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Volley 请求的统一入口: GET、表单POST、下载
 */
public class RequestManager {

	private static RequestQueue queue;

	/**
	 * Synchronized so that concurrent first calls create and start a single queue; the context is
	 * used only then, for its cache directory.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			// The queue must be started before added requests are dispatched.
			queue.start();
		}
		return queue;
	}

	public static void get(String url, Context context, RequestStringListener listener) {
		send(context, Request.Method.GET, url, null, listener);
	}

	public static <T> void get(String url, Context context, Class<T> classOfT, RequestBeanListener<T> listener) {
		send(context, Request.Method.GET, url, null, beanListener(classOfT, listener));
	}

	public static void post(String url, Context context, RequestParams params, RequestStringListener listener) {
		send(context, Request.Method.POST, url, params, listener);
	}

	public static <T> void post(String url, Context context, Class<T> classOfT, RequestParams params,
			RequestBeanListener<T> listener) {
		send(context, Request.Method.POST, url, params, beanListener(classOfT, listener));
	}

	/** 下载文件到缓存目录, 文件名取地址的最后一段 */
	public static void downLoad(final String url, final Context context, final RequestDownloadListener listener) {
		// Unlike send, this request keeps Volley's default caching, with cache headers parsed from
		// the response.
		getQueue(context).add(new Request<File>(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.requestError(error);
			}
		}) {
			@Override
			protected Response<File> parseNetworkResponse(NetworkResponse response) {
				// A url ending in /files/app.apk is saved as app.apk in the cache directory; a
				// later download of the same name overwrites it.
				File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
				try {
					// parseNetworkResponse runs on a Volley worker thread, so the file is written
					// off the main thread, and deliverResponse then reports on the main thread.
					FileOutputStream out = new FileOutputStream(file);
					out.write(response.data);
					out.close();
				} catch (IOException e) {
					// A write failure becomes a VolleyError, so the listener receives requestError
					// instead of requestSuccess.
					return Response.error(new VolleyError(e));
				}
				return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(File file) {
				listener.requestSuccess(file);
			}
		});
	}

	/** 把返回的字符串用 Gson 转成 bean */
	private static <T> RequestStringListener beanListener(final Class<T> classOfT, final RequestBeanListener<T> listener) {
		return new RequestStringListener() {
			@Override
			public void requestSuccess(String result) {
				T bean;
				try {
					// Gson returns null for an empty string, so requestSuccess may receive null;
					// malformed JSON is reported as a ParseError instead.
					bean = new Gson().fromJson(result, classOfT);
				} catch (JsonSyntaxException e) {
					listener.requestError(new ParseError(e));
					return;
				}
				listener.requestSuccess(bean);
			}

			@Override
			public void requestError(VolleyError error) {
				listener.requestError(error);
			}
		};
	}

	private static void send(Context context, int method, String url, final RequestParams params,
			final RequestStringListener listener) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.requestSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.requestError(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the body only through the default getBody, that
				// is, when no body entity is set; null means no fields.
				return params == null ? null : params.getParams();
			}

			@Override
			public String getBodyContentType() {
				// An entity's own content type wins, so a JSON entity is sent as JSON; without one
				// the default form-encoded type applies.
				HttpEntity entity = params == null ? null : params.getBodyEntity();
				if (entity == null || entity.getContentType() == null) {
					return super.getBodyContentType();
				}
				return entity.getContentType().getValue();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				// When an entity is set it replaces the form fields entirely, and values added
				// with put are not sent.
				HttpEntity entity = params == null ? null : params.getBodyEntity();
				if (entity == null) {
					return super.getBody();
				}
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					entity.writeTo(out);
					return out.toByteArray();
				} catch (IOException e) {
					// getBody may only throw AuthFailureError, so the write failure is rethrown as
					// one and reaches the error listener.
					throw new AuthFailureError(e.getMessage());
				}
			}
		};
		// Responses are never cached, so every get or post reaches the network.
		request.setShouldCache(false);
		getQueue(context).add(request);
	}
}
