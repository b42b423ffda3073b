/*
 * Binds the generic reflective DAO to HomeAddBankModel, adding nothing beyond the base class.
 */
package com.cn7782.allbank.dao.impl;

import android.content.Context;

import com.cn7782.allbank.model.HomeAddBankModel;

/** 表 addhome 的 DAO */
public class AddBankDaoImpl extends BaseDaoImpl<HomeAddBankModel> {

	public AddBankDaoImpl(Context context) {
		super(context, HomeAddBankModel.class);
	}
}
