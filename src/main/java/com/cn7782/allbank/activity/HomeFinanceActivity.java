/*
 * Simulates the return on a savings or wealth-management product. The user picks a product type
 * from a dialog, which fills in that type's preset rate, enters an amount, and presses calculate.
 * Product types and rates sit in two lists kept in step by index, and that shared index is what
 * ties a dialog pick to its rate. Submission checks both fields, parses them as floats, multiplies
 * the amount by the rate as a percent, and shows the result to two decimals in yuan. The result is
 * labelled as a one-year gain for the first two types and as a maturity gain for any other.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * @project_desc 我的理财
 */
public class HomeFinanceActivity extends Activity implements  View.OnClickListener{
    private Context context;
    private EditText financeType;
    private EditText investNumber;
    private EditText incomeRate;
    private Button calcuteBtn;
    private LinearLayout resultLayout;
    private TextView resultTv;
    private TextView resultTip;
    List<String> financeTypeList ;
    List<String> financeRateList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_finance);

        // context must be assigned first, because the dialog and the toasts built later all use
        // it.
        initClass();
        initFinancesData();
        initViews();
    }

    private void initClass() {
        context = this;
    }

    /**
     * The two arrays are parallel, so entry i of the rate array is the percent rate of type i. The
     * last type has an empty rate, so picking it clears the rate field and the user must type a
     * rate in.
     */
    private void initFinancesData() {
        String[] financeTypeName = {"余额宝", "活期存款", "三个月定存", "半年定存", "一年定存", "两年定存", "五年定存", "货币定存", "其他理财产品"};
        String[] financeTypeRate = {"3.5", "0.35", "2.60", "2.80", "3.00", "3.75", "4.25", "3.50", ""};
        financeTypeList = Arrays.asList(financeTypeName);
        financeRateList = Arrays.asList(financeTypeRate);
    }

    /**
     * 头部导航
     */
    private void initNav() {
        View view_Nav = findViewById(R.id.add_nav);
        TextView title = ((TextView) view_Nav.findViewById(R.id.tv_title));
        title.setText("理财收益模拟");
        ImageView btn_back = (ImageView) view_Nav
                .findViewById(R.id.btn_left);
        btn_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        ImageView btn_right = (ImageView) view_Nav
                .findViewById(R.id.btn_right);
        // INVISIBLE hides the button but keeps its space in the navigation layout.
        btn_right.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        initNav();
        financeType = (EditText) findViewById(R.id.finance_type);
        financeType.setOnClickListener(this);
        investNumber = (EditText)findViewById(R.id.invest_number);
        incomeRate = (EditText) findViewById(R.id.income_rate);
        calcuteBtn = (Button) findViewById(R.id.calcute_btn);
        calcuteBtn.setOnClickListener(this);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        resultTip = (TextView) findViewById(R.id.result_tip);
        resultTv = (TextView) findViewById(R.id.result_tv);
    }

    /**
     * 应该 String 类型的array 而不是 int
     */
    public void selectSample(final EditText sourceView, final CharSequence[] arr){

        // which is the picked position in arr and also indexes financeRateList, so arr must
        // list types in rate-list order.
        new AlertDialog.Builder(context).setItems(arr,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sourceView.setText(arr[which]);
                incomeRate.setText(financeRateList.get(which));
            }
        }).show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finance_type:
                // toArray keeps the list order, so the index of a dialog pick is also the matching
                // index in financeRateList.
                selectSample(financeType,financeTypeList.toArray(new CharSequence[0]));
                break;
            case R.id.calcute_btn:
                sumbit();
                break;
        }
    }

    private void sumbit(){
        String tipInfo = null;
        String financeTypeStr = financeType.getText().toString();
        String investMoneyStr = investNumber.getText().toString();
        String incomeRateStr = incomeRate.getText().toString();
        float result;

        // Both checks always run, so when both fields are empty the rate message, which is
        // assigned last, is the one shown.
        if(investMoneyStr == null || investMoneyStr.length() == 0){
            tipInfo = "请输入投资金额";
        }

        if(incomeRateStr == null || incomeRateStr.length() == 0){
            tipInfo = "理财产品收益率不能为空";
        }

        if(tipInfo != null ){
            ToastUtil.showMessage(context,tipInfo);
        }
        else{
            resultLayout.setVisibility(View.VISIBLE);

            float moneyNumber, moneyRate;
            try {
                // If either field fails to parse, such as "abc" or "1.2.3", the method ends with a
                // toast after the result area has already been made visible, and the result text
                // is left unchanged.
                moneyNumber = Float.parseFloat(investMoneyStr);

                moneyRate = Float.parseFloat(incomeRateStr);
            } catch (NumberFormatException e) {
                ToastUtil.showMessage(context, "请输入正确的数字");
                return;
            }
            // 余额宝 和 活期存款 显示一年收益
            if(financeTypeStr.equals(financeTypeList.get(0)) || financeTypeStr.equals(financeTypeList.get(1))){
                resultTip.setText("一年收益约为：");
            }
            else{
                resultTip.setText("到期收益约为：");
            }
            // The rate is a percent applied once, with no scaling by term. For example, 10000 at
            // 3.5 gives 10000 × 3.5 × 0.01 = 350, shown as "350.00元". A two-year deposit at 3.75
            // on the same amount shows "375.00元" whatever its term.
            result = moneyNumber * moneyRate * 0.01f;
            resultTv.setText(formatTwoPoint(result));
        }


    }

    /**
     * "0.00" always prints two decimals and a leading zero, so 350f becomes "350.00元" and 0.5f
     * "0.50元".
     */
    public static String formatTwoPoint(float instance) {
        String result;
        // Zero returns the fixed text early, and that text matches what the format would print for
        // zero.
        if(instance == 0){
            return "0.00元";
        }
        else{
            DecimalFormat df = new DecimalFormat("0.00"); // DecimalFormat是NumberFormat的一个子类
            // 用于格式化十进制数
            result = df.format(instance);
            return new StringBuilder(result).append("元").toString();
        }
    }

}
