/*
 * Feeds a pinned-header sectioned list of banks from a list of groups, where each inner list is
 * one section. Titles for sections 0, 1 and 2 come from getGroupTitle. Rows show a bank title and
 * a checkbox bound to the model's is_choose flag, and setSelectPosition changes that flag and then
 * refreshes the list. A letter index above rows appears only from section 2 on, and needTitle
 * decides it by comparing sort_key initials within section 2.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.view.pinnedlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAddBankAdapter extends SectionedBaseAdapter {
	private static final int NO_SELECT_POSITION = 2;
	private Context context;

	/** 当前列表分组数据 */
	private List<ArrayList<HomeAddBankModel>> datas;
	
	public HomeAddBankAdapter(Context context, List<ArrayList<HomeAddBankModel>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public Object getItem(int section, int position) {
		return datas.get(section).get(position);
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
		return datas.get(section).size();
	}
	
	Map<Integer,Boolean> selectMap = new HashMap<Integer,Boolean>();
	
	/**
	 * The choice is written into the model rather than the view, so it survives row recycling.
	 * notifyDataSetChanged then redraws the rows from the updated flag.
	 */
	public void setSelectPosition(int section,int position,boolean ischeck){
		datas.get(section).get(position).setIs_choose(ischeck);
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_add_bank_list_item, null);
			holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
			holder.tv_sortkey = (TextView) convertView.findViewById(R.id.tv_sortkey);
			holder.ck_sel = (CheckBox) convertView.findViewById(R.id.ck_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			HomeAddBankModel addBankModel = datas.get(section).get(position);
			// Sections 0 and 1 never show the letter index. In later sections it appears at the
			// first row and wherever the initial changes.
			if(section == 0 || section == 1){
				holder.tv_sortkey.setVisibility(View.GONE);
			}else{
				if(needTitle(position)){
					// The index letter is the uppercased first character of sort_key, so sort_key
					// must not be empty.
					holder.tv_sortkey.setText(addBankModel.getSort_key().substring(0, 1).toUpperCase());
					holder.tv_sortkey.setVisibility(View.VISIBLE);
				} else {
					holder.tv_sortkey.setVisibility(View.GONE);
				}
			}
			holder.bankName.setText(addBankModel.getTitle());
			// The checked state is reapplied from the model every time, because a recycled row
			// would otherwise keep the previous bank's checkbox state.
			holder.ck_sel.setChecked(addBankModel.getIs_choose());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// The header view is inflated once and then reused. The title view is still looked up on
		// every call, since no holder is kept for headers.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poilist_header_item, null);
		}
		TextView tv_groupTitle = (TextView) convertView.findViewById(R.id.tv_groupTitle);
		tv_groupTitle.setText(getGroupTitle(section));
		return convertView;
	}

	static class ViewHolder {
		TextView bankName;
		TextView tv_sortkey;
		public CheckBox ck_sel;
	}

	/**
	 * 判断是否需要显示分类标题
	 * @param position
	 * @return
	 */
	private boolean needTitle(int position) {
		// needTitle always reads from section 2. With sort keys gongshang, guangda and huaxia,
		// position 0 returns true, position 1 compares g with g and returns false, and position 2
		// compares h with g and returns true. This gives the headers G and H.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}

		// 当前Model
		HomeAddBankModel currentEntity = (HomeAddBankModel) getItem(2, position);
		// 前一个Model
		HomeAddBankModel previousEntity = (HomeAddBankModel) getItem(2,position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}

		String currentTitle = currentEntity.getSort_key().substring(0, 1).toLowerCase();
		String previousTitle = previousEntity.getSort_key().substring(0, 1).toLowerCase();
		if (null == previousTitle || null == currentTitle) {
			return false;
		}
		return !currentTitle.equals(previousTitle);
	}

	/**
	 * 返回分组标题
	 */
	public String getGroupTitle(int section) {
		// Any section other than 0 to 2 gets an empty title.
		String title = "";
		switch (section) {
		case 0:
			title = "已选择的银行";
			break;
		case 1:
			title = "热门银行";
			break;
		case 2:
			title = "未选择的银行";
			break;
		default:
			break;
		}
		return title;
	}
}
