/*
 * Shared base for the app's screens: onCreate sets up a common layout, with a title bar holding a
 * left button, title text and right button above a content container. Subclasses then put their
 * page into that container with setContentLayout and adjust the bar through the setters and hide
 * methods. It also writes device and screen data to the application's shared preferences and
 * passes lifecycle events to PageAgent and MobclickAgent. Subclasses must call super.onCreate
 * before using any accessor, because every view field is filled there.
 */
package com.cn7782.allbank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.allbank.constrant.MartixConstants;
import com.cn7782.allbank.util.PageAgent;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	/**
	 * Root of the base layout; setBackground changes its background, which shows behind the page
	 * content.
	 */
	private LinearLayout ly_root;
	/**
	 * Both setContentLayout overloads append to this container, so calling them twice stacks two
	 * views.
	 */
	private LinearLayout ly_content;
	private ImageButton btn_left;
	private ImageButton btn_right;
	/**
	 * Wrapper around the right button; only hideBtnRight touches it.
	 */
	private LinearLayout ly_right;
	private TextView tv_title;
	// BaseView
	protected View titleView;
	/**
	 * Last view inflated by setContentLayout(int); the View overload does not update it.
	 */
	private View contentView;
	private String TAG = "baseactivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.base);
		ly_root = (LinearLayout) findViewById(R.id.ly_root);
		titleView = findViewById(R.id.common_title);
		tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		btn_left = (ImageButton) titleView.findViewById(R.id.btn_left);
		btn_right = (ImageButton) titleView.findViewById(R.id.btn_right);
		ly_content = (LinearLayout) findViewById(R.id.ly_content);
		ly_right = (LinearLayout) findViewById(R.id.ly_right);
		// 首次启动时记录设备标识
		if (BaseApplication.getInstance().preferences.getString("deviceImei", "")
				.equals("")) {
			// 手机信息
			// 存储手机信息
			Editor edt = BaseApplication.getInstance().preferences.edit();
			// Runs only while no device id is stored, so the id is written once and later screens
			// reuse it; commit writes synchronously before the alias call below.
			edt.putString("deviceImei", SysUtil.getUniqueId(this));
			edt.commit();

			// Registers the same unique id as the JPush alias with no tags, and is skipped on
			// later launches because the preference is now set.
			JPushInterface.setAliasAndTags(this, SysUtil.getUniqueId(this), null);
		}

		// ////////////存储显示器相关信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Editor editor = BaseApplication.getInstance().preferences.edit();
		// Any resolution not listed below keeps this default, so a 1440 x 2560 screen is stored as
		// WH_320X480. Matching is exact on width and then height, so a landscape 480 x 320 screen
		// also falls to the default.
		int type = MartixConstants.WH_320X480;
		if (dm.widthPixels == 320 && dm.heightPixels == 480)
			type = MartixConstants.WH_320X480;
		else if (dm.widthPixels == 480 && dm.heightPixels == 640)
			type = MartixConstants.WH_480X640;
		else if (dm.widthPixels == 480 && dm.heightPixels == 800)
			type = MartixConstants.WH_480X800;
		else if (dm.widthPixels == 480 && dm.heightPixels == 854)
			type = MartixConstants.WH_480X854;
		else if (dm.widthPixels == 540 && dm.heightPixels == 960)
			type = MartixConstants.WH_540X960;
		else if (dm.widthPixels == 640 && dm.heightPixels == 960)
			type = MartixConstants.WH_640X960;
		else if (dm.widthPixels == 720 && dm.heightPixels == 1280)
			type = MartixConstants.WH_720X1280;
		else if (dm.widthPixels == 800 && dm.heightPixels == 1280)
			type = MartixConstants.WH_800X1280;
		else if (dm.widthPixels == 768 && dm.heightPixels == 1366)
			type = MartixConstants.WH_768X1366;
		else if (dm.widthPixels == 768 && dm.heightPixels == 1024)
			type = MartixConstants.WH_768X1024;
		else if (dm.widthPixels == 720 && dm.heightPixels == 1184)
			type = MartixConstants.WH_720X1184;
		else if (dm.widthPixels == 1080 && dm.heightPixels == 1920)
			type = MartixConstants.WH_1080X1920;
		else if (dm.widthPixels == 600 && dm.heightPixels == 976)
			type = MartixConstants.WH_600X976;
		else if (dm.widthPixels == 600 && dm.heightPixels == 1024)
			type = MartixConstants.WH_600X1024;
		Log.e("martixconstants", "屏幕分辨率为:" + dm.widthPixels + " * "
				+ dm.heightPixels);
		// The raw metrics and the matched type are rewritten on every onCreate of every subclass,
		// so they follow the current orientation.
		editor.putInt("densitydpi", dm.densityDpi);
		editor.putInt("widthPixels", dm.widthPixels);
		editor.putInt("heightPixels", dm.heightPixels);
		editor.putInt("martixtype", type);
		editor.commit();

		// umeng error
		MobclickAgent.onError(this);
		LogUtil.trace(Log.DEBUG, TAG, "-------onCreate() -------");
	}
	
	protected void onResume() {
		super.onResume();
		String classfullName=this.getClass().getName();
		// The substring keeps the leading dot, so com.cn7782.allbank.activity.AboutActivity is
		// logged as .AboutActivity.
		LogUtil.trace(Log.DEBUG, TAG, "this.getClass().getName():"+classfullName.substring(classfullName.lastIndexOf(".")));
		// Page tracking and MobclickAgent calls are paired with those in onPause; a subclass that
		// overrides either method must call super to keep them balanced.
		PageAgent.onResume(this);
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		PageAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置内容视图
	 * 
	 * @param layoutResID
	 */
	public void setContentLayout(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with no parent drops the layout root's own layout params, which are replaced
		// by the fill-parent params below.
		contentView = inflater.inflate(layoutResID, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(layoutParams);
		// Clears the inflated root's background so the background behind it shows through.
		contentView.setBackgroundDrawable(null);
		// If this runs before super.onCreate, the view is built but not attached.
		if (ly_content != null) {
			ly_content.addView(contentView);
		}
	}

	/**
	 * 设置背景
	 * 
	 * @param bitmap
	 */
	public void setBackground(Drawable bitmap) {
		ly_root.setBackgroundDrawable(bitmap);
	}

	public void setBackground(int resid) {
		ly_root.setBackgroundResource(resid);
	}

	/**
	 * Adds the view as given, without the fill-parent params or the background clearing of the int
	 * overload, and leaves contentView unchanged.
	 */
	public void setContentLayout(View view) {
		if (ly_content != null)
			ly_content.addView(view);
	}

	/**
	 * Returns null until setContentLayout(int) has been called.
	 */
	public View getLyContentView() {
		return this.contentView;
	}

	public ImageButton getBtnLeft() {
		return btn_left;
	}

	public ImageButton getBtnRight() {
		return btn_right;
	}

	/**
	 * 页面标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// Ignored if called before onCreate has found the title view.
		if (tv_title != null)
			tv_title.setText(title);
	}

	/**
	 * 页面标题
	 * 
	 * @param resId
	 */
	@Override
	public void setTitle(int resId) {
		// Requires onCreate to have set tv_title, whereas the String overload skips when it is
		// null.
		tv_title.setText(getString(resId));
	}

	/**
	 * 设置左侧按钮图标
	 * 
	 * @param res
	 */
	public void setBtnLeftRes(int res) {
		// Replaces the button's background, not its image source.
		if (btn_left != null)
			btn_left.setBackgroundResource(res);
	}

	public void setBtnLeftRes(Drawable res) {
		if (btn_left != null) {
			btn_left.setBackgroundDrawable(res);
		}
	}

	/**
	 * 设置右侧按钮图标
	 * 
	 * @param res
	 */
	public void setbtnRightRes(int res) {
		if (btn_right != null)
			btn_right.setBackgroundResource(res);
	}

	public void setBtnRightRes(Drawable res) {
		if (btn_right != null)
			btn_right.setBackgroundDrawable(res);
	}

	/**
	 * 隐藏标题栏
	 */
	public void hideTitleView() {
		if (titleView != null) {
			// GONE removes the bar from the layout so the content takes its space, while the
			// button hide methods use INVISIBLE.
			titleView.setVisibility(View.GONE);
		}
	}

	public View getTitleView() {
		return titleView;
	}

	/**
	 * 隐藏左侧按钮
	 */
	public void hideBtnLeft() {
		// INVISIBLE keeps the button's space in the bar.
		if (btn_left != null)
			btn_left.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏右侧按钮
	 */
	public void hideBtnRight() {
		// Hides both the wrapper and the button, skipping whichever is null.
		if (ly_right != null)
			ly_right.setVisibility(View.INVISIBLE);
		if (btn_right != null)
			btn_right.setVisibility(View.INVISIBLE);
	}

}
