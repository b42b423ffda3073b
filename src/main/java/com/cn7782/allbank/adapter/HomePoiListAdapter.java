/*
 * Binds point-of-interest search results, grouped into titled sections, to a pinned-header list.
 * Each PoiListDataModel in datas is one section: its header shows the group title and its rows are
 * its MyPoiInfo entries. A row shows name, address, a formatted distance and two rate label/value
 * pairs whose labels follow searchType. A row with a phone number gets a call button that opens a
 * confirm dialog. Confirming either starts a call intent and sets isCall, or, for numbers
 * CommonUtil.isStartWith800 matches, shows a toast instead.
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.model.MyPoiInfo;
import com.cn7782.allbank.model.PoiListDataModel;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.pinnedlistview.SectionedBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class HomePoiListAdapter extends SectionedBaseAdapter {

	private final static String TAG = "coder";
	private Context context;
	/**
	 * Outer index is the section and the inner getMyPoiInfos() list holds its rows. The caller's
	 * list is kept as given and read on every adapter call, so changes to it appear once the list
	 * view refreshes.
	 */
	private List<PoiListDataModel> datas;
	/**
	 * Set to true in callPhoneNum once a call intent has been started. Nothing in this class sets
	 * it back to false, so isCall() reports whether any call was started through this adapter.
	 */
	private boolean isCall;
	int searchType;//poi搜索类型 此变量用于更改item布局Label的值是"距离" "网点数"

	public HomePoiListAdapter(Context context, List<PoiListDataModel> datas, int searchType) {
		this.context = context;
		this.datas = datas;
		this.searchType = searchType;
	}

	public boolean isCall() {
		return isCall;
	}

	@Override
	public MyPoiInfo getItem(int section, int position) {
		// Indexes the section first, then the row inside it; an index out of range throws from
		// List.get.
		return datas.get(section).getMyPoiInfos().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return datas.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Row count comes straight from that section's list, so an empty list gives a header with
		// no rows.
		return datas.get(section).getMyPoiInfos().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			final ViewGroup parent) {
		LogUtil.trace(Log.DEBUG, TAG, "section:" + section + "position:" + position);
		ViewHolder holder;
		// A row is inflated only when no view is offered for reuse. Its ViewHolder is stored as
		// the view's tag and read back later, so findViewById runs once per inflated row, not on
		// every bind.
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
			holder.ly_pj = (LinearLayout) convertView
					.findViewById(R.id.ly_pj);
			holder.tv_poi_label1 = (TextView)convertView.findViewById(R.id.tv_poi_label1);
			holder.tv_poi_label2 = (TextView)convertView.findViewById(R.id.tv_poi_label2);
			holder.tv_poi_value1 = (TextView)convertView.findViewById(R.id.tv_poi_value1);
			holder.tv_poi_value2 = (TextView)convertView.findViewById(R.id.tv_poi_value2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Label texts come from searchType through CommonUtil and are written on every bind,
		// recycled rows included.
		CommonUtil.setPoiRateTextLableValue(context, holder.tv_poi_label1, holder.tv_poi_label2, searchType);
		
		final List<MyPoiInfo> currentMyPoiInfos = datas.get(section)
				.getMyPoiInfos();
		final MyPoiInfo currentMyPoiInfo = currentMyPoiInfos.get(position);
		// Every visibility is set on each bind, so a recycled row never keeps a state from an
		// earlier row. ly_call and tv_searchtip are always hidden here, and the data parts are
		// always shown.
		holder.ly_call.setVisibility(View.GONE);
		holder.tv_searchtip.setVisibility(View.GONE);
		holder.ly_data.setVisibility(View.VISIBLE);
		holder.ly_pj.setVisibility(View.VISIBLE);
		holder.tv_poiaddress.setVisibility(View.VISIBLE);
		holder.tv_distance.setVisibility(View.VISIBLE);

		holder.tv_poiname.setText(currentMyPoiInfo.getName());
		holder.tv_poiaddress.setText(currentMyPoiInfo.getAddress());
		// From 1000 up the distance is shown in kilometres with one decimal: 1234 becomes 1.234
		// and prints as 1.2km. Smaller values print in metres with any fraction dropped by the int
		// cast, so 850 prints as 850m.
		if (currentMyPoiInfo.getDistance() >= 1000) {
			double distance = (double) currentMyPoiInfo.getDistance() / 1000;
			DecimalFormat df = new DecimalFormat("0.0");//格式化小数
			holder.tv_distance.setText(df.format(distance) + "km");
		} else {
			int distanc = (int) currentMyPoiInfo.getDistance();
			holder.tv_distance.setText(distanc + "m");
		}

		PoiRate poiRate = currentMyPoiInfo.getPoiRate();
		// With no PoiRate, both value fields show -- whatever the search type.
		if(poiRate != null){
			CommonUtil.setPoiRateTextViewValue(context, holder.tv_poi_value1, holder.tv_poi_value2, poiRate, searchType);
		}else{
			if(searchType ==SearchTypeConstant.SEARCH_ATM ){
				holder.tv_poi_value1.setText("--");
				holder.tv_poi_value2.setText("--");
			}else{
				holder.tv_poi_value1.setText("--");
				holder.tv_poi_value2.setText("--");
			}
		}
		
		
		// The listener is replaced on every bind, so a recycled button dials the current row's
		// number. Without a number the button is INVISIBLE rather than GONE, which keeps its space
		// in the row.
		if (currentMyPoiInfo.getPhoneNum() != null
				&& currentMyPoiInfo.getPhoneNum().length() != 0) {
			holder.imgbtn_itemcall.setVisibility(View.VISIBLE);
			holder.imgbtn_itemcall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCallPhoneNumDialog(currentMyPoiInfo.getPhoneNum());
				}
			});
		} else {
			holder.imgbtn_itemcall.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Header views are reused when offered but hold no ViewHolder, so the title TextView is
		// looked up on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poilist_header_item,
					null);
		}
		TextView tv_groupTitle = (TextView) convertView
				.findViewById(R.id.tv_groupTitle);
		tv_groupTitle.setText(datas.get(section).getPoiGroupTitle());
		return convertView;
	}
	
	/**
	 * Shows the number in a confirm dialog. The positive button calls the number unless
	 * CommonUtil.isStartWith800 matches, in which case only a toast appears; the negative button
	 * just closes the dialog.
	 */
	private void showCallPhoneNumDialog(final String phoneNumber){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("拨打:\n"+phoneNumber)
				.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						if(!CommonUtil.isStartWith800(phoneNumber)){
							callPhoneNum(phoneNumber);
						}else{
							ToastUtil.showMessage(context, R.string.call_800_tip);
						}
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
	}
	
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, and needs the
	 * CALL_PHONE permission. isCall is set before the intent is started.
	 */
	private void callPhoneNum(String phoneNumber){
		isCall = true;
		Uri uri = Uri.parse("tel:"+phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);  
		context.startActivity(intent);
	}

	/**
	 * Child views of one inflated row, cached in the row's tag by getItemView.
	 */
	static class ViewHolder {
		LinearLayout ly_call;
		TextView tv_phonenum;
		ImageButton imgbtn_call;
		ImageButton imgbtn_itemcall;
		TextView tv_searchtip;
		LinearLayout ly_data;
		TextView tv_poiname;
		TextView tv_poiaddress;
		TextView tv_distance;
		TextView tv_poi_label1,tv_poi_label2,tv_poi_value1,tv_poi_value2;
		LinearLayout ly_pj;
	}

}
