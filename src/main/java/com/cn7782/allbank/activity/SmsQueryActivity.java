/*
 * Helps the user query a bank by SMS. It shows which message to send and collects the card digits,
 * plus a password and a billing month when the bank needs them. It then opens a messaging app with
 * the text filled in. getIntentData reads a Bank and a fromType from the launching intent;
 * fromType 1, 2 or 3 selects credit card bill, credit card points or account balance, and sets the
 * hint, the visible inputs, the title and a description. The bank's format string is formatted
 * twice: once with hint text for the description, and once in onClick with the typed values.
 * validata must pass before querySms launches the message.
 */
package com.cn7782.allbank.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;

public class SmsQueryActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "coder";
	private EditText et_cardno, et_smspwd, et_yearmonth;
	private TextView tv_pwdtip, tv_queryname, tv_querydesc, tv_extra_tip;
	private Button btn_query;
	private String currentBankName = "";
	/**
	 * Both are built up in getIntentData and trimmed into the two description TextViews. Because
	 * currentBankName starts empty, a missing data extra leaves only the query-type text.
	 */
	private StringBuffer queryNameSB = new StringBuffer();
	private StringBuffer queryDescSB = new StringBuffer();
	/**
	 * Set only in the bill case. For points and balance it stays false, so validata never asks for
	 * a billing month there.
	 */
	private boolean hasInputYM;
	/**
	 * Matches whether the password box is visible; validata uses it to require the password and
	 * onClick to include it.
	 */
	private boolean hasInputPwd;
	private Bank currentBank;
	/**
	 * Stays 0 when the intent has no fromType extra. Then no case in getIntentData matches, and
	 * validata and onClick take their balance branches.
	 */
	private int fromType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sms_query);
		// Views must be found before getIntentData sets their hints and visibility.
		findViewById();
		setListener();
		getIntentData();
	}
	
	
	private void findViewById() {
		et_cardno = (EditText) findViewById(R.id.et_cardno);
		et_smspwd = (EditText) findViewById(R.id.et_smspwd);
		et_yearmonth = (EditText) findViewById(R.id.et_yearmonth);
		tv_pwdtip = (TextView) findViewById(R.id.tv_pwdtip);
		tv_pwdtip.setVisibility(View.GONE);
		tv_queryname = (TextView) findViewById(R.id.tv_queryname);
		tv_querydesc = (TextView) findViewById(R.id.tv_querydesc);
		btn_query = (Button) findViewById(R.id.btn_query);
		tv_extra_tip = (TextView) findViewById(R.id.tv_extra_tip);
	}

	
	private void setListener() {
		btn_query.setOnClickListener(this);
		getBtnLeft().setOnClickListener(this);
		getBtnRight().setOnClickListener(this);
	}

	
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			// The Bank arrives serialized under the data key, and each fromType case below reads
			// its hints, flags and formats from it.
			currentBank = (Bank) intent.getSerializableExtra("data");
			currentBankName = currentBank.getBankName();
			queryNameSB.append(currentBankName.trim());
			LogUtil.trace(Log.DEBUG, TAG, "currentBank:" + currentBank.toString());
		}
		if (intent.hasExtra("fromType")) {
			fromType = intent.getIntExtra("fromType", 1);
			switch (fromType) { //fromType=1,2,3 分别对应信用卡账单查询、信用卡积分查询、账户余额查询
			case 1:
				//信用卡账单查询
				//没设置提示信息的为：卡末四位
				if (TextUtils.isEmpty(currentBank.getCreditCardQueryTip())) {
					et_cardno.setHint("卡末四位");
				} else {
					et_cardno.setHint(currentBank.getCreditCardQueryTip());
				}
				if (currentBank.getCreditCardQueryPWD() == 1) {
					et_smspwd.setVisibility(View.VISIBLE);
					tv_pwdtip.setVisibility(View.VISIBLE);
					hasInputPwd = true;
				} else {
					et_smspwd.setVisibility(View.GONE);
					tv_pwdtip.setVisibility(View.GONE);
					hasInputPwd = false;
				}
				if (currentBank.getCreditCardQueryYM() == 1) {
					et_yearmonth.setVisibility(View.VISIBLE);
					hasInputYM = true;
				} else {
					et_yearmonth.setVisibility(View.GONE);
					hasInputYM = false;
				}
				setTitle("信用卡账单查询");
				queryNameSB.append("信用卡账单查询").append("说明:");
				queryDescSB.append("发送 ");
				// The argument order must match onClick: card hint, then billing month label, then
				// password label. The texts fill the slots where the typed values will go.
				String tipStr;
				if (hasInputYM && !hasInputPwd) {
					tipStr = String.format(currentBank.getCreditcardQueryFormat(),
							currentBank.getCreditCardQueryTip(), "年月(指定账期，如：201202)");
				} else if (!hasInputYM && hasInputPwd) {
					tipStr = String.format(currentBank.getCreditcardQueryFormat(),
							currentBank.getCreditCardQueryTip(), "查询密码或动态密码");
				} else if (hasInputYM && hasInputPwd) {
					tipStr = String.format(currentBank.getCreditcardQueryFormat(),
							currentBank.getCreditCardQueryTip(), "年月(指定账期，如：201202)",
							"查询密码或动态密码");
				} else {
					tipStr = String.format(currentBank.getCreditcardQueryFormat(),
							currentBank.getCreditCardQueryTip());
				}
				// String.format ignores surplus arguments, so a format with fewer %s slots than
				// arguments still works. The description ends with the bank's SMS number.
				queryDescSB.append(tipStr).append(" 到 ")
						.append(currentBank.getSmsTargetPhone())
						.append(" 进行查询。");
				
				break;
			case 2:
				//信用卡积分查询
				//没设置提示信息的为：卡末四位
				if (TextUtils.isEmpty(currentBank.getCreditCardJFTip())) {
					et_cardno.setHint("卡末四位");
				} else {
					et_cardno.setHint(currentBank.getCreditCardJFTip());
				}
				if (currentBank.getCreditCardJFPWD() == 1) {
					et_smspwd.setVisibility(View.VISIBLE);
					tv_pwdtip.setVisibility(View.VISIBLE);
					hasInputPwd = true;
				} else {
					et_smspwd.setVisibility(View.GONE);
					tv_pwdtip.setVisibility(View.GONE);
					hasInputPwd = false;
				}
				setTitle("信用卡积分查询");
				queryNameSB.append("信用卡积分查询").append("说明:");
				queryDescSB.append("发送 ");
				String tipStr2;
				// This tests the bank flag again rather than hasInputPwd; the two agree because
				// hasInputPwd was just set from it.
				if (currentBank.getCreditCardJFPWD() == 1) {
					tipStr2 = String.format(currentBank.getCreditCardJFFormat(),
							currentBank.getCreditCardJFTip(), "查询密码或动态密码");
				} else {
					tipStr2 = String.format(currentBank.getCreditCardJFFormat(),
							currentBank.getCreditCardJFTip());
				}
				queryDescSB.append(tipStr2).append(" 到 ")
						.append(currentBank.getSmsTargetPhone())
						.append(" 进行查询。");
				
				break;
			case 3:
				//账户余额查询
				//没设置提示信息的为：卡末四位
				tv_extra_tip.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(currentBank.getSmsRemainTip())) {
					et_cardno.setHint("卡末四位");
				} else {
					et_cardno.setHint(currentBank.getSmsRemainTip());
				}
				if (currentBank.getSmsRemainPWD() == 1) {
					et_smspwd.setVisibility(View.VISIBLE);
					tv_pwdtip.setVisibility(View.VISIBLE);
					hasInputPwd = true;
				} else {
					et_smspwd.setVisibility(View.GONE);
					tv_pwdtip.setVisibility(View.GONE);
					hasInputPwd = false;
				}
				setTitle("账户余额查询");
				queryNameSB.append("账户余额查询").append("说明:");
				queryDescSB.append("发送 ");
				String tipStr3;
				if (currentBank.getSmsRemainPWD() == 1) {
					tipStr3 = String.format(currentBank.getSmsRemainFormat(),
							currentBank.getSmsRemainTip(), "查询密码或动态密码");
				} else {
					tipStr3 = String.format(currentBank.getSmsRemainFormat(),
							currentBank.getSmsRemainTip());
				}
				queryDescSB.append(tipStr3).append(" 到 ")
						.append(currentBank.getSmsTargetPhone())
						.append(" 进行查询。");
				break;
			}
		} 
		//刷新文本
		tv_queryname.setText(queryNameSB.toString().trim());
		tv_querydesc.setText(queryDescSB.toString().trim());
		
	}
	
	//检测输入框是否有空的
	private boolean validata() {
		// Returns true only when the card box has text and any visible month or password box is
		// filled. Otherwise it shows a toast for the first empty field, card first, and returns
		// false. The card message reuses the bank's hint for the current query type and falls back
		// to the fixed four-digit text.
		boolean tag = false;
		String cardnoTip = "";
		if (TextUtils.isEmpty(et_cardno.getText().toString())) {
			if (fromType == 1) {
				//信用卡账单查询
				if (TextUtils.isEmpty(currentBank.getCreditCardQueryTip())) {
					cardnoTip = "卡末四位";
					et_cardno.setHint(cardnoTip);
					ToastUtil.showMessage(this, "请输入" + cardnoTip);
				} else {
					cardnoTip = currentBank.getCreditCardQueryTip();
					ToastUtil.showMessage(this, "请输入" + cardnoTip);
				}
			} else if (fromType == 2) {
				//信用卡积分查询
				if (TextUtils.isEmpty(currentBank.getCreditCardJFTip())) {
					cardnoTip = "卡末四位";
					ToastUtil.showMessage(this, "请输入" + cardnoTip);
				} else {
					cardnoTip = currentBank.getCreditCardJFTip();
					ToastUtil.showMessage(this, "请输入" + cardnoTip);
				}
			} else {
				//账户余额查询
				if (TextUtils.isEmpty(currentBank.getSmsRemainTip())) {
					cardnoTip = "卡末四位";
					ToastUtil.showMessage(this, "请输入" + cardnoTip);
				} else {
					cardnoTip = currentBank.getSmsRemainTip();
					ToastUtil.showMessage(this, "请输入" + cardnoTip);
				}
			}
			
		} else if (hasInputYM
				&& TextUtils.isEmpty(et_yearmonth.getText().toString())) {
			ToastUtil.showMessage(this, "请输入要查询的指定账期");
		} else if (hasInputPwd
				&& TextUtils.isEmpty(et_smspwd.getText().toString())) {
			ToastUtil.showMessage(this, "短信密码或动态密码");
		} else {
			tag = true;
		}
		return tag;
	}
	
	
	private void querySms(String targetPhone, String smsBody) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to targetPhone with
		// sms_body prefilled. Nothing is sent until the user confirms it there.
		Uri smsToUri = Uri.parse("smsto:" + targetPhone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The query button and the right nav button share one path.
			case R.id.btn_query:
			case R.id.btn_right:
				if (validata()) {
					String smsbody = "";
					// Typed values go into the format in the same order as in the description:
					// card, billing month, password. For example, format "ZD%s%s" with card 1234
					// and month 201202 gives "ZD1234201202".
					if (fromType == 1) {
						//信用卡账单查询
						if (hasInputYM && !hasInputPwd) {
							smsbody = String.format(currentBank.getCreditcardQueryFormat(),
									et_cardno.getText().toString(), et_yearmonth.getText().toString());
						} else if (!hasInputYM && hasInputPwd) {
							smsbody = String.format(currentBank.getCreditcardQueryFormat(),
									et_cardno.getText().toString(), et_smspwd.getText().toString());
						} else if (hasInputYM && hasInputPwd) {
							smsbody = String.format(currentBank.getCreditcardQueryFormat(),
									et_cardno.getText().toString(), et_yearmonth.getText().toString(),
									et_smspwd.getText().toString());
						} else {
							smsbody = String.format(currentBank.getCreditcardQueryFormat(),
									et_cardno.getText().toString());
						}
					} else if (fromType == 2){
						//信用卡积分查询
						if (hasInputPwd) {
							smsbody = String.format(currentBank.getCreditCardJFFormat(),
									et_cardno.getText().toString(), et_smspwd.getText().toString());
						} else {
							smsbody = String.format(currentBank.getCreditCardJFFormat(),
									et_cardno.getText().toString());
						}
					} else {
						//账户余额查询
						if (hasInputPwd) {
							smsbody = String.format(currentBank.getSmsRemainFormat(),
									et_cardno.getText().toString(), et_smspwd.getText().toString());
						} else {
							smsbody = String.format(currentBank.getSmsRemainFormat(),
									et_cardno.getText().toString());
						}
					}
					querySms(currentBank.getSmsTargetPhone(), smsbody);
				}
				break;
			case R.id.btn_left:
				onBackPressed();
				break;
		}
	}

}
