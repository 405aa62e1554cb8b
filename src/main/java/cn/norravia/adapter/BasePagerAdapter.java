/*
 * Backs a ViewPager with pages inflated from one item layout over a list of data. instantiateItem
 * inflates a page, adds it to the container and records it as the latest page. A subclass
 * overriding it calls super first, reads controls through getItemViewById and returns
 * getContainerView, so both helpers refer to the page just built. destroyItem removes the view
 * that instantiateItem returned.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器基类: 每一页由条目布局填充, 子类在instantiateItem中先调用super,
 * 再通过getItemViewById取控件, 最后返回getContainerView()
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
	protected Context mContext;
	protected List<T> mData;
	/** 条目布局 */
	protected int mItemLayoutId;
	/** 最近一次实例化的条目 */
	private View mContainerView;

	public BasePagerAdapter(Context context, List<T> data, int itemLayoutId) {
		mContext = context;
		mData = data;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page View itself as the key object.
		return view == object;
	}

	/** 填充条目布局并加入ViewPager */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the view is added explicitly on the next line; passing the
		// container still applies its layout params.
		mContainerView = LayoutInflater.from(mContext).inflate(mItemLayoutId, container, false);
		container.addView(mContainerView);
		return mContainerView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 在当前条目中查找控件 */
	public View getItemViewById(int viewId) {
		// Throws NullPointerException if called before any page was instantiated.
		return mContainerView.findViewById(viewId);
	}

	/** 当前条目的根View */
	public View getContainerView() {
		return mContainerView;
	}
}
