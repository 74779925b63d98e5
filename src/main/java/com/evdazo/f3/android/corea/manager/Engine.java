/*
 * Static helpers read device identity, user agent, version code and network state. Others open
 * in-app web pages, the system browser, an image viewer or the home shell through Intents. Me
 * wraps a Context and reads the stored user id and SIM subscriber id on demand, and the Engine
 * singleton only hands out BroadcastSender objects. Nothing is cached, so each call queries the
 * system or preferences again.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.evdazo.f3.android.corea.ui.ShellUI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.Utils;

/**
 * 设备与页面跳转的公共方法
 */
public class Engine {

	/** 设备ID：系统不需权限即可给出的 ANDROID_ID，取不到时为空串 */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 当前用户与本机 */
	public static Me getMe(Context context) {
		// Returns a new Me on each call. It holds the context, so each getter reads its value
		// fresh.
		return new Me(context);
	}

	public static class Me {
		private final Context context;

		Me(Context context) {
			this.context = context;
		}

		public String getMsisdn() {
			// Reads the stored user id through a new PreferencesManager each time, with an
			// empty-string default.
			return new com.evdazo.f3.android.util.PreferencesManager(context).getUserId("");
		}

		/** SIM 卡的 IMSI；没有卡或无权读取时为空串 */
		public String getImsi() {
			try {
				String imsi = ((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
				return imsi == null ? "" : imsi;
			} catch (SecurityException e) {
				return "";
			}
		}
	}

	private static final Engine instance = new Engine();

	public static Engine getInstance() {
		return instance;
	}

	/** 应用内广播 */
	public BroadcastSender getBroadcastSender(final Context context) {
		// Each sender is bound to the given context and sends an Intent that carries only the
		// action, with no extras.
		return new BroadcastSender() {
			@Override
			public void broadcast(String action) {
				context.sendBroadcast(new Intent(action));
			}
		};
	}

	public interface BroadcastSender {
		void broadcast(String action);
	}

	public static String getUa() {
		// Empty when the http.agent system property is unset.
		return System.getProperty("http.agent", "");
	}

	public static int getVersionCode(Context context) {
		return Utils.getVersionCode(context);
	}

	public static boolean hasInternet(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	/** 当前网络是 Wi-Fi */
	public static boolean hasWifiInternet(Context context) {
		// getActiveNetworkInfo is null when there is no active network, and the null check turns
		// that case into false.
		android.net.NetworkInfo info = ((android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
	}

	/** 在应用内的网页页面打开 */
	public static void viewUrl(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewUI.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/** 用系统浏览器打开 */
	public static void viewUrlByBroswer(String url, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 图片交给系统查看 */
	public static void viewImage(Context context, String url, String localPath) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 看大图：当前一张交给系统查看 */
	public static void viewImage(Context context, java.util.ArrayList<String> urls, int position) {
		// A null list or an out-of-range position does nothing; for example, position 3 of a
		// three-item list is skipped.
		if (urls != null && position >= 0 && position < urls.size()) {
			viewImage(context, urls.get(position), null);
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 回到首页 */
	public static void showAppHome(Activity activity) {
		Intent intent = new Intent(activity, ShellUI.class);
		// With both flags set, if ShellUI is already in the task, the pages above it are finished
		// and it receives the intent through onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
