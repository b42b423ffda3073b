/*
 * Factory for ProgressDialog instances that carry a message. getProgressDialog also records its
 * dialog in a static field so closeProgressDialog can dismiss it later, while createLoadingDialog
 * does not track its dialog.
 */
package com.cn7782.allbank.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框: 只创建不显示, 由调用者 show()/dismiss()。closeProgressDialog 关闭最近创建的那个。
 */
public class ProgressDialogUtil {

	private static Dialog progressDialog;

	public static Dialog getProgressDialog(Context context, int msgId) {
		return getProgressDialog(context, context.getString(msgId));
	}

	public static Dialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		progressDialog = dialog;
		return dialog;
	}

	/** 启动时的加载对话框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}

	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so a second close call does nothing.
		progressDialog = null;
	}
}
