package cn.norravia.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 下拉刷新箭头的动画
 */
public class MyAnimationUtils {

	/** 箭头转回向上(下拉刷新) */
	public Animation getRefreshArrowToTop() {
		return rotate(-180, -360);
	}

	/** 箭头转向下(释放立即刷新) */
	public Animation getRefreshArrowToBottom() {
		return rotate(0, -180);
	}

	private Animation rotate(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}
}
