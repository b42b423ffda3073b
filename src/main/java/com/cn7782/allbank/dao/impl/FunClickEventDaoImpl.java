/*
 * Data access for FunctionClickModel records: the constructor hands the model class to
 * BaseDaoImpl, from which every other member is inherited.
 */
package com.cn7782.allbank.dao.impl;

import android.content.Context;

import com.cn7782.allbank.model.FunctionClickModel;

/** 表 funclick 的 DAO */
public class FunClickEventDaoImpl extends BaseDaoImpl<FunctionClickModel> {

	public FunClickEventDaoImpl(Context context) {
		super(context, FunctionClickModel.class);
	}
}
