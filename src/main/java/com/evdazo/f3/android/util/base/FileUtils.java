package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtils {

	/** 文件不存在时返回 null */
	public static Bitmap getBitmapFromPath(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}
}
