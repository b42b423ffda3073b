/*
 * Binds a list of ReplyModel comments to rows of a bank rating list. getView reuses recycled rows
 * through a ViewHolder kept in the row tag. It fills a label built from the poster's location,
 * phone type and masked user id, plus the comment text, the reply count and an MM/dd date. getItem
 * returns null and getItemId returns 0, so the adapter offers no lookup by row.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.allbank.R;
import com.cn7782.allbank.model.ReplyModel;
import com.cn7782.allbank.util.DateUtil;

import java.util.List;

/**
 * @category 银行评价列表adapter
 * 
 */
public class BankPJCommentAdapter extends BaseAdapter {

	private final String TAG = "coder";
	Context context;
	List<ReplyModel> replyModels;

	public BankPJCommentAdapter(Context context, List<ReplyModel> replyModels) {
		this.context = context;
		this.replyModels = replyModels;
	}

	@Override
	public int getCount() {
		return replyModels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. The holder is set as the tag
		// so that reused rows skip the findViewById lookups.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_pj_comment_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_reply_count = (TextView) convertView
					.findViewById(R.id.tv_reply_count);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyModel replyModel = replyModels.get(position);
		// The joined string is empty only when both names are empty strings, and that case selects
		// the unknown-location text. Otherwise each name is used with its suffix character
		// removed.
		String address = replyModel.getProvince_name() + replyModel.getCity_name();
		
		Log.i("coder", "address: "+address);
		StringBuffer commentSB = new StringBuffer();
		if(address == null || address.length() == 0){
			commentSB.append("未知位置");
		}else{
			commentSB.append(replyModel.getProvince_name().replace("省", "")).append(replyModel.getCity_name().replace("市", ""));
		}
		holder.tv_comment.setText(replyModel.getRecord_content());
		// The label goes on with the phone type, the fixed mask and the last three characters of
		// the user id, so id 13812345678 ends the label with ***678:. The id needs at least three
		// characters or substring throws.
		holder.tv_phone.setText(commentSB.append(replyModel.getUser_phone_type()).
				append("用户***").
				append(replyModel.getUser_id().substring(replyModel.getUser_id().length()-3)).
				append(":").toString());
		
		// An empty or missing reply count shows as 0 rather than a blank.
		if(TextUtils.isEmpty(replyModel.getRecord_reply_count())){
			holder.tv_reply_count.setText("0");
		} else {
			holder.tv_reply_count.setText(replyModel.getRecord_reply_count());
		}
		// record_date is read as milliseconds, and only the month and day are shown.
		holder.tv_date.setText(DateUtil.formartDate("MM/dd", DateUtil.getDateFromMilliseconds(replyModel.getRecord_date())));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_phone;
		TextView tv_comment;
		TextView tv_reply_count;
		TextView tv_date;
	}
}
