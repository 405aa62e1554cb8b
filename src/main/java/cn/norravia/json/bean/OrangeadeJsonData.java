/*
 * Holds a success message and code together with one goods item's id, price and first picture
 * path, exposed through getters, setters and a formatted toString.
 */
package cn.norravia.json.bean;

public class OrangeadeJsonData {

	private String SUCCESS_MESSAGE;
	private int SUCCESS_CODE;
	private String goodsId;
	/**
	 * Boxed Double, so the price can be null; the no-arg constructor leaves it null while
	 * SUCCESS_CODE defaults to 0.
	 */
	private Double goodsPrice;
	private String goodsPic1;
	
	public OrangeadeJsonData() {
		super();
	}

	/**
	 * The parameters differ from the all-caps fields only in the case of their first letter, so
	 * the bare assignments below still write the fields rather than the parameters.
	 */
	public OrangeadeJsonData(String sUCCESS_MESSAGE, int sUCCESS_CODE,
			String goodsId, Double goodsPrice, String goodsPic1) {
		super();
		SUCCESS_MESSAGE = sUCCESS_MESSAGE;
		SUCCESS_CODE = sUCCESS_CODE;
		this.goodsId = goodsId;
		this.goodsPrice = goodsPrice;
		this.goodsPic1 = goodsPic1;
	}

	public String getSUCCESS_MESSAGE() {
		return SUCCESS_MESSAGE;
	}

	public void setSUCCESS_MESSAGE(String sUCCESS_MESSAGE) {
		SUCCESS_MESSAGE = sUCCESS_MESSAGE;
	}

	public int getSUCCESS_CODE() {
		return SUCCESS_CODE;
	}

	public void setSUCCESS_CODE(int sUCCESS_CODE) {
		SUCCESS_CODE = sUCCESS_CODE;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public Double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(Double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsPic1() {
		return goodsPic1;
	}

	public void setGoodsPic1(String goodsPic1) {
		this.goodsPic1 = goodsPic1;
	}

	@Override
	public String toString() {
		return "OrangeadeJsonData [SUCCESS_MESSAGE=" + SUCCESS_MESSAGE
				+ ", SUCCESS_CODE=" + SUCCESS_CODE + ", goodsId=" + goodsId
				+ ", goodsPrice=" + goodsPrice + ", goodsPic1=" + goodsPic1
				+ "]";
	}
	
	
	
}
