/*
 * Arranges children in a grid with a fixed number of columns, where every cell has the same height
 * and its width comes from the laid-out width. A child may span several columns and may push its
 * row down with an extra top margin. onMeasure and onLayout walk the children in the same order
 * and start a new row only when the running cell count is an exact multiple of the column count.
 * Both add up the row margins from getMarginRow for every row reached so far. After placing each
 * child, onLayout posts a message whose handler attaches a click listener that reports that
 * child's index.
 */
package cn.norravia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.norravia.ui.R;

import java.util.HashMap;

/**
 * @类名 :SimpleGridLayout
 * @包名 :cn.norravia.ui.widget
 */
@SuppressLint("NewApi")
public class SimpleGridLayout extends ViewGroup {
	/**
	 * Read from attributes with a default of 5; it is used as a divisor and in modulo steps, so it
	 * must not be zero.
	 */
	private int columnNum;// 列数
	/**
	 * Computed in the first onLayout and kept after that, so later width changes do not resize the
	 * columns.
	 */
	private int columnWdith;
	private int columnHeight;// 列高
	/**
	 * The gap between cells and also along the edges; it defaults to 1dp converted to pixels.
	 */
	private int space;// 间距
	private Context ctx;
	/**
	 * The display size is read once here, and its x becomes the measured width regardless of the
	 * parent's spec.
	 */
	private Point outSize;
	private OnGlItemClickListener onGlItemClickListener;

	/**
	 * The message's what field is a child index; a listener is attached only if
	 * onGlItemClickListener is already set when the message is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (onGlItemClickListener != null) {
				final int position = msg.what;
				getChildAt(position).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								onGlItemClickListener
										.onGlItemClick(position);
							}
						});
			}
		}
	};

	public SimpleGridLayout(Context context) {
		this(context, null);
	}

	public SimpleGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.simpleGv);
		columnNum = ta.getInt(R.styleable.simpleGv_columnNum, 5);
		columnHeight = ta.getDimensionPixelSize(R.styleable.simpleGv_columnHeight, 100);
		space = ta.getDimensionPixelSize(R.styleable.simpleGv_space,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
						getResources().getDisplayMetrics()));

		ta.recycle();
		// 设置屏幕width
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int finalHeight;
		int modeh = MeasureSpec.getMode(heightMeasureSpec);
		// An exact height is used as given; otherwise the height is built from the row count, cell
		// height, spacing and extra margins.
		if (modeh == MeasureSpec.EXACTLY) {
			finalHeight = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			int cCount = getChildCount();
			View cView;
			int rTotalHeight = 0;
			int rowNum = 0;
			int cellNum = 0;
			// 获取间距过大的行数
			HashMap<Integer, Integer> saveRow = getMarginRow(cCount);
			int marginTopTotal = 0;
			int spanNum;
			GridLayoutParams cParams;
			for (int i = 0; i < cCount; i++) {
				cView = getChildAt(i);
				cParams = (GridLayoutParams) cView.getLayoutParams();
				spanNum = cParams.spanNum;
				// 换行
				if (cellNum % columnNum == 0) {
					rowNum++;
					// The margin stored for the row just entered (index rowNum - 1) is added once,
					// at the moment that row starts.
					if (saveRow.get(rowNum - 1) != null) {
						marginTopTotal += saveRow.get(rowNum - 1);
					}
				}
				// 得到rTotalHeight
				rTotalHeight = space * rowNum + (rowNum - 1) * columnHeight
						+ marginTopTotal;
				cellNum += spanNum;
			}
			// Example: two rows with space 10, columnHeight 100 and no margins give a last-row top
			// of 10*2 + 100 = 120, so the height is 220 with no space below; with no children the
			// result is one cell height.
			finalHeight = rTotalHeight + columnHeight;
		}

		setMeasuredDimension(outSize.x, finalHeight);
	}

	/**
	 * 放入Icon的逻辑
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		int cCount = getChildCount();
		int cellNum = 0;
		int rowCurrent = 0;
		int groupWdith = getMeasuredWidth();
		if (columnWdith == 0) {
			// Example: a width of 1080, 5 columns and space 10 give (1080 - 60) / 5 = 204.
			columnWdith = (groupWdith - (columnNum + 1) * space) / columnNum;
		}
		int cl, ct, cr, cb;// child的四个顶点
		int cWdith, cHeight;
		int spanNum;
		GridLayoutParams cParams;
		View cView;

		int rTotalHight;
		int rTotalWdith;
		HashMap<Integer, Integer> saveRow = getMarginRow(cCount);
		// 间距过大的行
		int marginTopTotal = 0;
		for (int i = 0; i < cCount; i++) {
			cView = getChildAt(i);
			cParams = (GridLayoutParams) cView.getLayoutParams();
			spanNum = cParams.spanNum;
			cWdith = columnWdith * spanNum;
			cHeight = columnHeight;
			measureChildren(cWdith, cHeight);
			if (cellNum % columnNum == 0) {
				rowCurrent++;
				if (saveRow.get(rowCurrent - 1) != null) {
					marginTopTotal += saveRow.get(rowCurrent - 1);
				}
			}
			// The top edge is the space above each row up to and including this one, plus the full
			// height of every earlier row, plus the accumulated row margins.
			rTotalHight = cHeight * (rowCurrent - 1) + space * rowCurrent
					+ marginTopTotal;
			// Example: column 2 with width 204 and space 10 starts at 10 + 2 * 214 =
			// 438.
			rTotalWdith = space + columnWdith * (cellNum % columnNum)
					+ (cellNum % columnNum) * space;
			cellNum += spanNum;
			cl = rTotalWdith;
			ct = rTotalHight;
			// Example: span 2 with width 204 and space 10 makes the right edge left + 408 + 10, so
			// the cell also covers the gap between its two columns.
			cr = cl + cWdith + (spanNum - 1) * space;
			cb = ct + columnHeight;
			cView.layout(cl, ct, cr, cb);
			// 点击事件监听
			mHandler.sendEmptyMessage(i);
		}
	}

	/**
	 * 获取间隔过大的行
	 * 
	 * @param cCount
	 * @return
	 */
	private HashMap<Integer, Integer> getMarginRow(int cCount) {
		int tempCellNum = 0;
		int tempRow = 0;
		// Maps a 0-based row index to a child's marginTop; when several children in one row set
		// it, the last one overwrites the others.
		HashMap<Integer, Integer> saveRow = new HashMap<Integer, Integer>();
		for (int i = 0; i < cCount; i++) {
			View cView = getChildAt(i);
			GridLayoutParams cParams = (GridLayoutParams) cView
					.getLayoutParams();
			int spanNum = cParams.spanNum;
			int marginTop = (int) cParams.marginTop;
			// Zero margins are not stored, so callers get null for that row and add nothing.
			if (marginTop > 0) {
				saveRow.put(tempRow, marginTop);
			}
			tempCellNum = tempCellNum + spanNum;
			// A row is counted when a child fills it, after that child's marginTop is stored under
			// its own row's index.
			if (tempCellNum % columnNum == 0) {
				tempRow++;
			}

		}
		return saveRow;
	}

