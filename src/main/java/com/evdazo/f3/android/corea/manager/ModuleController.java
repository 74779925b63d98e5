/*
 * Builds a map from module id to entry from the module tags in shell.xml. It starts a module's
 * entry activity by class name after checking the user's disabled modules.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.ec690588.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理：模块ID -> 入口Activity
 */
public class ModuleController {

	public static Map<Integer, TTModule> getModule(Context context) {
		Map<Integer, TTModule> modules = new HashMap<Integer, TTModule>();
		// Reads the XML again on every call. A module tag without a numeric id throws
		// NumberFormatException here, which is outside readShell's catch.
		for (Map<String, String> attrs : ShellController.readShell(context, "module")) {
			modules.put(Integer.valueOf(attrs.get("id")), new TTModule(attrs.get("enter")));
		}
		return modules;
	}

	/**
	 * 打开模块入口，传入 title、module_type、url 和 interface
	 */
	public static void startModuleIntent(Activity context, String title, int moduleId, int moduleType, String url) {
		TTModule module = getModule(context).get(moduleId);
		if (module == null) {
			// An id with no module tag returns silently, while a module denied by the check below
			// shows a toast instead.
			return;
		}
		if (!App.hasAccessToModule(App.getUserDisabledAuths(), String.valueOf(moduleId), String.valueOf(moduleType))) {
			EasyToast.showShort(R.string.module_no_access);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, module.getModuleEnter());
		intent.putExtra("title", title);
		intent.putExtra("module_type", moduleType);
		intent.putExtra("url", url);
		intent.putExtra("interface", url);
		context.startActivity(intent);
	}
}
