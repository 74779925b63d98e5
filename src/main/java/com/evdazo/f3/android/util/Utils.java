/*
 * Static helpers shared across the app: constants for download states, favourite categories and
 * play modes, soft-keyboard calls through InputMethodManager, and text formatting for durations
 * and "yyyy-MM-dd HH:mm" timestamps. getWiboTime depends on getTimeSecFromStr to turn such a
 * timestamp into epoch seconds before comparing it with the clock. The rest read the app's version
 * code and normalise null, empty or literal null strings.
 */
package com.evdazo.f3.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

public class Utils {
	public static final int DOWN_ING = 0;//下载中
	public static final int DOWN_FINISH = 1;//下载成功
	public static final int DOWN_FAIL = 2;//下载失败
	public static final int DOWN_VIDEO = 3;//下载小视频
	public static final int fly_rom = 4; 
	public static final int gameid = 1;
	
	public static final int vip_user_flower_num = 10;
	public static final int nomal_user_flower_num = 1;
	
	public static final int FAVORITE_VIDEO = 0;
	public static final int FAVORITE_NEWS = 1;
	public static final int FAVORITE_SHOP = 2;
	
	public static final float gallery_scale = 1.86F;
	
	public static final int PLAY_NONE = 10;
	public static final int PLAY_DING_CAI = 11;
	
	/**
	 * Works on a new thread and casts the context to Activity, so the caller must pass an
	 * Activity. The loop body runs exactly once because done is set to true unconditionally; the
	 * 16 ms sleep only delays the end of the thread.
	 */
	public static void hideSoftKeybord(final Context context) {	
		new Thread(){
			@Override 
			public void run() {
				boolean done = false;
				while (!done) {
					View view = ((Activity) context).getCurrentFocus();
					InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(view != null && inputMethodManager != null){
						inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// 无焦点或键盘未显示时 hideSoftInputFromWindow 一直返回 false，只隐藏一次
					done = true;
					try {
						sleep(16);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	public static void hideSoftKeybord(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(view != null && inputMethodManager != null){
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public static void openKeyBoard(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(view != null && inputMethodManager != null){
			inputMethodManager.showSoftInput(view, 0);
		}
	}
	/**
	 * Toggles rather than shows, so calling it while the keyboard is already visible hides it.
	 */
	public static void showKeyBoard(Context context,View view){
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
    public static void closeKeyBoard(Context context,View view){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(view != null && imm != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
    } 
	/**
	 * No zero padding: 125 gives 2 minutes and 5 seconds, producing 2'5'', and 45 gives 0'45'';
	 * both branches equal time minus tmpMin*60.
	 */
	public static String getTimeFormat(int time) {
		String str = "";
		int tmpMin = time / 60;
		str += tmpMin + "'";
		int tmpSec = 0;
		if (tmpMin != 0) {
			tmpSec = time - tmpMin * 60;
		} else {
			tmpSec = time;
		}
		str += tmpSec + "''";
		return str;
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm" 格式的时间转换为显示用的时间文本
	 * @param time
	 * @return
	 */
	public static String getWiboTime(String time) {
		// Both times become whole minutes since the epoch, so diffMin is the post's age in
		// minutes; todayMin subtracts the hours and minutes elapsed today from now, giving the
		// minute at which today began.
		int putTimeMins = getTimeSecFromStr(time) / 60;
		Calendar calendar = Calendar.getInstance();
		int nowdMin = (int) (calendar.getTimeInMillis() / 1000 / 60);
		int diffMin = nowdMin - putTimeMins;
		int todayMin = nowdMin - calendar.get(Calendar.HOUR_OF_DAY) * 60 - calendar.get(Calendar.MINUTE);
		String str = "";
		// Up to 60 minutes old gives a relative text, with a fixed minimum text when diffMin is
		// below 1 (future times included); later today gives a fixed prefix plus HH:mm from
		// characters 11 to 16; anything older gives MM-dd HH:mm from characters 5 to 16.
		if (diffMin <= 60) {
			if (diffMin >= 1) {
				str = diffMin + "\ufffd\ufffd\ufffd\ufffd\u01f0";
			} else {
				str = "1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			}
		} else if (putTimeMins > todayMin) {
			str = "\ufffd\ufffd\ufffd\ufffd " + time.substring(11, 16);
		} else {
			str = time.substring(5, 16);
		}
		return str;
	}

	 

	/**
	 * Reads fixed character positions, so input must follow yyyy-MM-dd HH:mm exactly; null or
	 * blank input returns 0.
	 */
	public static int getTimeSecFromStr(String time) {
		int timeSec = 0;
		if (time != null && !time.trim().equals("")) {
			int year = Integer.parseInt(time.substring(0, 4));
			// Calendar months count from zero.
			int month = Integer.parseInt(time.substring(5, 7)) - 1;
			int day = Integer.parseInt(time.substring(8, 10));
			int hour = Integer.parseInt(time.substring(11, 13));
			int min = Integer.parseInt(time.substring(14, 16));
			Calendar calendar = Calendar.getInstance();
			// This set overload leaves seconds and milliseconds from the current clock, so the
			// result carries the current second rather than zero.
			calendar.set(year, month, day, hour, min);
			timeSec = (int) (calendar.getTimeInMillis() / 1000);
		}
		return timeSec;
	}

	public static String termid = "";

	public static void onResumeCode(Activity context) {

	}

	public static void onPauseCode(Activity context) {

	}

	/**
	 * 获取版本号
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package manager cannot find this app's own package.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 判读是否空字符，如果是返回空串，否则返回原文本
	 */
	 public static String isStrEmptyInit(String text){
		if(isStringEmpty(text)){
			return "";
		}
		return text;
	}
	 /**
	  * 判读是否空字符
	  * @param str
	  * @return
	  */
	 public static boolean isStringEmpty(String str){
		 // The literal texts null and NULL also count as empty, but other casings and
		 // whitespace-only strings do not.
		 if(str==null || str.equals("") || str.equals("null") || str.equals("NULL") || str.length()==0) {
			return true;			
		 }
		 return false;
	 }
	 
	 
}
