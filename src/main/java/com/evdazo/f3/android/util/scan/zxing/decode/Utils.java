/*
 * Turns an image Uri into a filesystem path. A file Uri passes through unchanged; any other Uri is
 * streamed through the content resolver into one fixed cache file, so each call overwrites the
 * copy made by the previous call.
 */
package com.evdazo.f3.android.util.scan.zxing.decode;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片 Uri 转为可读的文件路径
 */
public class Utils {

	/** file:// 直接取路径；其他 Uri 复制到缓存文件；读不到时为 null */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(context.getCacheDir(), "scan_image");
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			// Any exception while opening or copying gives null, so callers must check the result.
			return null;
		}
	}
}
