/*
 * List adapter over a list owned by the caller; it keeps the reference, so changes the caller
 * makes show after notifyDataSetChanged. Each row shows a title and a description, and setType
 * switches title visibility for all rows at once.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

/**
 * 历史消息列表：一般消息（type 1）显示标题和描述，系统消息（type 2）只显示描述
 */
public class MessageListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<MessageListBean> mList;
	/**
	 * Defaults to 1, so titles show until setType(2) is called.
	 */
	private int mType = 1;

	public MessageListAdapter(Context context, List<MessageListBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Does not call notifyDataSetChanged, so visible rows keep their old title visibility until
	 * the list redraws.
	 */
	public void setType(int type) {
		mType = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled; title visibility is set on every bind, so a reused row never
			// keeps a state from another type.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_pushcentre_message_item, parent, false);
		}
		MessageListBean bean = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.tv_message_title);
		title.setText(bean.getTitle());
		// Only type 2 hides the title; any other value, e.g. 3, shows it.
		title.setVisibility(mType == 2 ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tv_message_desc)).setText(bean.getMsgDescription());
		return convertView;
	}
}
