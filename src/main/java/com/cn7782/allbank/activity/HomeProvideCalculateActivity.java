/*
 * A mortgage calculator screen. The user picks the loan type, repayment style, loan ratio, term
 * and rate from list dialogs, and types two whole numbers. Then sumbit checks the fields and fills
 * the result rows. Choosing the combined loan type ("组合贷款") changes the meaning of the two inputs:
 * instead of unit price and area, they become commercial and provident-fund amounts in units of
 * 10,000 yuan, and the ratio row is hidden. The rate text shown on screen comes from
 * ProvideCalcuteConstants, and sumbit parses it back out of that text. Changing the loan type or
 * the term clears the rate, so the rate must be picked after both.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.ProvideCalcuteConstants;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 房贷计算
 * */
public class HomeProvideCalculateActivity extends Activity implements View.OnClickListener{
	private LinearLayout mortgage_layout;
	private Context context;
	private TextView tv_title,provide_type,hh_style,hourse_price_name,hourse_area_name;
	private ImageView leftBtn,rightBtn;
	private EditText hourse_price,hourse_area;
	private TextView mortgage_percent,mortgage_year_number,provide_rate;
	private Button saveBtn;
	/**
	 * Hidden again by every selectSample call, so a result on screen always comes from the current
	 * choices.
	 */
	private LinearLayout resultLayout;//计算结果的布局
	private EditText hourseSalary,provideSalary,hhSalary,interestSalary,firstSalary,periodsNumber,moneyHHSalary;//计算后的结果展示
	/**
	 * Dialog item lists built from the String arrays below; selectSample tells some of them apart
	 * by their length or by their text.
	 */
	private CharSequence[] PROVIDE_TYPE,HH_STYLE,MORTGAGE_PERCENT,MORTGAGE_YEAR_NUMBER,PROVIDE_RATE;
	String[] provideArr={"商业贷款","公积金贷款","组合贷款"};
	String[] hhArr={"等额本息","等额本金"};
	String[] mortgagePerArr={"10成","9成","8成","7成","6成","5成","4成","3成","2成","1成"};
	String[] mortgageYearArr={"1年(12期)","2年(24期)","3年(36期)","4年(48期)","5年(60期)","6年(72期)","7年(84期)","8年(96期)","9年(108期)","10年(120期)","11年(132期)","12年(144期)","13年(156期)",
							  "14年(168期)","15年(180期)","16年(192期)","17年(204期)","18年(216期)","19年(228期)","20年(240期)","21年(252期)","22年(264期)","23年(276期)","24年(288期)","25年(300期)",
							  "26年(312期)","27年(324期)","28年(336期)","29年(348期)","30年(360期)"};
	String[] provideRate={"2012年7月6日利率(1.1倍)","2012年7月6日基准利率",
						  "2012年7月6日利率(8折)","2012年7月6日利率(8.5折)",
						  "2012年6月8日利率(1.1倍)","2012年6月8日基准利率",
						  "2012年6月8日利率(8折)","2012年6月8日利率(8.5折)"};

