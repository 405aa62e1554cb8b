package com.umeng.socialize.bean;

/** Stand-in for Umeng's SHARE_MEDIA (share and sign-in, not rebuilt here): the platforms the app names. */
public enum SHARE_MEDIA {
	QQ,
	QZONE,
	WEIXIN,
	WEIXIN_CIRCLE,
	WEIXIN_FAVORITE
}
