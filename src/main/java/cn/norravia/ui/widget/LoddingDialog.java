/*
 * Small loading dialog of a fixed px200 square with a light 0.2 dim behind it; the inherited lp is
 * applied only after its size and dim are set.
 */
package cn.norravia.ui.widget;

import android.content.Context;

import cn.norravia.ui.R;

/**
 * 加载数据时转小环环的dialog
 * 
 */
public class LoddingDialog extends BaseDialog {

	public LoddingDialog(Context context) {
		super(context);
		setMyContentView(R.layout.lodding_dilog);
		lp.width = context.getResources().getDimensionPixelSize(R.dimen.px200);  
		lp.height = context.getResources().getDimensionPixelSize(R.dimen.px200);  
		lp.dimAmount = 0.2f;//背景变暗 
		getWindow().setAttributes(lp); 
	}

}
