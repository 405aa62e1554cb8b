/*
 * Caches a row's root view and the child views found in it. The holder stores itself as the root
 * view's tag, so get returns it again for a recycled convertView, and getView looks each id up
 * once before serving it from the SparseArray.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的ViewHolder: 保存在convertView的tag中, 缓存一行里找过的控件
 */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		mConvertView.setTag(this);
	}

	/**
	 * 获取一行的ViewHolder, convertView为空时才加载布局
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes the convertView was created here, so its tag is a ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 通过控件id获取控件, 找过一次后从缓存中取
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, so it is searched again on the next call.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
