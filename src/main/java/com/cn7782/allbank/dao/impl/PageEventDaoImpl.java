/*
 * Data access for PageEventModel records: the constructor hands the model class to BaseDaoImpl,
 * from which every other member is inherited.
 */
package com.cn7782.allbank.dao.impl;

import android.content.Context;

import com.cn7782.allbank.model.PageEventModel;

/** 表 pageevent 的 DAO */
public class PageEventDaoImpl extends BaseDaoImpl<PageEventModel> {

	public PageEventDaoImpl(Context context) {
		super(context, PageEventModel.class);
	}
}
