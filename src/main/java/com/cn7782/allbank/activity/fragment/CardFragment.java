/*
 * Shows one bank card: the bank's logo, or its name when no logo is mapped, plus rating counts and
 * percentages, or only a tip when the card is built with isLast. Tapping the card marks the bank
 * as added in the local database and opens BankPJActivity for a result. The returned up and down
 * counts refresh this card and are passed on to the host with the card's position. The delete
 * button asks for confirmation and then asks the host to remove the card at that position. The
 * host activity must be a MyMainActivity, because every path casts getActivity() to it.
 */
package com.cn7782.allbank.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.BankPJActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class CardFragment extends Fragment {

	/**
	 * Request code used to start BankPJActivity; onActivityResult handles only results carrying
	 * this code.
	 */
	private final static int VIEW_BJ_REQUESTCODE = 1;
	String itemStr = "";
	/**
	 * Index of this card in the host's card list; it is the key for delCardFragment and
	 * updateCountData.
	 */
	int position = 0;

	ImageButton imgbtn_del;
	ImageView img_down, img_up, img_name;

	TextView tv_item, tv_addBankName, tv_up_count, tv_up_pre, tv_down_count,
			tv_down_pre, tv_tip;
	LinearLayout ly_root, ly_data;
	MyMainActivity myMainActivity;
	Bank curreBank;
	private Dialog dialog;
	/**
	 * When true, setData hides the rating area and delete button and shows tv_tip instead.
	 */
	boolean isLast;

	public CardFragment() {
	}

	/**
	 * Fields are set here, before onCreateView, so setData can read itemStr and curreBank when the
	 * view is built.
	 */
	public CardFragment(String itemStr, int position, Bank curreBank) {
		this.itemStr = itemStr;
		this.position = position;
		this.curreBank = curreBank;
	}

	public CardFragment(boolean isLast) {
		super();
		this.isLast = isLast;
	}

	public int getPostion() {
		return position;
	}

	// 在这里实现Fragment视图此处必须实现
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MyMainActivity.
		myMainActivity = ((MyMainActivity) getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.carditem, null);
		img_up = (ImageView) view.findViewById(R.id.img_up);
		img_down = (ImageView) view.findViewById(R.id.img_down);
		img_name = (ImageView) view.findViewById(R.id.img_name);

		tv_item = (TextView) view.findViewById(R.id.tv_item);
		ly_root = (LinearLayout) view.findViewById(R.id.ly_root);
		// Concatenating with "" turns a null itemStr into the text "null" rather than failing.
		tv_item.setText("" + itemStr);
		tv_addBankName = (TextView) view.findViewById(R.id.tv_addBankName);
		// findViewById must run before setListener and setData, because both dereference
		// imgbtn_del, ly_data and tv_tip.
		findViewById(view);
		setListener();
		setData();
		// The progress dialog is created here but is shown and dismissed only around the request
		// in subitBankRateInfo.
		dialog=ProgressDialogUtil.getProgressDialog(getActivity(), R.string.subimting);
		return view;
	}

	private void findViewById(View view) {
		imgbtn_del = (ImageButton) view.findViewById(R.id.imgbtn_del);
		tv_up_count = (TextView) view.findViewById(R.id.tv_up_count);
		tv_up_pre = (TextView) view.findViewById(R.id.tv_up_pre);
		tv_down_count = (TextView) view.findViewById(R.id.tv_down_count);
		tv_down_pre = (TextView) view.findViewById(R.id.tv_down_pre);
		ly_data = (LinearLayout) view.findViewById(R.id.ly_data);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
	}

	/**
	 * A logo is used only when GlobalConstant's icon map has the bank's code; otherwise the name
	 * text is shown and the image is hidden. With a null curreBank those views keep their layout
	 * defaults.
	 */
	private void setData() {
		if (curreBank != null) {
			if (GlobalConstant.getImageIconMap().containsKey(
					curreBank.getBankNameCode())) {
				img_name.setVisibility(View.VISIBLE);
				img_name.setImageResource(curreBank.getImageIconId());
				tv_addBankName.setVisibility(View.GONE);
			} else {
				tv_addBankName.setVisibility(View.VISIBLE);
				tv_addBankName.setText(curreBank.getBankName());
				img_name.setVisibility(View.GONE);
			}
			// CommonUtil fills both count views and both percentage views from the bank's rate
			// object.
			CommonUtil.setBankRateData(curreBank.getBankRate(), tv_up_count,
					tv_down_count, tv_up_pre, tv_down_pre);
		}
		if (isLast) {
			ly_data.setVisibility(View.GONE);
			imgbtn_del.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
		} else {
			ly_data.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the button's space in the layout while hiding it; nothing in this
			// class makes it visible again.
			imgbtn_del.setVisibility(View.INVISIBLE);
			tv_tip.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		ly_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myMainActivity.hideLySearchData();
				if (curreBank != null) {
					Intent intent = new Intent(getActivity(),
							BankPJActivity.class);
					intent.putExtra("bank", curreBank);
					// The "bankRate" extra is added only when a rate exists, so BankPJActivity may
					// receive "bank" alone.
					if (curreBank.getBankRate() != null)
						intent.putExtra("bankRate", curreBank.getBankRate());
					if (curreBank != null) {
						BankDaoImpl bankDao = new BankDaoImpl(getActivity());
						// The bank is flagged as added and saved before BankPJActivity launches,
						// so opening any card records it as added.
						curreBank.setIsAdded(1);
						bankDao.update(curreBank);
					}
					// Started from the fragment rather than the activity, so the result comes back
					// to this fragment's onActivityResult.
					startActivityForResult(intent, VIEW_BJ_REQUESTCODE);
				}

			}
		});
		imgbtn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myMainActivity.hideLySearchData();
				showDelEnterDialog(position);
			}
		});
	}

	/**
	 * 处理 BankPJActivity 返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VIEW_BJ_REQUESTCODE) {
			if (data != null) {
				LogUtil.d("coder", "data  is  not  null");
				// Both counts are used only when both extras are present; a result with just one
				// of them changes nothing.
				if (data.hasExtra("upcount")
						&& data.hasExtra("downcount")) {
					int upcount = data.getIntExtra("upcount", 0);
					int downCount = data.getIntExtra("downcount", 0);
					LogUtil.d("coder", "upcount:" + upcount + "downCount:"
							+ downCount);
					// The local percentages are refreshed first, then the host updates its own
					// data for this card's position.
					CommonUtil.updateTvPre(upcount, downCount, tv_up_pre,
							tv_down_pre);

					myMainActivity.updateCountData(position, upcount,
							downCount);
				}
			} else {
				LogUtil.d("coder", "data  is   null");
			}
		}
	}

	/**
	 * Only the positive button deletes; the negative button does nothing, and the dialog closes on
	 * either button.
	 */
	private void showDelEnterDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("友情提示")
				.setMessage(R.string.del_tip)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 更新界面
						deleteNotifyDataChanged(position);
					}
				}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing will be done if cancel is clicked.
					}
				}).create().show();
	}

	/**
	 * 提交数据
	 */
	private void subitBankRateInfo(String bank_code, String brand_rate_all,
			String rater_id) {

		// The dialog is shown before the request and dismissed in onFinish, which runs after
		// success or failure.
		if (dialog != null)
			dialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_code", bank_code);
			jsonObject.put("brand_rate_all", brand_rate_all);
			jsonObject.put("rater_id", rater_id);
			// The request body has four fields; the last one is the phone brand taken from
			// SysUtil.
			jsonObject.put("rater_phone_type", SysUtil.getPhoneBrand());

			AsyncHttpClientUtil.request(RequestConstant.BANK_RATE_INFO,
					jsonObject, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							super.onSuccess(statusCode, response);
							try {
								String message = JsonUtil
										.getCommonReturn(response);
								// The host reloads its data only when the common return value is
								// exactly "true"; parse errors are ignored.
								if ("true".equals(message)) {
									myMainActivity.reloadData();
								}
							} catch (Exception e) {
							}
							LogUtil.d("response", "response:" + response.toString());
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.e("coder", "onFailure" + content
									+ error.toString());
							ToastUtil.showMessage(getActivity(),
									R.string.error_service_tip);
						}

						@Override
						public void onFinish() {
							if (dialog != null)
								dialog.dismiss();
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 删除指定位置的卡片
	 * 
	 * @param position
	 */
	private void deleteNotifyDataChanged(int position) {
		// Looks up the host again instead of using the field, and delegates the removal of the
		// card at the position to it.
		MyMainActivity myMainActivity = (MyMainActivity) getActivity();
		myMainActivity.delCardFragment(position);
	}

	/**
	 * Valid only after onCreateView has run; before that tv_item is null.
	 */
	public void setName(String name) {
		tv_item.setText(name);
	}

	public void setCurreBank(Bank curreBank) {
		this.curreBank = curreBank;
	}

	public Bank getCurreBank() {
		return curreBank;
	}
}
