/*
 * Builder-style helper: getInstance creates a fresh object, setCompressDatas and
 * setCompressListener fill it, and go compresses every path on a new thread. Each image is decoded
 * at a power-of-two sample size, written as JPEG to the cache directory, and failed images are
 * left out of the list given to the listener.
 */
package com.evdazo.f3.android.module.snsc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.util.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发图前压缩：每张图缩到长边不超过 1280 像素，存为 JPEG（质量 80）到缓存目录；在后台线程进行，
 * 完成后把压缩成功的文件交给监听
 */
public class PicCompressUtil {
	private static final int MAX_SIDE = 1280;

	public interface CompressListener {
		void onComplete(List<File> successFiles);
	}

	private final Context context;
	private List<String> paths = new ArrayList<String>();
	private CompressListener listener;

	private PicCompressUtil(Context context) {
		this.context = context;
	}

	public static PicCompressUtil getInstance(Context context) {
		return new PicCompressUtil(context);
	}

	public PicCompressUtil setCompressDatas(List<String> paths) {
		this.paths = paths;
		return this;
	}

	public PicCompressUtil setCompressListener(CompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void go() {
		new Thread() {
			@Override
			public void run() {
				List<File> files = new ArrayList<File>();
				for (int i = 0; i < paths.size(); i++) {
					// The file name joins the current time and the index, so files from one run do
					// not collide.
					File out = compress(paths.get(i), new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + i + ".jpg"));
					if (out != null) {
						files.add(out);
					}
				}
				// Runs on the worker thread, not the UI thread, and runs even when every image
				// failed, passing an empty list; a listener must be set before go.
				listener.onComplete(files);
			}
		}.start();
	}

	private static File compress(String path, File out) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads width and height without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until the long side fits, e.g. a 4000 pixel side gives 2 (2000),
		// then 4 (1000), so the decoded side is at most 1280.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Unreadable files decode to null and are skipped.
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream stream = new FileOutputStream(out);
			// JPEG quality 80 on a scale of 0 to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			stream.close();
			return out;
		} catch (Exception e) {
			LogManager.logEx(e);
			return null;
		}
	}
}
