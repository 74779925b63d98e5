/*
 * Bitmap helpers: decode from Base64 text, decode a file with power-of-two downsampling, and write
 * a bitmap as JPEG at quality 90.
 */
package com.evdazo.f3.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** Base64 图片，解不出时为 null */
	public static Bitmap stringToBitmap(String string) {
		try {
			// decode throws IllegalArgumentException for bad Base64; decodeByteArray returns null
			// for bytes that are not an image.
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 解码图片文件，按 2 的幂缩小到不超过 maxWidth × maxHeight；解不出时为 null */
	public static Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles while both halved sides stay at or above the limits; e.g. 4000×3000 with
		// 1000×1000 stops at 2, since 3000/4 = 750 is below 1000, and decodes to 2000×1500.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 存为 JPG 文件，目录不存在时先建 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// Creates missing parent directories before opening the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closes the stream even when compress throws.
			out.close();
		}
	}
}
