/*
 * Exercises the repayment and debit reminders from their own entry points: the home tiles, the
 * list screens and the edit screen, plus firing an alarm, re-arming after boot or home start, and
 * the 20-day break reminder. Each alarm is found among ShadowAlarmManager's scheduled alarms by
 * its PendingIntent request code. Expected trigger times come from next and daysTo, computed from
 * today's clock in the same way. Saved reminders live in SharepreferenceUtil strings and are read
 * back directly.
 */
package com.cn7782.allbank.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.CreditCardTipActivity;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.activity.TipActivity;
import com.cn7782.allbank.config.FileCacheConfig;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.CreditCardTip;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.List;

/** 还款提醒、扣款提醒、提醒弹出、重设闹钟、20天休息提醒 (J13–J17), 从各自的入口走。 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

	/**
	 * Minute precision, so the seconds of the chosen time do not affect comparisons.
	 */
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The home screen fills the bank table as it loads; later lookups by name need those rows.
	 */
	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		BankDaoImpl banks = new BankDaoImpl(context);
		AppHost.idleUntil(() -> banks.find().size() > 0, 10000);
		return home;
	}

	/** 首页第二行: 还款提醒 | 扣款提醒, 每次取都按当前的提醒重新画 */
	private static View tipRow(HomeActivity home) {
		ListView lv = (ListView) home.findViewById(R.id.lv_datas);
		// Row 1 is built afresh on each call, so it shows the reminders as they are now.
		return lv.getAdapter().getView(1, null, lv);
	}

	private static <T extends Activity> T openTile(HomeActivity home, int side) {
		tipRow(home).findViewById(side).performClick();
		return AppHost.startNext(home, 5000);
	}

	private static View rowOf(BaseActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listview_notice);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static <T extends Activity> T openRow(BaseActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listview_notice);
		lv.performItemClick(rowOf(list, position), position, 0);
		return AppHost.startNext(list, 5000);
	}

	private static void pick(Activity a, int field, int which) {
		a.findViewById(field).performClick();
		// Opens the field's choice dialog and clicks item which (0-based).
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** 时间对话框按“设置”(取它打开时的时间, 即现在) */
	private static void pickTime(Activity a) {
		a.findViewById(R.id.tip_time).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private ScheduledAlarm alarm(int id) {
		for (ScheduledAlarm a : alarms()) {
			// Returns the first alarm whose PendingIntent has this request code, or null if none
			// does.
			if (shadowOf(a.operation).getRequestCode() == id) {
				return a;
			}
		}
		return null;
	}

	private static String title(ScheduledAlarm a) {
		return shadowOf(a.operation).getSavedIntent().getStringExtra("title");
	}

	private static String minute(long millis) {
		return MINUTE.format(LocalDateTime.ofInstant(new Date(millis).toInstant(), ZoneId.systemDefault()));
	}

	/** 下一个 day 日 time 时 (已过则下个月) */
	private static String next(int day, String time) {
		// For example, on the 20th, next(12, "09:00") gives the 12th of next month at 09:00,
		// because this month's 12th has passed. withDayOfMonth throws for a day the current month
		// lacks; the tests use days up to 20.
		LocalDateTime at = LocalDate.now().withDayOfMonth(day).atTime(LocalTime.parse(time));
		return MINUTE.format(at.isAfter(LocalDateTime.now()) ? at : at.plusMonths(1));
	}

	private static long daysTo(int day) {
		LocalDate today = LocalDate.now();
		LocalDate due = today.withDayOfMonth(day);
		// For example, on the 20th, daysTo(15) counts to the 15th of next month, while on the 15th
		// itself it is 0.
		return ChronoUnit.DAYS.between(today, due.isBefore(today) ? due.plusMonths(1) : due);
	}

	private Bank bank(String name) {
		// Matches the stored name exactly, so names with a trailing space must include it.
		return new BankDaoImpl(context).find(null, "bankName=?", new String[] { name }, null, null, null, null).get(0);
	}

	/** J13: 首页“还款提醒”→ 添加(招商银行, 名字带尾空格)→ 列表 → 修改页 → 取消 */
	@Test
	public void repaymentReminderIsAddedListedAndCancelled() {
		HomeAddBankModel chosen = new HomeAddBankModel();
		chosen.setTitle("招商银行");
		new AddBankDaoImpl(context).insert(chosen);
		HomeActivity home = home();
		// The bank record's id becomes the alarm's request code.
		int id = bank("招商银行 ").get_ID();

		BaseActivity list = openTile(home, R.id.ly_left);
		assertEquals(0, ((ListView) list.findViewById(R.id.listview_notice)).getCount());
		list.getBtnRight().performClick();
		BaseActivity add = AppHost.startNext(list, 5000);
		pick(add, R.id.hh_bank_name, 0);
		assertEquals("招商银行 ", text(add, R.id.hh_bank_name));
		// Item 14 is 每月15日 and item 3 of tip_before is 提前3天.
		pick(add, R.id.hh_date, 14);
		pick(add, R.id.tip_before, 3);
		pickTime(add);
		pick(add, R.id.tip_style, 0);
		String time = text(add, R.id.tip_time);
		add.findViewById(R.id.tip_save_btn).performClick();

		assertTrue(add.isFinishing());
		// The fields are joined by "&&": day, days ahead, time, message template, bank id, and the
		// name without its trailing space.
		assertEquals("每月15日&&提前3天&&" + time + "&&XX银行信用卡还有xx天到还款日，请及时还款！&&" + id + "&&招商银行",
				SharepreferenceUtil.getBankCreditCardTip("招商银行"));
		ScheduledAlarm alarm = alarm(id);
		assertEquals("招商银行信用卡还有3天到还款日，请及时还款！", title(alarm));
		// Three days before the 15th gives the 12th, at the picked time.
		assertEquals(next(12, time), minute(alarm.triggerAtTime));
		// The tile shows a countdown, or "today" when the due day is today.
		assertEquals(daysTo(15) == 0 ? "今天是还款日" : "还款提醒(还有" + daysTo(15) + "天)", text(tipRow(home), R.id.tv_1));

		list = openTile(home, R.id.ly_left);
		View row = rowOf(list, 0);
		assertEquals("招商银行 ", text(row, R.id.bank_name));
		assertEquals("每月15日", text(row, R.id.tip_day));
		assertEquals("" + daysTo(15), text(row, R.id.last_day_num));
		assertEquals(next(12, time), text(row, R.id.tip_date));

		BaseActivity edit = openRow(list, 0);
		assertEquals("招商银行还款提醒", text(edit, R.id.tv_title));
		assertEquals("提前3天", text(edit, R.id.tip_before));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tip_cancel_btn).getVisibility());
		edit.findViewById(R.id.tip_cancel_btn).performClick();
		// Cancelling clears both this bank's reminder and the reminder list, and removes the
		// alarm.
		assertEquals("", SharepreferenceUtil.getBankCreditCardTip("招商银行"));
		assertEquals("", SharepreferenceUtil.getBankListTip());
		assertNull(alarm(id));
		assertEquals("还款提醒", text(tipRow(home), R.id.tv_1));
	}

	/** J14: 首页“扣款提醒”→ 添加电费 → 列表(扣款字样)→ 修改为当天提醒 */
	@Test
	public void debitReminderIsAddedListedAndChanged() {
		HomeActivity home = home();
		BaseActivity list = openTile(home, R.id.ly_right);
		list.getBtnRight().performClick();
		BaseActivity add = AppHost.startNext(list, 5000);
		pick(add, R.id.hh_bank_name, 1);
		assertEquals("电费", text(add, R.id.hh_bank_name));
		pick(add, R.id.hh_date, 9);
		pick(add, R.id.tip_before, 2);
		pickTime(add);
		pick(add, R.id.tip_style, 0);
		String time = text(add, R.id.tip_time);
		add.findViewById(R.id.tip_save_btn).performClick();

		// The debit alarm is looked up under request code 517720 instead of a bank id.
		assertEquals("电费还有2天就要扣款了，请保证账户余额充足！", title(alarm(517720)));
		// Item 9 is the 10th, and 2 days ahead puts the alert on the 8th.
		assertEquals(next(8, time), minute(alarm(517720).triggerAtTime));
		assertEquals(daysTo(10) == 0 ? "今天是扣款日" : "扣款提醒(还有" + daysTo(10) + "天)", text(tipRow(home), R.id.tv_2));

		list = openTile(home, R.id.ly_right);
		View row = rowOf(list, 0);
		assertEquals("电费", text(row, R.id.bank_name));
		assertEquals("距扣款日", text(row, R.id.tv_last_day));
		assertEquals("下次扣款提醒：", text(row, R.id.tv_next_tip_date));

		BaseActivity edit = openRow(list, 0);
		assertEquals("电费扣款提醒", text(edit, R.id.tv_title));
		assertEquals("每月10日", text(edit, R.id.hh_date));
		// Item 0 alerts on the due day itself, so the message switches to the "今天是…" form and the
		// time moves to the 10th.
		pick(edit, R.id.tip_before, 0);
		edit.findViewById(R.id.tip_save_btn).performClick();
		assertEquals("今天是电费扣款日!", title(alarm(517720)));
		assertEquals(next(10, time), minute(alarm(517720).triggerAtTime));
	}

	/** 修改页如银行主页的功能块那样打开(带整条银行记录): 没选还款日不能保存 */
	@Test
	public void savingWithoutDayAsksToFinish() {
		home();
		Intent intent = new Intent(context, CreditCardTipActivity.class);
		// The whole bank record is passed, as the bank home screen's tile does, and no day is
		// picked.
		intent.putExtra("data", bank("中信银行 "));
		BaseActivity edit = AppHost.start(intent);
		pick(edit, R.id.tip_before, 1);
		pickTime(edit);
		pick(edit, R.id.tip_style, 0);
		edit.findViewById(R.id.tip_save_btn).performClick();

		assertEquals("请完成设置再保存", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// Null rather than "", because nothing was ever saved for this bank.
		assertNull(SharepreferenceUtil.getBankCreditCardTip("中信银行"));
		assertTrue(alarms().isEmpty());

		// 扣款提醒的修改页(如扣款列表那样带类别名和编号打开): 日期只是提示
		Bank gas = new Bank();
		gas.setBankName("燃气费");
		gas.set_ID(517721);
		edit = AppHost.start(new Intent(context, CreditCardTipActivity.class).putExtra("data", gas));
		// The day field starts blank; the day is only a hint here, so saving still asks for one.
		assertEquals("", text(edit, R.id.hh_date));
		pick(edit, R.id.tip_before, 1);
		pickTime(edit);
		pick(edit, R.id.tip_style, 0);
		edit.findViewById(R.id.tip_save_btn).performClick();
		assertEquals("请完成设置再保存", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertTrue(alarms().isEmpty());
	}

	/** J15: 闹钟经它的 PendingIntent 到 AlarmReceiver → TipActivity; 稍后提醒关掉, 立即处理打开银行主页的该银行 */
	@Test
	public void firedAlarmShowsAlertAndHandleNowOpensTheBank() throws Exception {
		home();
		Intent intent = new Intent(context, CreditCardTipActivity.class);
		intent.putExtra("data", bank("招商银行 "));
		BaseActivity edit = AppHost.start(intent);
		pick(edit, R.id.hh_date, 0);
		pick(edit, R.id.tip_before, 0);
		pickTime(edit);
		pick(edit, R.id.tip_style, 1);
		edit.findViewById(R.id.tip_save_btn).performClick();
		ScheduledAlarm alarm = alarm(bank("招商银行 ").get_ID());

		// Sending the PendingIntent reaches the receiver, which starts TipActivity. The test
		// builds that activity from the recorded intent.
		alarm.operation.send();
		AppHost.idleUntil(() -> true, 0);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity tip = AppHost.start(shown);
		assertEquals(TipActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("今天是招商银行信用卡还款日!", text(tip, R.id.tip_info));
		// This button closes the alert without starting anything.
		tip.findViewById(R.id.verygood).performClick();
		assertTrue(tip.isFinishing());
		assertNull(shadowOf(tip).getNextStartedActivity());

		alarm.operation.send();
		AppHost.idleUntil(() -> true, 0);
		tip = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// This button opens the main screen with the alert text as the INTENT_BANK_NAME extra.
		tip.findViewById(R.id.good).performClick();
		Intent handle = shadowOf(tip).getNextStartedActivity();
		assertEquals(MyMainActivity.class.getName(), handle.getComponent().getClassName());
		assertEquals("今天是招商银行信用卡还款日!", handle.getStringExtra(MyMainActivity.INTENT_BANK_NAME));
		BackendServer.reset();
		new File(FileCacheConfig.rootFile, FileCacheConfig.fileCacheName + ".txt").delete(); // no rates cached yet
		MyMainActivity main = AppHost.start(handle);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		AppHost.idleUntil(() -> pager.getAdapter() != null, 10000);
		// The list fills only after the rate query, so this waits for it.
		AppHost.idleUntil(() -> BackendServer.received("BANK_query_rate_info").size() > 0, 10000);
		ListView lv = (ListView) main.findViewById(R.id.lv_datas);
		// The main screen picks the bank out of the alert text: its first row lists nearby 招商银行
		// branches.
		assertEquals("附近招商银行网点", text(lv.getAdapter().getView(0, null, lv), R.id.tv_bankname));
	}

	/** J16: 只存了一条扣款提醒时, 开机广播和首页启动都重新设好它的闹钟 */
	@Test
	public void bootAndHomeStartRearmALoneReminder() {
		CreditCardTip cct = new CreditCardTip();
		cct.setBankId(517721);
		cct.setBankName("燃气费");
		cct.setHhDate("每月20日");
		cct.setTipBefore("提前1天");
		cct.setTipDate("08:30");
		cct.setTipStyle("XX还有xx天就要扣款了，请保证账户余额充足！");
		// The saved reminder and its name in the list are enough to re-arm it, and no alarm exists
		// yet.
		SharepreferenceUtil.saveBankCreditCardTip(cct);
		CreditCardTipActivity.addString("燃气费");
		assertTrue(alarms().isEmpty());

		// On boot the saved reminder is re-armed: due on the 20th with one day ahead gives the
		// 19th at 08:30.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idleUntil(() -> true, 0);
		ScheduledAlarm alarm = alarm(517721);
		assertEquals("燃气费还有1天就要扣款了，请保证账户余额充足！", title(alarm));
		assertEquals(next(19, "08:30"), minute(alarm.triggerAtTime));

		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		home();
		assertEquals("燃气费还有1天就要扣款了，请保证账户余额充足！", title(alarm(517721)));
	}

	/** J17: 每次回到银行主页都把 20 天后的休息提醒重设一次(只留一个) */
	@Test
	public void mainScreenResumeSetsTheBreakReminder() {
		long before = System.currentTimeMillis();
		ActivityController<MyMainActivity> main = Robolectric.buildActivity(MyMainActivity.class).setup();
		ScheduledAlarm alarm = alarm(1111);
		assertEquals("工作别太辛苦，别太累，出去逛逛街，旅旅游，放松一下吧!", title(alarm));
		long twentyDays = 20L * 24 * 60 * 60 * 1000;
		// The alarm repeats every 20 days: 1,728,000,000 ms.
		assertEquals(twentyDays, alarm.interval);
		assertTrue(alarm.triggerAtTime >= before + twentyDays);
		// The first trigger falls 20 days after some moment during setup.
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + twentyDays);

		main.pause().resume();
		// Re-arming on resume replaces the alarm instead of adding a second one, and the new
		// trigger is no earlier.
		assertEquals(1, alarms().size());
		assertTrue(alarm(1111).triggerAtTime >= alarm.triggerAtTime);
	}

	/** 本月的提醒时间已过: 下次提醒跨过月底, 落在下个月的那一天 */
	@Test
	public void nextAlertCrossesTheMonthEnd() {
		LocalDate first = LocalDate.now().withDayOfMonth(1).plusMonths(1);
		// Unless it is exactly midnight, the 1st at 00:00 with no days ahead has already passed
		// this month, so the alert is on next month's 1st.
		assertEquals(MINUTE.format(first.atStartOfDay()), minute(AlarmDateSetUtil.getAlarmMillis(1, "00:00", 0)));
		assertEquals(daysTo(1), AlarmDateSetUtil.getLastDay(1));
	}

	/** 提前的天数越过1号: 3日提前3天, 提醒在还款日所在月的前一个月的最后一天 */
	@Test
	public void daysAheadReachBackBeforeTheFirst() {
		LocalDate last = LocalDate.now().with(TemporalAdjusters.lastDayOfMonth());
		// This month's 3rd minus 3 days falls in last month, which has passed, so the due day
		// becomes next month's 3rd. Three days before it is this month's last day, at 23:59.
		assertEquals(MINUTE.format(last.atTime(23, 59)), minute(AlarmDateSetUtil.getAlarmMillis(3, "23:59", 3)));
	}
}
