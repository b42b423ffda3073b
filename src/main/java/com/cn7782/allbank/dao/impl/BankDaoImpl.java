package com.cn7782.allbank.dao.impl;

import android.content.Context;

import com.cn7782.allbank.model.Bank;

/** 表 bank 的 DAO */
public class BankDaoImpl extends BaseDaoImpl<Bank> {

	public BankDaoImpl(Context context) {
		super(context, Bank.class);
	}
}
