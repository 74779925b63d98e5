/*
 * Builds a view intent for a local file, choosing its MIME type from the file's extension.
 */
package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 打开文件的 Intent
 */
public class ActivityUtil {

	/** 按扩展名取文件类型；不认识的类型为 null */
	public static Intent getIntentForShowFile(Context context, String path) {
		// Example: "/a/b.pdf" yields extension pdf and its mapped type; an unmapped or missing
		// extension yields null and no intent.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
		if (type == null) {
			return null;
		}
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type);
	}
}
