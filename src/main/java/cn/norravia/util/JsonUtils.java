package cn.norravia.util;

import com.google.gson.Gson;

/**
 * json 工具类
 */
public class JsonUtils {

	/**
	 * json 字符串转成对象(格式不对时抛出 JsonSyntaxException)
	 */
	public static <T> T object(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}
}
