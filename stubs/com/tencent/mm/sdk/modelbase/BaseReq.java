package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseReq (a request handed to WeChat, not rebuilt here): an empty base type. */
public class BaseReq {
}
