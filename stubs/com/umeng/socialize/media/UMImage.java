package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng's UMImage (an image to share; sharing is not rebuilt here): holds nothing. */
public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
