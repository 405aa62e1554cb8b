/*
 * Same shape as the other result beans, a string result payload and an int code, with the no-arg
 * constructor leaving the code at 0 and the data null.
 */
package cn.norravia.json.bean;

public class RequestJsonBean {
	
	private String RESULT_DATA;
	
	private int RESULT_CODE;

	public RequestJsonBean() {
		super();
	}

	public RequestJsonBean(String rESULT_DATA, int rESULT_CODE) {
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
