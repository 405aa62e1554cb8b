package cn.norravia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.norravia.ui.R;

/**
 * 可以下拉刷新(放在PullToRefreshLayout里), 滑到底部自动加载更多的ListView
 */
public class PullableListView extends ListView implements Pullable,
		AbsListView.OnScrollListener {
	private static final int STATE_INIT = 0;// 等待加载
	private static final int STATE_LOADING = 1;// 正在加载
	private static final int STATE_NO_MORE = 2;// 没有更多了

	/** 底部加载更多的布局 */
	public View mLoadmoreView;
	private ImageView loadingIcon;
	private TextView loadStateTv;
	private Animation loadingAnimation;
	/** 跳过的底部布局 */
	private View skipFooter;
	/** 显示跳过布局时不再自动加载 */
	private boolean isSkip = false;

	private int state = STATE_INIT;
	private int scrollState = SCROLL_STATE_IDLE;
	private OnLoadListener onLoadListener;
	private OnSkipListener onSkipListener;

	/**
	 * 加载更多的接口
	 */
	public interface OnLoadListener {
		/** 滑到底部, 开始加载 */
		void onLoad(PullableListView pullableListView);
	}

	public interface OnSkipListener {
		/**
		 * 点击跳过
		 */
		void onskip();
	}

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mLoadmoreView = LayoutInflater.from(context).inflate(
				R.layout.load_more, null);
		loadingIcon = (ImageView) mLoadmoreView.findViewById(R.id.loading_icon);
		loadStateTv = (TextView) mLoadmoreView.findViewById(R.id.loadstate_tv);
		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rotating);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		addFooterView(mLoadmoreView, null, false);
		changeState(STATE_INIT);
		// 本类自己监听滚动来判断是否滑到了底部
		setOnScrollListener(this);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		}
		// 第一个item完全显示时可以下拉
		return getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 新的数据从头开始, 可以再次加载更多
		changeState(STATE_INIT);
		super.setAdapter(adapter);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	public void setOnSkipListener(OnSkipListener onSkipListener) {
		this.onSkipListener = onSkipListener;
	}

	/**
	 * 加载完成, 滑到底部时可以再次加载
	 */
	public void finishLoading() {
		changeState(STATE_INIT);
	}

	/**
	 * 没有更多的数据, 不再加载
	 */
	public void noMore() {
		changeState(STATE_NO_MORE);
	}

	/**
	 * 设置跳过的底部布局
	 * 
	 * @param skip
	 *            1.用跳过布局替换加载更多的布局, 不再自动加载 0.去掉跳过布局, 恢复加载更多
	 */
	public void setSkipFooter(int skip) {
		if (skip == 1) {
			if (!isSkip) {
				if (skipFooter == null) {
					skipFooter = LayoutInflater.from(getContext()).inflate(
							R.layout.refresh_skip_footer, null);
					skipFooter.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							onSkipListener.onskip();
						}
					});
				}
				loadingIcon.clearAnimation();
				removeFooterView(mLoadmoreView);
				addFooterView(skipFooter, null, false);
				isSkip = true;
			}
		} else if (isSkip) {
			removeFooterView(skipFooter);
			addFooterView(mLoadmoreView, null, false);
			isSkip = false;
			changeState(STATE_INIT);
		}
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case STATE_INIT:
			loadingIcon.clearAnimation();
			loadingIcon.setVisibility(View.INVISIBLE);
			loadStateTv.setText("上拉加载更多");
			break;
		case STATE_LOADING:
			mLoadmoreView.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(loadingAnimation);
			loadStateTv.setText("正在加载...");
			break;
		case STATE_NO_MORE:
			loadingIcon.clearAnimation();
			loadingIcon.setVisibility(View.INVISIBLE);
			mLoadmoreView.setVisibility(View.VISIBLE);
			loadStateTv.setText("没有更多了");
			break;
		default:
			break;
		}
	}

	/**
	 * 用户滑动到最后一行时加载一次, 直到finishLoading
	 */
	private void checkLoad() {
		if (state == STATE_INIT && !isSkip && onLoadListener != null
				&& scrollState != SCROLL_STATE_IDLE
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			changeState(STATE_LOADING);
			onLoadListener.onLoad(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		checkLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		checkLoad();
	}
}
