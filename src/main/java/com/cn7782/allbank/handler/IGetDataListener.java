/*
 * Produces the result for a task id on HandlerUtil's worker thread.
 */
package com.cn7782.allbank.handler;

/**
 * 获取数据(Call)需要展开线程,所以必须是一个接口.
 */
public interface IGetDataListener<T> {

	T getData(int taskId);
}
