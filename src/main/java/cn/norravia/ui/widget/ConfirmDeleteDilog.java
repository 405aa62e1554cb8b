/*
 * Two-button confirmation dialog: cancel only closes it, while sure calls the delete listener and
 * then closes it.
 */
package cn.norravia.ui.widget;

import android.content.Context;
import android.view.View;

import cn.norravia.ui.R;

/**
 * 删除单个条目的确定删除dialog
 */
public class ConfirmDeleteDilog extends BaseDialog {

	private OnDeleteListener mDeleteListener;

	public ConfirmDeleteDilog(Context context) {
		super(context);
		
		setMyContentView(R.layout.confirm_delete_dialog);

		setMyClickListener(R.id.btn_cancel, R.id.btn_sure);
	}

	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		mDeleteListener = deleteListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel://取消
			dismiss();
			break;
		case R.id.btn_sure://确定
			// A listener must be set with setOnDeleteListener before the sure button is tapped,
			// because it is called without a null check.
			mDeleteListener.onDelete();
			dismiss() ;
			break;
		}
	}

	/**
	 * 删除单个条目的监听
	 */
	public interface OnDeleteListener {
		void onDelete();
	}

}
