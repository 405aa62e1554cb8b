/*
 * Base list adapter where every row comes from one layout and a subclass only binds data in
 * convert. getView gets a recycled or new ViewHolder, passes it with the row's item to convert,
 * and returns the holder's root view.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的适配器: 子类只需在convert中绑定每一行的数据
 * 
 * @param <T>
 *            列表中数据的类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	/** 每一行的布局 */
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, while getItem would fail on it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用convertView及其中缓存的控件
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 绑定一行的数据
	 * 
	 * @param holder
	 *            该行的ViewHolder, 通过getView(id)获取控件
	 * @param item
	 *            该行的数据
	 */
	public abstract void convert(ViewHolder holder, T item);
}
