/*
 * Builds an AlertDialog with a title, a caller-supplied content view and 取消/确定 buttons; 确定 hands
 * that content view to the listener set by setOnRightButtonClickListener.
 */
package com.edu.jingcheng.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 标题 + 自定义内容 + 取消/确定 的对话框
 */
public class OkCancelDialogFragment extends DialogFragment {
	private String title;
	private View contentView;
	private OnRightButtonClickListener listener;

	public interface OnRightButtonClickListener {
		void onRightButtonClick(View view);
	}

	/** For recreation by the framework only. */
	public OkCancelDialogFragment() {
	}

	/**
	 * Only this constructor sets title and contentView; an instance made by the no-argument one
	 * builds a dialog without them.
	 */
	public OkCancelDialogFragment(String title, View contentView) {
		this.title = title;
		this.contentView = contentView;
	}

	public void setOnRightButtonClickListener(OnRightButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both buttons close the dialog; 确定 calls the listener first.
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setView(contentView)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// The listener gets the same content view, so it can read whatever the
							// user entered in it.
							listener.onRightButtonClick(contentView);
						}
					}
				}).create();
	}
}
