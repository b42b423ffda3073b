/*
 * Form screen that reports a bank missing from the app: the user enters a bank name, a service
 * phone, and their own name and phone, then submits. On submit, if a network is available, it
 * hands ADD_BRAND_TASK to HandlerUtil along with a progress dialog. getData builds and sends the
 * JSON request, and callBack reads the reply. Both a successful submit and cancel finish with
 * RESULT_OK. It extends Activity directly rather than BaseActivity, so it sets up its own window
 * and registers itself.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cn7782.allbank.AppManager;
import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.handler.HandlerUtil;
import com.cn7782.allbank.handler.ICallbackListener;
import com.cn7782.allbank.handler.ICallbackObject;
import com.cn7782.allbank.handler.IGetDataListener;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.ToastUtil;

import org.json.JSONObject;

public class AddBankActivity extends Activity implements View.OnClickListener,
		IGetDataListener<String>, ICallbackListener<String> {

	/**
	 * Task id that onClick, getData and callBack share to tell this request apart.
	 */
	private final static int ADD_BRAND_TASK = 0x01;

	private EditText et_bank, et_phonenum, et_reporter_name, et_reporter_phone;
	private Button btn_submit, btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.addbank);
		AppManager.getAppManager().addActivity(this);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_reporter_name = (EditText) findViewById(R.id.et_reporter_name);
		et_reporter_phone = (EditText) findViewById(R.id.et_reporter_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		Intent intent = getIntent();
		// Callers may prefill the bank field through the bank_name extra; the other fields stay
		// empty.
		if (intent.hasExtra("bank_name")) {
			et_bank.setText(intent.getStringExtra("bank_name"));
		}

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_submit:
			// Without a network no task is started and only a toast is shown.
			if (CheckNetUtil.isNetworkAvailable(this)) {
				ICallbackObject<String> iCallbackObject = new ICallbackObject<String>(
						this, this, ProgressDialogUtil.getProgressDialog(this,
								R.string.subimting));

				HandlerUtil.execute(ADD_BRAND_TASK, iCallbackObject);

			} else {
				ToastUtil.showMessage(this, R.string.not_connected_network);
			}
			break;
		case R.id.btn_cancel:
			// Cancel returns the same RESULT_OK as a successful submit, so callers cannot tell the
			// two apart by result code.
			setResult(RESULT_OK);
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void callBack(int taskId, String result) {

		try {
			// Success requires the common return to equal "true". Anything else, an unreadable
			// reply included, shows the failure toast.
			if (result != null && JsonUtil.getCommonReturn(result).equals("true")) {
				ToastUtil.showMessage(this, R.string.submit_suc);
				setResult(RESULT_OK);
				this.finish();
			} else {
				ToastUtil.showMessage(this, R.string.submit_faild);
			}
		} catch (Exception e) {
			// Reached when parsing the reply throws or the common return is null.
			ToastUtil.showMessage(this, R.string.submit_faild);
		}

	}

	@Override
	public String getData(int taskId) {
		// Stays null for an unknown task id or if building or sending the request throws; callBack
		// treats a null result as failure.
		String data = null;
		switch (taskId) {
		case ADD_BRAND_TASK:

			try {
				JSONObject param = new JSONObject();
				// Field values are sent exactly as typed, empty strings included, with no check on
				// the input.
				param.put("brand_name", et_bank.getText().toString());
				param.put("brand_service_phone", et_phonenum.getText()
						.toString());
				param.put("reporter_name", et_reporter_name.getText()
						.toString());
				param.put("reporter_phone", et_reporter_phone.getText()
						.toString());

				data = HttpRequest.request(RequestConstant.REPORT_UNKNOW_BRAND_INFO,
						param);

			} catch (Exception e) {
			}
			break;

		default:
			break;
		}

		return data;
	}

}
