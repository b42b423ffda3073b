/*
 * Runs an IGetDataListener.getData call on a new background thread and delivers the result back
 * through one shared static Handler. execute first shows the optional progress dialog or view. The
 * worker then stores the result in the ICallbackObject and posts it as msg.obj, with the task id
 * in msg.what. The handler hides the progress UI and passes that id and result to the
 * ICallbackListener.
 */
package com.cn7782.allbank.handler;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class HandlerUtil {

	/**
	 * Built with the no-argument constructor when the class loads, so it binds to that thread's
	 * Looper, and handleMessage runs there.
	 */
	private static final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			ICallbackObject<Object> iCallbackObject = (ICallbackObject<Object>) msg.obj;
			ICallbackListener<Object> callbackListener = iCallbackObject
					.getCallbackListener();
			Dialog progressDialog = iCallbackObject.getProgressDialog();
			View progressView = iCallbackObject.getProgressView();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (progressView!=null) {
				if (progressView.getVisibility() == View.VISIBLE) {
					progressView.setVisibility(View.INVISIBLE);
				}
			}
			if (callbackListener != null) {
				callbackListener.callBack(msg.what, iCallbackObject.getResult());
			}
		};
	};

	public static <T> void execute(final int taskId,
			final ICallbackObject<T> iCallbackObject) {
		if (iCallbackObject.getProgressDialog()!=null) {
			iCallbackObject.getProgressDialog().show();
		}
		if (iCallbackObject.getProgressView()!=null) {
			if (iCallbackObject.getProgressView().getVisibility() == View.INVISIBLE) {
				iCallbackObject.getProgressView().setVisibility(View.VISIBLE);
			}
		}
		
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = taskId;
				T result = iCallbackObject.getGetDataListener().getData(
						taskId);
				iCallbackObject.setResult(result);
				msg.obj = iCallbackObject;
				handler.sendMessage(msg);
			};
		}.start();
	}
}
