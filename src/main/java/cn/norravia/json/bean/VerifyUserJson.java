/*
 * Holds a string result and an int result code under the same names as the other result beans,
 * with plain accessors and no toString.
 */
package cn.norravia.json.bean;

public class VerifyUserJson {

	private String RESULT_DATA;
	private int RESULT_CODE;
	
	public VerifyUserJson() {
		super();
	}

	public VerifyUserJson(String rESULT_DATA, int rESULT_CODE) {
		super();
		RESULT_DATA = rESULT_DATA;
		RESULT_CODE = rESULT_CODE;
	}

	public String getRESULT_DATA() {
		return RESULT_DATA;
	}

	public void setRESULT_DATA(String rESULT_DATA) {
		RESULT_DATA = rESULT_DATA;
	}

	public int getRESULT_CODE() {
		return RESULT_CODE;
	}

	public void setRESULT_CODE(int rESULT_CODE) {
		RESULT_CODE = rESULT_CODE;
	}
	
	
}
