/*
 * Plain mutable holder for one cart line, with an int quantity and double unit and total prices.
 */
package cn.norravia.bean;

/**
 * 购物车商品(对应数据库表cart_goods的一行)
 *
 */
public class CartGoods {

	private int goodsId;// 商品id
	private String goodsPic;// 商品图片
	private String goodsName;// 商品名称
	private int goodsTotalNum;// 商品数量
	private double goodsPrice;// 商品单价
	/**
	 * Stored separately and never computed from goodsPrice and goodsTotalNum here, so changing the
	 * quantity also requires updating this value, for example 3 at 4.5 gives 13.5.
	 */
	private double goodsTotalPrice;// 商品总价

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsTotalNum() {
		return goodsTotalNum;
	}

	public void setGoodsTotalNum(int goodsTotalNum) {
		this.goodsTotalNum = goodsTotalNum;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public double getGoodsTotalPrice() {
		return goodsTotalPrice;
	}

	public void setGoodsTotalPrice(double goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}
}
