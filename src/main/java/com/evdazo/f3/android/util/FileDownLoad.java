/*
 * Blocking download over HttpURLConnection with 10 s connect and 30 s read timeouts; it runs on
 * the caller's thread, so Android callers need a background thread.
 */
package com.evdazo.f3.android.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：先写临时文件，完整后再改名，失败时不留下文件
 */
public class FileDownLoad {

	/** 下载完成时若给了 handler 就发一条空消息；返回是否成功 */
	public static boolean downloadFile(String url, String filePath, Handler handler) {
		File file = new File(filePath);
		// The temporary ".part" file sits next to the target.
		File part = new File(filePath + ".part");
		try {
			// A path with no parent directory makes getParentFile null; the exception is caught
			// and false is returned.
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns 0 or -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// A failed rename returns false without sending the message.
			if (!part.renameTo(file)) {
				return false;
			}
			if (handler != null) {
				// The message has what = 0 and is sent only on success.
				handler.sendEmptyMessage(0);
			}
			return true;
		} catch (Exception e) {
			// Removes the partial file so a failed download leaves nothing at either path.
			part.delete();
			return false;
		}
	}
}
