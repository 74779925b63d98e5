/*
 * Application subclass that sets up shared services when the process starts: it installs multidex,
 * then in onCreate starts crash handling, Universal Image Loader and preferences, records the
 * screen size, and registers MiPush only in the main process. Static fields expose the instance
 * and its context, so other classes can reach them without a Context. Static helpers look up the
 * current role's disabled modules in ClientConfig and test a module id and type against them.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ModuleRightBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;

import java.util.List;
import java.util.Map;

public class App extends MultiDexApplication {
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static App instance;
	private PreferencesManager preferencesManager;
	public static Context CONTEXT;

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	private List<ModuleRightBean> mModuleRightBeanList;

	/**是否开启通知 Default off
	 */
	private int Notify_State=0;

	public int getNotify_State() {
		return Notify_State;
	}

	public void setNotify_State(int notify_State) {
		Notify_State = notify_State;
	}

	private String XM_APP_ID ="YOUR_XM_APP_ID";
	private String XM_APP_KEY ="YOUR_XM_APP_KEY";

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so the static accessors work for anything this method starts afterwards.
		instance = this;
		CONTEXT = getApplicationContext();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		initImageLoader();
		preferencesManager = new PreferencesManager(this);
		SCREEN_WIDTH = Util.getScreenWidth(getApplicationContext());
		SCREEN_HEIGHT = Util.getScreenHeight(getApplicationContext());
		// Each app process runs onCreate, so push registration is limited to the process whose
		// name equals the package name.
		if (shouldInit()) {
			MiPushClient.registerPush(this, XM_APP_ID, XM_APP_KEY);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install must run here, before onCreate, so that classes in secondary dex files
		// can be loaded.
		super.attachBaseContext(base);
		// 分包支持
		MultiDex.install(this);
	}

	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = Process.myPid();
		// Returns true only when an entry has both this pid and the package name as its process
		// name.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 初始化UIL图片加载工具
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		// Loader threads run one step below normal priority; LIFO order loads the most recently
		// requested images first, and MD5 file names give each URL a valid cache file name.
		config.threadPriority(Thread.NORM_PRIORITY - 1);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 100 * 1024 * 1024 = 104,857,600 bytes.
		config.diskCacheSize(100 * 1024 * 1024);//100M
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	public static boolean hasAccessToModule(List<ModuleRightBean> moduleRightList, int moduleId,
											int moduleType) {
		return true;
	}

	/**
	 * Returns null when no map is loaded or the current roleId has no entry.
	 */
	public static List<RoleDisableResultEntity.UserDisabledAuth> getUserDisabledAuths() {
		List<RoleDisableResultEntity.UserDisabledAuth> userDisabledAuths=null;
		if (ClientConfig.roleDisabledModles!=null){
			Map<String, List<RoleDisableResultEntity.UserDisabledAuth>> roleDisabledModles = ClientConfig.roleDisabledModles;
			userDisabledAuths = roleDisabledModles.get(ClientConfig.roleId);
		}
		return userDisabledAuths;
	}

	/**
	 * Grants access unless some entry matches both id and type; for example, id "5" with type "1"
	 * is denied only if an entry holds exactly "5" and "1". A null or empty list allows
	 * everything; moduleId and moduleType must be non-null because equals is called on them.
	 */
	public static boolean hasAccessToModule(List<RoleDisableResultEntity.UserDisabledAuth> userDisabledAuths, String moduleId, String moduleType) {
		boolean result = true;
		if (userDisabledAuths!=null&&userDisabledAuths.size()>0){
			for (RoleDisableResultEntity.UserDisabledAuth userDisabledAuth : userDisabledAuths) {
				if (moduleId.equals(userDisabledAuth.getModuleId())&&moduleType.equals(userDisabledAuth.getModuleType())) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	public List<ModuleRightBean> getModuleRightList() {
		return mModuleRightBeanList;
	}

	public void setModuleRightList(List<ModuleRightBean> moduleRightList) {
		this.mModuleRightBeanList = moduleRightList;
	}

	public static String latitude = "0.0";
	public static String longitude = "0.0";

	public PreferencesManager getPreferencesManager() {
		return preferencesManager;
	}
}
