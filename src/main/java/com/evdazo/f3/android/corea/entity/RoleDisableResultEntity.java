/*
 * Wraps UserDisabledAuth, which records one disabled module as an id string and a type string.
 * ClientConfig keeps a list of these for each role id.
 */
package com.evdazo.f3.android.corea.entity;

/**
 * 角色禁用的模块
 */
public class RoleDisableResultEntity {

	public static class UserDisabledAuth {
		private String moduleId;
		private String moduleType;

		public String getModuleId() {
			return moduleId;
		}

		public void setModuleId(String moduleId) {
			this.moduleId = moduleId;
		}

		public String getModuleType() {
			return moduleType;
		}

		public void setModuleType(String moduleType) {
			this.moduleType = moduleType;
		}
	}
}
