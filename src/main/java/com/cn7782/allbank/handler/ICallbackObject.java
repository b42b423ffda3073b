/*
 * Bundles everything one HandlerUtil.execute call needs: the data producer, the result consumer,
 * optional progress UI and the result that was produced. The constructors cover three setups: no
 * progress UI, a Dialog, or a View. The setters allow the same setups after construction, and
 * could set both a dialog and a view.
 */
package com.cn7782.allbank.handler;

import android.app.Dialog;
import android.view.View;

public class ICallbackObject<T> {

	/**
	 * May be null; the handler then only hides the progress UI, and the result is not delivered.
	 */
	private ICallbackListener<T> callbackListener;
	/**
	 * Must be non-null before HandlerUtil.execute, because its worker thread calls getData on it
	 * without a check.
	 */
	private IGetDataListener<T> getDataListener;
	private Dialog progressDialog;
	private View progressView;

	/**
	 * Written on the worker thread by HandlerUtil, then read on the handler's thread after the
	 * message is sent.
	 */
	private T result;

	/**
	 * Leaves every field null, so a data listener must be set before execute.
	 */
	public ICallbackObject() {

	}

	/**
	 * 执行Call方法后进行回调,Call方法在工作线程执行
	 *
	 * @param callbackListener
	 * @param getDataListener
	 */
	public ICallbackObject(ICallbackListener<T> callbackListener,
			IGetDataListener<T> getDataListener) {
		this.callbackListener = callbackListener;
		this.getDataListener = getDataListener;
	}

	/**
	 * 执行前显示Dialog,执行后关闭Dialog,以及回调
	 *
	 * @param callbackListener
	 * @param getDataListener
	 * @param progressDialog
	 */
	public ICallbackObject(ICallbackListener<T> callbackListener,
			IGetDataListener<T> getDataListener, Dialog progressDialog) {
		this.callbackListener = callbackListener;
		this.getDataListener = getDataListener;
		this.progressDialog = progressDialog;
	}
	
	/**
	 * 执行前显示View,执行后关闭View,以及回调
	 *
	 * @param callbackListener
	 * @param getDataListener
	 * @param progressView
	 */
	public ICallbackObject(ICallbackListener<T> callbackListener,
			IGetDataListener<T> getDataListener, View progressView) {
		this.callbackListener = callbackListener;
		this.getDataListener = getDataListener;
		this.progressView = progressView;
	}

	public ICallbackListener<T> getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(ICallbackListener<T> callbackListener) {
		this.callbackListener = callbackListener;
	}

	public IGetDataListener<T> getGetDataListener() {
		return getDataListener;
	}

	public void setGetDataListener(IGetDataListener<T> getDataListener) {
		this.getDataListener = getDataListener;
	}

	public Dialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(Dialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public View getProgressView() {
		return progressView;
	}

	public void setProgressView(View progressView) {
		this.progressView = progressView;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

}
