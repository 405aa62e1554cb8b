package com.alipay.sdk.pay.demo;

/** Stand-in for Alipay's PayResult: reads resultStatus out of "resultStatus={..};memo={..};result={..}". */
public class PayResult {
	private static final String KEY = "resultStatus={";

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		int start = rawResult.indexOf(KEY);
		if (start < 0) {
			return;
		}
		start += KEY.length();
		int end = rawResult.indexOf('}', start);
		if (end >= 0) {
			resultStatus = rawResult.substring(start, end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
