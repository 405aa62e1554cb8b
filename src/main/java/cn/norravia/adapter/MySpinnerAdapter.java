/*
 * Shows Cityinfo entries by name in a spinner for province, city and district selection. The list
 * can be swapped with setData, and ids come from each entry's numeric id string.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norravia.ui.R;
import cn.norravia.ui.base.Cityinfo;

import java.util.List;

/**
 * 省市区下拉框的适配器
 */
public class MySpinnerAdapter extends BaseAdapter {

	private List<Cityinfo> data;
	private Context context;

	public MySpinnerAdapter(List<Cityinfo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	/** 更换数据, 需再调用 notifyDataSetChanged */
	public void setData(List<Cityinfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string is parsed as a long, so a null or non-numeric id throws
		// NumberFormatException here.
		return Long.parseLong(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row exists; the text is rebound every time, so a reused
		// row shows this position's name.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_spinner, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_spinner_tv);
		tv.setText(data.get(position).getCity_name());
		return convertView;
	}

}
