/*
 * Builds and runs the list in a slide-out menu. The constructor finds the ListView inside the
 * given view, fills it with five fixed entries through MySlideMenuAdapter, and installs one click
 * listener. Clicks on items in the two recommended-app groups (slide_menu_title3 and
 * slide_menu_title4) open a download confirmation dialog. Any other click is routed by the item's
 * tag to an activity, the app-store page, an Umeng update check or the notice screen. updateData
 * and updateCustomerData append recommended apps to slideMenuItems, the list given to the adapter,
 * and then call notifyDataSetChanged.
 */
package com.cn7782.allbank.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.AboutActivity;
import com.cn7782.allbank.activity.NoticeActivity;
import com.cn7782.allbank.activity.feedback.FeedBackActivity;
import com.cn7782.allbank.activity.share.ShareListActivity;
import com.cn7782.allbank.adapter.MySlideMenuAdapter;
import com.cn7782.allbank.model.AppRecommd;
import com.cn7782.allbank.model.SlideMenuItem;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MySlideMenuUtil {
    /**
     * The click handler matches this tag to open the notice screen, after it checks the saved
     * notice JSON.
     */
    public static final String TAG_ACTIVE_NOTICE = "tag_active_notice";
    public static final String TAG = "myslidemenuutil";
    /**
     * These tags identify the fixed entries built in setData, and the click handler compares them
     * with equals, so each must be distinct.
     */
    private static final String TAG_FEEDBACK = "tag_feedback";
    private static final String TAG_APPSHARE = "tag_appshare";
    private static final String TAG_SCORE = "tag_score";
    private static final String TAG_ABOUT = "tag_about";
    private static final String TAG_VERSION = "tag_version";
    private View slideView;
    /**
     * Click positions index straight into this list, so it must be changed only by appending and
     * then notifying the adapter.
     */
    private List<SlideMenuItem> slideMenuItems;
    private MySlideMenuAdapter slideMenuAdapter;
    private ListView lv_slide;
    private Activity context;


    /**
     * The setup steps run in this order because setData needs lv_slide from findViewById, and
     * setListener needs slideMenuItems from setData. The view v must contain a view with the id
     * lv_slide.
     */
    public MySlideMenuUtil(Activity context, View v) {
        super();
        this.context = context;
        this.slideView = v;
        findViewById();
        setData();
        setListener();
    }

    private void findViewById() {
        lv_slide = (ListView) slideView.findViewById(R.id.lv_slide);
    }

    private void setData() {
        slideMenuItems = new ArrayList<SlideMenuItem>();

        // The last argument is the group title, which the click handler checks before the tag.
        // These entries take slide_menu_title2, except the about entry, which uses a literal
        // title.
        slideMenuItems.add(new SlideMenuItem(TAG_FEEDBACK, R.drawable.ic_launcher, "反馈有礼", "", true,
                context.getString(R.string.slide_menu_title2)));
        slideMenuItems.add(new SlideMenuItem(TAG_APPSHARE, R.drawable.icon_share, "应用分享", "", true,
                context.getString(R.string.slide_menu_title2)));
        slideMenuItems.add(new SlideMenuItem(TAG_SCORE, R.drawable.icon_share, "给我们打分", "", true,
                context.getString(R.string.slide_menu_title2)));
        slideMenuItems.add(new SlideMenuItem(TAG_ABOUT, R.drawable.icon_share, "关于我们", "", true,
                "菜单"));

        // The version entry shows "V" followed by the name from SysUtil.getVerName, so a version
        // name of 2.1 shows as V2.1. It passes false where the other entries pass true.
        slideMenuItems.add(new SlideMenuItem(TAG_VERSION, R.drawable.ic_launcher, "当前版本",
                "V" + SysUtil.getVerName(context), false, context.getString(R.string.slide_menu_title2)));

        slideMenuAdapter = new MySlideMenuAdapter(context, slideMenuItems);

        lv_slide.setAdapter(slideMenuAdapter);
    }


    private void setListener() {
        lv_slide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group title is tested before the tag, so items added by updateData or
                // updateCustomerData go to the download dialog whatever their tag is.
                String groupTitle = slideMenuItems.get(position).getGroupTitle();

                if (context.getString(R.string.slide_menu_title3).equals(groupTitle) ||
                        context.getString(R.string.slide_menu_title4).equals(groupTitle)) {
                    showDownloadDialog(slideMenuItems.get(position));
                } else {
                    String tag = slideMenuItems.get(position).getTag();
                    if (TAG_FEEDBACK.equals(tag)) {
                        context.startActivity(new Intent(context, FeedBackActivity.class));
                    } else if (TAG_APPSHARE.equals(tag)) {
                        context.startActivity(new Intent(context, ShareListActivity.class));
                    } else if (TAG_SCORE.equals(tag)) {
                        try {
                            // Opens this app's own store listing. The empty catch absorbs the
                            // exception thrown when no installed app handles the market scheme, so
                            // the click then has no effect.
                            Uri uri = Uri.parse("market://details?id=com.cn7782.allbank");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else if (TAG_ABOUT.equals(tag)) {
                        context.startActivity(new Intent(context, AboutActivity.class));
                    } else if (TAG_VERSION.equals(tag)) {
                        // Auto popup is switched off so that the result goes to the listener
                        // registered next. That listener shows the update dialog itself, or a
                        // short toast for the other statuses.
                        UmengUpdateAgent.update(context);
                        UmengUpdateAgent.setUpdateAutoPopup(false);
                        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                            @Override
                            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                                // Status values not listed below match no case and show nothing.
                                switch (updateStatus) {
                                    case 0: // has update
                                        UmengUpdateAgent.showUpdateDialog(context, updateResponse);
                                        break;
                                    case 1: // has no update
                                        Toast.makeText(context, "没有更新", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2: // none wifi
                                        Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 3: // time out
                                        Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        });
                    } else if (TAG_ACTIVE_NOTICE.equals(tag)) {
                        Log.i(TAG, "跳转到公告活动");
                        // The click is recorded before the JSON is read, so it is saved even when
                        // no notice exists.
                        SharepreferenceUtil.saveNABAStatus(true);

                        String json = "";
                        try {
                            json = SharepreferenceUtil.getNoticeJson();
                            // A missing or empty string shows the toast and returns from
                            // onItemClick, which skips notifyDataSetChanged below. By contrast,
                            // "[]" parses to an array of length 0, shows the same toast and still
                            // refreshes the list.
                            if (json == null || json.length() == 0) {
                                ToastUtil.showMessage(context,"当前还没活动，敬请期待!");
                                return;
                            } else {
                                // Malformed JSON throws JSONException, which is printed. The list
                                // is then still refreshed.
                                JSONArray noticeArray = new JSONArray(json);
                                if (noticeArray.length() == 0) {
                                    ToastUtil.showMessage(context,"当前还没活动，敬请期待!");
                                } else {
                                    context.startActivity(new Intent(context, NoticeActivity.class));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Redraws the list after the clicked state has been saved.
                        slideMenuAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * 将推荐应用追加到侧边栏 slide_menu_title3 分组
     *
     * @param appRecommds
     */
    public void updateData(List<AppRecommd> appRecommds) {

        // appRecommds must not be null, because size() is called on it first.
        Log.d("coder", "------appRecommds---" + appRecommds.size());
        Log.d("coder", "------slideMenuItems---" + slideMenuItems.size());

        // Each app becomes an item in the slide_menu_title3 group, appended after the fixed
        // entries. Five fixed entries plus three apps give eight items, and calling the method
        // again adds the same apps a second time.
        for (AppRecommd appRecommd : appRecommds) {
            slideMenuItems.add(new SlideMenuItem(context.getString(R.string.slide_menu_title3), appRecommd.getApp_name(),
                    appRecommd.getApp_version(), appRecommd.getApp_icon(),appRecommd.getApp_desc(), appRecommd.getApp_url(), ""));
        }

        Log.d(TAG,"------slideMenuItems---"+slideMenuItems.size());

        slideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * @param appRecommds
     * @Descrpiton: 将推荐应用追加到侧边栏 slide_menu_title4 分组
     */
    public void updateCustomerData(List<AppRecommd> appRecommds) {
        Log.d("coder", "------appCustomerRecommds---" + appRecommds.size());
        Log.d("coder", "------slideMenuItems---" + slideMenuItems.size());

        for (AppRecommd appRecommd : appRecommds) {
            // Works the same as updateData, except that the group is slide_menu_title4. Items in
            // either group open the download dialog when clicked.
            slideMenuItems.add(new SlideMenuItem(context.getString(R.string.slide_menu_title4), appRecommd.getApp_name(),
                    appRecommd.getApp_version(), appRecommd.getApp_icon(),appRecommd.getApp_desc(), appRecommd.getApp_url(), ""));
        }

        Log.d(TAG,"------slideMenuItems---"+slideMenuItems.size());

        slideMenuAdapter.notifyDataSetChanged();
    }


    /**
     * The item is final so that the button callback can read its name, URL and version.
     */
    private void showDownloadDialog(final SlideMenuItem slideMenuItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("友情提示").setMessage("您确定要下载【" + slideMenuItem.getApp_name() + "】吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getApp_url must not be null. An empty URL skips the view intent, but the
                        // download event is still reported below.
                        if (slideMenuItem.getApp_url().length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slideMenuItem.getApp_url()));
                            context.startActivity(intent);
                        }

                        //上报下载事件到服务端
                        AppRecommd appRecommd = new AppRecommd();
                        // A new AppRecommd is built that carries only the name, URL and version,
                        // and it is used to report the event.
                        appRecommd.setApp_name(slideMenuItem.getApp_name());
                        appRecommd.setApp_url(slideMenuItem.getApp_url());
                        appRecommd.setApp_version(slideMenuItem.getApp_version());
                        EventReportUtil.uploadDownloadEventToServer(context,appRecommd);

                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // The cancel button does nothing of its own; the dialog is dismissed when the button
            // is pressed.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

}
