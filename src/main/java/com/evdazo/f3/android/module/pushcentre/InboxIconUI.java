/*
 * Activity that lists message types by name from the local TTMsgTypeManager store. It shows what
 * is already cached, starts SynMsgTypeThread to sync in the background, and redraws whenever
 * either of two refresh broadcasts arrives. Tapping a row passes the matching Serializable
 * TTMessageType to InboxHistoryUI.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

/**
 * 收件箱：同步消息类型（SynMsgTypeThread）后按名称列出，点一类打开它的历史消息
 */
public class InboxIconUI extends UI {
	private ArrayAdapter<String> mAdapter;
	private List<TTMessageType> mTypes;

	private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTypes();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_pushcentre_inbox);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.pushcentre_inbox));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.inbox_type_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InboxIconUI.this, InboxHistoryUI.class);
				// mTypes and the adapter are rebuilt together in showTypes, so a row position
				// indexes the same type.
				intent.putExtra("msgType", mTypes.get(position));
				startActivity(intent);
			}
		});
		IntentFilter filter = new IntentFilter(Constants.BROADCAST_PUSHB_REFRESH_NO_RECEIVER);
		filter.addAction(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mRefreshReceiver, filter);
		showTypes();
		// Given the application context, so the thread does not hold this activity.
		new SynMsgTypeThread(getApplicationContext()).start();
	}

	private void showTypes() {
		// Reloads from the database on every call, sorted by order.
		mTypes = TTMsgTypeManager.getMsgTypeList(this);
		mAdapter.clear();
		for (TTMessageType type : mTypes) {
			mAdapter.add(type.getTypeName());
		}
		// The empty view shows when no types are stored, e.g. before any sync has saved one.
		findViewById(R.id.inbox_empty).setVisibility(mTypes.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}
}
