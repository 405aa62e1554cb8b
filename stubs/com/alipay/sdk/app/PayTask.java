package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (billing, not rebuilt here): nothing is paid, every payment comes
 * back as cancelled by the user unless a test set another answer.
 */
public class PayTask {
	private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile String resultForTest;

	public PayTask(Activity activity) {
	}

	/** For tests: the string pay() answers from now on; null restores the "user cancelled" answer. */
	public static void setResultForTest(String result) {
		resultForTest = result;
	}

	public String pay(String payInfo) {
		String result = resultForTest;
		return result != null ? result : CANCELLED;
	}
}
