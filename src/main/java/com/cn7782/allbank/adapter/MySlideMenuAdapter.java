/*
 * Fills the slide menu from SlideMenuItem entries, one row per item, with an icon, a title, an
 * optional remark and an optional arrow. needTitle compares each item with the previous one, so a
 * group header shows only on the first row of each run of equal group titles. Rows in the two
 * groups named by slide_menu_title3 and slide_menu_title4 also load a remote app icon through the
 * shared ImageLoader, using the options built in the constructor. The row tagged tag_active_notice
 * shows a horn icon whose colour depends on the stored notice list and on two status flags from
 * SharepreferenceUtil.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.model.SlideMenuItem;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONArray;

public class MySlideMenuAdapter extends BaseAdapter {
	private static final String TAG = "slidemenuadapter";
	private Context context;
	private List<SlideMenuItem> slideMenuItems;
	
	/**
	 * Universal Image Loader's shared singleton; the library requires it to be initialised with a
	 * configuration before displayImage is used.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MySlideMenuAdapter(Context context, List<SlideMenuItem> slideMenuItems) {
		this.context = context;
		this.slideMenuItems = slideMenuItems;
		
		// Built once per adapter. The launcher icon stands in while loading, for an empty URI and
		// on failure; images are cached in memory and on disk and drawn with corners rounded by a
		// radius of 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10))// 图片圆角显示
				.build();
	}

	@Override
	public int getCount() {
		return slideMenuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return slideMenuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "SlideMenuAdapter  getView");
		ViewHolder holder;
		final SlideMenuItem currentSlideMenuItem = slideMenuItems.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myslidemenu_item, null);
			holder = new ViewHolder();
			// Tagging the holder before its fields are filled works because the tag refers to the
			// same object the following lines fill in.
			convertView.setTag(holder);

			holder.tv_groupTitle = (TextView) convertView.findViewById(R.id.tv_groupTitle);
			holder.ly_group = (LinearLayout) convertView.findViewById(R.id.ly_group);
			holder.ly_more = (LinearLayout) convertView.findViewById(R.id.ly_more);
			holder.ly_apprecommditm = (LinearLayout)convertView.findViewById(R.id.ly_apprecommditm);
			holder.help_item_head_iv = (ImageView) convertView.findViewById(R.id.help_item_head_iv);
			holder.help_content_tv = (TextView) convertView.findViewById(R.id.help_content_tv);
			holder.help_status_tv = (TextView) convertView.findViewById(R.id.help_status_tv);
			holder.help_item_iv = (ImageView) convertView.findViewById(R.id.help_item_iv);
			holder.img_appicon = (ImageView)convertView.findViewById(R.id.img_appicon);
			holder.tv_appname = (TextView)convertView.findViewById(R.id.tv_appname);
			holder.notice_tip = (ImageView)convertView.findViewById(R.id.help_notice_iv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String groupTitle = currentSlideMenuItem.getGroupTitle();
		// Only these two groups hide ly_more and show the app block. The test compares against the
		// string resources, so a group title must match one of them exactly.
		if(groupTitle.equals(context.getString(R.string.slide_menu_title3)) || groupTitle.equals(context.getString(R.string.slide_menu_title4))){
			holder.ly_more.setVisibility(View.GONE);
			holder.ly_apprecommditm.setVisibility(View.VISIBLE);
			if(currentSlideMenuItem.getApp_icon()!=null){
				// The item's icon path is appended to a fixed base URL, and the full URL is also
				// stored as the ImageView's tag.
				String imageUrl = "http://www.appserver.example/" + currentSlideMenuItem.getApp_icon();
				Log.d(TAG, "imageUrl:"+imageUrl);
				holder.img_appicon.setTag(imageUrl);
				imageLoader.displayImage(imageUrl, holder.img_appicon, options);
			}
			if(currentSlideMenuItem.getApp_name()!=null){
				holder.tv_appname.setText(currentSlideMenuItem.getApp_name());
			}
		}else{
			holder.ly_apprecommditm.setVisibility(View.GONE);
			holder.ly_more.setVisibility(View.VISIBLE);
		}
		
		// For the notice row, a non-empty stored notice array shows the blue horn if getNABAStatus
		// or getTipNABAStatus returns true, and the red horn if both return false; an empty array
		// shows blue. Any exception while reading or parsing is caught, and the icon is left as
		// the view already had it.
		if(currentSlideMenuItem.getTag()!=null && currentSlideMenuItem.getTag().equals("tag_active_notice")){
			try{
				String json = SharepreferenceUtil.getNoticeJson();	
				JSONArray noticeArray = new JSONArray(json);
				if(noticeArray.length()>0){	
					if(SharepreferenceUtil.getNABAStatus()||SharepreferenceUtil.getTipNABAStatus()){
						holder.notice_tip.setVisibility(View.VISIBLE);
						holder.notice_tip.setImageResource(R.drawable.horm_blue);
					}else{
						holder.notice_tip.setVisibility(View.VISIBLE);
						holder.notice_tip.setImageResource(R.drawable.horn_red);
					}
				}else{
					holder.notice_tip.setVisibility(View.VISIBLE);
					holder.notice_tip.setImageResource(R.drawable.horm_blue);
				}
			}catch(Exception ex){
				
			}

		}else{
			// Every other row hides the horn, so a view recycled from the notice row does not keep
			// it.
			holder.notice_tip.setVisibility(View.GONE);
		}

		holder.help_item_head_iv.setImageResource(currentSlideMenuItem.getImageId());
		holder.help_content_tv.setText(currentSlideMenuItem.getItemTitle());
		// The remark line is shown only when the remark is non-empty.
		if (currentSlideMenuItem.getItemRemark().length() != 0) {
			holder.help_status_tv.setVisibility(View.VISIBLE);
			holder.help_status_tv.setText(currentSlideMenuItem.getItemRemark());
		} else {
			holder.help_status_tv.setVisibility(View.GONE);
		}

		if (currentSlideMenuItem.isShowImageNav()) {
			holder.help_item_iv.setVisibility(View.VISIBLE);
		} else {
			holder.help_item_iv.setVisibility(View.GONE);
		}

		// Header visibility is set on every bind, so a recycled row shows a header only when
		// needTitle says this position starts a group.
		if (needTitle(position)) {
			holder.tv_groupTitle.setText(currentSlideMenuItem.getGroupTitle());
			holder.ly_group.setVisibility(View.VISIBLE);
		} else {
			holder.ly_group.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Position 0 always gets a header; a later position gets one only when its group title differs
	 * from the previous item's. For titles A, A, B, B, headers show at positions 0 and 2. A null
	 * item or a null title on either side means no header.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if(position<0){
			return false;
		}else{
			SlideMenuItem currentEntity = (SlideMenuItem) getItem(position);
			SlideMenuItem previousEntity = (SlideMenuItem) getItem(position - 1);
			if (currentEntity == null || previousEntity == null) {
				return false;
			}
			String currentTitle = currentEntity.getGroupTitle();
			String previousTitle = previousEntity.getGroupTitle();
			if (previousTitle == null || currentTitle == null) {
				return false;
			}
			return !currentTitle.equals(previousTitle);
		}
	}

	class ViewHolder {
		LinearLayout ly_group,ly_apprecommditm;
		TextView tv_groupTitle;

		ImageView help_item_head_iv;
		TextView help_content_tv,tv_appname;
		TextView help_status_tv;
		ImageView help_item_iv, img_appicon,notice_tip;
		LinearLayout ly_more;
	}
}
