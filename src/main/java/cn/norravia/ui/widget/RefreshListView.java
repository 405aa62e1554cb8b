/*
 * Turns a ListView into a pull-to-refresh list with a header and a load-more footer, each hidden
 * by a negative top padding equal to its measured height. While the list shows its first row and
 * pulling is enabled, touch moves lower the header and switch between the pull and release states.
 * Lifting the finger in the release state enters the refreshing state, which calls onReresh. When
 * a scroll state change finds the last row visible and onScroll has set hasnext, the footer is
 * shown and loddingMore is called. The caller ends each cycle with refreshComplement or
 * LodeMoreComplement, and item clicks pass through this view so header rows are left out of the
 * reported position.
 */
package cn.norravia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norravia.ui.R;
import cn.norravia.util.MyAnimationUtils;
import cn.norravia.util.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * @类名:RefreshListView
 * @包名:cn.norravia.ui.widget
 */
@SuppressLint("SimpleDateFormat")
public class RefreshListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = null;
	/**
	 * Static, so every instance writes the same value, and onScroll stores the first visible
	 * position here.
	 */
	public static int lastItem = 0;
	public static int top = 0;
	private View header;// 头部
	private View footer;
	private ImageView img_arrow;
	private TextView tv_refresh_title;
	private TextView tv_refresh_time;
	private ProgressBar pg_refresh;
	/**
	 * A value of -1 means no press has been recorded for the current gesture; ACTION_MOVE fills it
	 * in if ACTION_DOWN was not seen.
	 */
	private int startY = -1;
	private int endY = -1;
	private int moveY;
	/**
	 * Measured once in initHeaderView; a padding of -headerHigh hides the header, and 0 shows it
	 * at full height.
	 */
	private int headerHigh;
	private int footHeight;
	private OnSkipListener onSkipListener;
	private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 释放立即刷新
	private static final int STATE_REFRESHING = 2;// 正在刷新
	OnItemClickListener mItemClickListener;
	/**
	 * 当前状态 默认为下拉刷新
	 */
	private int currentState = STATE_PULL_REFRESH;
	private boolean isLodingMore = false;
	private boolean isClickEnabled = true;
	/**
	 * False by default, so pulling the header does nothing until setRefreshListView(true) is
	 * called.
	 */
	private boolean isRefreshListView = false;
	/**
	 * Set only by onScroll and cleared only by a successful refreshComplement or
	 * LodeMoreComplement; it must be true before load-more can start.
	 */
	private boolean hasnext = false;
	public interface OnSkipListener {
		/**
		 * 点击跳过
		 */
		void onskip();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeaderView();
		initFootView();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	/**
	 * 初始化头部控件的方法 1.获取自带xml文件的view 2.将view添加到listview的头
	 * 3.参数配置例如:ArrowTitle,ArrowAnimation Time... 4.测量练出headHigh
	 * 5.将head集体向上移动headHigh(形参paddingtop为负值即可)
	 */
	private void initHeaderView() {
		header = View.inflate(getContext(), R.layout.refresh_listview_header,
				null);
		addHeaderView(header);
		// 1.初始化控件
		img_arrow = (ImageView) header.findViewById(R.id.img_arrow);
		tv_refresh_title = (TextView) header
				.findViewById(R.id.tv_refresh_title);
		tv_refresh_time = (TextView) header.findViewById(R.id.tv_refresh_time);
		pg_refresh = (ProgressBar) header.findViewById(R.id.pg_refresh);
		// 2.测量布局
		header.measure(0, 0);
		// 获取测量完成后的高度
		headerHigh = header.getMeasuredHeight();
		// The negative top padding pushes the whole header above the list's top edge, and
		// onTouchEvent later reduces it by the drag distance.
		header.setPadding(0, -headerHigh, 0, 0);
	}

	private void initFootView() {
		footer = View.inflate(getContext(), R.layout.refresh_listview_footer,
				null);
		addFooterView(footer);
		// measure(0, 0) passes UNSPECIFIED specs, so the footer reports its natural height before
		// it has a parent size.
		footer.measure(0, 0);
		// 获取测量完成后的高度
		footHeight = footer.getMeasuredHeight();
		// 默认是隐藏状态
		footer.setPadding(0, -footHeight, 0, 0);
		// The list holds one scroll listener, so a later setOnScrollListener from outside would
		// replace this one and stop load-more.
		setOnScrollListener(this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			// Raw screen Y is used so the drag distance stays correct while the list content moves
			// under the finger.
			startY = (int) ev.getRawY();
			isClickEnabled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY == -1) {
				startY = (int) ev.getRawY();
			}
			if (currentState != STATE_REFRESHING) {
				endY = (int) ev.getRawY();
				// Example: with headerHigh 120, a drag of 150 gives paddingTop 30, which enters
				// the release state; dragging back to 90 gives -30, which returns to the pull
				// state.
				moveY = endY - startY;

				if (moveY > 0 && getFirstVisiblePosition() == 0
						&& isRefreshListView) {
					int paddingTop = moveY - headerHigh;
					header.setPadding(0, paddingTop, 0, 0);
					if (paddingTop > 0 && currentState == STATE_PULL_REFRESH) {
						currentState = STATE_RELEASE_REFRESH;
						refreshByState();
					} else if (paddingTop < 0
							&& currentState == STATE_RELEASE_REFRESH) {
						currentState = STATE_PULL_REFRESH;
						refreshByState();
					}
					// Returning true consumes the move so the list does not scroll while the
					// header is being pulled, and the cleared flag stops the release from firing
					// an item click.
					isClickEnabled = false;
					return true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:// 弹起
			// Resetting to -1 makes the next gesture record a fresh start point.
			startY = -1;
			if (currentState == STATE_RELEASE_REFRESH) {
				currentState = STATE_REFRESHING;
				header.setPadding(0, 0, 0, 0);
				refreshByState();
			} else if (currentState == STATE_PULL_REFRESH) {
				// A pull that did not pass the threshold snaps the header back to hidden.
				header.setPadding(0, -headerHigh, 0, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Updates the header for currentState; every path that sets STATE_REFRESHING and calls this,
	 * whether a release or isRefreshing, also calls onReresh synchronously.
	 */
	private void refreshByState() {
		switch (currentState) {
		case STATE_PULL_REFRESH:
			tv_refresh_title.setText("下拉刷新");
			img_arrow.clearAnimation();
			img_arrow.setAnimation(new MyAnimationUtils()
					.getRefreshArrowToTop());
			break;
		case STATE_RELEASE_REFRESH:
			tv_refresh_title.setText("释放立即刷新");
			img_arrow.clearAnimation();
			img_arrow.setAnimation(new MyAnimationUtils()
					.getRefreshArrowToBottom());
			break;
		case STATE_REFRESHING:
			tv_refresh_title.setText("正在刷新...");
			img_arrow.clearAnimation();
			img_arrow.setVisibility(View.INVISIBLE);
			pg_refresh.setVisibility(View.VISIBLE);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onReresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns to the pull state, restores the arrow, hides the progress bar and hides the header
	 * again.
	 */
	public void refreshComplement(boolean isSuccess) {
		// On false the header hides as well, but the last update time is kept.
		currentState = STATE_PULL_REFRESH;
		tv_refresh_title.setText("下拉刷新");
		img_arrow.setVisibility(View.VISIBLE);
		pg_refresh.setVisibility(View.INVISIBLE);
		header.setPadding(0, -headerHigh, 0, 0);
		if (isSuccess) {
			refreshTime();
			hasnext = false;
		}

	}

	/**
	 * Hides the footer and allows the next load-more; on success hasnext is cleared, so another
	 * load waits until onScroll sets it again.
	 */
	public void LodeMoreComplement(boolean isSuccess) {
		footer.setPadding(0, -footHeight, 0, 0);
		isLodingMore = false;
		if (isSuccess) {
			hasnext = false;
		}
	}

	public void setOnSkipListener(OnSkipListener onSkipListener) {
		this.onSkipListener = onSkipListener;
	}

	/**
	 * Replaces the load-more footer with a skip footer; setOnSkipListener must be called before
	 * that footer is clicked, because the click calls the listener directly.
	 */
	public void setSkipFooter() {
		removeFooterView(footer);
		View footer = View
				.inflate(getContext(), R.layout.refresh_skip_footer, null);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onSkipListener.onskip();
			}
		});
		addFooterView(footer);
	}

	/**
	 * 刷新时间
	 */
	private void refreshTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		tv_refresh_time.setText("上次更新时间：" + sdf.format(new Date()));
	}

	public OnRefreshListener mOnRefreshListener;
	/**
	 * 设置刷新和加载更多的回调
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	/**
	 * 刷新的接口
	 * 
	 */
	public interface OnRefreshListener {
		/** 开始刷新 */
		void onReresh();

		/** 加载更多 */
		void loddingMore();
	}

	/**
	 * Starts a refresh from code: the header is shown fully and onReresh is called at once,
	 * without any touch.
	 */
	public void isRefreshing() {
		currentState = STATE_REFRESHING;
		header.setPadding(0, 0, 0, 0);
		refreshByState();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		MyLogger.i(TAG, "LastVisiblePosition" + getLastVisiblePosition() + ","
				+ "isLodingMore:" + isLodingMore + "," + "hasnext" + hasnext);
		// 滑到最后一个Position的时候加载更多
		if (getLastVisiblePosition() == (getCount() - 1) && !isLodingMore
				&& mOnRefreshListener != null && hasnext) {
			footer.setPadding(0, 0, 0, 0);
			mOnRefreshListener.loddingMore();
			// This blocks repeat calls until LodeMoreComplement or setIsLodeMore(false).
			isLodingMore = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount counts the header and footer, so with 10 data rows (total 12) and 8
		// visible rows, 10 > 8 sets hasnext; this method never clears it.
		if ((totalItemCount - 2) > visibleItemCount) {
			hasnext = true;
		}
		lastItem = firstVisibleItem;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// 由本类处理点击，再转交给外部传入的listener
		super.setOnItemClickListener(this);
		mItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cleared by a pull drag in onTouchEvent and set again on the next ACTION_DOWN.
		if (isClickEnabled) {
			isClickEnabled = true;
			// Positions of the header and footer rows are dropped; with one header, list position
			// 1 is reported as 0, and the id is passed unchanged.
			if (mItemClickListener != null
					&& position >= getHeaderViewsCount()
					&& position < getCount() - getFooterViewsCount()) {
				mItemClickListener.onItemClick(parent, view, position
						- getHeaderViewsCount(), id);
			}
		}
	}

	public void setRefreshListView(boolean isRefresh) {
		isRefreshListView = isRefresh;
	}

	/**
	 * Lets the caller block or re-allow load-more without changing the footer's padding.
	 */
	public void setIsLodeMore(boolean isLodeMore) {
		isLodingMore = isLodeMore;
	}
}
