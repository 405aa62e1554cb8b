package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseResp: the answer WeChat sends back, reduced to its error code. */
public class BaseResp {
	/** 0 success, -1 error, -2 cancelled by the user. */
	public int errCode;
}
