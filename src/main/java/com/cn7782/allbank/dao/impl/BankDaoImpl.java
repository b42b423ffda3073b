/*
 * Bank DAO whose updates also drop two ACache entries, so cached bank lists are rebuilt from the
 * table.
 */
package com.cn7782.allbank.dao.impl;

import android.content.Context;

import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.util.ACache;

/** 表 bank 的 DAO */
public class BankDaoImpl extends BaseDaoImpl<Bank> {

	private final Context context;

	public BankDaoImpl(Context context) {
		super(context, Bank.class);
		this.context = context;
	}

	/** 更新后清除缓存的常用/已添加银行列表, 下次由表重新读出 */
	@Override
	public int update(Bank entity) {
		// The cache keys are removed after the write whatever the row count, even when zero rows
		// changed.
		int rows = super.update(entity);
		ACache aCache = ACache.get(context);
		aCache.remove("used_bank");
		aCache.remove("add_bank");
		return rows;
	}
}
