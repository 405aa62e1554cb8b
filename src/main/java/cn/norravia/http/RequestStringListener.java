/*
 * Callback pair reporting either a VolleyError or the raw response string.
 */
package cn.norravia.http;

import com.android.volley.VolleyError;

public interface RequestStringListener {
	public void requestError(VolleyError error);
	public void requestSuccess(String result);
}
