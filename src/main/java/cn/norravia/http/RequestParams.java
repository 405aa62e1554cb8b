/*
 * Holds form fields in a map and optionally a raw HttpEntity body for one request; when a body
 * entity is set, RequestManager sends it instead of the fields.
 */
package cn.norravia.http;

import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数: 表单字段, 或者整个请求体
 */
public class RequestParams {

	/**
	 * A later put with the same key replaces the earlier value.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private HttpEntity bodyEntity;

	public void put(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
