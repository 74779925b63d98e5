/*
 * Home screen: it fills global values through Constants.InitValue, hides the back button, and adds
 * one Button per item from ShellController. Tapping a button passes that item's name, plug id,
 * module type and interface URL to ModuleController to start its module.
 */
package com.evdazo.f3.android.corea.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.ec690588.android.R;

/**
 * 首页：列出首页项，点击进入模块
 */
public class ShellUI extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_shell);
		super.onCreate(savedInstanceState);
		Constants.InitValue(this);
		tbSetBarTitleText(R.string.Global_AppName);
		// Hiding btn_exit on the first screen means the finish-on-click listener that
		// UI.onContentChanged put on it can't be reached here.
		tbGetButtonLeft().setVisibility(View.GONE);
		LinearLayout items = (LinearLayout) findViewById(R.id.shell_items);
		// The loop variable is final so each anonymous listener keeps the item of its own button.
		for (final TTShellItem item : ShellController.getShellTabbarList(this)) {
			Button button = new Button(this);
			button.setText(item.getTabbarName());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleController.startModuleIntent(ShellUI.this, item.getTabbarName(), item.getPlugId(),
							item.getModuleType(), item.getInterfaceUrl());
				}
			});
			items.addView(button);
		}
	}
}
