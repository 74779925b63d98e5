/*
 * Lets a web page upload a local image: it reads upload settings from the "data" JSON extra, opens
 * the system content picker, shrinks the chosen image and posts it to the given URL. The picked
 * Uri becomes a file path in onActivityResult, stored in picturePath, and upload() then decodes it
 * at about the requested width, writes a temporary JPEG and sends it with the token. Each outcome
 * goes back as a call to the JavaScript function named by the "callback" extra on the static
 * mWebView, which must be set before this activity starts. The progress dialog is shown once the
 * request starts and is dismissed, and the activity finished, when the request completes or setup
 * fails.
 */
package com.evdazo.f3.android.corea.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.webkit.WebView;
import android.widget.ImageView;

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocalFile extends Activity {
	private ProgressDialog pd;
	private String picturePath;

	ImageView view;

	private String uploadUrl = "";
	private String contentType = "";
	private String token = "";
	private String callback = "";
	/**
	 * Target width in pixels for downsampling; stays 400 unless the JSON carries an integer
	 * "width".
	 */
	private int width = 400;

	/**
	 * Static and never set here, so the caller assigns it before launching; every result string is
	 * delivered through it.
	 */
	public static WebView mWebView;

	public static String picpath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getActivityManager(this).putActivity(this);

		// 获取传递的数据
		Intent mInput = getIntent();
		String info = mInput.getStringExtra("data");
		callback = mInput.getStringExtra("callback");
		try {
			JSONObject obj = new JSONObject(info);
			this.uploadUrl = obj.getString("upload_url");
			this.contentType = obj.getString("content_type");
			this.token = obj.getString("token");
			// "width" is optional: if it is missing or not an int, the inner catch keeps the
			// default 400.
			try {
				this.width = obj.getInt("width");
			} catch (Exception e) {
			}
			contentType = "image/*";
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 进度条
		pd = new ProgressDialog(this);
		pd.setTitle("");
		pd.setMessage("正在提交，请稍候...");
		pd.setIcon(R.drawable.icon);
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);

		String intentAction = Intent.ACTION_GET_CONTENT;

		if (contentType.contains("image")) {
			intentAction = Intent.ACTION_GET_CONTENT;
		}
		Intent i = new Intent(intentAction);
		i.setType(contentType);
		// Request code 0 is the only case onActivityResult handles.
		startActivityForResult(i, 0);
	}

	protected void onResume() {
		MobileClickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobileClickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty pick returns null data; the activity closes without calling the
		// JavaScript callback.
		if (data == null) {
			pd.dismiss();
			finish();
		} else {
			this.getContentResolver();
			switch (requestCode) {
			case 0:
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					// upload() is called before pd.show(); if upload fails synchronously it
					// dismisses and finishes itself, and otherwise onFinish dismisses the dialog
					// later.
					picturePath = getFilePath(this, originalUri);
					upload();
					pd.show();
				} catch (Exception e) {
					pd.dismiss();
					finish();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getFilePath(Context context, Uri uri) {
		int currentApiVersion = 3;

		try {
			currentApiVersion = Build.VERSION.SDK_INT;
		} catch (NumberFormatException nfe) {
		}
		String result = null;
		// kitkat
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && isMediaDocument(uri)) {
			result = "";
			// 取得文件的绝对路径
			String wholeID = DocumentsContract.getDocumentId(uri);
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
					sel, new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				result = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			// 3.x
			if (currentApiVersion <= Build.VERSION_CODES.HONEYCOMB_MR2 && currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				String[] proj = { MediaStore.Images.Media.DATA };
				CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
				Cursor cursor = cursorLoader.loadInBackground();
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					result = cursor.getString(column_index);
				}

			}
			else {

				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
				if (cursor != null) {

					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					result = cursor.getString(column_index);
					cursor.close();
				} else {
					// With no cursor the Uri's own path is used, passed through
					// StringUtil.isStrEmptyInit.
					result = StringUtil.isStrEmptyInit(uri.getPath());
				}
			}
		}

		return result;
	}

	// 判断URI去取文件路径
	public boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public void upload() {
		try {
			// Decodes a downsampled copy so that large photos are not loaded at full size.
			Bitmap bp = getSmallBitmap(picturePath, this.width);
			String sdCardPath = Constants.TT_IMG_CACHE_FOLDE + File.separator;
			File dir = new File(sdCardPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The temporary file is named from StringUtil.getCurrentTime() plus ".jpg" and lives
			// in the image cache folder.
			String imgFileName = StringUtil.getCurrentTime() + ".jpg";
			final File file = new File(dir, imgFileName);
			ImageUtils.saveBitmap(bp, file.getAbsolutePath());

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", this.token);
			params.put("file_name", file.getName());
			params.put("file_data", file);
			// onFinish runs after either onSuccess or onFailure, so the dialog, activity and
			// temporary file are cleaned up on both paths.
			client.post(uploadUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					// The server response is turned into a quoted JavaScript string before being
					// passed to the callback.
					mWebView.loadUrl("javascript:" + callback + "(" + toJsString(content) + ")");
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Network or server failures report 'upload_error', which is distinct from the
					// 'error' sent when setup fails below.
					mWebView.loadUrl("javascript:" + callback + "('upload_error')");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					pd.dismiss();
					finish();
					try {
						file.delete();
					} catch (Exception e) {
					}

				}
			});

		} catch (Exception e) {

			e.printStackTrace();
			pd.dismiss();
			finish();
			// Any failure while decoding, saving or building the request reports 'error' to the
			// page.
			mWebView.loadUrl("javascript:" + callback + "('error')");
		}
	}

	static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * Returns 1 when the image is no wider than reqWidth; otherwise width / reqWidth uses integer
	 * division, so 1600 px at 400 gives 4 and 1000 px gives 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int widthRatio = Math.round(width / reqWidth);
			final int heightRatio = Math.round(width / reqWidth * height);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Two passes: the first reads only the bounds into options, and the second decodes pixels with
	 * the computed inSampleSize; for example, 1600 px at 400 decodes about 400 px wide.
	 */
	public static Bitmap getSmallBitmap(String filePath, int dstWidth) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, dstWidth);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the activity that onCreate registered with ActivityManager.
		ActivityManager.getActivityManager(this).removeActivity(this);
	}

}
