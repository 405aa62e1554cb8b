/*
 * Holds goods ids with quantities and the member's phone number for a goods query or stock check.
 */
package cn.norravia.bean;

import java.util.List;

/**
 * 查询商品信息/检测库存的请求参数
 *
 */
public class QureyGoodsParams {

	private List<GoodsInfo> goodsInfoList;// 要查询的商品及数量
	private String memberTel;// 会员手机号

	public List<GoodsInfo> getGoodsInfoList() {
		return goodsInfoList;
	}

	public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
		this.goodsInfoList = goodsInfoList;
	}

	public String getMemberTel() {
		return memberTel;
	}

	public void setMemberTel(String memberTel) {
		this.memberTel = memberTel;
	}

	/**
	 * 单个商品: id和购买数量
	 */
	public class GoodsInfo {
		private int goodsId;
		private int goodsNumber;

		/**
		 * GoodsInfo is a non-static inner class, so it is created through an enclosing instance,
		 * e.g. params.new GoodsInfo(12, 3) for three of goods 12.
		 */
		public GoodsInfo(int goodsId, int goodsNumber) {
			this.goodsId = goodsId;
			this.goodsNumber = goodsNumber;
		}

		public int getGoodsId() {
			return goodsId;
		}

		public int getGoodsNumber() {
			return goodsNumber;
		}
	}
}