	/**
	 * Adds a column span and an extra row margin to margin layout params; onMeasure, onLayout and
	 * getMarginRow cast every child's params to this type.
	 */
	public static class GridLayoutParams extends MarginLayoutParams {
		public int spanNum = 1;// spanNum
		/**
		 * Held separately from MarginLayoutParams.topMargin and truncated to an int in
		 * getMarginRow.
		 */
		public float marginTop;

		public GridLayoutParams(Context ctx, AttributeSet attrs) {
			super(ctx, attrs);
			TypedArray ta = ctx.obtainStyledAttributes(attrs,
					R.styleable.simpleGvChild);
			this.spanNum = ta.getInt(R.styleable.simpleGvChild_spanNum, 1);
			this.marginTop = ta.getDimensionPixelSize(R.styleable.simpleGvChild_margin_top, 0);
			ta.recycle();
		}

		public GridLayoutParams(int wdith, int height) {
			super(wdith, height);
		}

		public GridLayoutParams(LayoutParams lp) {
			super(lp);
		}

		public GridLayoutParams(MarginLayoutParams mp) {
			super(mp);
		}

		public GridLayoutParams(int wdith, int height, int spanNum) {
			super(wdith, height);
			this.spanNum = spanNum;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get GridLayoutParams here, which the casts in measurement and
		// layout depend on.
		return new GridLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added in code without params get span 1 and no extra margin.
		return new GridLayoutParams(GridLayoutParams.MATCH_PARENT,
				GridLayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new GridLayoutParams(p);
	}

	/**
	 * Set this before layout runs, since each click listener is attached only when its message is
	 * handled and a listener is present at that moment.
	 */
	public void setOnGlItemClickListener(OnGlItemClickListener onGlItemClickListener) {
		this.onGlItemClickListener = onGlItemClickListener;
	}

	/**
	 * ItemClickListener
	 * 
	 * @类名:OnGlItemClickListener
	 */
	public interface OnGlItemClickListener {
		void onGlItemClick(int position);
	}
}
