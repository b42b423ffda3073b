/*
 * Shows the home screen's cards in a grid backed by HomeCardAdapter over cardList. Tapping the
 * entry titled GlobalConstant.ADD_BTN_NAME opens HomeAddBankActivity. Tapping any other entry
 * opens MyMainActivity with the title, passed through GlobalConstant.modifyGF, as the "CK" extra.
 * The host must be a HomeActivity, and onCreateView must build the adapter before the views
 * because initViews attaches it to the grid.
 */
package com.cn7782.allbank.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.HomeAddBankActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.adapter.HomeCardAdapter;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.model.HomeAddBankModel;

import java.util.ArrayList;

public class HomeCardFragment extends Fragment {
   
	private HomeActivity homeActivity;
    private HomeCardAdapter adapter;
    private GridView gridView;
    private TextView tipTV;
    
    /**
     * Shared with the adapter and read again on each click, so item positions in the grid index
     * straight into this list.
     */
    private ArrayList<HomeAddBankModel> cardList;

    public HomeCardFragment(){}

	public HomeCardFragment(ArrayList<HomeAddBankModel> cardList){
		this.cardList=cardList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		homeActivity=(HomeActivity) getActivity();
		View view = LayoutInflater.from(homeActivity).inflate(R.layout.home_carditem, null);
		//初始化适配器
		initAdapter(view);
		//初始化UI
		initViews(view);
		//设置监听
		initListeners();
		return view;
	}

	public void initAdapter(View v){
		adapter = new HomeCardAdapter(homeActivity, cardList);
	}

	public void initViews(View v) {
		gridView=(GridView) v.findViewById(R.id.home_card_gv);
		tipTV=(TextView) v.findViewById(R.id.add_bank_tip);
		//当用户没有添加卡的时候，提醒用户添加卡
		if(cardList!=null){
			// Example: with 3 entries the tip is hidden. With exactly 1 entry, or a null list, it
			// keeps the visibility set in the layout.
			if(cardList.size()!=1){
			   tipTV.setVisibility(View.GONE);
			}
		}
		gridView.setAdapter(adapter);
	}

	
	public void initListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Entries are told apart only by their title; a null title here throws
				// NullPointerException.
				if(cardList.get(position).getTitle().equals(GlobalConstant.ADD_BTN_NAME)){
					Intent intent = new Intent(getActivity(),
							HomeAddBankActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),
							MyMainActivity.class);
					// MyMainActivity receives the converted name under "CK", not the raw title.
					String bankName=GlobalConstant.modifyGF(cardList.get(position).getTitle());
					intent.putExtra("CK", bankName);
					startActivity(intent);
				}
			}
		});
		
	}
	

}
