/*
 * Binds a two-level list of bank outlets into a pinned-section list, with one header per
 * PoiListDataModel section and one row per MyPoiInfo. Each row shows the outlet's name, its
 * address, its distance in m or km, two rating values labelled by the search type, and a call
 * button when the outlet has a phone number. When a single group-flagged entry is the only item of
 * section 0, that row shows an empty-result tip and the bank hotline instead. Call buttons open a
 * confirmation dialog. A confirmed call starts a dial intent, sets isCall and saves the current
 * bank to the local call history.
 */
package com.cn7782.allbank.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.model.MyPoiInfo;
import com.cn7782.allbank.model.PoiListDataModel;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.pinnedlistview.SectionedBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class PoiListAdapter extends SectionedBaseAdapter {

	private Context context;
	private List<PoiListDataModel> datas;
	/**
	 * Bank whose hotline fills the empty-result row and whose name and tel go into call history.
	 */
	private Bank currentBank;
	/**
	 * Set to true by callPhoneNum once a call intent has been started; read through isCall().
	 */
	private boolean isCall;
	/**
	 * Chooses which rating labels and values CommonUtil fills in; SEARCH_ATM is one value compared
	 * during binding.
	 */
	int searchType;

	private final static String TAG = "coder";

	public PoiListAdapter(Context context, List<PoiListDataModel> datas,
			Bank currentBank, int searchType) {

		this.context = context;
		// The list is held by reference, so changes the caller makes to it are read on the next
		// bind.
		this.datas = datas;
		this.currentBank = currentBank;
		this.searchType = searchType;

	}

	public boolean isCall() {
		return isCall;

	}

	@Override
	public MyPoiInfo getItem(int section, int position) {

		// Indexes the section's MyPoiInfo list directly; a section or position out of range throws
		// IndexOutOfBoundsException.
		return datas.get(section).getMyPoiInfos().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {

		// One section per PoiListDataModel entry; each section's row count is the size of its
		// MyPoiInfo list.
		return datas.size();
	}

	@Override
	public int getCountForSection(int section) {

		return datas.get(section).getMyPoiInfos().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		LogUtil.trace(Log.DEBUG, TAG, "section:" + section + "position:"
				+ position);

		final ViewHolder holder;

		// A new row is inflated and its child views are cached in a ViewHolder tag only when no
		// recycled view is offered; recycled rows reuse that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.poilist_data_item, null);
			holder = new ViewHolder();

			holder.ly_call = (LinearLayout) convertView
					.findViewById(R.id.ly_call);
			holder.tv_phonenum = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			holder.imgbtn_call = (ImageButton) convertView
					.findViewById(R.id.imgbtn_call);

			holder.imgbtn_itemcall = (ImageButton) convertView
					.findViewById(R.id.imgbtn_itemcall);

			holder.tv_searchtip = (TextView) convertView
					.findViewById(R.id.tv_searchtip);
			holder.ly_data = (LinearLayout) convertView
					.findViewById(R.id.ly_data);
			holder.tv_poiname = (TextView) convertView
					.findViewById(R.id.tv_poiname);
			holder.tv_poiaddress = (TextView) convertView
					.findViewById(R.id.tv_poiaddress);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);

			holder.ly_pj = (LinearLayout) convertView.findViewById(R.id.ly_pj);

			holder.tv_poi_label1 = (TextView) convertView
					.findViewById(R.id.tv_poi_label1);

			holder.tv_poi_label2 = (TextView) convertView
					.findViewById(R.id.tv_poi_label2);

			holder.tv_poi_value1 = (TextView) convertView
					.findViewById(R.id.tv_poi_value1);
			holder.tv_poi_value2 = (TextView) convertView
					.findViewById(R.id.tv_poi_value2);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// 设置label 的值
		CommonUtil.setPoiRateTextLableValue(context, holder.tv_poi_label1,
				holder.tv_poi_label2, searchType);

		// Rating labels are set again on every bind, recycled or not, because searchType decides
		// their text.
		final List<MyPoiInfo> currentMyPoiInfos = datas.get(section)
				.getMyPoiInfos();

		LogUtil.trace(Log.DEBUG, TAG, "section:" + section
				+ currentMyPoiInfos.size()
				+ datas.get(section).getPoiGroupTitle());
		// 显示热线
		if (section == 0 && currentMyPoiInfos.size() == 1) {
			// The entry is checked only when section 0 holds exactly one entry; an isGroup entry
			// there stands for an empty search, and the row becomes the hotline tip.
			MyPoiInfo myPoiInfo = currentMyPoiInfos.get(0);
			if (myPoiInfo.isGroup()) {
				LogUtil.trace(Log.DEBUG, TAG, "currentMyPoiInfos.size()==0");
				// Every branch sets the visibility of each block, because a recycled view keeps
				// the state of its last bind.
				holder.ly_data.setVisibility(View.GONE);
				holder.ly_pj.setVisibility(View.GONE);
				holder.tv_searchtip.setVisibility(View.VISIBLE);
				holder.tv_searchtip.setText(R.string.search_empty_tip);
				holder.ly_call.setVisibility(View.VISIBLE);
				// The hotline text comes from currentBank; the dial button trims that number
				// before asking to call.
				holder.tv_phonenum.setText("银行热线:" + currentBank.getBankTel());
				holder.imgbtn_call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击电话进行拨打

						showCallPhoneNumDialog(currentBank.getBankTel().trim());
					}
				});

			} else {// 显示数据

				// Section 0 with a single real entry, so position is 0 here; it is laid out the
				// same way as rows of other sections.
				final MyPoiInfo currentMyPoiInfo = currentMyPoiInfos
						.get(position);

				holder.ly_call.setVisibility(View.GONE);
				holder.tv_searchtip.setVisibility(View.GONE);
				holder.ly_data.setVisibility(View.VISIBLE);
				holder.ly_pj.setVisibility(View.VISIBLE);
				holder.tv_poiaddress.setVisibility(View.VISIBLE);
				holder.tv_distance.setVisibility(View.VISIBLE);

				holder.tv_poiname.setText(currentMyPoiInfo.getName());
				holder.tv_poiaddress.setText(currentMyPoiInfo.getAddress());

				// 设置距离
				if (currentMyPoiInfo.getDistance() >= 1000) {
					// From 1000 up, the distance is divided by 1000 and printed with one decimal,
					// so a quotient of 2.5 shows as "2.5km"; below 1000, the value is cast to int,
					// dropping any fraction, and gets an m suffix.
					double distance = currentMyPoiInfo.getDistance() / 1000;
					DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
					holder.tv_distance.setText(df.format(distance) + "km");
				} else {
					int distanc = (int) currentMyPoiInfo.getDistance();
					holder.tv_distance.setText(distanc + "m");

				}

				// 设置评价
				PoiRate poiRate = currentMyPoiInfo.getPoiRate();
				// Without a PoiRate, both value fields show "--" for every search type, so values
				// from a recycled row are overwritten.
				if (poiRate != null) {

					CommonUtil.setPoiRateTextViewValue(context,
							holder.tv_poi_value1, holder.tv_poi_value2,
							poiRate, searchType);
				} else {

					if (searchType == SearchTypeConstant.SEARCH_ATM) {
						holder.tv_poi_value1.setText("--");
						holder.tv_poi_value2.setText("--");
					} else {
						holder.tv_poi_value1.setText("--");
						holder.tv_poi_value2.setText("--");
					}

				}

				// 设置单独拨打电话
				if (currentMyPoiInfo.getPhoneNum() == null
						|| currentMyPoiInfo.getPhoneNum().length() == 0) {
					// A null or empty phone number hides the item call button with INVISIBLE,
					// which keeps its space in the row; otherwise a new listener bound to this
					// row's MyPoiInfo replaces the one left by a recycled view.
					holder.imgbtn_itemcall.setVisibility(View.INVISIBLE);
				} else {
					holder.imgbtn_itemcall.setVisibility(View.VISIBLE);
					holder.imgbtn_itemcall
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									showCallPhoneNumDialog(currentMyPoiInfo
											.getPhoneNum());
								}
							});
				}
			}

		} else {
			// Every other section, and section 0 with more than one entry, binds a normal data row
			// with the same steps as the branch above.
			final MyPoiInfo currentMyPoiInfo = currentMyPoiInfos.get(position);

			holder.ly_call.setVisibility(View.GONE);
			holder.tv_searchtip.setVisibility(View.GONE);
			holder.ly_data.setVisibility(View.VISIBLE);
			holder.ly_pj.setVisibility(View.VISIBLE);
			holder.tv_poiaddress.setVisibility(View.VISIBLE);
			holder.tv_distance.setVisibility(View.VISIBLE);

			holder.tv_poiname.setText(currentMyPoiInfo.getName());
			holder.tv_poiaddress.setText(currentMyPoiInfo.getAddress());

			// 设置距离
			if (currentMyPoiInfo.getDistance() >= 1000) {

				// Same split as above: 1000 or more becomes km with one decimal, and anything less
				// becomes whole metres.
				double distance = currentMyPoiInfo.getDistance() / 1000;
				DecimalFormat df = new DecimalFormat("0.0");// 格式化小数

				holder.tv_distance.setText(df.format(distance) + "km");
			} else {
				int distanc = (int) currentMyPoiInfo.getDistance();
				holder.tv_distance.setText(distanc + "m");

			}

			// 设置评价
			PoiRate poiRate = currentMyPoiInfo.getPoiRate();

			if (poiRate != null) {

				CommonUtil.setPoiRateTextViewValue(context,
						holder.tv_poi_value1, holder.tv_poi_value2, poiRate,
						searchType);
			} else {

				if (searchType == SearchTypeConstant.SEARCH_ATM) {
					holder.tv_poi_value1.setText("--");
					holder.tv_poi_value2.setText("--");
				} else {
					holder.tv_poi_value1.setText("--");
					holder.tv_poi_value2.setText("--");
				}

			}

			// 设置单独拨打电话
			if (currentMyPoiInfo.getPhoneNum() == null
					|| currentMyPoiInfo.getPhoneNum().length() == 0) {

				holder.imgbtn_itemcall.setVisibility(View.INVISIBLE);

			} else {
				holder.imgbtn_itemcall.setVisibility(View.VISIBLE);
				// The listener is set on each bind, so a recycled row dials the phone of the point
				// it now shows.
				holder.imgbtn_itemcall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						showCallPhoneNumDialog(currentMyPoiInfo.getPhoneNum());

					}
				});

			}
		}

		return convertView;

	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Headers are inflated only when no recycled view is given; findViewById runs on each bind
		// because no holder is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.poilist_header_item, null);

		}

		TextView tv_groupTitle = (TextView) convertView
				.findViewById(R.id.tv_groupTitle);

		// The header text is the section's group title.
		tv_groupTitle.setText(datas.get(section).getPoiGroupTitle());

		return convertView;

	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		// 热线
		LinearLayout ly_call;
		TextView tv_phonenum;
		ImageButton imgbtn_call;

		ImageButton imgbtn_itemcall;

		// 有数据
		LinearLayout ly_data;
		// poi的基本信息
		TextView tv_poiname;
		TextView tv_poiaddress;
		TextView tv_distance;

		// 如果没有数据，显示提示
		TextView tv_searchtip;

		// 评价类
		LinearLayout ly_pj;
		TextView tv_poi_label1;
		TextView tv_poi_label2;

		TextView tv_poi_value1;
		TextView tv_poi_value2;

	}

	/**
	 * Asks for confirmation before dialling; the cancel button only closes the dialog.
	 */
	private void showCallPhoneNumDialog(final String phoneNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("拨打:" + "\n" + phoneNumber)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Numbers that CommonUtil.isStartWith800 accepts are not dialled; a
						// call_800_tip toast is shown instead.
						if (!CommonUtil.isStartWith800(phoneNumber)) {
							callPhoneNum(phoneNumber);
						} else {
							ToastUtil.showMessage(context, R.string.call_800_tip);

						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	private void callPhoneNum(final String phoneNumber) {
		// ACTION_CALL with a tel: URI dials without a further prompt and needs the CALL_PHONE
		// permission; isCall is set before the intent is started.
		isCall = true;
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);

		// 历史拨打电话处理
		HisCallModel hisCallModel = new HisCallModel();
		// The history entry takes the bank's name and hotline from currentBank rather than from
		// phoneNumber, with isCallCredit set to "0".
		hisCallModel.setCallBankName(currentBank.getBankName());
		hisCallModel.setIsCallCredit("0");
		hisCallModel.setCallBankPhonNum(currentBank.getBankTel());
		// 本地历史处理
		SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);

	}

}
