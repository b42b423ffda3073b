/*
 * Drives the home screen's list of bank service entries, where each row holds one or two
 * HomeFunctionItem entries shown as a left and a right half with icon and title. Titles that
 * mention repayment or deduction get the number of days until the nearest saved reminder. That
 * count comes from scanning reminder strings in shared preferences and keeping the minimum from
 * getMinDay, with 100 meaning no reminder. Notice entries may get a red horn icon, one icon per
 * row is animated, and a tap starts the item's activity with its integer extras.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.anim.ScaleAnimationUtil;
import com.cn7782.allbank.constrant.ConsumeTipConstants;
import com.cn7782.allbank.model.HomeFunctionItem;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 首页银行服务界面展示 List 适配器
 * 
 */
public class HomeFunctionItemAdapter extends BaseAdapter {
	private Context context;
	private List<ArrayList<HomeFunctionItem>> list;
	private static final String NOTICE_ACTIVE = "公告活动";

	public HomeFunctionItemAdapter(Context context,List<ArrayList<HomeFunctionItem>> list) {
		this.context = context;
		this.list = list;
		getCreditTipDay();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored. Because of this, a
		// red text color set below never carries over to another row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_function_item, null);
		setFunctionItemDataAndListeners(view, list.get(position));
		return view;
	}

	/**
	 * 设置控件数据
	 * 
	 * @param list
	 *            存放图标的集合
	 */
	public void setFunctionItemDataAndListeners(View convertView,
			 final List<HomeFunctionItem> list) {
		LinearLayout rl_1 = (LinearLayout) convertView
				.findViewById(R.id.ly_left);
		LinearLayout rl_2 = (LinearLayout) convertView
				.findViewById(R.id.ly_right);

		TextView tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
		ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);

		// A one-item row hides the right half. Its click listener is still set below, but the
		// hidden half cannot be tapped.
		if (list.size() == 1) {
			rl_2.setVisibility(View.GONE);
			tv_1.setText(list.get(0).getTitle());
			img_1.setImageResource(list.get(0).getIconImage());
			
			if (list.get(0).getTitle().contains(NOTICE_ACTIVE)) {
				setRedHorn(img_1);
			}
		} else if (list.size() == 2) {
			
			// 还款日title处理 begin.
			if (list.get(0).getTitle().contains("还款")) {
				int day = getCreditTipDay();

				LogUtil.i("coder", "还款title:"+list.get(0).getTitle());
				LogUtil.i("coder", "还款day:"+day);
				
				// Day 0 means the reminder falls today, so the title is replaced and shown in red.
				// The value 100 is the no-reminder result from getCreditTipDay, so only other
				// values add a countdown; for example, 3 gives the title followed by (还有3天).
				if (day == 0) {
					tv_1.setText("今天是还款日");
					tv_1.setTextColor(context.getResources().getColor(
							R.color.red));
				} else if (day != 100) {
					tv_1.setText(list.get(0).getTitle() + "(还有" + day + "天"
							+ ")");
				} else {
					tv_1.setText(list.get(0).getTitle());
				}
			} else {
				tv_1.setText(list.get(0).getTitle());
			}
			// 还款日title处理 end.

			// 扣款日title处理 begin.
			if (list.get(1).getTitle().contains("扣款")) {
				// The same rule as the repayment title applies here, using the deduction reminders
				// from getConsumeTipDay.
				int day = getConsumeTipDay();
				if (day == 0) {
					tv_2.setText("今天是扣款日");
					tv_2.setTextColor(context.getResources().getColor(
							R.color.red));
				} else if (day != 100){
					tv_2.setText(list.get(1).getTitle() + "(还有" + day + "天"
							+ ")");
				}else {
					tv_2.setText(list.get(1).getTitle());
				}
			} else {
				tv_2.setText(list.get(1).getTitle());
			}
			// 扣款日title处理 end.
			img_1.setImageResource(list.get(0).getIconImage());
			img_2.setImageResource(list.get(1).getIconImage());
			
			if (list.get(0).getTitle().contains(NOTICE_ACTIVE)) {
				setRedHorn(img_1);
			}
			if (list.get(1).getTitle().contains(NOTICE_ACTIVE)) {
				setRedHorn(img_2);
			}
		}
		
		// nextInt(3) yields 0, 1 or 2. Values 0 and 2 animate the left icon and 1 animates the
		// right one, so the left icon is picked about two times in three. In a one-item row the
		// right icon is hidden.
		int random = new Random().nextInt(3);
		if(random%2 == 0){
			ScaleAnimationUtil.setAmin(img_1);
		}else{
			ScaleAnimationUtil.setAmin(img_2);
		}
		
