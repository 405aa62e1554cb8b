/*
 * Carries the parameters for placing an order: the goods bought, amount paid, payment method,
 * member, device, delivery address, scan flag and merchant order number. Every value is a string
 * with a plain getter and setter, and goods are listed as GoodsBean entries. toString prints all
 * fields, including each goods entry through GoodsBean.toString.
 */
package cn.norravia.bean;

import java.util.List;

/**
 * 下订单(member.AppOrderPay)的参数
 *
 */
public class AppOrderPayParmas {

	/**
	 * GoodsBean is a non-static inner class, so entries are created through an enclosing instance,
	 * for example params.new GoodsBean().
	 */
	private List<GoodsBean> goodsList;// 购买的商品
	private String price;// 实付金额
	private String payNumber;// 支付方式
	private String memberId;// 会员id
	private String limitedDate;
	private String isRegister;
	private String deviceId;// 设备id
	private String memberAddressId;// 收货地址id
	private String isSaoMa;// 是否扫码购买
	private String consumeNumber;// 商户订单号

	public List<GoodsBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsBean> goodsList) {
		this.goodsList = goodsList;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getLimitedDate() {
		return limitedDate;
	}

	public void setLimitedDate(String limitedDate) {
		this.limitedDate = limitedDate;
	}

	public String getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMemberAddressId() {
		return memberAddressId;
	}

	public void setMemberAddressId(String memberAddressId) {
		this.memberAddressId = memberAddressId;
	}

	public String getIsSaoMa() {
		return isSaoMa;
	}

	public void setIsSaoMa(String isSaoMa) {
		this.isSaoMa = isSaoMa;
	}

	public String getConsumeNumber() {
		return consumeNumber;
	}

	public void setConsumeNumber(String consumeNumber) {
		this.consumeNumber = consumeNumber;
	}

	@Override
	public String toString() {
		// The goods list is printed by List.toString, which calls GoodsBean.toString for each
		// entry.
		return "AppOrderPayParmas [goodsList=" + goodsList + ", price=" + price + ", payNumber=" + payNumber
				+ ", memberId=" + memberId + ", limitedDate=" + limitedDate + ", isRegister=" + isRegister
				+ ", deviceId=" + deviceId + ", memberAddressId=" + memberAddressId + ", isSaoMa=" + isSaoMa
				+ ", consumeNumber=" + consumeNumber + "]";
	}

	/**
	 * 订单中的单个商品
	 */
	public class GoodsBean {
		/**
		 * Like the outer class, every field of one order line is held as a string, including
		 * quantity and price.
		 */
		private String goodsId;
		private String goodsName;
		/**
		 * A quantity of three is held as the text "3"; any arithmetic needs parsing first.
		 */
		private String goodsNumber;
		private String goodsPrice;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getGoodsNumber() {
			return goodsNumber;
		}

		public void setGoodsNumber(String goodsNumber) {
			this.goodsNumber = goodsNumber;
		}

		public String getGoodsPrice() {
			return goodsPrice;
		}

		public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		@Override
		public String toString() {
			return "GoodsBean [goodsId=" + goodsId + ", goodsName=" + goodsName + ", goodsNumber=" + goodsNumber
					+ ", goodsPrice=" + goodsPrice + "]";
		}
	}
}
