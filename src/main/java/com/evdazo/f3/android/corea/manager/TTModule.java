/*
 * Holds the class name that ModuleController hands to Intent.setClassName when starting a module.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 模块：入口Activity
 */
public class TTModule {
	private String moduleEnter;// 入口Activity类名

	public TTModule(String moduleEnter) {
		this.moduleEnter = moduleEnter;
	}

	public String getModuleEnter() {
		return moduleEnter;
	}
}
