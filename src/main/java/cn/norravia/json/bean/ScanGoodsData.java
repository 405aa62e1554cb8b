/*
 * Read-only view of a juicer order response: result code, trade number, fee in cents, description
 * and notify address, each kept as a string with a getter only.
 */
package cn.norravia.json.bean;

/**
 * 扫码榨汁机时的订单信息(榨汁机订单服务器的返回), 支付后通知榨汁的返回也用它(code: 10000 成功, 40004 失败)
 */
public class ScanGoodsData {

	private String code; // 结果码
	private String out_trade_no; // 榨汁机订单号
	private String total_fee; // 金额, 单位为分
	private String body; // 商品描述
	private String notify_url; // 支付后的通知地址

	public String getCode() {
		return code;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getBody() {
		return body;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
