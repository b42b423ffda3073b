/*
 * Receives a task id and its result once the background work finishes.
 */
package com.cn7782.allbank.handler;

/**
 * 描述：对Handler的一个回调.
 */
public interface ICallbackListener<T> {

	void callBack(int taskId, T result);
}
