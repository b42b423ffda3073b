/*
 * Computes monthly individual income tax from three typed amounts and shows the taxable income,
 * the tax and the take-home pay. onCreate loads the layout and wires the views. The save button
 * goes through onClick to sumbit, which checks the three fields in order, parses them as floats,
 * applies a fixed 3500 allowance and a seven-band rate table, and writes each figure through
 * formatTwoPoint. The back arrow in the nav bar calls onBackPressed, and the right nav icon is
 * hidden.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;

import java.text.DecimalFormat;

public class HomeTaxCalculateActivity extends Activity implements View.OnClickListener{

	/**
	 * Set to this activity in initClass and used for the toasts that sumbit shows.
	 */
	private Context context;
	private ImageView leftBtn, rightBtn;
	private TextView tv_title;
	//输入参数
	private EditText salaryNumber, socialNumber, otherNumber;
	private Button saveBtn;
	//输出参数
	private LinearLayout resultLayout;
	private EditText resultAllSalary, resultTax, resultSalary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tax_calculator);
		initClass();
		initViews();
	}
	
	private void initClass() {
		context = this;
	}
	
	private void initViews() {
		// The title bar views are looked up inside the add_nav view, so their ids resolve within
		// that subtree.
		View v = findViewById(R.id.add_nav);
		leftBtn = (ImageView) v.findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) v.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.INVISIBLE);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText("个税计算器");
		
		salaryNumber = (EditText) findViewById(R.id.salary_number);
		socialNumber = (EditText) findViewById(R.id.social_number);
		otherNumber = (EditText) findViewById(R.id.other_number);
		saveBtn = (Button) findViewById(R.id.tip_save_btn);
		saveBtn.setOnClickListener(this);
		
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		resultAllSalary = (EditText) findViewById(R.id.resultAllSalary);
		resultTax = (EditText) findViewById(R.id.resultTax);
		resultSalary = (EditText) findViewById(R.id.resultSalary);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tip_save_btn:
			sumbit();
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void sumbit() {
		// The result area becomes visible before any check runs, so it appears even when a toast
		// reports an empty or bad field, or when no figures are written.
		resultLayout.setVisibility(View.VISIBLE);
		String tipInfo = null;
		String saleryStr = salaryNumber.getText().toString();
		String socialStr = socialNumber.getText().toString();
		String otherStr = otherNumber.getText().toString();
		// Fields are checked in order: salary, social deduction, then other deduction. Only the
		// first empty one is reported.
		if (saleryStr == null || saleryStr.length() == 0) {
			tipInfo = "请输入月工资所得";
		} else if (socialStr == null || socialStr.length() == 0) {
			tipInfo = "请输入月五险一金扣除";
		} else if (otherStr == null || otherStr.length() == 0) {
			tipInfo = "请输入月其他免税扣除";
		}
		if (tipInfo != null) {
			ToastUtil.showMessage(context, tipInfo);
		} else {
			float saleryNum, socialNum, otherNum;
			// If any of the three texts does not parse as a float, the whole calculation stops
			// after a single toast.
			try {
				saleryNum = Float.parseFloat(saleryStr);
				socialNum = Float.parseFloat(socialStr);
				otherNum = Float.parseFloat(otherStr);
			} catch (NumberFormatException e) {
				ToastUtil.showMessage(context, "请输入正确的数字");
				return;
			}
			// When salary is below the social deduction, nothing is computed and the result boxes
			// keep their previous text.
			if (!(saleryNum < socialNum)) {
				//公式:全月应纳税所得额 = 月工资所得 - 五险一金扣除 - 其他免税扣除 - 3500
				float monthTaxSalary = (saleryNum - socialNum - otherNum - 3500.0f);
				LogUtil.i("coder", "全月应纳税所得额:" + monthTaxSalary);
				//公式:月收入应纳税所得额：1.全月应纳税所得额不足1500元： 税率=3%,速算扣除数=0
				//2.全月应纳税所得额为1500元至4500元之间: 税率=10%,速算扣除数=105
				//3.全月应纳税所得额为4500元至9000元之间: 税率=20%,速算扣除数=555
				//4.全月应纳税所得额为9000元至35000元之间: 税率=25%,速算扣除数=1005
				//5.全月应纳税所得额为35000元至55000元之间: 税率=30%,速算扣除数=2755
				//6.全月应纳税所得额为55000元至80000元之间: 税率=35%,速算扣除数=5505
				//7.全月应纳税所得额超过80000元：税率=45%,速算扣除数=13505
				//公式：应纳月税额=月收入应纳税所得额X对应的税率－速算扣除数
				
				//根据上面7个公式，按照不同的收入范围，计算出对应的月税额。
				float monthTax = 0;
				// Each band includes its lower bound. For example, salary 10000, social 1000 and
				// other 0 give 10000-1000-0-3500 = 5500, which falls in the 4500 to 9000 band, so
				// the tax is 5500*0.20-555 = 545. A taxable amount of exactly 1500 takes the 10%
				// band: 1500*0.10-105 = 45, which meets the 3% band's 45 just below it.
				if (monthTaxSalary <= 0) {
					//注意，当公式全月应纳税所得额负数的情况下，应当设置其=0,即<=0时
					monthTaxSalary = 0;
					monthTax = 0; 
				} else if (monthTaxSalary > 0 && monthTaxSalary < 1500) {
					monthTax = (float) (monthTaxSalary * 0.03) - 0; 
				} else if (monthTaxSalary >= 1500 && monthTaxSalary < 4500) {
					monthTax = (float) (monthTaxSalary * 0.10) - 105; 
				} else if (monthTaxSalary >= 4500 && monthTaxSalary < 9000) {
					monthTax = (float) (monthTaxSalary * 0.20) - 555; 
				} else if (monthTaxSalary >= 9000 && monthTaxSalary < 35000) {
					monthTax = (float) (monthTaxSalary * 0.25) - 1005; 
				} else if (monthTaxSalary >= 35000 && monthTaxSalary < 55000) {
					monthTax = (float) (monthTaxSalary * 0.30) - 2755; 
				} else if (monthTaxSalary >= 55000 && monthTaxSalary < 80000) {
					monthTax = (float) (monthTaxSalary * 0.35) - 5505; 
				} else if (monthTaxSalary >= 80000) {
					monthTax = (float) (monthTaxSalary * 0.45) - 13505; 
				}
				//公式：税后收入（实际收入）=月工资所得-五险一金扣除-月税额
				float monthSalery = saleryNum - socialNum - monthTax;
				LogUtil.i("coder", "monthTaxSalary:" + monthTaxSalary);
				LogUtil.i("coder", "monthTax:" + monthTax);
				LogUtil.i("coder", "monthSalery:" + monthSalery);
				resultAllSalary.setText(formatTwoPoint(monthTaxSalary));
				resultTax.setText(formatTwoPoint(monthTax));
				resultSalary.setText(formatTwoPoint(monthSalery));
			}
		}
	}

	/**
	 * Formats to two decimals with a 元 suffix. The "0.00" pattern keeps the leading zero, so 0.5
	 * becomes "0.50元". Zero has its own "0.00元" case.
	 */
	public static String formatTwoPoint(float instance) {
		//格式化小数点后两位
		String result = "";
		if (instance == 0) {
			result = "0.00元";
		} else {
	        // DecimalFormat rounds half-even by default, so 0.125 is formatted as "0.12", and
	        // negative values keep their minus sign.
	        DecimalFormat df = new DecimalFormat("0.00");
	        result = df.format(instance);
	        result = new StringBuilder(result).append("元").toString();  
	    }
	    return result;
	}
	
}
