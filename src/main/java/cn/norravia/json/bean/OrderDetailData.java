/*
 * Carries one consumption record: a numeric id plus consume number, money, pay number and
 * consignee type, all kept as strings and read or written through plain accessors.
 */
package cn.norravia.json.bean;

public class OrderDetailData {

	/**
	 * Integer rather than int, so an absent id stays null instead of becoming 0.
	 */
	private Integer consumeRecordId;
	private String consumeNumber;
	/**
	 * The amount is a String, so no arithmetic or format check happens here; callers must parse it
	 * before using it as a number.
	 */
	private String consumeMoney;
	private String payNumber;
	private String consigneeType;

	public OrderDetailData() {
		super();
	}

	public OrderDetailData(Integer consumeRecordId, String consumeNumber,
			String consumeMoney, String payNumber, String consigneeType) {
		super();
		this.consumeRecordId = consumeRecordId;
		this.consumeNumber = consumeNumber;
		this.consumeMoney = consumeMoney;
		this.payNumber = payNumber;
		this.consigneeType = consigneeType;
	}

	public Integer getConsumeRecordId() {
		return consumeRecordId;
	}

	public void setConsumeRecordId(Integer consumeRecordId) {
		this.consumeRecordId = consumeRecordId;
	}

	public String getConsumeNumber() {
		return consumeNumber;
	}

	public void setConsumeNumber(String consumeNumber) {
		this.consumeNumber = consumeNumber;
	}

	public String getConsumeMoney() {
		return consumeMoney;
	}

	public void setConsumeMoney(String consumeMoney) {
		this.consumeMoney = consumeMoney;
	}

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}
	
	public String getConsigneeType() {
		return consigneeType;
	}

	public void setConsigneeType(String consigneeType) {
		this.consigneeType = consigneeType;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the text "null", e.g. a new OrderDetailData()
		// gives consumeRecordId=null.
		return "OrderDetailData [consumeRecordId=" + consumeRecordId
				+ ", consumeNumber=" + consumeNumber + ", consumeMoney="
				+ consumeMoney + ", payNumber=" + payNumber + ", consigneeType="
				+ consigneeType + "]";
	}
	
	
}
