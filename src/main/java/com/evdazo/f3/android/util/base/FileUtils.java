/*
 * File-system helpers for creating directories and loading a bitmap from a path.
 */
package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtils {

	/** 建目录；parents 时连同不存在的上级目录一起建 */
	public static void createDirs(String dir, boolean parents) {
		if (parents) {
			new File(dir).mkdirs();
		} else {
			new File(dir).mkdir();
		}
	}

	/** 文件不存在时返回 null */
	public static Bitmap getBitmapFromPath(String path) {
		// A file that exists but cannot be decoded still yields null from BitmapFactory.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}
}
