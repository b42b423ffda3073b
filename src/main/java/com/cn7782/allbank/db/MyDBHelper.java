/*
 * Passes a fixed database name, schema version 8 and the list of model classes to the DBHelper
 * base constructor.
 */
package com.cn7782.allbank.db;

import android.content.Context;

import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.FunctionClickModel;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.PageEventModel;

public class MyDBHelper extends DBHelper {

	private static final String DBNAME = "iqinren";
	private static final int DBVERSION = 8;
	/**
	 * Each class listed here reaches DBHelper together with DBVERSION.
	 */
	private static final Class<?>[] clazz = { Bank.class ,PageEventModel.class,FunctionClickModel.class,HomeAddBankModel.class};
	
	public MyDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}
	
	
}