		rl_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(list.get(0));
			}
		});
		
		rl_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoActivity(list.get(1));
			}
		});
	}

	/**
	 * Values are paired with keys by index and cast to Integer. getValuesList must therefore be at
	 * least as long as the key list and hold Integer values. A null or empty key list starts the
	 * activity with no extras.
	 */
	private void gotoActivity(HomeFunctionItem item) {
		Class activity = item.getAnimActivity();
		Intent intent = new Intent(context, activity);
		List<String> keyList = item.getKeysList();
		if (keyList!=null && keyList.size()!=0) {
			for (int i = 0; i < keyList.size(); i++) {
				intent.putExtra(keyList.get(i), (Integer) item.getValuesList().get(i));
			}
		}
		context.startActivity(intent);
	}

	/**
	 * 公告活动图标红点设置
	 * 
	 * @param iv
	 */
	private void setRedHorn(ImageView iv) {
		// The red horn replaces the icon only while the saved tip flag is true; otherwise the icon
		// set earlier stays.
		if (SharepreferenceUtil.getTipStatus()) {
			iv.setImageResource(R.drawable.horn_red);
		}
	}
	
	/**
	 * 获得距最近还款日的天数
	 * 
	 * @return
	 */
	private int getCreditTipDay() {
		int creditTipMinDay = 100;
		String bankList = SharepreferenceUtil.getBankListTip();
		LogUtil.i("coder", "bankTipList: "+bankList);
		
		// The bank list is a &&-joined string. If it is empty or missing, or its first entry is
		// empty, the method returns the sentinel 100.
		if (bankList == null || bankList.length() == 0) {
			return creditTipMinDay;
		}
		
		String[] bankArr = bankList.split("&&");
		LogUtil.i("coder", "bankArr:"+bankArr.length);
		
		if (bankArr == null || bankArr[0].length() == 0) {
			return creditTipMinDay;
		}
		
		List<String> consumeTempTip = Arrays.asList(ConsumeTipConstants.CONSUMET_TIP_TYPE_ARR);
		String[] tipInfoArr;
		
		// A bank's reminder string counts only if it splits into exactly six && fields. Banks
		// listed as deduction-reminder types are skipped here, so they only feed getConsumeTipDay.
		for (int i = 0; i < bankArr.length; i++) {
			tipInfoArr = SharepreferenceUtil.getBankCreditCardTip(
					bankArr[i]).split("&&");
			if (tipInfoArr.length == 6) {// 说明填写了信用卡提醒
				if (consumeTempTip.contains(bankArr[i])) {// 如果这个提醒属于消费提醒类，则过滤不处理
					continue;
				}
				creditTipMinDay = getMinDay(tipInfoArr, creditTipMinDay);
			}
		}
		return creditTipMinDay;
	}
	
	/**
	 * 获得距最近扣款日的天数
	 * 
	 * @return
	 */
	private int getConsumeTipDay(){
		int consumeTipMinDay = 100;
		String tempBankName;
		String tipInfo;
		String[] tipInfoArr;
        BaseApplication baseApplication = BaseApplication.getInstance();
		CharSequence[] tipArr = ConsumeTipConstants.CONSUMET_TIP_TYPE;
		// Each deduction type's trimmed name is used as the preferences key. A missing key reads
		// as empty and is skipped, and only six-field entries count.
		for (int i = 0; i < tipArr.length; i++) {
			tempBankName = tipArr[i].toString(); 
			tipInfo = baseApplication.preferences.getString(tempBankName.trim(), "");
			if (tipInfo.length() != 0) {
				tipInfoArr = tipInfo.split("&&");
				if (tipInfoArr.length == 6) {// 说明填写了扣款提醒
					consumeTipMinDay = getMinDay(tipInfoArr, consumeTipMinDay);
				}
			}
		}
		return consumeTipMinDay;
	}
	
	/**
	 * 获得提醒日期的最小间隔天数
	 * 
	 * @param tipInfoArr 提醒时间的字符串
	 * @param creditTipMinDay 循环比较的最小时间差值
	 * @return
	 */
	private int getMinDay(String[] tipInfoArr,int creditTipMinDay){
		String hhDate = tipInfoArr[0];
		// The day of the month is the text from index 2 up to the first 日 in field 0, so a field
		// of the form XX15日 gives 15. getLastDay's result is then compared with the running
		// minimum, so results of 100 or more never replace the starting value.
		int day = AlarmDateSetUtil.getLastDay(Integer.parseInt(hhDate.substring(2, hhDate.indexOf("日"))));
		if (creditTipMinDay > day ) {
			creditTipMinDay = day;
		}
		return creditTipMinDay;
	}
}
