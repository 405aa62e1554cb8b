/*
 * Public-field bean holding a result code and a list of goods detail entries, with a fixed
 * serialVersionUID.
 */
package cn.norravia.json.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 扫一扫查看商品时，从服务器请求数据的bean
 */
public class ScanGoodsDetailDataJson implements Serializable{

	private static final long serialVersionUID = -203329212353230564L;

	public Integer RESULT_CODE; // 结果编码

	public List<GoodsDetailDataJson.GoodsDetailBean> RESULT_DATA; // 商品信息
}
