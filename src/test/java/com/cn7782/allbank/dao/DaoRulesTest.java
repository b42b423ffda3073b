/*
 * Checks the write and read rules of three DAOs, each on its own table. The home-bank list is
 * rewritten by deleting all rows and inserting again in order. Page-stay and function-click events
 * are kept until their own table is cleared. Insert return values are compared with the ids read
 * back.
 */
package com.cn7782.allbank.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.FunClickEventDaoImpl;
import com.cn7782.allbank.dao.impl.PageEventDaoImpl;
import com.cn7782.allbank.model.FunctionClickModel;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.PageEventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 首页银行(addhome)、功能点击(funclick)、页面停留(pageevent)三张表的读写规则。 */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static HomeAddBankModel home(String title, String sortKey) {
		HomeAddBankModel model = new HomeAddBankModel();
		model.setTitle(title);
		// With no sort key given, none is set, and the row is expected to read back with "#".
		if (sortKey != null) {
			model.setSort_key(sortKey);
		}
		// is_choose is set to true but reads back false, so it is not among the stored columns.
		model.setIs_choose(true);
		return model;
	}

	/** HomeAddBankActivity 保存时: 全删后按选择顺序重新插入 */
	@Test
	public void addhomeRewriteKeepsOrderAndColumnsOnly() {
		AddBankDaoImpl dao = new AddBankDaoImpl(context);
		dao.insert(home("旧银行", "jiu"));
		// The earlier row is gone, so find returns just the two later inserts, in insert order.
		dao.deleteAll();
		dao.insert(home("招商银行", "zhaoshang"));
		dao.insert(home("自定义", null));

		List<HomeAddBankModel> rows = dao.find();
		assertEquals(2, rows.size());
		assertEquals("招商银行", rows.get(0).getTitle());
		assertEquals("zhaoshang", rows.get(0).getSort_key());
		assertEquals("#", rows.get(1).getSort_key());
		assertFalse(rows.get(0).getIs_choose());
	}

	/** PageAgent 记录页面停留, 上传后 PageEventUploadService 清空; 只清自己的表 */
	@Test
	public void eventsAreKeptUntilTheirOwnTableIsCleared() {
		PageEventDaoImpl pages = new PageEventDaoImpl(context);
		FunClickEventDaoImpl clicks = new FunClickEventDaoImpl(context);
		PageEventModel page = new PageEventModel();
		page.setPageName(".AboutActivity");
		page.setPageTime("2.5");
		// insert returns the new row id; inserting the same model again gives a second row with
		// the next id.
		long first = pages.insert(page);
		long second = pages.insert(page);
		assertTrue(first > 0);
		assertEquals(first + 1, second);

		FunctionClickModel click = new FunctionClickModel();
		click.setBankName("招商银行");
		click.setFunName("信用卡还款提醒");
		clicks.insert(click);

		List<PageEventModel> pageRows = pages.find();
		assertEquals(2, pageRows.size());
		assertEquals(".AboutActivity", pageRows.get(0).getPageName());
		assertEquals("2.5", pageRows.get(1).getPageTime());
		assertEquals(Integer.valueOf((int) second), pageRows.get(1).get_ID());

		// Clearing the page table leaves the click row in place.
		pages.deleteAll();
		assertEquals(0, pages.find().size());
		List<FunctionClickModel> clickRows = clicks.find();
		assertEquals(1, clickRows.size());
		assertEquals("信用卡还款提醒", clickRows.get(0).getFunName());
		clicks.deleteAll();
		assertEquals(0, clicks.find().size());
	}
}
