/*
 * Shows a drawable under a single shared matrix (mImgeMatrix) that the user can pinch to zoom,
 * drag, and double-tap to step through zoom levels, while a single tap is forwarded to a listener.
 * On the first global layout that has a drawable, the image is fitted and centered, and that fit
 * scale becomes the lower bound for pinch zoom. Each touch goes first to the GestureDetector for
 * taps, then to the ScaleGestureDetector for pinches, and then to the drag code in onTouch. Each
 * path changes the matrix, re-clamps it against the view edges and applies it with setImageMatrix.
 * A double tap posts an AutoScaleRunnable that scales every 16 ms toward a target, and isAutoSacle
 * blocks a second animation while one runs.
 */
package cn.norravia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener
{

	private static final String TAG = ZoomImageView.class.getSimpleName();
	/**
	 * Upper bound for both pinch and double-tap zoom; SCALE_MID is the first double-tap step.
	 */
	private static final float SCALE_MAX = 4.0f;
	private static final float SCALE_MID = 2.0f;

	public interface OnZoomClickListener
	{
		public void onZoomClick();
	}
	/**
	 * 管理Matrix的一个矩阵，9个参数
	 */
	private final Matrix mImgeMatrix = new Matrix();
	/**
	 * 存放Matrix的9个值
	 */
	private final float[] matrixValues = new float[9];
	/**
	 * 初次进入是否显示全图
	 */
	private boolean isOnce = true;

	/**
	 * 最小的缩放比例
	 */
	private float initScale = 1.0f;

	/**
	 * 缩放的手势监听器
	 */
	private ScaleGestureDetector mScaleGestureDetector;


	/**
	 * 手势检测器（单击等）
	 */
	private GestureDetector mGestureDetector;


	/**
	 * 上一次触点的中心坐标和触点的个数
	 */
	private float last_x = 0;
	private float last_y = 0;
	/**
	 * Starts at -1 so the first event always records a starting centroid.
	 */
	private int lastPointerCout = -1;
	/**
	 * Translation is skipped until this is set, so the very first down event only records the
	 * start point.
	 */
	private boolean isDrag = false;
	/**
	 * True while an AutoScaleRunnable is running; double taps are ignored until it clears the
	 * flag.
	 */
	private boolean isAutoSacle = false;
	public OnZoomClickListener mZoomClickListener;

	public ZoomImageView(Context context)
	{
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// ImageView applies setImageMatrix only in MATRIX scale type, so every zoom and pan here
		// depends on it.
		super.setScaleType(ScaleType.MATRIX);// 设置模式
		mScaleGestureDetector = new ScaleGestureDetector(context, this);

		mGestureDetector = new GestureDetector(context, new MyGeustrueListener());
		// The view handles its own touches, and onTouch returns true, so it consumes every event
		// it receives.
		setOnTouchListener(this);
	}

    @Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so layout passes are only heard while the
		// view is in a window.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
    @Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout()
	{
		// Stays true until a drawable with positive width has been fitted, so a later layout pass
		// retries the fit.
		if (isOnce)
		{
			setBackgroundColor(Color.BLACK);
			// 初始化图片大小
			Drawable d = getDrawable();
			if (d == null)
				return;
			int ivWdith = getWidth();
			int ivHeight = getHeight();
			int dWdith = d.getIntrinsicWidth();
			int dHeight = d.getIntrinsicHeight();
			int width = dWdith;
			int height = dHeight;
			float scale = 1.0f;
			if (dWdith > 0 && dHeight >= 0)
			{
				// Fit scale, e.g. a 1080x1920 view and a 540x480 drawable give min(2.0, 4.0) =
				// 2.0; the image is shifted by (270, 720) to the center and then scaled about the
				// view center to 1080x960.
				scale = Math.min(ivWdith * 1.0f / dWdith, ivHeight * 1.0f / dHeight);
				// 居中
				mImgeMatrix.postTranslate((ivWdith - width) / 2, (ivHeight - height) / 2);
				mImgeMatrix.postScale(scale, scale, ivWdith / 2, ivHeight / 2);
				setImageMatrix(mImgeMatrix);
				initScale = scale;
				isOnce = false;
			}
		}
	}

	public void setOnZoomClickListener(OnZoomClickListener onZoomClickListener)
	{
		mZoomClickListener = onZoomClickListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// When the tap detector reports the event handled, as on a double tap, pinch and drag skip
		// it.
		if (mGestureDetector.onTouchEvent(event))
			return true;
		mScaleGestureDetector.onTouchEvent(event);
		float x = 0, y = 0;
		// Drag follows the average point of all fingers, so a two-finger gesture also pans.
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// Adding or lifting a finger makes the centroid jump, so resetting the last point makes
		// that event's delta zero.
		if (lastPointerCout != pointerCount)
		{
			last_x = x;
			last_y = y;
			lastPointerCout = pointerCount;
		}
		RectF rectF = getImgMatrixRectF();
		// getAction keeps the pointer index on secondary finger events, so they match no case
		// here; the count check above absorbs their jump.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// While the image overflows the view, the parent is asked not to intercept, so panning
			// isn't stolen by a scrolling container.
			if (rectF.width() > getWidth() || rectF.height() > getHeight())
				getParent().requestDisallowInterceptTouchEvent(true);
			// 按下时同样执行拖动处理
		case MotionEvent.ACTION_MOVE:
			if (rectF.width() > getWidth() || rectF.height() > getHeight())
				getParent().requestDisallowInterceptTouchEvent(true);
			float dX = x - last_x;
			// Vertical movement is applied only while the image overflows the top or bottom;
			// horizontal movement is always applied and then clamped.
			float dy = 0;
			if (isDrag)
			{
				if (getDrawable() != null)
				{

					if (rectF.top < 0 || rectF.bottom > getHeight())
						dy = y - last_y;
					mImgeMatrix.postTranslate(dX, dy);
					checkMoveBorder(dX, dy);
					setImageMatrix(mImgeMatrix);
				}
			}
			last_x = x;
			last_y = y;
			isDrag = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The click is heard in onSingleTapConfirmed, so the taps of a double tap are no click.
			lastPointerCout = 0;
			break;
		}

		return true;
	}

	/**
	 * 移动的时候，检查边界，防止出现白边
	 */
	private void checkMoveBorder(float dx, float dy)
	{
		// Pulls the image back after a drag: an image wider than the view can't open a gap at an
		// edge, and a narrower one can't cross an edge. For example, in a 1080-wide view, a
		// 1500-wide image dragged to left 20 gets returnX -20.
		RectF rect = getImgMatrixRectF();
		float returnX = 0;
		float returnY = 0;
		float wdith = getWidth();
		float height = getHeight();
		if (dx > 0)
		{
			if (rect.width() > wdith)
			{
				if (rect.left >= 0)
				{
					returnX = -rect.left;
				}
			} else
			{
				if (rect.right >= wdith)
					returnX = wdith - rect.right;
			}
		} else if (dx < 0)
		{
			if (rect.width() > wdith)
			{
				if (rect.right <= wdith)
					returnX = wdith - rect.right;
			} else
			{
				if (rect.left <= 0)
					returnX = -rect.left;
			}
		}
		if (dy > 0)
		{
			if (rect.height() > height)
			{
				if (rect.top >= 0)
					returnY = -rect.top;
			} else
			{
				if (rect.bottom >= height)
					returnY = height - rect.bottom;
			}
		} else
		{
			// dy of zero also lands here, so a purely horizontal drag still has its vertical edges
			// checked.
			if (rect.height() > height)
			{
				if (rect.bottom < height)
					returnY = height - rect.bottom;
			} else
			{
				if (rect.top <= 0)
					returnY = -rect.top;
			}
		}
		mImgeMatrix.postTranslate(returnX, returnY);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (getDrawable() == null)
			return false;

		// If the fit scale is already above SCALE_MAX, the clamp range would be empty, so pinching
		// is disabled.
		if (initScale > SCALE_MAX)
			return false;

		float scanFactor = detector.getScaleFactor();
		float currentScale = getCurrentScale();
		// Clamps the result to [initScale, SCALE_MAX], e.g. at scale 2.0 with initScale 1.0, a
		// factor of 0.4 becomes 0.5 (result 1.0) and a factor of 2.5 becomes 2.0 (result 4.0).
		if ((currentScale * scanFactor) < initScale)
			scanFactor = initScale / currentScale;
		else if ((currentScale * scanFactor) > SCALE_MAX)
			scanFactor = SCALE_MAX / currentScale;
		mImgeMatrix.postScale(scanFactor, scanFactor, detector.getFocusX(), detector.getFocusY());
		checkBorderNCenterWhenScale();
		setImageMatrix(mImgeMatrix);

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		// Returning true lets the detector go on to deliver onScale calls.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{

	}

	private float getCurrentScale()
	{
		mImgeMatrix.getValues(matrixValues);
		// Only equal-factor postScale and postTranslate are applied to this matrix, so MSCALE_X is
		// the current zoom.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 缩放的时候，检查剧中和对边，防止白边
	 */
	private void checkBorderNCenterWhenScale()
	{
		Drawable d = getDrawable();
		if (d != null)
		{
			RectF rect = getImgMatrixRectF();
			int wdith = getWidth();
			int height = getHeight();
			float moveX = 0;
			float moveY = 0;
			// A dimension larger than the view has its edges pinned, and a dimension that fits is
			// centered, e.g. left 100 and width 800 in a 1080-wide view give moveX = 540 - 100 -
			// 400 = 40.
			if (rect.width() > wdith)
			{
				if (rect.left > 0)
					moveX = -rect.left;
				if (rect.right < wdith)
					moveX = wdith - rect.right;
			}
			if (rect.height() > height)
			{
				if (rect.top > 0)
					moveY = -rect.top;
				if (rect.bottom < height)
					moveY = height - rect.bottom;
			}
			if (rect.width() <= wdith)
			{
				moveX = wdith * 0.5f - rect.left - rect.width() * 0.5f;
			}
			if (rect.height() <= height)
			{
				moveY = height * 0.5f - rect.top - rect.height() * 0.5f;
			}
			mImgeMatrix.postTranslate(moveX, moveY);
		}
	}

	/**
	 * Drawable bounds mapped through the current matrix into view coordinates; an empty rect at
	 * the origin when there is no drawable.
	 */
	private RectF getImgMatrixRectF()
	{
		Drawable d = getDrawable();
		RectF rect = new RectF();
		if (d != null)
		{
			rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mImgeMatrix.mapRect(rect);
		}
		return rect;

	}

	public class MyGeustrueListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Fires only after the detector has ruled out a double tap.
			if (mZoomClickListener != null)
				mZoomClickListener.onZoomClick();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (isAutoSacle)
				return true;
			float currentScale = getCurrentScale();
			// Cycles the zoom: below MID goes to MID, MID up to MAX goes to MAX, and MAX or above
			// returns to initScale, e.g. 1.0 to 2.0 to 4.0 to 1.0.
			if (currentScale >= SCALE_MID && currentScale < SCALE_MAX)
			{
				// A 16 ms delay is about one frame at 60 Hz.
				postDelayed(new AutoScaleRunnable(SCALE_MAX, e.getX(), e.getY()), 16);
			} else if (currentScale < SCALE_MID)
			{
				postDelayed(new AutoScaleRunnable(SCALE_MID, e.getX(), e.getY()), 16);
			} else
			{
				postDelayed(new AutoScaleRunnable(initScale, e.getX(), e.getY()), 16);
			}
			isAutoSacle = true;
			return true;
		}
	}

	public class AutoScaleRunnable implements Runnable
	{

		private static final float BIGGER = 1.07f;
		private static final float SMALLER = 0.93f;
		private float tempScale;
		private float targetScale;
		private float x, y;

		public AutoScaleRunnable(float targetScale, float x, float y)
		{
			this.targetScale = targetScale;
			this.x = x;
			this.y = y;
			// The direction is chosen once: the image grows or shrinks by 7% per frame.
			if (getCurrentScale() < targetScale)
				tempScale = BIGGER;
			else
				tempScale = SMALLER;
		}

		@Override
		public void run()
		{
			mImgeMatrix.postScale(tempScale, tempScale, x, y);
			checkBorderNCenterWhenScale();
			setImageMatrix(mImgeMatrix);
			float currentScale = getCurrentScale();
			// Keeps stepping until a step reaches or passes the target, e.g. from 2.0 to 4.0, ten
			// steps give 3.93 and the eleventh gives 4.21.
			if (tempScale > 1.0f && currentScale < targetScale || tempScale < 1.0f && currentScale > targetScale)
			{
				postDelayed(this, 16);
			} else
			{
				// Corrective factor that lands exactly on the target, e.g. 4.0 / 4.21 ≈ 0.95,
				// re-centered like every other step.
				tempScale = targetScale / currentScale;
				mImgeMatrix.postScale(tempScale, tempScale, x, y);
				checkBorderNCenterWhenScale();
				setImageMatrix(mImgeMatrix);
				isAutoSacle = false;
			}
		}

	}

}
