/*
 * A ViewPager adapter for an image carousel, built on BasePagerAdapter. Subclasses fill each
 * page's image through setImageView. The adapter attaches a click listener that reports the page
 * position to an OnMyItemClickListener. initDot separately fills a LinearLayout with one indicator
 * dot per item and highlights the pager's current page.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norravia.ui.R;

import java.util.List;

/**
 * 首页轮播图适配器（来源{@link BasePagerAdapter}）
 */

public abstract class CarouselPagerAdapter<T> extends BasePagerAdapter<T> {
	@SuppressWarnings("unused")
	private static final String TAG = "CarouselPagerAdapter";

	private int mItemImageViewId;
	/**
	 * Read when the image is clicked, not when the page is built, so a listener set later still
	 * receives clicks; while it is null, clicks do nothing.
	 */
	private OnMyItemClickListener mItemClickListener;

	public void setOnItemClickListener(OnMyItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	private Context context;

	public CarouselPagerAdapter(Context context, List<T> data,
			int itemLayoutId, int itemImagViewId) {
		super(context, data, itemLayoutId);
		this.context = context;
		mItemImageViewId = itemImagViewId;
	}

	/** 实例化轮播图条目，并为其中的图片控件设置点击事件 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The super call runs first; the lookup by mItemImageViewId and the returned
		// getContainerView() come after it.
		super.instantiateItem(container, position);
		ImageView iv_header = (ImageView) getItemViewById(mItemImageViewId);
		iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(position);
				}
			}
		});
		setImageView(iv_header, position);
		return getContainerView();
	}

	/**
	 * 在外部代码中setImageView
	 */
	public abstract void setImageView(ImageView iv, int position);

	/** 初始化指示器 */
	public void initDot(LinearLayout fl_indicator_dot, ViewPager vp) {
		// 清空指示器中所有的View
		fl_indicator_dot.removeAllViews();
		// With zero or one item, the container is only cleared, so a single image shows no dots.
		if (mData.size() > 1) {
			// 根据轮播图中的图片数量添加指示器控件
			for (int i = 0; i < mData.size(); i++) {
				ImageView img_dot = new ImageView(mContext);
				Resources rs = context.getResources();
				// px5 padding left and right and px7 top and bottom space the dots apart.
				img_dot.setPadding(rs.getDimensionPixelSize(R.dimen.px5),
						rs.getDimensionPixelSize(R.dimen.px7),
						rs.getDimensionPixelSize(R.dimen.px5),
						rs.getDimensionPixelSize(R.dimen.px7));
				// The highlight follows the pager position at the time initDot runs. Nothing here
				// updates it later, so initDot must be called again to move it.
				if (i == vp.getCurrentItem()) {
					// 当图片位置与指示器位置相同时，将指示器设置为选中状态
					img_dot.setImageResource(R.drawable.indicator_dot_bg_select);
				} else {
					// 图片位置与指示器位置不同时，将指示器设置为未选中状态
					img_dot.setImageResource(R.drawable.indicator_dot_bg_normal);
				}
				fl_indicator_dot.addView(img_dot);
			}
		}
	}

	/** 用于响应点击轮播图中的图片的接口 */
	public interface OnMyItemClickListener {
		public void onItemClick(int position);
	}

}
