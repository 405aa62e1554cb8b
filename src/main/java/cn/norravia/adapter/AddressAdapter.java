/*
 * Binds a list of AddressData records to ListView rows, each showing the contact name, phone, the
 * joined province/city/region/street text, a default-address marker and an edit button. Callers
 * pass the list in with setData and may mark a selection with setSelected. getSelected reports
 * that mark, and setData clears it. getView reuses rows through a ViewHolder kept in the view tag
 * and fills each row from the item at that position. It also wires the edit button to open
 * AddressEditActivity for a result on the hosting Activity.
 */
package cn.norravia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.norravia.json.bean.AddressData;
import cn.norravia.ui.AddressEditActivity;
import cn.norravia.ui.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list, so getCount returns 0 until setData is called.
	 */
	private ArrayList<AddressData> addressList = new ArrayList<AddressData>();
	private String addressID;
	/**
	 * Selection flag kept as 0 or 1: setSelected writes 1 only for a non-empty ID, and setData
	 * puts it back to 0.
	 */
	private int isSelected = 0;

	/** 构造器 */
	public AddressAdapter(Context context) {
		this.context = context;
	}

	/** 设置返回的地址数据 */
	public void setData(ArrayList<AddressData> addressList) {
		// The caller's list is stored by reference, not copied, so later changes to it appear once
		// the list view refreshes.
		this.addressList = addressList;
		isSelected = 0;
	}

	/** 设置选中的地址ID */
	public void setSelected(String addressID) {
		this.addressID = addressID;
		// Null and "" both count as no selection.
		isSelected = TextUtils.isEmpty(addressID) ? 0 : 1;
	}

	/** 判断是否有选择的地址 */
	public Boolean getSelected() {
		return isSelected == 1 ? true : false;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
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
			convertView = initView(holder);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the ViewHolder set on it when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			//获取用户名和电话
			String userName = addressList.get(position).getUserName();
			String userTel = addressList.get(position).getUserTel();
			holder.tv_name_item_manage_address.setText(userName);
			holder.tv_phone_item_manage_address.setText(userTel);
			//获取省，市，区，和详细地址
			String province = addressList.get(position).getProvince();
			String city = addressList.get(position).getCity();
			String region = addressList.get(position).getRegion();
			String address = addressList.get(position).getAddress();
			// The four parts are joined with no separator, e.g. "A" + "B" + "C" + "12" gives
			// "ABC12".
			holder.tv_address_item_manage_address.setText(province+city+region+address);
			//判断是否是默认地址，如果是默认地址，将设置默认的控件显示，否则隐藏
			isDefault(holder, position);
			
			//点击编辑按钮，带着当前地址跳转到编辑地址界面，并等待返回结果
			holder.ib_edit_item_manage_address.setOnClickListener(new View.OnClickListener() {
				
				// The click goes back to the hosting Activity's onActivityResult with request code
				// 1515.
				@Override
				public void onClick(View v) {
					((Activity) context).startActivityForResult(new Intent(
							context,AddressEditActivity.class)
							.putExtra("ADDRESS_DATA", addressList.get(position)), 1515);
				}
			});
		} else {
			convertView = null;
		}
		return convertView;
	}

	/** 初始化布局和控件 */
	private View initView(ViewHolder holder) {
		// Inflating with a null parent means the row is attached later by the ListView itself.
		View v = View.inflate(context, R.layout.item_lv_address, null);
		holder.tv_name_item_manage_address = (TextView) v
				.findViewById(R.id.tv_name_item_manage_address);
		holder.tv_phone_item_manage_address = (TextView) v
				.findViewById(R.id.tv_phone_item_manage_address);
		holder.tv_default_item_manage_address = (TextView) v
				.findViewById(R.id.tv_default_item_manage_address);
		holder.tv_address_item_manage_address = (TextView) v
				.findViewById(R.id.tv_address_item_manage_address);
		holder.ib_edit_item_manage_address = (ImageButton) v
				.findViewById(R.id.ib_edit_item_manage_address);
		return v;
	}

	/** 判断是否是默认地址 */
	private void isDefault(ViewHolder holder, int position) {
		// Comparing with "1".equals also covers a null flag, which counts as not default.
		if ("1".equals(addressList.get(position).getIsMr())) {
			holder.tv_default_item_manage_address.setVisibility(View.VISIBLE);
		} else {
			// The GONE branch is needed because a recycled row may still show the marker from an
			// earlier default item.
			holder.tv_default_item_manage_address.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		/** 用户名 */
		TextView tv_name_item_manage_address;
		/** 用户电话 */
		TextView tv_phone_item_manage_address;
		/** 是否是默认地址 */
		TextView tv_default_item_manage_address;
		/** 地址 */
		TextView tv_address_item_manage_address;
		/** 编辑按钮 */
		ImageButton ib_edit_item_manage_address;
	}

}
