/*
 * Shows the user agreement page, with a static helper that opens it from any Context.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdazo.f3.ec690588.android.R;

/**
 * 用户协议
 */
public class ProtocolUI extends UI {

	public static void goProtocolUI(Context context) {
		context.startActivity(new Intent(context, ProtocolUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_protocol);
		super.onCreate(savedInstanceState);
		// The title is set only after super.onCreate, once the framework_protocol layout with the
		// title view is in place.
		tbSetBarTitleText(R.string.user_agreement_title);
	}
}
