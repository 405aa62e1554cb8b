/*
 * Header bar fragment with a title, a back button and a right menu icon, shown as set by the
 * three-argument constructor. The flags are plain fields read only when the view is created. With
 * the no-argument constructor the title is null and both buttons keep their layout visibility.
 */
package cn.norravia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norravia.ui.R;

/**
 * 
 * 主要为了加载工具栏而创建的
 */
public class ToolBarFragment extends Fragment implements View.OnClickListener {

	private ImageView menu_right;
	private Button iv_back;
	private TextView tv_title;

	// ---------------------------业务
	private String title;
	private boolean isBackShow;
	private boolean isMenuShow;

	public ToolBarFragment() {

	}

	/**
	 * 实例化标题栏只需这一种方法
	 * 
	 * @param title
	 *            显示的标题名称
	 * @param isBackshow
	 *            是否显示返回按钮
	 * @param isMenushow
	 *            是否显示菜单按钮
	 */
	public ToolBarFragment(String title, boolean isBackshow, boolean isMenushow) {
		this.title = title;
		isBackShow = isBackshow;
		isMenuShow = isMenushow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.header, container, false);

		menu_right = (ImageView) view.findViewById(R.id.button_header_right);// 右侧滑菜单
		iv_back = (Button) view.findViewById(R.id.button_header_left);// 主页返回按钮
		tv_title = (TextView) view.findViewById(R.id.text_header_title);// 显示的标题

		//注册监听
		menu_right.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		//按需显示按钮
		if (isBackShow) {
			iv_back.setVisibility(View.VISIBLE);
		}
		if (isMenuShow) {
			menu_right.setVisibility(View.VISIBLE);

		}

		tv_title.setText(title);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the hosting activity; the right menu icon has a listener but falls into
		// default and does nothing.
		case R.id.button_header_left:
			getActivity().finish();
			break;

		default:
			break;
		}

	}

}
