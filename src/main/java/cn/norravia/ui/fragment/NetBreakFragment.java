/*
 * Shows a reload screen in a list's container when a request fails; its button calls onReLoad on
 * the host activity.
 */
package cn.norravia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norravia.ui.R;

/**
 * 列表请求失败时显示在fl_net_break里的断网界面, 点击重新加载
 */
public class NetBreakFragment extends Fragment implements View.OnClickListener {

	/**
	 * 宿主Activity实现该接口, 点击重新加载时再次请求数据
	 */
	public interface OnReLoadListener {
		/**
		 * Called when the reload button is clicked, so the host can repeat its request.
		 */
		void onReLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.net_break_view, container, false);
		view.findViewById(R.id.bt_reload).setOnClickListener(this);
		// 之前重新加载成功时容器被隐藏了, 再次断网时要重新显示
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host activity must implement OnReLoadListener, or the cast below throws
		// ClassCastException.
		case R.id.bt_reload:
			((OnReLoadListener) getActivity()).onReLoad();
			break;
		default:
			break;
		}
	}
}
