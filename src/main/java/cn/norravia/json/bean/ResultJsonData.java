/*
 * Holds a success message and code plus a memberMoney value as text, with accessors and a toString
 * listing all three.
 */
package cn.norravia.json.bean;

public class ResultJsonData {

	private String SUCCESS_MESSAGE;
	private int SUCCESS_CODE;
	/**
	 * Kept as a String, so the value is passed on exactly as given and any numeric use needs
	 * parsing first.
	 */
	private String memberMoney;

	public ResultJsonData() {
		super();
	}

	public ResultJsonData(String sUCCESS_MESSAGE, int sUCCESS_CODE,
			String memberMoney) {
		super();
		SUCCESS_MESSAGE = sUCCESS_MESSAGE;
		SUCCESS_CODE = sUCCESS_CODE;
		this.memberMoney = memberMoney;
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

	public String getMemberMoney() {
		return memberMoney;
	}

	public void setMemberMoney(String memberMoney) {
		this.memberMoney = memberMoney;
	}

	@Override
	public String toString() {
		return "ResultJsonData [SUCCESS_MESSAGE=" + SUCCESS_MESSAGE
				+ ", SUCCESS_CODE=" + SUCCESS_CODE + ", memberMoney="
				+ memberMoney + "]";
	}

}
