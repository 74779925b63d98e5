package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 会员卡的模块权限
 */
public class ModuleRightBean {
}
