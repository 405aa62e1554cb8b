/*
 * Shows a list of coupons, one row each, with a title built from the coupon type, amount and
 * number, and an end-date line. Each row also shows either a get button or a seal image, depending
 * on the isExist flag. Rows are recycled through a ViewHolder kept in the view tag.
 */
package cn.norravia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norravia.impl.CouponImpl;
import cn.norravia.json.bean.CouponJsonData;
import cn.norravia.ui.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private List<CouponJsonData> data;
	private Context context;
	private CouponImpl impl;
	private String tag = "CouponAdapter";

	/**
	 * This constructor leaves data and context null, so getCount and getView need the
	 * three-argument form.
	 */
	public CouponAdapter() {
		super();
	}

	public CouponAdapter(List<CouponJsonData> data, Context context,
			CouponImpl impl) {
		super();
		this.data = data;
		this.context = context;
		this.impl = impl;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.coupon_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_title_item_coupon);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_time_item_coupon);
			holder.getAll = (Button) convertView
					.findViewById(R.id.bt_get_item_coupon);
			holder.seal = (ImageView) convertView.findViewById(R.id.iv_seal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type "0" gives amount + "元抵用券" + number, e.g. amount 10 and number 3 give "10元抵用券3".
		// Type "1" uses "折优惠券" instead. Any other type leaves the title as it was, which on a
		// recycled row is an earlier item's text.
		if("0".equals(data.get(position).couponType)){
			holder.title.setText(data.get(position).couponAmount+"元抵用券"+data.get(position).couponNumber);
		}else if("1".equals(data.get(position).couponType)){
			holder.title.setText(data.get(position).couponAmount+"折优惠券"+data.get(position).couponNumber);
		}
		
		holder.time.setText(data.get(position).getCouponEndDate + "截止");
		// Only "1" shows the seal; null or any other value shows the button. INVISIBLE keeps the
		// hidden view's space, so the row layout does not shift.
		if ("1".equals(data.get(position).isExist)) {
			holder.getAll.setVisibility(View.INVISIBLE);
			holder.seal.setVisibility(View.VISIBLE);
		} else {
			holder.getAll.setVisibility(View.VISIBLE);
			holder.seal.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView time;
		private Button getAll;
		private ImageView seal;
	}
}
