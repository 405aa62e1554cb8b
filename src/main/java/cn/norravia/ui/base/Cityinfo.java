/*
 * Immutable province, city or district entry with its id, display name and parent id linking it to
 * the entry above.
 */
package cn.norravia.ui.base;

/**
 * 省市区信息: id, 名称, 上级id
 */
public class Cityinfo {

	private String id;
	private String city_name;
	private String parent_id;

	public Cityinfo(String id, String city_name, String parent_id) {
		this.id = id;
		this.city_name = city_name;
		this.parent_id = parent_id;
	}

	public String getId() {
		return id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getParent_id() {
		return parent_id;
	}

}
