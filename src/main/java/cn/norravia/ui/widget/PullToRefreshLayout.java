package cn.norravia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norravia.ui.R;
import cn.norravia.util.MyAnimationUtils;

/**
 * 下拉刷新的布局: 第一个子控件是刷新头(refresh_head), 第二个是实现了Pullable的内容
 */
public class PullToRefreshLayout extends RelativeLayout {
	private static final int STATE_INIT = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 释放立即刷新
	private static final int STATE_REFRESHING = 2;// 正在刷新
	private static final int STATE_DONE = 3;// 刷新完成
	/** 手指滑动距离与下拉距离的比例 */
	private static final float RADIO = 2;
	/** 头部收回时每一步的最小距离 */
	private static final float MIN_SPEED = 8;

	private int state = STATE_INIT;
	private OnRefreshListener mListener;
	private float lastY;
	/** 下拉的距离 */
	private float pullDownY = 0;
	/** 释放刷新的距离 */
	private float refreshDist;
	private boolean isLayout = false;

	private View refreshView;// 头部
	private View pullableView;// 内容
	private View pullView;// 下拉的箭头
	private View refreshingView;// 正在刷新的图标
	private ImageView refreshStateImageView;// 刷新结果的图标
	private TextView refreshStateTextView;
	private Animation rotateAnimation;

	/**
	 * 刷新的接口
	 */
	public interface OnRefreshListener {
		/** 开始刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		initAnimation(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation(context);
	}

	private void initAnimation(Context context) {
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里没有include刷新头时自己加上
		if (getChildAt(0) instanceof Pullable) {
			addView(LayoutInflater.from(getContext()).inflate(
					R.layout.refresh_head, this, false), 0);
		}
		refreshView = getChildAt(0);
		pullableView = getChildAt(1);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView
				.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView
				.findViewById(R.id.state_tv);
		changeState(STATE_INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新完成, 显示结果后收回头部
	 * 
	 * @param refreshResult
	 *            0.成功 1.失败
	 */
	public void refreshFinish(int refreshResult) {
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		if (refreshResult == 0) {
			refreshStateTextView.setText("刷新成功");
		} else {
			refreshStateTextView.setText("刷新失败");
			refreshStateImageView.setImageResource(R.drawable.refresh_failed);
			refreshStateImageView.setVisibility(View.VISIBLE);
		}
		changeState(STATE_DONE);
		if (pullDownY > 0) {
			// 结果显示一秒
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hide();
				}
			}, 1000);
		} else {
			changeState(STATE_INIT);
		}
	}

	private void changeState(int to) {
		int from = state;
		state = to;
		switch (state) {
		case STATE_INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			refreshStateTextView.setText("下拉刷新");
			pullView.setVisibility(View.VISIBLE);
			pullView.clearAnimation();
			if (from == STATE_RELEASE_REFRESH) {
				// 箭头转回原位
				pullView.startAnimation(new MyAnimationUtils()
						.getRefreshArrowToTop());
			}
			break;
		case STATE_RELEASE_REFRESH:
			refreshStateTextView.setText("释放立即刷新");
			pullView.clearAnimation();
			pullView.startAnimation(new MyAnimationUtils()
					.getRefreshArrowToBottom());
			break;
		case STATE_REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(rotateAnimation);
			refreshStateTextView.setText("正在刷新...");
			break;
		default:
			break;
		}
	}

	/**
	 * 收回头部: 正在刷新时停在刷新的位置, 否则全部收回
	 */
	private void hide() {
		removeCallbacks(moveBack);
		post(moveBack);
	}

	private final Runnable moveBack = new Runnable() {
		@Override
		public void run() {
			float target = state == STATE_REFRESHING ? Math.min(pullDownY,
					refreshDist) : 0;
			// 离得越远收得越快
			pullDownY -= Math.max(MIN_SPEED, (pullDownY - target) / 4);
			if (pullDownY <= target) {
				pullDownY = target;
				if (state != STATE_REFRESHING && state != STATE_INIT) {
					changeState(STATE_INIT);
				}
			} else {
				postDelayed(this, 10);
			}
			requestLayout();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// 手指按下时停止收回
			removeCallbacks(moveBack);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (pullDownY > 0
					|| (y > lastY && ((Pullable) pullableView).canPullDown())) {
				pullDownY += (y - lastY) / RADIO;
				if (pullDownY < 0) {
					pullDownY = 0;
				}
				if (pullDownY > getMeasuredHeight()) {
					pullDownY = getMeasuredHeight();
				}
				requestLayout();
				// 越过释放刷新的距离时才改变状态
				if (pullDownY >= refreshDist && state == STATE_INIT) {
					changeState(STATE_RELEASE_REFRESH);
				} else if (pullDownY < refreshDist
						&& state == STATE_RELEASE_REFRESH) {
					changeState(STATE_INIT);
				}
				// 下拉时取消内容的事件, 防止列表滚动和点击
				if (pullDownY > 0) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_RELEASE_REFRESH && mListener != null) {
				changeState(STATE_REFRESHING);
				mListener.onRefresh(this);
			}
			hide();
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isLayout) {
			// 头部里head_view的高度就是释放刷新的距离
			refreshDist = refreshView.findViewById(R.id.head_view)
					.getMeasuredHeight();
			isLayout = true;
		}
		// 头部在内容的上方, 随下拉距离一起下移
		refreshView.layout(0, (int) pullDownY - refreshView.getMeasuredHeight(),
				refreshView.getMeasuredWidth(), (int) pullDownY);
		pullableView.layout(0, (int) pullDownY, pullableView.getMeasuredWidth(),
				(int) pullDownY + pullableView.getMeasuredHeight());
	}
}
