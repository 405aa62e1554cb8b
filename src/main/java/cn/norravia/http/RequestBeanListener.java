/*
 * Callback pair reporting either a VolleyError or a response decoded into T.
 */
package cn.norravia.http;

import com.android.volley.VolleyError;

public interface RequestBeanListener<T> {
	public void requestError(VolleyError error);
	public void requestSuccess(T response);
}
