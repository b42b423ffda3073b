/*
 * Loads the finance news outlines bundled in the app's assets and forwards them to
 * HomeFinanceRRSItemsActivity. onCreate sets the layout and calls getData, which parses
 * RRSOutline.xml through RRSOutlineParseService and passes the whole list as one Serializable
 * extra. It then finishes this activity. The list view setup and its click handler send a single
 * outline under the same extra key.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.RRSAdapter;
import com.cn7782.allbank.dao.RRSOutline;
import com.cn7782.allbank.service.RRSOutlineParseService;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @project_desc 首页理财RRS新闻列表
 */
public class HomeFinanceRRSActivity extends BaseActivity {
    private Context context = this;
    private ListView listView;
    private List<RRSOutline> list = new ArrayList<RRSOutline>();
    RRSAdapter adapter;
    /**
     * This key carries the whole list from getData, but a single RRSOutline from the item click
     * handler.
     */
    public static final String RRS_OUTLINE_ITEM = "rrs_outline_item";
    private static final String TAG = "coder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.rrs_outline_listview);
        getData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        hideBtnRight();
        setTitle("财经资讯列表");
        listView = (ListView) findViewById(R.id.listview_notice);
        adapter = new RRSAdapter(context, list);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, so the adapter must show the items in list's own
                // order.
                RRSOutline notice = list.get(position);
                Intent intent = new Intent(
                        context, HomeFinanceRRSItemsActivity.class);
                intent.putExtra(RRS_OUTLINE_ITEM, notice);
                context.startActivity(intent);

            }
        });

        //返回键监听
        getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });


    }

    private void getData() {
        list = parserXml();
        Intent intent = new Intent(
                context, HomeFinanceRRSItemsActivity.class);
        // The cast relies on the parsed list being serializable at runtime. If parsing failed,
        // list is null and the extra holds null.
        intent.putExtra(RRS_OUTLINE_ITEM, (Serializable) list);
        context.startActivity(intent);
        // finish removes this activity right after the launch, so pressing back on the items
        // screen does not return here.
        finish();
    }

    public List<RRSOutline> parserXml() {
        List<RRSOutline> outlines = null;
        try {
            InputStream input = getAssets().open("RRSOutline.xml");

            /** 开始解析----Start */
            outlines = RRSOutlineParseService.getOutlines(input);
            input.close();
            /** 开始解析----End */

        } catch (Exception e) {
            // Any failure while opening or parsing the asset is only printed, which leaves
            // outlines null for the caller.
            e.printStackTrace();
        }
        return outlines;

    }

}
