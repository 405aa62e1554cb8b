package cn.norravia.util;

import cn.norravia.ui.base.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 assets/area.json 的省市区数据.
 * 每个 key 对应一个数组, 元素为 {"id":"..","name":"..","parent_id":".."}
 */
public class CityUtil {

	/** 取出 key 对应的全部地区(省份列表) */
	public List<Cityinfo> getJSONParserResult(String json, String key) {
		List<Cityinfo> list = new ArrayList<Cityinfo>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				list.add(toCityinfo(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 取出 key 对应的地区, 按上级id分组 */
	public HashMap<String, List<Cityinfo>> getJSONParserResultArray(String json, String key) {
		HashMap<String, List<Cityinfo>> map = new HashMap<String, List<Cityinfo>>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				Cityinfo info = toCityinfo(array.getJSONObject(i));
				List<Cityinfo> children = map.get(info.getParent_id());
				if (children == null) {
					children = new ArrayList<Cityinfo>();
					map.put(info.getParent_id(), children);
				}
				children.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private Cityinfo toCityinfo(JSONObject obj) {
		return new Cityinfo(obj.optString("id"), obj.optString("name"), obj.optString("parent_id"));
	}

}
