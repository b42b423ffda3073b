/*
 * Tests the tax, mortgage and return calculators by typing into their fields, picking from their
 * selection dialogs and pressing calculate, then checking the formatted results. The tax and
 * mortgage screens are reached from the home list's fourth row, and the return screen by a direct
 * intent. The rate table is also checked on its own through
 * ProvideCalcuteConstants.getProvideRate.
 */
package com.cn7782.allbank.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.ProvideCalcuteConstants;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J27 个税计算、J28 房贷计算(首页第 7、8 格)、J29 理财收益模拟, 以及它们依据的税率档和利率表。 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	/** 首页功能列表第 4 行: 左格是第 7 项「个税计算」, 右格是第 8 项「房贷计算」。 */
	private static <T extends Activity> T openTile(int cell) {
		// Each opening starts from a fresh server state.
		BackendServer.reset();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_datas);
		// getView with no convertView builds a new row whose cells carry the home screen's click
		// handlers. Clicking one starts the calculator, which startNext then creates.
		list.getAdapter().getView(3, null, list).findViewById(cell).performClick();
		return AppHost.startNext(home, 10000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点选择框, 在弹出的列表里点第 index 项。 */
	private static void pick(Activity a, int id, int index) {
		a.findViewById(id).performClick();
		// The selector opens an AlertDialog list; the latest dialog is the one that click just
		// showed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	@Test
	public void taxFromTileSeven() {
		HomeTaxCalculateActivity tax = openTile(R.id.ly_left);
		tax.findViewById(R.id.tip_save_btn).performClick();
		// Pressing calculate with empty fields reports a missing salary instead of showing a
		// result.
		assertEquals("请输入月工资所得", ShadowToast.getTextOfLatestToast());

		type(tax, R.id.salary_number, "10000");
		type(tax, R.id.social_number, "1000");
		type(tax, R.id.other_number, "0");
		tax.findViewById(R.id.tip_save_btn).performClick();
		assertEquals(View.VISIBLE, tax.findViewById(R.id.result_layout).getVisibility());
		// Taxable income is 10000 - 1000 - 0 - 3500 = 5500, in the 20% band: 5500 x 20% - 555 =
		// 545.
		assertEquals("5500.00元", text(tax, R.id.resultAllSalary)); // 20% 档
		assertEquals("545.00元", text(tax, R.id.resultTax));
		assertEquals("8455.00元", text(tax, R.id.resultSalary)); // 10000 - 1000 - 545

		type(tax, R.id.salary_number, "3510"); // 所得额 10 元: 税 0.30 元
		type(tax, R.id.social_number, "0");
		tax.findViewById(R.id.tip_save_btn).performClick();
		assertEquals("0.30元", text(tax, R.id.resultTax));

		// A lone dot is not a number, so the calculation is refused with a toast.
		type(tax, R.id.other_number, ".");
		tax.findViewById(R.id.tip_save_btn).performClick();
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
	}

	/** 七档税率在每个档边上接续: 应纳税所得额 → 月税额。 */
	@Test
	public void taxBracketEdges() {
		HomeTaxCalculateActivity tax = Robolectric.buildActivity(HomeTaxCalculateActivity.class).setup().get();
		int[] taxable = { -100, 0, 1499, 1500, 4500, 9000, 35000, 55000, 80000, 100000 };
		String[] expected = { "0.00元", "0.00元", "44.97元", "45.00元", "345.00元", "1245.00元", "7745.00元",
				"13745.00元", "22495.00元", "31495.00元" };
		for (int i = 0; i < taxable.length; i++) {
			// Adding 3500 makes the taxable income exactly taxable[i], so each band edge meets the
			// next. For example, 1499 x 3% = 44.97 and 1500 x 3% = 45, while -100 and 0 give no
			// tax.
			type(tax, R.id.salary_number, String.valueOf(taxable[i] + 3500));
			type(tax, R.id.social_number, "0");
			type(tax, R.id.other_number, "0");
			tax.findViewById(R.id.tip_save_btn).performClick();
			assertEquals("所得额 " + taxable[i], expected[i], text(tax, R.id.resultTax));
		}
	}

	@Test
	public void mortgageFromTileEight() {
		HomeProvideCalculateActivity loan = openTile(R.id.ly_right);
		// 商业贷款, 等额本息, 单价×面积, 7 成, 20 年, 2012年7月6日基准利率
		pick(loan, R.id.provide_type, 0);
		pick(loan, R.id.hh_style, 0);
		// Price 10000 per unit x area 100 = 1,000,000, shown as 100.00万.
		type(loan, R.id.hourse_price, "10000");
		type(loan, R.id.hourse_area, "100");
		// Index 3 is 70%: a loan of 700,000, with 300,000 paid up front.
		pick(loan, R.id.mortgage_percent, 3);
		// Index 19 is 20 years, which is 240 monthly payments.
		pick(loan, R.id.mortgage_year_number, 19);
		pick(loan, R.id.provide_rate, 1);
		assertEquals("6.55%", text(loan, R.id.provide_rate));
		loan.findViewById(R.id.tip_save_btn).performClick();
		assertEquals("100.00万元", text(loan, R.id.hourseSalary));
		assertEquals("70.00万元", text(loan, R.id.provideSalary));
		// Equal installments: 5239.63 x 240 is about 1,257,511 repaid, of which about 557,511 is
		// interest.
		assertEquals("125.75万元", text(loan, R.id.hhSalary));
		assertEquals("55.75万元", text(loan, R.id.interestSalary));
		assertEquals("30.00万元", text(loan, R.id.firstSalary));
		assertEquals("5239.63元", text(loan, R.id.moneyHHSalary));

		// 组合贷款, 等额本金: 商业 30 万、公积金 20 万, 10 年, 2012年6月8日基准利率
		pick(loan, R.id.provide_type, 2);
		assertEquals(View.GONE, loan.findViewById(R.id.mortgage_layout).getVisibility());
		pick(loan, R.id.hh_style, 1);
		// For a combined loan the two amount fields hold the commercial and fund amounts in 万,
		// here 30 and 20.
		type(loan, R.id.hourse_price, "30");
		type(loan, R.id.hourse_area, "20");
		pick(loan, R.id.mortgage_year_number, 9);
		pick(loan, R.id.provide_rate, 5);
		assertEquals("商业:6.80%\n公积金:4.70%", text(loan, R.id.provide_rate));
		loan.findViewById(R.id.tip_save_btn).performClick();
		assertEquals("50.00万元", text(loan, R.id.provideSalary));
		assertEquals("65.02万元", text(loan, R.id.hhSalary));
		assertEquals("15.02万元", text(loan, R.id.interestSalary));
		assertEquals("0.00万元", text(loan, R.id.firstSalary));
		assertEquals("10年(120期)", text(loan, R.id.periodsNumber));
		// Equal principal: commercial interest 300000 x 6.8%/12 x 121/2 is about 102,850, and fund
		// interest 200000 x 4.7%/12 x 121/2 is about 47,392. Together with the principal that
		// makes about 650,242 over 120 months, or 5418.68 a month on average.
		assertEquals("5418.68元", text(loan, R.id.moneyHHSalary));
	}

	private static float rate(String type, int years, String title) {
		// Builds the term label the table is keyed by; for example, 10 years gives "10年(120期)".
		return Float.parseFloat(ProvideCalcuteConstants.getProvideRate(type, years + "年(" + years * 12 + "期)", title));
	}

	/** 2012 年利率表: 商业贷款分 1 年、2-3 年、4-5 年、5 年以上, 公积金分 5 年内外; 再乘倍数或折扣。 */
	@Test
	public void rateTableByTerm() {
		String base7 = "2012年7月6日基准利率", base6 = "2012年6月8日基准利率";
		int[] years = { 1, 2, 3, 4, 5, 6, 30 };
		float[] business7 = { 6.0f, 6.15f, 6.15f, 6.4f, 6.4f, 6.55f, 6.55f };
		float[] business6 = { 6.31f, 6.4f, 6.4f, 6.65f, 6.65f, 6.8f, 6.8f };
		float[] fund7 = { 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.5f, 4.5f };
		float[] fund6 = { 4.2f, 4.2f, 4.2f, 4.2f, 4.2f, 4.7f, 4.7f };
		for (int i = 0; i < years.length; i++) {
			assertEquals(years[i] + "年", business7[i], rate("商业贷款", years[i], base7), 1e-4);
			assertEquals(years[i] + "年", business6[i], rate("商业贷款", years[i], base6), 1e-4);
			assertEquals(years[i] + "年", fund7[i], rate("公积金贷款", years[i], base7), 1e-4);
			assertEquals(years[i] + "年", fund6[i], rate("公积金贷款", years[i], base6), 1e-4);
		}
		// Multiples and discounts scale the base rate for terms over 5 years: 6.55 x 1.1 = 7.205,
		// 6.55 x 0.8 = 5.24 and 4.7 x 0.85 = 3.995.
		assertEquals(7.205f, rate("商业贷款", 10, "2012年7月6日利率(1.1倍)"), 1e-4);
		assertEquals(5.24f, rate("商业贷款", 10, "2012年7月6日利率(8折)"), 1e-4);
		assertEquals(3.995f, rate("公积金贷款", 10, "2012年6月8日利率(8.5折)"), 1e-4);
		// A combined loan yields display text rather than a number, with its own spacing after the
		// newline.
		assertEquals("商业:6.55%\n 公积金:4.5%", ProvideCalcuteConstants.getProvideRate("组合贷款", "10年(120期)", base7));
	}

	@Test
	public void returnSimulatorStartedByIntent() {
		// The return calculator is started by intent rather than from a home tile.
		HomeFinanceActivity finance = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				HomeFinanceActivity.class));
		pick(finance, R.id.finance_type, 4);
		assertEquals("一年定存", text(finance, R.id.finance_type));
		assertEquals("3.00", text(finance, R.id.income_rate));
		type(finance, R.id.invest_number, "10000");
		finance.findViewById(R.id.calcute_btn).performClick();
		assertEquals("到期收益约为：", text(finance, R.id.result_tip));
		// 10000 at 3.00% gives 300.00.
		assertEquals("300.00元", text(finance, R.id.result_tv));

		type(finance, R.id.invest_number, ".");
		finance.findViewById(R.id.calcute_btn).performClick();
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
	}
}
