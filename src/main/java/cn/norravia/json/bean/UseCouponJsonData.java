/*
 * Minimal result holding only a success message and an int code; without arguments the code is 0
 * and the message null, and no toString is defined.
 */
package cn.norravia.json.bean;

public class UseCouponJsonData {

	private String SUCCESS_MESSAGE;
	private int SUCCESS_CODE;

	public UseCouponJsonData() {
		super();
	}

	public UseCouponJsonData(String sUCCESS_MESSAGE, int sUCCESS_CODE) {
		super();
		SUCCESS_MESSAGE = sUCCESS_MESSAGE;
		SUCCESS_CODE = sUCCESS_CODE;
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

}
