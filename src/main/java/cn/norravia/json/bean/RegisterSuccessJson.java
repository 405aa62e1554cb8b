/*
 * Pairs a string result with an int result code; a no-arg instance has null data and code 0, and
 * the class defines no toString.
 */
package cn.norravia.json.bean;

public class RegisterSuccessJson {

	private String RESULT_DATA;
	private int RESULT_CODE;
	
	public RegisterSuccessJson() {
		super();
	}

	public RegisterSuccessJson(String rESULT_DATA, int rESULT_CODE) {
		super();
		this.RESULT_DATA = rESULT_DATA;
		this.RESULT_CODE = rESULT_CODE;
	}

	public String getRESULT_DATA() {
		return RESULT_DATA;
	}

	public void setRESULT_DATA(String rESULT_DATA) {
		this.RESULT_DATA = rESULT_DATA;
	}

	public int getRESULT_CODE() {
		return RESULT_CODE;
	}

	public void setRESULT_CODE(int rESULT_CODE) {
		this.RESULT_CODE = rESULT_CODE;
	}
	
	
	
}
