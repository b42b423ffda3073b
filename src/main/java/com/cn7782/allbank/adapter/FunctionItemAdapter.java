/*
 * Shows one bank's function shortcuts as a list of up to three rows. Each tap becomes a phone
 * call, a nearby-point search, an SMS query, a web page or a reminder screen. The constructor cuts
 * the item list into row groups once, and getCount reports how many rows were filled. getView
 * picks a row layout from the total item count and binds that row's group to it. Every row binder
 * sends its taps to gotoFunction, which acts on the item's function ID, logs the click locally and
 * to analytics, and marks the bank as added; callType and searchType carry state from it into the
 * helpers it calls.
 */
package com.cn7782.allbank.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.BankOfficaWebActivity;
import com.cn7782.allbank.activity.CreditCardTipActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.activity.PoiListActivity;
import com.cn7782.allbank.activity.SmsQueryActivity;
import com.cn7782.allbank.anim.ScaleAnimationUtil;
import com.cn7782.allbank.constrant.BankFunIDConstants;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.dao.impl.FunClickEventDaoImpl;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankFunctionItem;
import com.cn7782.allbank.model.FunctionClickModel;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.model.MyAddress;
import com.cn7782.allbank.util.AlarmDateSetUtil;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.LocateUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FunctionItemAdapter extends BaseAdapter {

    /**
     * Must be the hosting MyMainActivity: gotoFunction casts it to that class, and searchPoi casts
     * it to Activity to start a screen for a result.
     */
    private Context context;
    private List<BankFunctionItem> bankFunctionItems;
    /**
     * Shared with the caller and changed in place. Every click sets its added flag through
     * updateCurrentBankToDB, and its name, phone numbers and SMS formats feed every row and
     * action.
     */
    private Bank currentBank;
    /**
     * Set in gotoFunction before the confirm dialog opens, but read only later in callPhoneNum,
     * once the user confirms, to choose which of the bank's numbers goes into call history.
     */
    private int callType;// 0表示银行电话，1表示信用卡电话

    /**
     * Passed with the point-list screen; the result goes to the hosting activity's
     * onActivityResult, not to this adapter.
     */
    private static final int VIEWPOI_REQUESTCODE = 3;
    private static final String TAG = "functionitemadapter";
    
    /**
     * Splits the items into row groups of at most four, and the first row always takes items 0 to
     * 3. Worked cases: 5 gives 4+1, 6 gives 4+2, 7 gives 4+2+1, 8 gives 4+4, 9 gives 4+4+1, 10
     * gives 4+4+2 and 11 gives 4+4+3. Only sizes 5 to 11 are handled; for any other size no group
     * is filled and groupCount keeps its initial 1.
     */
    public FunctionItemAdapter(Context context, List<BankFunctionItem> bankFunctionItems, Bank currentBank) {
        this.context = context;
        this.bankFunctionItems = bankFunctionItems;
        this.currentBank = currentBank;
        // The application object supplies the stored address and the location requests that
        // searchPoi uses.
        app = BaseApplication.getInstance();
        size = bankFunctionItems.size();
        Log.d(TAG, "---bankFunctionItems size:" + size );
        if(size%2 == 0){
            if(size == 6){
                groupCount = 2;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < size;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
            }
            if(size == 8){
                groupCount = 2;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < size;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
            }
            if(size == 10){
                groupCount = 3;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < 8;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
                for(int j = 8;j < size;j++){
                    bankFunctionItemsGroup3.add(bankFunctionItems.get(j));
                }
            }
        }else {
            if(size == 5){
                groupCount = 2;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < size;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
            }
            // Seven is the one size whose second row holds only two items while a third row is
            // still made. getView matches this by choosing the two-tile layout for position 1 when
            // size is 7.
            if(size == 7){
                groupCount = 3;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < 6;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
                for(int j = 6;j < size;j++){
                    bankFunctionItemsGroup3.add(bankFunctionItems.get(j));
                }
            }
            if(size == 9){
                groupCount = 3;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < 8;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
                for(int j = 8;j < size;j++){
                    bankFunctionItemsGroup3.add(bankFunctionItems.get(j));
                }
            }
            if(size == 11){
                groupCount = 3;
                for(int j = 0;j < 4;j++){
                    bankFunctionItemsGroup1.add(bankFunctionItems.get(j));
                }
                for(int j = 4;j < 8;j++){
                    bankFunctionItemsGroup2.add(bankFunctionItems.get(j));
                }
                for(int j = 8;j < size;j++){
                    bankFunctionItemsGroup3.add(bankFunctionItems.get(j));
                }
            }
        }
        
    }
    private BaseApplication app;
    private boolean isCall;
    private MyAddress myAddress;
    private int searchType;
    /**
     * One list row per filled group, so for the handled sizes this is 2 or 3, not the number of
     * function items.
     */
    @Override
    public int getCount() {
        return groupCount;
    }

    /**
     * Rows are not backed by a single item, so no object or stable ID is offered; callers must not
     * rely on these two methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * These initializers run before the constructor body even though they are declared after it.
     * So the group lists exist, and groupCount is already 1, when the constructor starts filling
     * them.
     */
    int groupCount = 1;//group count
    int size = 0;//function item count
    /**
     * Row buckets filled once in the constructor: group 1 feeds row 0, group 2 row 1 and group 3
     * row 2. They hold the same item objects as the list passed in.
     */
    private List<BankFunctionItem> bankFunctionItemsGroup1 = new ArrayList<BankFunctionItem>();
    private List<BankFunctionItem> bankFunctionItemsGroup2 =  new ArrayList<BankFunctionItem>();
    private List<BankFunctionItem> bankFunctionItemsGroup3 =  new ArrayList<BankFunctionItem>();
    /**
     * Inflates a new row on every call and ignores convertView, so listeners and animations always
     * go onto a fresh view. The layout depends on both position and total size, because each row
     * must match how many items its group holds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position:" + position + currentBank.getBankName());
        if(position == 0){
            convertView = LayoutInflater.from(context).inflate(R.layout.function_item1_1, null);
            setFuctionItem1DataAndListener(convertView,bankFunctionItemsGroup1);
        }else if(position == 1){
            // Position 1 uses the single-tile layout for 5 items, the two-tile layout for 6 or 7,
            // and the four-tile layout for 8 to 11.
            if(size == 5){
                convertView = LayoutInflater.from(context).inflate(R.layout.function_item3, null);
                setFuctionItem3DataAndListenr(convertView,bankFunctionItemsGroup2);
            }else if(size == 6 ||size == 7){
                convertView = LayoutInflater.from(context).inflate(R.layout.function_item2_two, null);
                setFuctionItem2TwoDataAndListener(convertView,bankFunctionItemsGroup2);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.function_item2_four, null);
                setFuctionItem2FourDataAndListener(convertView,bankFunctionItemsGroup2);
            }
            
        }else if(position == 2){
            // Position 2 is only asked for when groupCount is 3, that is for 7, 9, 10 or 11 items,
            // so the branches below cover every size that reaches here.
            Log.i(TAG, "position = 2 : " + size);
            // Here 10 items leave two for this row, 7 and 9 leave one and 11 leave three.
            if(size%2 == 0){
                convertView = LayoutInflater.from(context).inflate(R.layout.function_item2_two, null);
                setFuctionItem2TwoDataAndListener(convertView,bankFunctionItemsGroup3);
            }else {
                if(size == 9 || size == 7){
                    convertView = LayoutInflater.from(context).inflate(R.layout.function_item3, null);
                    setFuctionItem3DataAndListenr(convertView,bankFunctionItemsGroup3);
                }else if(size == 11){
                    convertView = LayoutInflater.from(context).inflate(R.layout.function_item2_three, null);
                    setFuctionItem2ThreeDataAndListener(convertView,bankFunctionItemsGroup3);
                }
            }
            
        }
        return convertView;
    }

    /**
     * First row: a fixed four-tile layout whose tiles map to group indexes 0 (emergency), 1 (tel),
     * 2 (point) and 3 (ATM). The point and ATM tiles show text built from the bank name instead of
     * their item names. The group must hold at least four items.
     */
    private void setFuctionItem1DataAndListener(View convertView,final List<BankFunctionItem> bankFunctionItems) {
        RelativeLayout rl_emergency = (RelativeLayout)convertView.findViewById(R.id.rl_emergency);
        RelativeLayout rl_point = (RelativeLayout)convertView.findViewById(R.id.rl_point);
        RelativeLayout rl_tel = (RelativeLayout)convertView.findViewById(R.id.rl_tel);
        RelativeLayout rl_atm = (RelativeLayout)convertView.findViewById(R.id.rl_atm);
        TextView tv_emergency = (TextView)convertView.findViewById(R.id.tv_emergency);
        TextView tv_tel = (TextView)convertView.findViewById(R.id.tv_tel);
        TextView tv_bankname = (TextView)convertView.findViewById(R.id.tv_bankname);
        TextView tv_atm = (TextView)convertView.findViewById(R.id.tv_atm);
        ImageView img_emergency = (ImageView)convertView.findViewById(R.id.img_emergency);
        ImageView img_point = (ImageView)convertView.findViewById(R.id.img_point);
        ImageView img_tel = (ImageView)convertView.findViewById(R.id.img_tel);
        ImageView img_money = (ImageView)convertView.findViewById(R.id.img_money);
        
        img_emergency.setImageResource(bankFunctionItems.get(0).getImageResourceId());
        img_tel.setImageResource(bankFunctionItems.get(1).getImageResourceId());
        img_point.setImageResource(bankFunctionItems.get(2).getImageResourceId());
        img_money.setImageResource(bankFunctionItems.get(3).getImageResourceId());
        
        tv_emergency.setText(bankFunctionItems.get(0).getName());
        tv_tel.setText(bankFunctionItems.get(1).getName());
        // trim drops surrounding whitespace from the stored name so it neither widens the label
        // nor counts toward the length checks below.
        tv_bankname.setText("附近" + currentBank.getBankName().trim() + "网点");
        tv_atm.setText("附近" + currentBank.getBankName().trim() +"取款机");
        Log.d(TAG, "tv_atm.getText().toString().length():" +tv_atm.getText().toString().length() );
        // Shrinks long labels so they fit the tile, in sp, the unit setTextSize uses by default.
        // The ATM label is the name plus five fixed characters. A 7-character name gives 12
        // characters and 12sp, an 8-character name gives 13 and 11sp, and a name of 5 or fewer
        // keeps the layout's size.
        if(tv_atm.getText().toString().length() >12){
            tv_atm.setTextSize(11);
        }else if(tv_atm.getText().toString().length() >= 11){
            tv_atm.setTextSize(12);
        }
        // The branch label adds four fixed characters. A 6-character name gives 10 characters and
        // 12sp, a 7-character name gives 11 and 11sp, and a name of 4 or fewer keeps the layout's
        // size.
        if(tv_bankname.getText().toString().length() >10){
            tv_bankname.setTextSize(11);
        }else if(tv_bankname.getText().toString().length() >= 9){
            tv_bankname.setTextSize(12);
        }
        rl_emergency.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(0));
            }
        });
        rl_tel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(1));
            }
        });
        // Listener indexes must match the icon indexes above: the ATM tile opens item 3 and the
        // point tile item 2, not the tile order of the views.
        rl_atm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(3));
            }
        });
        rl_point.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(2));
            }
        });
        // A new Random on each bind picks which pair of icons pulses. nextInt(4) gives 0 to 3: 0
        // or 2 animate the emergency and money icons, while 1 or 3 animate the point and tel
        // icons, so each pair is chosen half the time.
        Random random = new Random();
        int number = random.nextInt(4);
        if(number%2 == 0){
            ScaleAnimationUtil.setAmin(img_emergency);
            ScaleAnimationUtil.setAmin(img_money);
        }else {
            ScaleAnimationUtil.setAmin(img_point);
            ScaleAnimationUtil.setAmin(img_tel);
        }
        
    }
    /**
     * Two-tile row used for the second row of 6 or 7 items and the third row of 10 items. It reads
     * only indexes 0 and 1.
     */
    private void setFuctionItem2TwoDataAndListener(View convertView,final List<BankFunctionItem> bankFunctionItems) {
        RelativeLayout rl_1 = (RelativeLayout)convertView.findViewById(R.id.rl_1);
        RelativeLayout rl_2 = (RelativeLayout)convertView.findViewById(R.id.rl_2);
        TextView tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView)convertView.findViewById(R.id.tv_2);
        ImageView img_1 = (ImageView)convertView.findViewById(R.id.img_1);
        ImageView img_2 = (ImageView)convertView.findViewById(R.id.img_2);
        tv_1.setText(bankFunctionItems.get(0).getName());
        img_1.setImageResource(bankFunctionItems.get(0).getImageResourceId());
        tv_2.setText(bankFunctionItems.get(1).getName());
        img_2.setImageResource(bankFunctionItems.get(1).getImageResourceId());
        rl_1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(0));
            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(1));
            }
        });
        // nextInt(2) yields only 0 or 1, so one of the two icons pulses with equal chance and the
        // default branch is never taken.
        Random random = new Random();
        int number = random.nextInt(2);
        switch (number) {
        case 0:
            ScaleAnimationUtil.setAmin(img_1);
            break;
        case 1:
            ScaleAnimationUtil.setAmin(img_2);
            break;
        default:
            ScaleAnimationUtil.setAmin(img_1);
            break;
        }
    }
    /**
     * Four-tile row used for the second row of 8 to 11 items. Before binding, it may replace the
     * first tile's label with a countdown taken from the bank's repayment reminder.
     */
    private void setFuctionItem2FourDataAndListener(View convertView,final List<BankFunctionItem> bankFunctionItems) {
        Log.d(TAG, "------setFuctionItem2FourDataAndListener----");
        for (BankFunctionItem bankFunctionItem : bankFunctionItems) {
			Log.d(TAG, "bankFunctionItem:"+bankFunctionItem.toString());
		}
    	RelativeLayout rl_1 = (RelativeLayout)convertView.findViewById(R.id.rl_four_1);
        RelativeLayout rl_2 = (RelativeLayout)convertView.findViewById(R.id.rl_four_2);
        RelativeLayout rl_3 = (RelativeLayout)convertView.findViewById(R.id.rl_four_3);
        RelativeLayout rl_4 = (RelativeLayout)convertView.findViewById(R.id.rl_four_4);
        TextView tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView)convertView.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView)convertView.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView)convertView.findViewById(R.id.tv_4);
        ImageView img_1 = (ImageView)convertView.findViewById(R.id.img_1);
        ImageView img_2 = (ImageView)convertView.findViewById(R.id.img_2);
        ImageView img_3 = (ImageView)convertView.findViewById(R.id.img_3);
        ImageView img_4 = (ImageView)convertView.findViewById(R.id.img_4);
        // 判断当前提醒状态
        String tipInfo = GlobalConstant.getTipInfo(currentBank.getBankName());
        // The reminder text counts only when the saved list of reminded banks contains this bank's
        // name. Otherwise it is blanked, so the plain item name is shown.
        String temp = SharepreferenceUtil.getBankListTip();
        if (temp.contains(currentBank.getBankName())) {
            // 该信用卡的提醒状态是开启>>
        } else {
            // 该信用卡的提醒状态是关闭>>清空提醒信息
            tipInfo = "";
        }
        Log.i(TAG, "提醒信息>>" + tipInfo);
        // The reminder is used only when it splits on "&&" into exactly six fields; an empty
        // reminder or any other shape falls back to the item name.
        if (tipInfo != null && tipInfo.length() != 0) {
            String[] tipInfoArr = tipInfo.split("&&");
            if (tipInfoArr.length == 6) {
                // 获取到还款日期
                String hhDate = tipInfoArr[0];
                // The day number is cut from character 2 up to the first 日, so field 0 needs two
                // leading characters and must contain 日, with only digits between them. For
                // example, "xx15日" yields 15, which getLastDay turns into the count of days shown.
                Log.i(TAG, "还款日期" + hhDate);
                // 计算还款日期和今天的差值 - 还有N天
                int lastDay = AlarmDateSetUtil.getLastDay(Integer
                        .parseInt(hhDate.substring(2, hhDate.indexOf("日"))));
                // A count of zero shows a fixed red message in place of the name. Any other count
                // is appended: 3 gives the item name followed by (还有3天).
                Log.i(TAG, "相隔了" + lastDay + "天");
                //判断大小
                if(lastDay == 0){
                	tv_1.setTextColor(context.getResources().getColor(R.color.red));
                	tv_1.setText("今天是信用卡还款日");
                }else{
                	tv_1.setText(bankFunctionItems.get(0).getName()+"(还有"+lastDay+"天)");
                }
            } else {
            	tv_1.setText(bankFunctionItems.get(0).getName());
            }
        } else {
        	tv_1.setText(bankFunctionItems.get(0).getName());
        }
        
        // The other tiles take name and icon from indexes 0 to 3, so this group must also hold
        // four items.
        img_1.setImageResource(bankFunctionItems.get(0).getImageResourceId());
        tv_2.setText(bankFunctionItems.get(1).getName());
        img_2.setImageResource(bankFunctionItems.get(1).getImageResourceId());
        tv_3.setText(bankFunctionItems.get(2).getName());
        img_3.setImageResource(bankFunctionItems.get(2).getImageResourceId());
        tv_4.setText(bankFunctionItems.get(3).getName());
        img_4.setImageResource(bankFunctionItems.get(3).getImageResourceId());
        rl_1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(0));
                Log.d(TAG, "bankFunctionItems.get(0)"+bankFunctionItems.get(0).toString());
            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(1));
                Log.d(TAG, "bankFunctionItems.get(1)"+bankFunctionItems.get(1).toString());
            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(2));
                Log.d(TAG, "bankFunctionItems.get(2)"+bankFunctionItems.get(2).toString());
            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(3));
                Log.d(TAG, "bankFunctionItems.get(3)"+bankFunctionItems.get(3).toString());
            }
        });
        // nextInt(10) gives 0 to 9. Even values pulse tiles 1 and 4 and odd values tiles 2 and 3,
        // each pair half the time.
        Random random = new Random();
        int number = random.nextInt(10);
        if(number%2 == 0){
            ScaleAnimationUtil.setAmin(img_1);
            ScaleAnimationUtil.setAmin(img_4);
        }else {
            ScaleAnimationUtil.setAmin(img_2);
            ScaleAnimationUtil.setAmin(img_3);
        }
        
    }
    /**
     * Three-tile row used only for the third row of 11 items; it binds indexes 0 to 2 in order.
     */
    private void setFuctionItem2ThreeDataAndListener(View convertView,final List<BankFunctionItem> bankFunctionItems) {
        Log.d(TAG, "------setFuctionItem2ThreeDataAndListener----");
        for (BankFunctionItem bankFunctionItem : bankFunctionItems) {
            Log.d(TAG, "bankFunctionItem:"+bankFunctionItem.toString());
        }
        RelativeLayout rl_1 = (RelativeLayout)convertView.findViewById(R.id.rl_1);
        RelativeLayout rl_2 = (RelativeLayout)convertView.findViewById(R.id.rl_2);
        RelativeLayout rl_3 = (RelativeLayout)convertView.findViewById(R.id.rl_3);
      TextView tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
      TextView tv_2 = (TextView)convertView.findViewById(R.id.tv_2);
      TextView tv_3 = (TextView)convertView.findViewById(R.id.tv_3);
        ImageView img_1 = (ImageView)convertView.findViewById(R.id.img_1);
        ImageView img_2 = (ImageView)convertView.findViewById(R.id.img_2);
        ImageView img_3 = (ImageView)convertView.findViewById(R.id.img_3);
      tv_1.setText(bankFunctionItems.get(0).getName());
      img_1.setImageResource(bankFunctionItems.get(0).getImageResourceId());
      tv_2.setText(bankFunctionItems.get(1).getName());
      img_2.setImageResource(bankFunctionItems.get(1).getImageResourceId());
      tv_3.setText(bankFunctionItems.get(2).getName());
      img_3.setImageResource(bankFunctionItems.get(2).getImageResourceId());
      rl_1.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              gotoFunction(bankFunctionItems.get(0));
              Log.d(TAG, "bankFunctionItems.get(0)"+bankFunctionItems.get(0).toString());
          }
      });
      rl_2.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              gotoFunction(bankFunctionItems.get(1));
              Log.d(TAG, "bankFunctionItems.get(1)"+bankFunctionItems.get(1).toString());
          }
      });
      rl_3.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              gotoFunction(bankFunctionItems.get(2));
              Log.d(TAG, "bankFunctionItems.get(2)"+bankFunctionItems.get(2).toString());
          }
      });
      // An even draw from 0 to 9 pulses only the first icon; an odd draw pulses the second and
      // third together.
      Random random = new Random();
      int number = random.nextInt(10);
      if(number%2 == 0){
          ScaleAnimationUtil.setAmin(img_1);
      }else {
          ScaleAnimationUtil.setAmin(img_2);
          ScaleAnimationUtil.setAmin(img_3);
      }
     
      
  }
    /**
     * Single-tile row that shows the last item when there are 5, 7 or 9 items. Its one icon pulses
     * on every bind.
     */
    private void setFuctionItem3DataAndListenr(View convertView,final List<BankFunctionItem> bankFunctionItems) {
        RelativeLayout rl_other = (RelativeLayout)convertView.findViewById(R.id.rl_other);
        TextView tv_other = (TextView)convertView.findViewById(R.id.tv_other);
        ImageView img_other = (ImageView)convertView.findViewById(R.id.img_other);
        tv_other.setText(bankFunctionItems.get(0).getName());
        img_other.setImageResource(bankFunctionItems.get(0).getImageResourceId());
        rl_other.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoFunction(bankFunctionItems.get(0));
            }
        });
        ScaleAnimationUtil.setAmin(img_other);
       
        
    }
    /**
     * 功能项点击事件的跳转到具体的功能
     * @param bankFunctionItem
     */
    private void gotoFunction(BankFunctionItem bankFunctionItem) {
        // Closes the main screen's search results before any action. This cast requires the
        // adapter to be built with a MyMainActivity context.
        MyMainActivity activity = (MyMainActivity) context;
        activity.hideLySearchData();
        String funName = "";
        // Each case sets funName from a string resource for the click log. An ID matched by no
        // case leaves it empty, but the click is still recorded below.
        switch (bankFunctionItem.getBankFunID()) {
        case BankFunIDConstants.FUNID_EMERGENCY:
            funName = context.getResources().getString(R.string.fun1);
            // Set before the dialog opens because the dialog's confirm handler calls callPhoneNum
            // later, which reads callType. The emergency, personal service and bank tel cases use
            // 0; the credit tel case uses 1.
            callType = 0;
            showCallPhoneNumDialog(bankFunctionItem.getValue());
            break;
        case BankFunIDConstants.FUNID_PERSONSERVICE:
            funName = context.getResources().getString(R.string.fun2);
            callType = 0;
            showCallPhoneNumDialog(bankFunctionItem.getValue());
            break;
        case BankFunIDConstants.FUNID_ATM:
            funName = context.getResources().getString(R.string.fun4);
            // The field is kept for later use, and searchPoi also receives the same value as an
            // argument.
            searchType = SearchTypeConstant.SEARCH_ATM;
            searchPoi(searchType);
            break;
        case BankFunIDConstants.FUNID_POINT:
            funName = context.getResources().getString(R.string.fun3);
            searchType = SearchTypeConstant.SEARCH_BANK;
            searchPoi(searchType);
            break;
        case BankFunIDConstants.FUNID_WWW:
            funName = context.getResources().getString(R.string.fun10);
            interOfficalWeb();
            break;
        case BankFunIDConstants.FUNID_CREDITTEL:
            funName = context.getResources().getString(R.string.fun7);
            callType = 1;
            showCallPhoneNumDialog(bankFunctionItem.getValue());
            break;
        case BankFunIDConstants.FUNID_BANKTEL:
            funName = context.getResources().getString(R.string.fun5);
            callType = 0;
            showCallPhoneNumDialog(bankFunctionItem.getValue());
            break;
        case BankFunIDConstants.FUNID_CREDITQUER:
            funName = context.getResources().getString(R.string.fun6);
            // SMS queries run only when the bank has a message format. With no tip text, the
            // system SMS composer opens prefilled; with a tip, SmsQueryActivity opens instead. It
            // is told by fromType which query it is: 1 here, 3 for FUNID_BANKQUERY and 2 for
            // FUNID_CREDITJFQUERY. With an empty format nothing opens, but the click is still
            // logged.
            if (!TextUtils.isEmpty(currentBank.getCreditcardQueryFormat())) {
            	if (TextUtils.isEmpty(currentBank.getCreditCardQueryTip())) {
                    querySms(currentBank.getSmsTargetPhone(),
                            currentBank.getCreditcardQueryFormat());
                } else {
                    Intent intent = new Intent(context, SmsQueryActivity.class);
                    intent.putExtra("data", currentBank);
                    intent.putExtra("fromType", 1);
                    context.startActivity(intent);
                }
            }
            
            break;
        case BankFunIDConstants.FUNID_BANKQUERY:
            funName = context.getResources().getString(R.string.fun8);
            if (!TextUtils.isEmpty(currentBank.getSmsRemainFormat())) {
            	if (TextUtils.isEmpty(currentBank.getSmsRemainTip())) {
                    querySms(currentBank.getSmsTargetPhone(),
                            currentBank.getSmsRemainFormat());
                } else {
                    Intent intent = new Intent(context, SmsQueryActivity.class);
                    intent.putExtra("data", currentBank);
                    intent.putExtra("fromType", 3);
                    context.startActivity(intent);
                }
            }
            
            break;
        case BankFunIDConstants.FUNID_CREDITJFQUERY:
            funName = context.getResources().getString(R.string.fun9);
            if (!TextUtils.isEmpty(currentBank.getCreditCardJFFormat())) {
            	if (TextUtils.isEmpty(currentBank.getCreditCardJFTip())) {
                    querySms(currentBank.getSmsTargetPhone(),
                            currentBank.getCreditCardJFFormat());
                } else {
                    Intent intent = new Intent(context, SmsQueryActivity.class);
                    intent.putExtra("data", currentBank);
                    intent.putExtra("fromType", 2);
                    context.startActivity(intent);
                }
            }
            
            break;
        case BankFunIDConstants.FUNID_CREDITHHTIP:
            funName = context.getResources().getString(R.string.fun11);
            // Opens the reminder screen for the current bank with no network or settings check.
            Intent intent = new Intent(context, CreditCardTipActivity.class);
            intent.putExtra("data", currentBank);
            context.startActivity(intent);
            break;
        default:
            break;
        }
        // Runs for every tap, right after the action starts. For calls this means when the dialog
        // opens, not after dialing. It stores a click row with bank and function name, marks the
        // bank as added, then sends an analytics event with app name, version, function and bank.
        FunClickEventDaoImpl funClickEventDaoImpl = new FunClickEventDaoImpl(context);
        FunctionClickModel functionClickModel = new FunctionClickModel();
        functionClickModel.setBankName(currentBank.getBankName());
        functionClickModel.setFunName(funName);
        funClickEventDaoImpl.insert(functionClickModel);
        updateCurrentBankToDB(currentBank);
        //功能点击的统计
        Map<String,String> param = new HashMap<String, String>();
        param.put("source", context.getString(R.string.app_name));
        param.put("source_appversion", SysUtil.getVerName(context));
        param.put("fun_name", funName);
        param.put("bankname", currentBank.getBankName());
        MobclickAgent.onEvent(context, "appfun_event", param );
    }
  //------------------------------ 开始查找 -------------------------------------
    /**
     * 进入查找界面
     */
    private void searchPoi(int searchType) {
        // Needs location services on and an address already held by the application. Without
        // location services it only shows a toast. Without an address it shows a tip and asks for
        // a location, and the list does not open.
        isCall = true;
        myAddress = app.getMyAddress();
        if (!LocateUtil.isLocateEnabled(context)) {
            ToastUtil.showMessage(context, R.string.gps_not_opened);
        } else {
            Log.d(TAG, "-----search---");
            if (myAddress == null) {

                ToastUtil.showMessage(context,
                        R.string.has_not_getlocation_tip);
                app.requestLocationInfo();

            } else {
                if (CheckNetUtil.isNetworkAvailable(context)) {
                    // With an address and a network, it asks for a fresh location and opens the
                    // point list for a result. The bank and search type travel as extras.
                    app.requestLocationInfo();
                    Intent intent = new Intent(context, PoiListActivity.class);
                    intent.putExtra("data", currentBank);
                    intent.putExtra("searchType", searchType);
                    ((Activity) context).startActivityForResult(intent, VIEWPOI_REQUESTCODE);
                } else {
                    ToastUtil.showMessage(context,
                            R.string.not_connected_network);
                }

            }
        }
    }
    /**
     * 显示立即拨打界面
     */
    private void showCallPhoneNumDialog(final String phoneNumber) {
        // Asks before dialing. Only the positive button calls callPhoneNum; the negative button
        // does nothing more than let the dialog close.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage("拨打:\n" + phoneNumber)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhoneNum(phoneNumber);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 拨打电话的功能 
     */

    private void callPhoneNum(String phoneNumber) {
        Log.d(TAG, "--callPhoneNum--"+phoneNumber);
        isCall = true;
        String encodedPhonenumber;
        try {
            // Encodes the number so characters such as # survive Uri.parse instead of being read
            // as a fragment. If encoding throws, the raw number is used.
            encodedPhonenumber = URLEncoder.encode(phoneNumber, "UTF-8");
        } catch (Exception ex) {
            encodedPhonenumber = phoneNumber;
        }
        Uri uri = Uri.parse("tel:" + encodedPhonenumber);

        // ACTION_CALL dials at once with no dialer confirmation, which is why the dialog above
        // asks first; it needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);

        context.startActivity(intent);
        // 保存拨打的电话记录
        HisCallModel hisCallModel = new HisCallModel();
        hisCallModel.setCallBankName(currentBank.getBankName());
        // History stores the bank's configured number for the chosen call type, not the value just
        // dialed. The analytics event below gets the dialed value.
        if (callType == 0) {
            hisCallModel.setIsCallCredit("0");
            hisCallModel.setCallBankPhonNum(currentBank.getBankTel());
        } else {
            hisCallModel.setIsCallCredit("1");
            hisCallModel.setCallBankPhonNum(currentBank.getBankCreditTel());
        }
        SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);
        //友盟统计拨打电话的记录
        Map<String, String> param = new HashMap<String, String>();
        param.put("source", context.getString(R.string.app_name));
        param.put("source_appversion", SysUtil.getVerName(context));// 版本
        param.put("call_phonenum", phoneNumber);
        param.put("call_bankname", currentBank.getBankName());
        MobclickAgent.onEvent(context, "appcall_event", param);

    }
    /**
     * 进入官方网站的界面
     */
    private void interOfficalWeb() {
        // Opens the bank's web page screen only when a network is available; otherwise it shows a
        // toast.
        isCall = true;
        if (CheckNetUtil.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, BankOfficaWebActivity.class);
            intent.putExtra("data", currentBank);
            context.startActivity(intent);
        } else {
            ToastUtil.showMessage(context, R.string.not_connected_network);
        }
    }

    /**
     * 查询短信相关的方法
     * 
     * @param targetPhone
     * @param smsBody
     */
    private void querySms(String targetPhone, String smsBody) {
        // Opens an SMS composer addressed to the bank's service number. sms_body is the extra the
        // composer reads to prefill the text, and the user sends it.
        Uri smsToUri = Uri.parse("smsto:" + targetPhone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }
    /**
     * 将当前银行标记为已添加并更新到数据库
     * @param currentBank
     */
    private void updateCurrentBankToDB(Bank currentBank){
        // Sets the flag on the caller's Bank object itself, so everyone holding that object sees
        // it, then writes the record back on every click.
        BankDaoImpl bankDaoImpl = new BankDaoImpl(context);
        currentBank.setIsAdded(1);
        bankDaoImpl.update(currentBank);
    }

}
