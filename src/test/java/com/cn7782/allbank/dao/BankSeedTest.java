/*
 * Seeds the bank table from DataSource's SQL list the way HomeActivity's insertData does, then
 * reads it back through BankDaoImpl. One test checks row count, order and ids, and the
 * isAdded/isUsed selections, then puts the used list into ACache. The other updates one bank and
 * checks that the selections follow the change.
 */
package com.cn7782.allbank.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.data.DataSource;
import com.cn7782.allbank.db.MyDBHelper;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.util.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.List;

/** 首次启动时按 HomeActivity.insertData 的做法写入 bank 表, 再用 BankDaoImpl 读回。 */
@RunWith(RobolectricTestRunner.class)
public class BankSeedTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void seed() {
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		List<String> sqlList = DataSource.getSqlList();
		// All inserts run in one transaction; endTransaction commits only because
		// setTransactionSuccessful was called first.
		db.beginTransaction();
		// Deleting every bank row first is what lets seed run twice without doubling the rows.
		db.execSQL(" delete from bank");
		for (String sql : sqlList) {
			db.execSQL(sql);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	private List<Bank> find(BankDaoImpl dao, String selection, String... args) {
		// Only the selection and its arguments are given; the other five parameters are null.
		return dao.find(null, selection, args, null, null, null, null);
	}

	@Test
	public void seedingFillsBankTableInDataSourceOrder() {
		seed();
		seed(); // 首次启动中断后再来一次: 不重复, 编号不变
		BankDaoImpl dao = new BankDaoImpl(context);

		List<Bank> all = dao.find();
		assertEquals(DataSource.getSqlList().size(), all.size());
		assertEquals(all.size(), dao.findAll().size());
		assertEquals(Integer.valueOf(1), all.get(0).get_ID());
		assertEquals("浙商银行", all.get(0).getBankName());
		assertEquals("4008308003,,,3", all.get(17).getEmergencyTel());

		List<Bank> added = find(dao, "isAdded=?", "1");
		List<Bank> used = find(dao, "isAdded=? and isUsed=?", "1", "1");
		// The seed marks 23 banks as both added and used, and none as added but unused.
		assertEquals(23, added.size());
		assertEquals(23, used.size());
		assertEquals(0, find(dao, "isAdded=? and isUsed=?", "1", "0").size());
		assertEquals("平安银行", used.get(22).getBankName());
		// HomeActivity 随后把列表放进 ACache, MyMainActivity 从那里取
		ACache.get(context).put("used_bank", (Serializable) used);
		assertEquals(23, ((List<?>) ACache.get(context).getAsObject("used_bank")).size());
	}

	@Test
	public void updateWritesBackByIdSoSelectionsFollow() {
		seed();
		BankDaoImpl dao = new BankDaoImpl(context);
		// Row 30 is expected to start unadded, so after the update it is the only bank that is
		// added but unused.
		Bank bank = dao.find().get(30);
		bank.setIsAdded(1);
		dao.update(bank);

		List<Bank> added = find(dao, "isAdded=? and isUsed=?", "1", "0");
		assertEquals(1, added.size());
		assertEquals(bank.get_ID(), added.get(0).get_ID());
		assertEquals(bank.getBankName(), added.get(0).getBankName());
		assertEquals(DataSource.getSqlList().size(), dao.find().size());
	}
}
