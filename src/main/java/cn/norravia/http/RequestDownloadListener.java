/*
 * Callback pair reporting either a VolleyError or the downloaded File.
 */
package cn.norravia.http;

import com.android.volley.VolleyError;

import java.io.File;

public interface RequestDownloadListener {
	public void requestError(VolleyError error);
	public void requestSuccess(File file);
}