	final String[] provideRateValue={"6.60%","6.00%","5.12%","5.44%",
									  "7.32%","6.65%","5.32%","5.65%"};
	final String[] provideRateValueGZJ={"4.40%","4.00%","3.20%","3.40%",
										"4.40%","4.00%","3.20%","3.40%"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_provide_calculator);
		initClass();
		initViews();
	}
	
	private void initClass() {
		context=this;
        // Converting each String array to CharSequence[] gives the type
        // AlertDialog.Builder.setItems takes.
        PROVIDE_TYPE=Arrays.asList(provideArr).toArray(new CharSequence[0]); 
        HH_STYLE=Arrays.asList(hhArr).toArray(new CharSequence[0]); 
        MORTGAGE_PERCENT=Arrays.asList(mortgagePerArr).toArray(new CharSequence[0]); 
        MORTGAGE_YEAR_NUMBER=Arrays.asList(mortgageYearArr).toArray(new CharSequence[0]); 
        PROVIDE_RATE=Arrays.asList(provideRate).toArray(new CharSequence[0]); 
	}

	private void initViews() {
		//导航
		View rootNav=findViewById(R.id.add_nav);
		leftBtn=(ImageView) rootNav.findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		rightBtn=(ImageView) rootNav.findViewById(R.id.btn_right);
		// Kept invisible rather than gone so the title layout stays in place.
		rightBtn.setVisibility(View.INVISIBLE);
		tv_title=(TextView) rootNav.findViewById(R.id.tv_title);
		tv_title.setText("房贷计算器");
		
		//按揭类型
		provide_type=(TextView) findViewById(R.id.provide_type);
		provide_type.setOnClickListener(this);
		//还款方式
		hh_style=(TextView)findViewById(R.id.hh_style);
		hh_style.setOnClickListener(this);
		hourse_price_name=(TextView) findViewById(R.id.hourse_price_name);
		hourse_area_name=(TextView) findViewById(R.id.hourse_area_name);
		//单价or商业贷款金额
		hourse_price=(EditText) findViewById(R.id.hourse_price);
		//面积or公积金贷款金额
		hourse_area=(EditText) findViewById(R.id.hourse_area);
		//按揭成数&按揭年限
		mortgage_layout=(LinearLayout) findViewById(R.id.mortgage_layout);
		mortgage_percent=(TextView) findViewById(R.id.mortgage_percent);
		mortgage_percent.setOnClickListener(this);
		mortgage_year_number=(TextView)findViewById(R.id.mortgage_year_number);
		mortgage_year_number.setOnClickListener(this);
		//贷款利率
		provide_rate=(TextView) findViewById(R.id.provide_rate);
		provide_rate.setOnClickListener(this);
		
		//计算按钮
		saveBtn=(Button) findViewById(R.id.tip_save_btn);
		saveBtn.setOnClickListener(this);
		
		//计算结果布局
		resultLayout=(LinearLayout) findViewById(R.id.result_layout);
		hourseSalary=(EditText) findViewById(R.id.hourseSalary);//房屋总金额
		provideSalary=(EditText) findViewById(R.id.provideSalary);//贷款总金额
		hhSalary=(EditText) findViewById(R.id.hhSalary);//总还款数
		interestSalary=(EditText) findViewById(R.id.interestSalary);//总利息
		firstSalary=(EditText) findViewById(R.id.firstSalary);//首付金额
		periodsNumber=(EditText) findViewById(R.id.periodsNumber);//按揭年数
		moneyHHSalary=(EditText) findViewById(R.id.moneyHHSalary);//月均还款
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//计算
		case R.id.tip_save_btn:
			sumbit();
			break;
		//按揭类型
		case R.id.provide_type:
			selectSample(provide_type,PROVIDE_TYPE);
			break;
		//还款方式
		case R.id.hh_style:
			selectSample(hh_style,HH_STYLE);
			break;
		//按揭成数
		case R.id.mortgage_percent:
			selectSample(mortgage_percent,MORTGAGE_PERCENT);
			break;
		//按揭年限
		case R.id.mortgage_year_number:
			selectSample(mortgage_year_number,MORTGAGE_YEAR_NUMBER);
			break;
		//贷款利率
		case R.id.provide_rate:
			selectSample(provide_rate,PROVIDE_RATE);
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The first empty field, checked in screen order, produces a toast and stops. For the two
	 * typed fields the toast is the field's current hint. Next, zero inputs are rejected, with a
	 * message chosen by whether the hint shows unit-price mode or combined mode. Only after that
	 * are the amounts computed and shown.
	 */
	private void sumbit() {
		String provideTypeStr=provide_type.getText().toString();//房贷类型
		String hhStyleStr=hh_style.getText().toString();//还款方式
		String hoursePriceStr=hourse_price.getText().toString();//单价or商业贷款金额
		String hourseAreaStr=hourse_area.getText().toString();//面积or公积金贷款金额
		String mortgagePerStr=mortgage_percent.getText().toString();//按揭成数
		String mortgageYearNumStr=mortgage_year_number.getText().toString();//按揭年数
		String provideRateStr=provide_rate.getText().toString();//贷款利率
		
		String tipInfo=null;
		if (provideTypeStr==null || provideTypeStr.length()==0) {
			tipInfo="请选择贷款类型";
		}else if (hhStyleStr==null || hhStyleStr.length()==0) {
			tipInfo="请选择还款方式";
		}else if (hoursePriceStr==null || hoursePriceStr.length()==0) {
			tipInfo=hourse_price.getHint().toString();
		}else if (hourseAreaStr==null || hourseAreaStr.length()==0) {
			tipInfo=hourse_area.getHint().toString();
		}else if (mortgagePerStr==null || mortgagePerStr.length()==0) {
			tipInfo="请选择按揭成数";
		}else if (mortgageYearNumStr==null || mortgageYearNumStr.length()==0) {
			tipInfo="请选择按揭年数";
		}else if (provideRateStr==null || provideRateStr.length()==0) {
			tipInfo="请选择贷款利率";
		}
		if (tipInfo!=null) {
			ToastUtil.showMessage(context, tipInfo);
		}else{
			// The text is read as a whole number of yuan per square metre and square metres, or of
			// 10,000-yuan units in combined mode.
			int hoursePrice=Integer.parseInt(hoursePriceStr);//单价or商业贷款金额
			int hourseArea=Integer.parseInt(hourseAreaStr);//面积or公积金贷款金额
			if (hoursePrice == 0) {
				if (hourse_price.getHint().toString().contains("单价")) {
					tipInfo="房子单价不能为0";
				}else{
					tipInfo="商业贷款金额不能为0";
				}
				ToastUtil.showMessage(context, tipInfo);
			} else if (hourseArea == 0){
				if (hourse_area.getHint().toString().contains("面积")) {
					tipInfo="房子面积不能为0";
				}else{
					tipInfo="公积金贷款金额不能为0";
				}
				ToastUtil.showMessage(context, tipInfo);
			} else {
				//展示结果布局
				resultLayout.setVisibility(View.VISIBLE);
				//房屋总金额、贷款总金额
				int allMoney=0;//房屋金额
				int busninessMoney=0;//商业贷款总额部分
				int gzjMoney=0;//公积金贷款总额部分
				// Unit-price mode uses price times area; for example 10000 × 100 gives 1,000,000
				// yuan. Combined mode converts both inputs from 10,000-yuan units and keeps the
				// two parts separate for per-part interest.
				if (hourse_price_name.getText().toString().contains("单价")) {
					allMoney=hoursePrice*hourseArea;
				}else{
					busninessMoney=hoursePrice*10000;
					gzjMoney=hourseArea*10000;
					allMoney=busninessMoney+gzjMoney;
				}
				// The labels are parsed as follows. From "7成" the digits before "成" give ratio 7.
				// From "20年(240期)" the text between "(" and "期" gives 240 months, and the digits
				// before "年" give 20 years. The loan is then allMoney × 7/10, so 1,000,000 becomes
				// 700,000. Combined mode forces the ratio to "10成", so there the loan equals the
				// sum of both parts.
				LogUtil.i("coder", "allMoney:"+allMoney);
				//按揭成数
				int mortgageNumber=Integer.parseInt(mortgagePerStr.substring(0, mortgagePerStr.indexOf("成")));
				//贷款月份
				int month=Integer.parseInt(mortgageYearNumStr.substring(mortgageYearNumStr.indexOf("(")+1, mortgageYearNumStr.indexOf("期")));
				//贷款金额
				int actualMoney=(int) (allMoney*(mortgageNumber/10.0f));
				//还款年限
				int yearValue=Integer.parseInt(mortgageYearNumStr.substring(0, mortgageYearNumStr.indexOf("年")));
				float rate=0;//单一贷款利率
				float rate1=0;//商业贷款
				float rate2=0;//公积金
				// A single-type rate is read from text such as "6.60%". Replacing "%" with "0"
				// turns it into "6.600", which parses to 6.6. The combined text "商业:x%\n公积金:y%" is
				// split between the first ":" and first "%", and between the last ":" and last
				// "%".
				if (!provideTypeStr.contains(PROVIDE_TYPE[2])) {
					rate=Float.parseFloat(provideRateStr.replaceAll("%", "0"));
				}else{
					String rateStr1=provideRateStr.substring(provideRateStr.indexOf(":")+1, provideRateStr.indexOf("%"));
					String rateStr2=provideRateStr.substring(provideRateStr.lastIndexOf(":")+1, provideRateStr.lastIndexOf("%"));
					rate1=Float.parseFloat(rateStr1);
					rate2=Float.parseFloat(rateStr2);
					LogUtil.i("coder", "rate1>>"+rate1);
					LogUtil.i("coder", "rate2>>"+rate2);
				}
				float result=0;
				// HH_STYLE[1] is equal principal and HH_STYLE[0] is equal instalment. If the style
				// text matches neither, result stays 0. In combined mode each part is computed
				// with its own rate and the two totals are added.
				if (hhStyleStr.equals(HH_STYLE[1])) {
					if (!provideTypeStr.contains(PROVIDE_TYPE[2])) {
						result=getDEBJ(rate, yearValue, actualMoney);
					}else{
						float result1=getDEBJ(rate1, yearValue, busninessMoney);
						float result2=getDEBJ(rate2, yearValue, gzjMoney);
						result=result1+result2;
					}
				}else if (hhStyleStr.equals(HH_STYLE[0])) {
					if (!provideTypeStr.contains(PROVIDE_TYPE[2])) {
						result=getDEBX(rate, yearValue, actualMoney);
					}else{
						float result1=getDEBX(rate1, yearValue, busninessMoney);
						float result2=getDEBX(rate2, yearValue, gzjMoney);
						result=result1+result2;
					}
				}
				// Here result is the total repayment in yuan. The rows show it divided by 10,000.
				// Interest is result minus the loan, the down payment is the house value minus the
				// loan, and the monthly average is result divided by the month count.
				LogUtil.i("coder", "result:"+result);
				//房屋金额
				hourseSalary.setText(formatTwoPoint(divideTenThousand(allMoney))+"万元");
				//贷款金额
				provideSalary.setText(formatTwoPoint(divideTenThousand(actualMoney))+"万元");
				//总还款数
				hhSalary.setText(formatTwoPoint(result/10000)+"万元");
				//总利息
				interestSalary.setText(formatTwoPoint((result-actualMoney)/10000)+"万元");
				//首付金额
				firstSalary.setText(formatTwoPoint(divideTenThousand(allMoney-actualMoney))+"万元");
				//按揭年数
				periodsNumber.setText(mortgageYearNumStr);
				//月均还款
				moneyHHSalary.setText(formatTwoPoint(result/month)+"元");
			}
		}
	}
	/**
	 * Shows a list dialog for one selector and writes the pick into sourceView. Inside the click
	 * handler, provide_type still holds the old type until sourceView.setText runs, so the
	 * visibility test below compares against the type chosen before.
	 */
	public void selectSample(final TextView sourceView,final CharSequence[] arr) {
	    LogUtil.i("coder", arr.length+"");
		//隐藏计算结果布局
		resultLayout.setVisibility(View.GONE);
		new AlertDialog.Builder(context).setItems(arr,  
				new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int which) {      
        		// Switches to combined mode. Both inputs are cleared, the ratio is fixed at "10成"
        		// and its row hidden, the inputs are limited to 5 digits, and any earlier rate is
        		// dropped because rates differ per type.
        		if (arr[which].toString().contains("组合贷款")) {
        			hourse_price_name.setText("商业贷款(万元)");
        			hourse_area_name.setText("公积金贷款(万元)");
    				hourse_price.setText("");
    				hourse_area.setText("");
    				hourse_price.setHint("请输入贷款金额");
    				hourse_area.setHint("请输入贷款金额");
    				mortgage_percent.setText("10成");
    				mortgage_layout.setVisibility(View.GONE);
    				hourse_price.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
    				hourse_area.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
    				provide_rate.setText("");//年利率
    				
        			sourceView.setText(arr[which]);
        		}else{
        			// The ratio row comes back unless the screen stays in combined mode and the
        			// pick is something other than a single loan type. For example, choosing a
        			// repayment style while in combined mode keeps it hidden.
        			if (!provide_type.getText().toString().contains("组合贷款") 
        					|| arr[which].toString().contains("商业贷款") 
        					|| arr[which].toString().contains("公积金贷款")){
        				mortgage_layout.setVisibility(View.VISIBLE);
        			}
        			// Only rate items contain "2012年", so arr is PROVIDE_RATE here and
        			// which indexes it. A lookup result containing "商业" carries two rates;
        			// otherwise it is a single number.
        			if (arr[which].toString().contains("2012年")) {
        				String provideTypeStr=provide_type.getText().toString();//房贷类型
        				String mortgageYearNumStr=mortgage_year_number.getText().toString();//按揭年数
        				String provideRateStr=PROVIDE_RATE[which].toString();//贷款利率
        				// The rate depends on the current type and term. The combined form is
        				// rewritten with two decimals per part in the "商业:…%\n公积金:…%" layout that
        				// sumbit parses.
        				String rate=ProvideCalcuteConstants.getProvideRate(provideTypeStr, mortgageYearNumStr, provideRateStr);
        				if (rate.contains("商业")) {
        					String rateStr1=rate.substring(rate.indexOf(":")+1, rate.indexOf("%"));
        					String rateStr2=rate.substring(rate.lastIndexOf(":")+1, rate.lastIndexOf("%"));
        					StringBuffer sb=new StringBuffer("商业:");
        					sb.append(formatTwoPoint(Float.parseFloat(rateStr1)));
        					sb.append("%\n");
        					sb.append("公积金:");
        					sb.append(formatTwoPoint(Float.parseFloat(rateStr2)));
        					sb.append("%");
        					LogUtil.i("coder", "商业贷款利率："+sb.toString());
        					sourceView.setText(sb.toString());
        				}else{
        					sourceView.setText(formatTwoPoint(Float.parseFloat(rate))+"%");
        				}
					}else{
						//更换贷款类型或按揭年数时清空利率
						if (arr.length == PROVIDE_TYPE.length || arr.length == mortgageYearArr.length) {
	        				// Only the type list (3 items) and the term list (30 items) match
	        				// these lengths, so picking a repayment style or a ratio keeps the
	        				// rate.
	        				provide_rate.setText("");//年利率
	        			}
						sourceView.setText(arr[which]);
					}
        			// Runs after sourceView is set, so it sees the new type and restores
        			// unit-price labels, hints and a 6-digit limit whenever the type is not
        			// combined. The input values are left as they are.
        			if (!provide_type.getText().toString().contains("组合贷款")) {
        				hourse_price_name.setText("单价(元/㎡)");
            			hourse_area_name.setText("面积(㎡)");
        				hourse_price.setHint("请输入单价");
        				hourse_area.setHint("请输入面积");
        				hourse_price.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        				hourse_area.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
					}
        		}
            }  
        }).show();  
	}
	
	/**
	 * "等额本息"计算，返回还款总额
	 * @param moneyRate 年利率(%)
	 * @param yearValue 年份
	 * @param allRepayment 贷款本金
	 * 月供=贷款本金×月利率×（1+月利率）^还款月数/[（1+月利率）^还款月数-1]，再乘以还款月数
	 */
	public float getDEBX(float moneyRate,int yearValue,int allRepayment) {
		// r = moneyRate/1200 turns a yearly percent into a monthly fraction; 6 becomes 0.005. The
		// monthly payment P·r·(1+r)^n/((1+r)^n−1), with n = yearValue×12, is multiplied by n to
		// give the total. With P=100000, rate 6 and 1 year, the monthly payment is about 8606.64
		// and the total about 103279.7.
		return (float) (allRepayment*(moneyRate/1200)*Math.pow((1+(moneyRate/1200)), yearValue*12)*yearValue*12/((Math.pow((1+(moneyRate/1200)), yearValue*12))-1));
	}
	
	/**
	 * "等额本金"计算，返回还款总额
	 * @param moneyRate 年利率(%)
	 * @param yearValue 年份
	 * @param allRepayment 贷款本金
	 * 还款总额=(贷款本金×月利率)×(1+还款月数)÷2+贷款本金
	 */
	public float getDEBJ(float moneyRate,int yearValue,int allRepayment){
		// Interest falls with the remaining principal, so the total interest is P·r·(n+1)/2. With
		// P=100000, rate 6 and 1 year: 100000×0.005×13/2 = 3250, so the total is 103250.
		return allRepayment+(allRepayment*(moneyRate/1200))*(yearValue*12+1)/2;
	}
	/**
	 * 单位转换，除万
	 */
	public float divideTenThousand(int value) {
		// Floating division, so for example 700000 gives 70.0 instead of a truncated whole number.
		return value/10000.0f;
	}
	public static String formatTwoPoint(float instance) {
        // Always two decimal places with at least one integer digit; for example 6.6 becomes
        // "6.60" and 0.5 becomes "0.50". DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("0.00");
		return df.format(instance);
	}
}
