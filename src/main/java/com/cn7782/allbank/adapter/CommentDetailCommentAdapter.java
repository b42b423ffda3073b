/*
 * Binds ReplyModel replies to rows of a comment detail list, reusing recycled rows through a
 * ViewHolder stored in the row tag. Each row shows the reply text, an MM/dd date and a label built
 * from location, phone type and a masked user id, ending in a reply marker. There is no reply
 * count.
 */
package com.cn7782.allbank.adapter;

import android.content.Context;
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
 * @category 评论详情评论adapter
 * 
 */
public class CommentDetailCommentAdapter extends BaseAdapter {

	Context context;
	List<ReplyModel> replyModels;

	public CommentDetailCommentAdapter(Context context, List<ReplyModel> replyModels) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commentdetail_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyModel replyModel = this.replyModels.get(position);
		// This is empty only when both names are empty strings, which selects the unknown-location
		// text. Otherwise the names are joined with 省 and 市 removed, so 广东省 and 广州市 become 广东广州.
		String address = replyModel.getProvince_name() + replyModel.getCity_name();
		StringBuffer commentSB = new StringBuffer();
		if(address == null || address.length() == 0){
			commentSB.append("未知位置");
		}else{
			commentSB.append(replyModel.getProvince_name().replace("省", "")).append(replyModel.getCity_name().replace("市", ""));
		}
		holder.tv_comment.setText(replyModel.getRecord_content());
		// The user id needs at least three characters, because only its last three are shown after
		// the mask. For example, 13812345678 gives 用户***678 回复: after the phone type.
		holder.tv_phone.setText(commentSB.append(replyModel.getUser_phone_type())
				.append("用户***")
				.append(replyModel.getUser_id().substring(replyModel.getUser_id().length()-3))
				.append(" 回复:").toString());
		// record_date is read as milliseconds, and the year is not shown.
		holder.tv_date.setText(DateUtil.formartDate("MM/dd", DateUtil.getDateFromMilliseconds(replyModel.getRecord_date())));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_phone;
		TextView tv_comment;
		TextView tv_date;
	}
}
