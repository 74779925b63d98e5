/*
 * Collects server endpoint strings, Android broadcast action names, storage paths and numeric
 * codes, plus some process-wide mutable state read and written through static methods. Many URL
 * fields are built once, during class initialization, by joining a base such as domainUrl or
 * ClientConfig.ModuleServer with a path, so later changes to a base do not reach fields already
 * built. InitValue copies user, device and push settings from PreferencesManager into static
 * fields and then primes the cached module server. getCentralInterfaceServer and
 * getModuleInterfaceServer each resolve a server once and reuse it. hasUpdate and setUpdateStats
 * share hasUpdateModleList as a set of per-activity, per-module flags.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static initializers below call App.CONTEXT.getCacheDir() and
 * Environment.getExternalStorageDirectory(), so App.CONTEXT must already be set when a
 * non-constant member here is first touched. Reading a field of getPicA or getNewsB also triggers
 * this, because those nested classes read domainUrl.
 */
public class Constants {

	/**
	 * Every URL here is built from ClientConfig.ModuleServer, and none reads a field of the
	 * enclosing class, so loading this nested class does not by itself initialize Constants.
	 */
	public static class getEcb {
		/**
		 * Non-final and ending in "?", so the caller appends the query string; MODULE_ECB_TRACK
		 * follows the same pattern.
		 */
		public static String SHAREROOT = ClientConfig.ModuleServer
				+ "/EComB/detail.html?";
		/**
		 * Shared by all callers and starts at 0; nothing in this class assigns it.
		 */
		public static int ecb_moduleType = 0;
		/**
		 * Ends in a slash, so each handler name below is appended directly, e.g. ModuleServer +
		 * "/EComB/ashx/" + "Search.ashx".
		 */
		public static final String MODULE_ECB_BASE_URL = ClientConfig.ModuleServer
				+ "/EComB/ashx/";
		public static final String MODULE_ECB_TRACK = ClientConfig.ModuleServer
				+ "/EComB/WuLiu.html?";

		public static final String MODULE_ECB_GET_COUNSLINGLIST = MODULE_ECB_BASE_URL
				+ "Consultation.ashx";
		public static final String MODULE_ECB_UPDATE_ADDRESS = MODULE_ECB_BASE_URL
				+ "AddAddress.ashx";
		public static final String MODULE_ECB_GET_HOME_SHOPLIST = MODULE_ECB_BASE_URL
				+ "GetProductList.ashx";
		public static final String MODULE_ECB_GET_HOME_BANNERLIST = MODULE_ECB_BASE_URL
				+ "GetBannerList.ashx";
		/**
		 * Builds the same URL as MODULE_ECB_GET_HOME_BANNERLIST, so both names reach one handler.
		 */
		public static final String MODULE_ECB_SHOW_BANNERLIST = MODULE_ECB_BASE_URL
				+ "GetBannerList.ashx";
		public static final String MODULE_ECB_SHOW_SHOPDETAIL = MODULE_ECB_BASE_URL
				+ "GetProductByID.ashx";
		public static final String MODULE_ECB_CARD_DELETE = MODULE_ECB_BASE_URL
				+ "ShoppingCarDelete.ashx";
		/**
		 * Builds the same URL as MODULE_ECB_SHOW_SHOPDETAIL.
		 */
		public static final String MODULE_ECB_CATEGORY_SHOPLIST = MODULE_ECB_BASE_URL
				+ "GetProductByID.ashx";
		public static final String MODULE_ECB_SEARCH_SHOPDLIST = MODULE_ECB_BASE_URL
				+ "Search.ashx";
		public static final String MODULE_ECB_SHOW_WAPDETAIL = MODULE_ECB_BASE_URL
				+ "GetProductinfoByID.ashx";
		public static final String MODULE_ECB_CATEGORY_LIST = MODULE_ECB_BASE_URL
				+ "GetSortList.ashx";
		public static final String MODULE_ECB_CARD_ADD = MODULE_ECB_BASE_URL
				+ "AddProToCar.ashx";
		public static final String MODULE_ECB_CARD_GETCARDLIST = MODULE_ECB_BASE_URL
				+ "GetShoppingCar.ashx";
		public static final String MODULE_ECB_SELECT_SHOP = MODULE_ECB_BASE_URL
				+ "GetAttribute.ashx";
		public static final String MODULE_ECB_ORDER_GETORDERLIST = MODULE_ECB_BASE_URL
				+ "GetMyOrder.ashx";
		public static final String MODULE_ECB_ORDER_GETDETAILLIST = MODULE_ECB_BASE_URL
				+ "GetOrderProductList.ashx";
		public static final String MODULE_ECB_LOGISTICS_PRICE = MODULE_ECB_BASE_URL
				+ "GetFreightTemplate.ashx";

		public static final String MODULE_ECB_ORDER_GETDETAILJIFEN = MODULE_ECB_BASE_URL
				+ "JiFenPay.ashx";
		public static final String MODULE_ECB_ORDER_JIFENPAYALL = MODULE_ECB_BASE_URL
				+ "OrderSubmit.ashx";
		public static final String MODULE_ECB_ORDER_VIP_PAY = MODULE_ECB_BASE_URL
				+ "OrderSubmitAndVIP.ashx";
		public static final String MODULE_ECB_CARD_SUBMIT = MODULE_ECB_BASE_URL
				+ "ShoppingCarSubmit.ashx";
		public static final String MODULE_ECB_ORDER_GETAMOUNT = MODULE_ECB_BASE_URL
				+ "GetOrder.ashx";
		/**
		 * Builds the same URL as MODULE_ECB_ORDER_JIFENPAYALL.
		 */
		public static final String MODULE_ECB_GETGOODSANDMONEY = MODULE_ECB_BASE_URL
				+ "OrderSubmit.ashx";

		public static final String MODULE_ECB_PAY_ON_DELIVERY = MODULE_ECB_BASE_URL
				+ "OrderPayOnDelivery.ashx";

		public static final String MODULE_ECB_ALIPY = MODULE_ECB_BASE_URL
				+ "AlipayTrade.ashx";

		/**
		 * Points at an HTML page rather than an ashx handler, so it is built from ModuleServer and
		 * not from MODULE_ECB_BASE_URL.
		 */
		public static final String MODUEL_ECB_YLZF = ClientConfig.ModuleServer
				+ "/EcomB/Order.html";

		/**
		 * Writes the ashx path out in full instead of going through MODULE_ECB_BASE_URL.
		 */
		public static final String MODUEL_ECB_QUIT_ORDER = ClientConfig.ModuleServer
				+ "/EComB/ashx/CancelMyOrders.ashx";
	}

	// picA
	public static class getPicA {
		/**
		 * domainUrl is read when this nested class is first loaded, which initializes Constants
		 * first if that has not happened yet. The value is then fixed for these fields even if
		 * domainUrl is reassigned later.
		 */
		public static final String module_pica_INTERFACE_SERVER = domainUrl
				+ "pica/";
		/**
		 * 类别
		 */
		public static final String GET_PICA_CATAGORY_PATH = module_pica_INTERFACE_SERVER
				+ "GetCategory";
		/**
		 * 标题
		 */
		public static final String GET_PICA_LIST_PATH = module_pica_INTERFACE_SERVER
				+ "GetList";
		/**
		 * 组图
		 */
		public static final String GET_PICA_DETAIL_PATH = module_pica_INTERFACE_SERVER
				+ "GetDetailList";

		/**
		 * 增加浏览数
		 */
		public static final String GET_PICA_ADDCOUNT_PATH = module_pica_INTERFACE_SERVER
				+ "AddCount";
	}

	public static class getNewsB {
		/**
		 * Same capture rule as getPicA: domainUrl is read once, when this class loads.
		 */
		public static final String module_newsb_INTERFACE_SERVER = domainUrl
				+ "newsb/";

		/**
		 * 类别
		 */
		public static final String GET_NEWSB_CATAGORY_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCatagory";
		/**
		 * 头条
		 */
		public static final String GET_NEWSB_CAROUSEL_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCarousel";
		/**
		 * 标题列表
		 */
		public static final String GET_NEWSB_LIST_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsListByPage";
		/**
		 * 详细
		 */
		public static final String GET_NEWSB_CONTENT_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsContent";
		/**
		 * 更新新闻阅读人数
		 */
		public static final String UPDATE_EXPLORE_NUM = module_newsb_INTERFACE_SERVER
				+ "UpdateExploreNum";
		/**
		 * 新闻搜索
		 */
		public static final String NEWSB_SEARCH = domainUrl
				+ "NewsB/GetSearchNews";
	}

	/**
	 * Holds absolute host URLs built only from literals, so these are compile-time constants and
	 * do not depend on ClientConfig or on initialization of Constants.
	 */
	public static interface Usercentre {

		public static final String CG5_HOST_URL = "http://b5.appvendor.example/";

		public static final String WECHAT_HOST_URL = "http://wechat.appvendor.example/";

		public static final String WEWAP_HOST_URL = "http://wxwap.appvendor.example/";
		/**
		 * Selects which of the three hosts getCaptcha is built on. Pointing base at another host
		 * moves getCaptcha with it.
		 */
		public static final String base = WEWAP_HOST_URL;
		public static final String getCaptcha = base + "getCaptcha.action";

	}

	/**
	 * 视频
	 * 
	 */
	public static interface Videoc {
		/**
		 * Absolute root ending in "/", so each path below is appended without a separator.
		 * MODULE_VIDEOC_CATEGORY keeps a trailing "?" for the caller's query.
		 */
		public static final String MODULE_VIDEOC_ROOT = "http://wxwap.appvendor.example/";
		public static final String MODULE_VIDEOC_CATEGORY = MODULE_VIDEOC_ROOT
				+ "video/category!list.action?";
		public static final String HOME = MODULE_VIDEOC_ROOT
				+ "video/video!listLayOut.action";
		public static final String MODULE_VIDEOC_DETAIL = MODULE_VIDEOC_ROOT
				+ "video!getVideoDetail.action";
	}

	/**
	 * A list used as a set of flags, with entries of the form <canonical activity class
	 * name>_<moduleType>, e.g. "a.b.HomeActivity_7". Nothing in this class removes entries, so a
	 * flag stays set for the life of the process unless outside code clears the list.
	 */
	public static List<String> hasUpdateModleList = new ArrayList<String>();

	/**
	 * Turns moduleType into text by string concatenation, so the int 7 and the string "7" address
	 * the same flag.
	 */
	public static boolean hasUpdate(Activity context, int moduleType) {
		return hasUpdate(context, moduleType + "");
	}

	public static boolean hasUpdate(Activity context, String moduleType) {
		boolean result = false;
		// The key depends on the activity class, not the instance, so every instance of one class
		// shares the flag. Class.getCanonicalName returns null for anonymous and local classes,
		// and concatenation turns that into "null", so all such activities share one key per
		// module type.
		if (hasUpdateModleList.contains(context.getClass().getCanonicalName()
				+ "_" + moduleType)) {
			result = true;
		}
		return result;
	}

	/**
	 * Uses the same int-to-string conversion as the int overload of hasUpdate, so a flag set
	 * through either overload is visible through both.
	 */
	public static void setUpdateStats(Activity context, int moduleType) {
		setUpdateStats(context, moduleType + "");
	}

	public static void setUpdateStats(Activity context, String moduleType) {
		// The contains check keeps each key at most once: calling twice with the same class and
		// module type leaves a single entry.
		if (!hasUpdateModleList.contains(context.getClass().getCanonicalName()
				+ "_" + moduleType)) {
			hasUpdateModleList.add(context.getClass().getCanonicalName() + "_"
					+ moduleType);
		}
	}

	/**
	 * Both default to 0; nothing in this class assigns them.
	 */
	public static int msisdnType;
	public static int loginType;

	/**
	 * Base for many module URLs in this class and its nested classes, and those fields copy its
	 * value during class initialization. An outer static field declared above this line that read
	 * it would see null; every such reader in Constants is declared below it. GetCsaUrl is the
	 * exception: it reads domainUrl at call time.
	 */
	public static String domainUrl = ClientConfig.ModuleServer + "/";

	/**
	 * Empty until InitValue copies the stored values in; password and imei follow the same rule.
	 */
	public static String userId = "";
	public static String password = "";
	public static String imei = "";

	/**
	 * An empty string means not yet resolved. getModuleInterfaceServer fills it on first use and
	 * does not re-read preferences while it is non-empty. MAIN_INTERFACE_SERVER below works the
	 * same way through getCentralInterfaceServer.
	 */
	public static String MODULE_INTERFACE_SERVER = "";
	public static String MAIN_INTERFACE_SERVER = "";
	/**
	 * Shared path prefix for the framework endpoints below. It carries no scheme or host, so those
	 * fields are bare paths and need a server joined in front.
	 */
	public static String MAIN_INTERFACE_FOLDER = "/FrameworkA";

	public static String PUSH_BAIDU_BINGING = MAIN_INTERFACE_FOLDER
			+ "/UpdateBaiduPushParams";
	public static String GET_THIRD_PART_CONFIG = MAIN_INTERFACE_FOLDER
			+ "/GetThirdPartConfig";
	/** 获取App配置参数 ***/
	public static String INTERFACE_GET_CLIENTPARAM = MAIN_INTERFACE_FOLDER
			+ "/GetAppConfig";

	public static String USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS = MAIN_INTERFACE_FOLDER
			+ "/GetECClientParams"; // 根据EC获取用户中心接口

	/**
	 * Unlike its neighbours, this field already starts with ClientConfig.ModuleServer, so it holds
	 * a full URL rather than a bare path.
	 */
	public static String USER_LOGIN_AUTHORIZE = ClientConfig.ModuleServer
			+ MAIN_INTERFACE_FOLDER + "/LoginAuthorize"; // 用户登录身份验证

	/**
	 * Ends in "?", so the caller appends the query parameters.
	 */
	public static final String GET_AUTHORITY = ClientConfig.ModuleServer
			+ "/frameworka/getecinfo?";

	public static String INTERFACE_ASYNC_USER = MAIN_INTERFACE_FOLDER
			+ "/RegistMobileClient";

	public static String INTERFACE_GET_REG_VERIFICATIONCODE = MAIN_INTERFACE_FOLDER
			+ "/GetRegVerificationCode";

	/** 提交用户反馈 ***/
	public static String INTERFACE_SSUBMITADVICETOECECC = MAIN_INTERFACE_FOLDER
			+ "/SubmitAdviceToECECC";

	/** 客户端升级 ***/
	public static String INTERFACE_CHECKVERSION = MAIN_INTERFACE_FOLDER
			+ "/CheckClientVersion";

	/** 提交系统日志 ***/
	public static String INTERFACE_SUBMITSYSTEMLOG = MAIN_INTERFACE_FOLDER
			+ "/SubmitSystemLog";

	public static String INTERFACE_SUBMITERRORLOG = MAIN_INTERFACE_FOLDER
			+ "/AppLog";

	/** 获取推送消息 ***/
	public static String TT_UDP_SERVER = "";

	/**
	 * Default port, kept whenever the stored port is 0 or below; InitValue replaces it only with a
	 * value greater than 0.
	 */
	public static int TT_UDP_PORT = 8080;

	/**
	 * Bare push paths with no host. INTERFACE_GETFILE ends in "fileid=", so the file id is
	 * appended directly.
	 */
	public static String INTERFACE_RECEIVENMS = "/PushA/ReceiveNMSContent";
	public static String INTERFACE_ReceiveNMS_XMLINFO = "/PushA/ReceiveNMS";
	public static String INTERFACE_GETFILE = "/PushA/File?fileid=";
	public static String INTERFACE_UPLOADUSERLOG = "/PushA/SubmitUserLog";

	public static String INTERFACE_ASYNC_MSGTYPE = "/PushA/SyncMsgType";
	public static String INTERFACE_ASYNC_COMAPP = "/PushA/SyncCompanyApp";
	public static String INTERFACE_GET_MSGTYPE = "/PushA/GetMsgTypeInfo";
	public static String INTERFACE_SET_MSGTYPE = "/PushA/MsgTypeSet";
	/** 提交上传附件 开始 ***/
	/** 提交上传附件 ***/
	public static String INTERFACE_GET_UPLOADFILE_INFO = "/SendA/GetUploadFileInfo";
	/** 更新上传位置 ***/
	public static String INTERFACE_UPLOADFILE_BREAKPOINT = "/SendA/UploadFileBreakPoint";
	/** 上传文件 ***/
	public static String INTERFACE_SENDF3 = "/SendA/SendF3";
	/** 提交上传附件 结束 ***/

	public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "106500000000000001";
	/**
	 * These and the CMCC number above are defaults. InitValue overwrites all three when a UDP
	 * server is stored in preferences.
	 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "106900000000";
	public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "106900000000";

	/** a6封面 ***/
	public static String COVERA_INTERFACE_GETCOVERMESSAGE = "/Covera/GetCoverMessage";

	/**
	 * Mirror the PushA paths above, but under /PushB/.
	 */
	public static String PUSHB_INTERFACE_RECEIVENMS = "/PushB/ReceiveNMSContent";
	public static String PUSHB_INTERFACE_ReceiveNMS_XMLINFO = "/PushB/ReceiveNMS";
	public static String PUSHB_INTERFACE_GETFILE = "/PushB/File?fileid=";
	public static String PUSHB_INTERFACE_UPLOADUSERLOG = "/PushB/SubmitUserLog";

	public static String PUSHB_INTERFACE_ASYNC_MSGTYPE = "/PushB/SyncMsgType";
	public static String PUSHB_INTERFACE_ASYNC_COMAPP = "/PushB/SyncCompanyApp";

	/**
	 * These paths sit under /sys/notice/message rather than under /PushB/.
	 */
	public static String PUSHB_GET_NEWEST_MESSAGE = "/sys/notice/message/newest";
	public static String PUSHB_GET_NEWEST_UNREAD = "/sys/notice/message/unread";
	public static String PUSHB_GET_NEWSET_UNRECEIVE = "/sys/notice/message/unReceive";
	public static String PUSHB_GET_NEWEST_IS_RECEIVE = "/sys/notice/message/setReceive";
	public static String PUSHB_GET_NEWEST_SET_READED = "/sys/notice/message/setread";
	public static String PUSHB_GET_MESSAGE_LIST = "/sys/notice/message/list";

	public static String PUSHB_INTERFACE_GET_MSGTYPE = "/PushB/GetMsgTypeInfo";
	public static String PUSHB_INTERFACE_SET_MSGTYPE = "/PushB/MsgTypeSet";

	public static String PUSHB_INTERFACE_SyncPushNotification = "/PushB/SyncPushNotification";
	public static String PUSHB_INTERFACE_GetECParams = "/PushB/GetECParams";

	/** 启动画面 ***/
	public static final String SHELLB_GET_GETSHELLD = domainUrl
			+ "shellb/getshellad";

	/**
	 * Differs from SHELLB_GET_GETSHELLD only in the module folder.
	 */
	public static final String SHELLD_GET_GETSHELLD = domainUrl
			+ "shelld/getshellad";

	/**
	 * Resolves the central server once and caches it in MAIN_INTERFACE_SERVER. A stored central
	 * server from preferences is used first; otherwise ClientConfig.Global_ServerDomain is used.
	 * Later calls return the cached value without reading preferences, so a changed preference
	 * takes effect only after the field is emptied again.
	 */
	public static String getCentralInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MAIN_INTERFACE_SERVER)) {
			PreferencesManager pre = new PreferencesManager(context);
			if (!pre.getCentralServer().equalsIgnoreCase("")) {
				MAIN_INTERFACE_SERVER = pre.getCentralServer();
				if (!MAIN_INTERFACE_SERVER.contains("http")) {
					MAIN_INTERFACE_SERVER = "http://" + MAIN_INTERFACE_SERVER;
				}
			} else {
				// If this fallback is itself empty, the cache stays empty and the next call reads
				// preferences again.
				MAIN_INTERFACE_SERVER = ClientConfig.Global_ServerDomain;
			}
		}
		return MAIN_INTERFACE_SERVER;
	}

	/**
	 * Builds domainUrl + "Csa/" + url + "?ModuleType=" + params[0]. For url "getmessage" and
	 * params[0] = 12, the result is domainUrl + "Csa/getmessage?ModuleType=12". Only the first
	 * vararg is used and any extras are ignored; calling with no params throws
	 * ArrayIndexOutOfBoundsException. url is appended as given, so a leading slash in it would be
	 * kept.
	 */
	public static String GetCsaUrl(String url, Object... params) {
		String interfaceUrl = "";
		interfaceUrl = domainUrl + CSA_INTERFACE_FOLDER + url + "?"
				+ "ModuleType=" + params[0];
		return interfaceUrl;
	}

	public static String getModuleInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MODULE_INTERFACE_SERVER)) {
			PreferencesManager pre = new PreferencesManager(context);
			if (!pre.getHttpMainServer().equalsIgnoreCase("")) {
				MODULE_INTERFACE_SERVER = pre.getHttpMainServer();
				if (!MODULE_INTERFACE_SERVER.contains("http")) {
					MODULE_INTERFACE_SERVER = "http://"
							+ MODULE_INTERFACE_SERVER;
				}
			} else {
				MODULE_INTERFACE_SERVER = ClientConfig.ModuleServer;
			}
		}
		return MODULE_INTERFACE_SERVER;
	}

	/**
	 * Copies the stored user id and password, the device IMEI and the push settings into the
	 * static fields above, then primes the module server cache. userId, password and imei are
	 * overwritten on every call. MODULE_INTERFACE_SERVER keeps any non-empty value it already has,
	 * so calling this again does not refresh it.
	 */
	public static void InitValue(Context context) {
		PreferencesManager pre = new PreferencesManager(context);
		userId = pre.getUserId("");
		password = pre.getUserPassword("");
		imei = Engine.getIMEI(context);
		// An empty stored server keeps the current TT_UDP_SERVER, which starts out empty.
		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			TT_UDP_SERVER = pre.getUDPMainServer();
		}
		// A stored port of 0 or below keeps the current port, e.g. the default 8080.
		if (pre.getUDPMainServerPort() > 0) {
			TT_UDP_PORT = pre.getUDPMainServerPort();
		}
		// This check and the next two use the stored UDP server as their condition, not whether
		// each number is stored. When a UDP server is stored, each registration number is replaced
		// by whatever PreferencesManager returns for it.
		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_CMCC = pre.getRegToicpCMCC();
		}
		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_UNICOM = pre.getRegToicpUNICOM();
		}
		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = pre.getRegToicpTELECOM();
		}
		// Called only to fill MODULE_INTERFACE_SERVER; the returned value is not used here.
		getModuleInterfaceServer(context);
	}

	/** S-SNS ***/
	public static final String SNSB_SERVER_PORT = "80";
	/**
	 * Built from domainUrl during class initialization. The upload URLs below append paths that
	 * begin with "/" to this base, which already ends in "api/".
	 */
	public static final String SNSB_SERVER_DOMAIN = domainUrl
			+ "SNSa/" + "api/";
	public static final String SNSB_INTERFACE_UPLOAD = SNSB_SERVER_DOMAIN
			+ "/UploadFile?ECID=690588";
	public static final String SNSB_INTERFACE_UPLOADFILE = SNSB_SERVER_DOMAIN
			+ "/UploadVideo?ECID=690588";
	/** E-SNS ***/

	/** S-SNSC ***/
	public static final String SNSC_SERVER_PORT = "80";
	/**
	 * Same construction as SNSB_SERVER_DOMAIN, with the SNSC folder.
	 */
	public static final String SNSC_SERVER_DOMAIN = domainUrl
			+ "SNSC/" + "api/";
	public static final String SNSC_INTERFACE_UPLOAD = SNSC_SERVER_DOMAIN
			+ "/UploadFile?ECID=690588";
	public static final String SNSC_INTERFACE_UPLOADFILE = SNSC_SERVER_DOMAIN
			+ "/UploadVideo?ECID=690588";
	/** E-SNSC ***/

	public static String GET_SNSC_ALL_AT_LIST = "/snsc/api/GetUserRelations";

	/** S-video **/
	public static String VIDEOB_FIRST_PATH = domainUrl + "VideoB/";

	/**
	 * These two are non-final, but reassigning VIDEOB_FIRST_PATH later does not update them,
	 * because they copied its value at class initialization.
	 */
	public static String INTERFACE_VIDEOB_GET_LIVE_LIST = VIDEOB_FIRST_PATH
			+ "GetVideoList";
	public static String INTERFACE_VIDEOB_ADD_PLAYNUM = VIDEOB_FIRST_PATH
			+ "SetVideoAction";
	/** E-video **/

	/**** erc 修改参数 begin ****/
	public static final String ECA_INTERFACE_PATH = domainUrl + "ecomA/";
	/** 商店类别 **/
	public static final String GET_ECA_CATAGORY_PATH = ECA_INTERFACE_PATH
			+ "GetCategory";
	/** 站点 **/
	public static final String GET_ECA_Carousel_PATH = ECA_INTERFACE_PATH
			+ "GetCarousel";
	/** 站点列表 **/
	public static final String GET_ECA_LIST_PATH = ECA_INTERFACE_PATH
			+ "GetProductList";
	/** 站点详细 **/
	public static final String GET_ECA_DETAIL_PATH = ECA_INTERFACE_PATH
			+ "GetProductDetail";
	/** 下载文件 **/
	public static final String GET_ECA_FILE_PATH = ECA_INTERFACE_PATH
			+ "GetFile";
	/** 收藏文件 **/
	public static final String GET_ECA_COLLECT_PATH = ECA_INTERFACE_PATH
			+ "ManageFavorites?ModuleType=";
	/**
	 * 收藏列表
	 */
	public static final String GET_ECA_COLLECT_PRODUCT_PATH = ECA_INTERFACE_PATH
			+ "GetFavorites";
	/**
	 * The ECA fields below that end in "ModuleType=" expect the module type appended directly.
	 * SUBMIT_ORDER_PATH ends in "orderid=" and expects an order id instead.
	 */
	public static final String GET_ECA_ORDER_LIST_PATH = ECA_INTERFACE_PATH
			+ "GetOrderList";
	/**
	 * 举报虚假宝贝
	 */
	public static final String REPORT_FALSE_PRODUCT_PATH = ECA_INTERFACE_PATH
			+ "AddComplaints?ModuleType=";
	/**
	 * 获得订单文
	 */
	public static final String GET_ECA_ORDER_NO_PATH = ECA_INTERFACE_PATH
			+ "AddOrder?ModuleType=";
	/**
	 * 提交订单
	 */
	public static final String SUBMIT_ORDER_PATH = ECA_INTERFACE_PATH
			+ "alipay/Trade?orderid=";
	/**
	 * 订单详情
	 */
	public static final String GET_ORDER_DETAIL_PATH = ECA_INTERFACE_PATH
			+ "GetOrderDetail";

	/**** erc 修改参数 end ****/

	/** 文章c列表 **/
	public static final String ARTICLEC_GET_MESSAGE_LIST = domainUrl
			+ "ArticleC/GetMessageList";
	/** 微博 **/
	public static String WEIBOA_INTERFACE_GET_WEIBOLIST = domainUrl
			+ "WeiboA/Home/GetWeiboList";
	/** 文章D **/
	public static final String ARTICLED_GET_CONTENT = domainUrl
			+ "ArticleD/GetSingleMessage";
	/** 启动画面C **/
	public static final String SHELLC_GET_CONTENT = domainUrl
			+ "ShellC/GetShellAD";
	/** 神秘礼物 **/
	public static final String LBSA_INTERFACE_GETMAP = domainUrl
			+ "lbsawap/list.htm?ecid=";
	/** 摇一摇 **/
	public static final String SHAKEA_GET_CONTENT = domainUrl
			+ "ShakeA/GetMessageContent";
	/** 挖宝--商品列表 **/
	public static final String SHAKEA_GET_MESSAGE = domainUrl
			+ "ShakeA/GetShakeMessage";
	/** 二维码 **/
	public static final String TDCODEA_GET_MESSAGE = domainUrl
			+ "TDCodeA/GetSingleMessage?msgid=";

	/** 页面常量定义 ***/
	/** 模块类型 **/
	public static final int platform = 5;

	/** tab改变时 刷新页面 **/
	public static final String BROADCAST_TAB_CHANGE = "com.ddo.pet.BROADCAST_TAB_CHANGE";

	/** 创建界面完成 **/
	public static final String BROADCAST_CREATED_ACTIVITY = "com.evdazo.tt.ec690588.BROADCAST_CREATED_ACTIVITY";

	/** 用户操作 开始 ***/
	/** 异步用户 **/
	public static final String BROADCAST_ASYNC_USER_SUCCESS = "com.evdazo.tt.ec690588.ASYNC_USER_SUCCESS";
	/** 异步serverinfo **/
	public static final String BROADCAST_ASYNC_SERVERINFO_SUCCESS = "com.evdazo.tt.ec690588.broadcast_async_serverinfo_success";
	/** 用户操作 结束 ***/

	// Push_Temp_Udp 消息处获取推送消息 U,C连接
	public static final int TT_UDPCOMMAND_BIND = 1;
	/**
	 * Request command codes sent over UDP. 4 is not used, so ACTIVE is 5.
	 */
	public static final int TT_UDPCOMMAND_UNBIND = 2;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG = 3;
	public static final int TT_UDPCOMMAND_ACTIVE = 5;

	// Push_Temp_Udp 消息处获取推送消息 S,C连接
	public static final int TT_UDPCOMMAND_BIND_RESP = -2147483647;
	/**
	 * Each response code equals Integer.MIN_VALUE plus the matching command code, i.e. the command
	 * with the sign bit set. For example, UNBIND 2 gives -2147483648 + 2 = -2147483646, and ACTIVE
	 * 5 gives -2147483643.
	 */
	public static final int TT_UDPCOMMAND_UNBIND_RESP = -2147483646;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG_RESP = -2147483645;
	public static final int TT_UDPCOMMAND_ACTIVE_RESP = -2147483643;

	/**
	 * The two format codes are separate from the command codes, even though both use small
	 * integers.
	 */
	public static final int TT_UDPMSG_FORMAT_IPPUSH = 3;
	public static final int TT_UDPMSG_FORMAT_MESGRES = 2;

	public static final int TT_UDP_LOGIN_INTERVAL = 20;
	public static final int TT_UDP_DETECT_INNERVAL = 30;
	public static final int TT_UDP_DELAYTIME = 10;

	public static final int TT_GET_MESSAGE_NOTIFY_INTERVAL = 60;
	public static final int TT_CHECK_RECEIVE_MESSAGE_INTERVAL = 150;
	public static final int TT_GET_MESSAGE_NOTIFY_DAYSPAN = 3;

	// UDP 收到推送消息
	public static final String UDP_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec690588.udp_braodcast_action_receivenms";
	/**
	 * Android matches intent actions by exact string, so a receiver must register the identical
	 * text, spelling included, for these and every action string below.
	 */
	public static final String UDP_BROADCAST_ACTION_BIND = "com.evdazo.tt.ec690588.udp_braodcast_action_bind";
	public static final String UDP_BROADCAST_ACTION_BIND_RESP = "com.evdazo.tt.ec690588.udp_braodcast_action_bind_resp";
	public static final String UDP_BROADCAST_ACTION_ACTIVE_ESP = "com.evdazo.tt.ec690588.udp_braodcast_action_active_resp";

	/**
	 * A command token rather than an intent action; it has no package-style prefix.
	 */
	public static final String COMMAND_UPLOAD_ERROR_LOG = "CMD_UPLOAD_SYSTEM_LOG"; // 指示上传系统日志

	public static final String TT_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec690588.android.braodcast_action_receive_msg";
	public static final String TT_BROADCAST_ACTION_SEND_MSG_DONE = "com.evdazo.tt.ec690588.android.braodcast_action_send_msg_done";
	public static final String TT_BROADCAST_ACTION_SEND_MSG_FAIL = "com.evdazo.tt.ec690588.android.braodcast_action_send_msg_fail";

	// Push 收到推送消息
	public static final String BROADCAST_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec690588.android.braodcast_action_received_new_message";
	public static final String BROADCAST_OPEN_CLIENT = "com.evdazo.tt.ec690588.android.braodcast_action_open_client";
	public static final String BROADCAST_SETTING_CHANGED = "com.evdazo.tt.ec690588.BROADCAST_SETTING_CHANGED";
	public static final String BROADCAST_REFRESH_OUTBOX_LIST = "com.evdazo.tt.ec690588.REFRESH_OUTBOX_LIST";
	public static final String BROADCAST_REFRESH_INBOX_LIST = "com.evdazo.tt.ec690588.REFRESH_INBOX_LIST";
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec690588.pushb.refresh_inbox_list_byuser";
	// 仅刷新一个用户的信息
	public static final String BROADCAST_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec690588.refresh_inbox_list_byuser";
	public static final String BROADCAST_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec690588.REFRESH_INBOX_PROGRESS";
	public static final String BROADCAST_REFRESH_SETTING_LIST = "com.evdazo.tt.ec690588.REFRESH_SETTING_LIST";
	public static final String BROADCAST_REFRESH_COMPANYAPP_LIST = "com.evdazo.tt.ec690588.REFRESH_COMPANYAPP_LIST";
	public static final String BROADCAST_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec690588broadcast_get_msgtype_success";

	public static final String BROADCAST_APPWIDGET_UPWARD = "com.evdazo.tt.ec690588.android.service.UpwardService";
	public static final String BROADCAST_APPWIDGET_DOWNWARD = "com.evdazo.tt.ec690588.android.service.DownwardService";

	/**
	 * Unlike the surrounding actions, this one has no package-style prefix.
	 */
	public static final String BROADCAST_CHAT_ADD_SUCCESS = "BROADCAST_CHAT_ADD_SUCCESS";
	public static final String BROADCAST_PUSHB_REFRESH_NOFIGY = "com.evdazo.tt.ec690588.pushb.broadcast_refresh_nofigy";
	public static final String BROADCAST_REFRESH_NOFIGY = "com.evdazo.tt.ec690588.broadcast_refresh_nofigy";
	public static final String BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec690588.pushb.broadcast_get_msgtype_success";

	public static final String BROADCAST_PUSHB_ACTION_RECEIVENMS = "com.evdazo.tt.ec690588.android.braodcast_pushb_action_receive_msg";
	public static final String BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec690588.android.braodcast_pushb_action_received_new_message";
	public static final String BROADCAST_OPEN_PUSHB = "com.evdazo.tt.ec690588.android.braodcast_action_open_pushb";
	public static final String BROADCAST_PUSHB_REFRESH_ICON = "com.evdazo.tt.ec690588.pushb.broadcast_refresh_icon";

	public static final String BROADCAST_PUSHB_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec690588.pushb.refresh_inbox_progress";
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST = "com.evdazo.tt.ec690588.pushb.refresh_inbox_list";
	public static final String BROADCAST_PUSHB_REFRESH_NO_RECEIVER = "com.evdazo.tt.ec690588.pushb.broadcast_refresh_no_receiver";

	/** 私有缓存目录，以斜杠"/"结尾 **/
	public static String PRIVATE_CATCHE_DIR = App.CONTEXT.getCacheDir()
			.toString() + File.separator;
	/**
	 * Each cache path ends in File.separator, so file names can be appended directly. All are
	 * derived from PRIVATE_CATCHE_DIR, which is fixed at class initialization.
	 */
	public static String CATCHE_RECORD = PRIVATE_CATCHE_DIR + "snscRecord"
			+ File.separator;
	/** 录视频文件目录，必须以斜杠"/"结尾 **/
	public static String CATCHE_RECORD_VIDOE = PRIVATE_CATCHE_DIR
			+ "snscRecordVidoe" + File.separator;
	/** 存储卡目录 **/
	public static String SDCARD = Environment.getExternalStorageDirectory()
			.toString();

	/*** T-framework动态生成的目录 ***/
	public static final String TT_ROOT = SDCARD + File.separator + "F3"
			+ File.separator + "ec690588v25" + File.separator;
	/**
	 * Each TT_* folder is TT_ROOT plus a name and a trailing separator, e.g. TT_STORE is TT_ROOT +
	 * "store/". SDCARD, and therefore every folder here, is read once at class initialization.
	 */
	public static final String TT_STORE = TT_ROOT + "store" + File.separator;
	public static final String TT_CRASH = TT_ROOT + "crash" + File.separator;
	public static final String TT_TEMP = TT_ROOT + "temp" + File.separator;
	public static final String TT_VOICE = TT_ROOT + "audio" + File.separator;
	public static final String TT_APK = TT_ROOT + "apk" + File.separator;
	/** 主要用于存放A6消息附件 ***/
	public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator
			+ "F3Download" + File.separator;
	public static final String TT_COMPANY_APP_FOLDER = TT_ROOT + "com_app"
			+ File.separator;
	public static final String TT_HELP_FOLDER = TT_ROOT + "help"
			+ File.separator;
	/**
	 * Lives under TT_DOWNLOAD_ROOT, outside TT_ROOT.
	 */
	public static final String VIDEOC_MP3_FILE = TT_DOWNLOAD_ROOT + "mp3File"
			+ File.separator;
	public static final String TT_IMG_CACHE_FOLDE = TT_ROOT + "Cache"
			+ File.separator;
	/**
	 * Nested under TT_STORE rather than directly under TT_ROOT. Its last segment matches
	 * TT_CACHE_FOLDE_RNAME.
	 */
	public static final String TT_LOCAL_CACHE = TT_STORE + "LocalCache"
			+ File.separator;
	public static final String NEW_VIDEO = TT_ROOT + "new_video"
			+ File.separator;
	public static final String NEW_VOICE = TT_ROOT + "new_voice"
			+ File.separator;
	public static final String NEW_PIC = TT_ROOT + "new_pic" + File.separator;
	public static final String TT_MUSIC = TT_ROOT + "music" + File.separator;
	/*** E-framework动态生成的目录 ***/

	/*** C--news 开始 ***/
	public static final String MODULE_NEWS_INTERFACE_SERVER = domainUrl
			+ "newsa/";
	/*** 分类 ***/
	public static final String GET_NEWS_CATAGORY_PATH = Constants.MODULE_NEWS_INTERFACE_SERVER
			+ "GetCatagory";
	/*** 列表 ***/
	public static final String GET_NEWS_LIST_PATH = Constants.MODULE_NEWS_INTERFACE_SERVER
			+ "GetNewsList";
	/*** 详细 ***/
	public static final String GET_NEWS_GetNewsContent_PATH = Constants.MODULE_NEWS_INTERFACE_SERVER
			+ "GetNewsContent";
	/*** 下载附件 ***/
	public static final String GET_NEWS_GetFile_PATH = Constants.MODULE_NEWS_INTERFACE_SERVER
			+ "GetFile";

	/*** C--news 结束 ***/

	public static final String YY_ROOT = SDCARD + File.separator
			+ "F3Download" + File.separator;
	/**
	 * YY_ROOT is built from the same pieces as TT_DOWNLOAD_ROOT, so YY_FILE, YY_PICTURE and
	 * VIDEOC_MP3_FILE share one parent folder.
	 */
	public static final String YY_FILE = YY_ROOT + "file" + File.separator;
	public static final String YY_PICTURE = YY_ROOT + "picture"
			+ File.separator;

	/** 服务器判断代码 ***/
	public static final int MSG_STATUS_WRITING = 10;
	/**
	 * Send states use the values 10 to 45, and download and read states use 50 to 90.
	 */
	public static final int MSG_STATUS_SENDING = 20;
	public static final int MSG_STATUS_SEND_DONE = 30;
	public static final int MSG_STATUS_SEND_ARRIVED = 35;
	public static final int MSG_STATUS_SEND_READED = 45;
	/**
	 * SEND_FAIL (40) is below SEND_READED (45), so ordering these codes by value differs from
	 * their declaration order.
	 */
	public static final int MSG_STATUS_SEND_FAIL = 40;
	public static final String TEMPPIC = "temp.jpg";
	public static final int MSG_STATUS_DOWNLOADING = 50;
	public static final int MSG_STATUS_DOWNLOAD_FAIL = 60;

	public static final int MSG_STATUS_DOWNLOAD_DONE_ERROR = 70;
	public static final int MSG_STATUS_DOWNLOAD_DONE = 80;
	public static final int MSG_STATUS_READED = 90;

	public static final int DELETE_MSG_HOW_DATE = 15;
	public static final int DELETE_MSG_HOW_RECORDS = 100;

	/*** cmnet ***/
	public static final String JOIN_CIRCLE = "JoinCircles";
	public static final String QUIT_CIRCLE = "QuitCircle";

	public static final String NativeTypeWeibo = "1";

	/** 运营商参数 **/
	public static final int AllPhone = 0;
	/**
	 * Carrier codes run from 0 to 3; InnerPhone uses 10, outside that range.
	 */
	public static final int MobilePhone = 1;
	public static final int UnicomPhone = 2;
	public static final int telecomPhone = 3;
	public static final int InnerPhone = 10; // 内部人员

	/** 接口参数定义 **/
	public static final String METHOD_USERREGCLIENT = "UserRegClient";
	public static final String METHOD_SENDVERIFYCODE = "SendVerifyCode";
	public static final String METHOD_GETCIRCLES = "GetCirclesList";
	public static final String METHOD_GETCONTACTS = "GetUsersByCID";
	public static final String METHOD_GETMESSAGES = "GetMessages";
	public static final String METHOD_GETCMTSBYMID = "GetCmtsByMID";
	public static final String METHOD_UPDATEUSERBYUID = "UpdateUserByUID";
	public static final String METHOD_GETUSERBYID = "GetUserByUID";
	public static final String METHOD_SENDMESSAGE = "SendMessage";
	public static final String METHOD_AUDIT_GETCONTACTS = "AuditUserList";

	public static final String TT_CACHE_FOLDE_RNAME = "LocalCache";
	/**
	 * Message type states 0 to 2; 0 means open.
	 */
	public static final int MSGTYPE_STATUS_OPEN = 0;
	public static final int MSGTYPE_STATUS_BLOCK = 1;
	public static final int MSGTYPE_STATUS_DELETE = 2;

	/** 用户状态 **/
	public static final int REGISTER_STATUS_INVALID = 0;
	public static final int REGISTER_STATUS_VIRTUAL = 1;
	/**
	 * SUCCESS is 9 rather than 2, so the three register statuses are not consecutive.
	 */
	public static final int REGISTER_STATUS_SUCCESS = 9;
	public static final int PACKAGETYPE_WITHOUT_PICTURE = 5;
	public static final int PACKAGETYPE_WITH_PICTURE = 2;

	/** 强制登陆、建议登陆、免登陆 **/
	public static final int ForceLoginType = 1;
	/**
	 * Login types run from 1 to 3, and the REGISTER_TYPE_* values below reuse the same numbers.
	 */
	public static final int AdviceLoginType = 2;
	public static final int WithoutLoginType = 3;

	/** 注册类型（强制，建议，虚拟） **/
	public static final int REGISTER_TYPE_FORCE = 1;
	public static final int REGISTER_TYPE_ADVICE = 2;
	public static final int REGISTER_TYPE_VIRTUAL = 3;

	/** 企业好友类型 **/
	public static final int COMPANYTYPE_ALL = 0;
	public static final int COMPANYTYPE_COMPANY = 1;
	public static final int COMPANYTYPE_PERSONAL = 2;

	/** 企业应用列表类型 **/

	public static final int LIST_VIEW_TYPE_LIST = 0;
	public static final int LIST_VIEW_TYPE_ICON = 1;

	/** 编辑类型 **/
	public static final int MSG_EDIT_TYPE_NEW = 0;
	public static final int MSG_EDIT_TYPE_DRAFT = 1;
	public static final int MSG_EDIT_TYPE_REPLY = 2;
	public static final int MSG_EDIT_TYPE_VIEW = 3;
	public static final int MSG_EDIT_TYPE_FORWARD = 4;

	/** SETTING列表类型 **/

	public static final int SETTING_ITEM_RECOMMEND = 10;
	/**
	 * Setting items step by 10, from 10 to 50.
	 */
	public static final int SETTING_ITEM_SUGGEST = 20;
	public static final int SETTING_ITEM_UPDATE = 30;
	public static final int SETTING_ITEM_HELP = 40;
	public static final int SETTING_ITEM_ABOUT = 50;

	/** 企业应用获取状态 **/
	public static final int COMPANY_APP_STATUS_NO_GET = 0;
	public static final int COMPANY_APP_STATUS_GOT = 10;

	/** 编辑或者解析的状态 **/
	public static final int COMMON_MEG_EDIT = 0;
	public static final int MADE_NEW_EDIT = 1;

	/** 用户信息数据字段说明 **/
	public static final int IPPUSH_FLAG_OPEN = 1;
	public static final int IPPUSH_FLAG_CLOSE = 0;

	/** 新建编辑时文件相关类型 **/
	public static final int NEW_EDIT_FILE_TYPE_PIC = 1;
	public static final int NEW_EDIT_FILE_TYPE_VOICE = 2;
	public static final int NEW_EDIT_FILE_TYPE_VIDEO = 3;
	public static final int NEW_EDIT_FILE_TYPE_ATTA = 4;

	public static final int TEST_CODE_SEND_DISTANCE = 180;

	/** 用户使用协议地址 **/
	public static final String PROTOCOL_ADDRESS = "http://bo.appvendor.example/Mod/BackOffice/web/SNSA/Agreement.html";

	/** 生成短链接 **/
	public static final String GET_SHORT_LINK = "http://t.appvendor.example/shorturl/create?";

	/*** CSA接口文件夹 ***/
	static final String CSA_INTERFACE_FOLDER = "Csa/";
	/*** SHELLD接口文件夹 ***/
	static final String SHELLD_INTERFACE_FOLDER = "shelld/";
	/*** SHELLB接口文件夹 ***/
	static final String SHELLB_INTERFACE_FOLDER = "shellb/";

	/*** PUSHA接口文件夹 ***/
	static final String PUSHA_INTERFACE_FOLDER = "/PushA/";
	/*** PUSHB接口文件夹 ***/
	static final String PUSHB_INTERFACE_FOLDER = "/PushB/";
	/*** SENDA接口文件夹 ***/
	static final String SENDA_INTERFACE_FOLDER = "/SendA/";
	/*** a6封面接口文件夹 ***/
	static final String COVERA_INTERFACE_FOLDER = "/Covera/";

	/**
	 * Lowercase method names with no slash, in the form GetCsaUrl takes as url. For example,
	 * CSA_SEND_MESSAGE gives domainUrl + "Csa/sendmessage?ModuleType=" + the module type.
	 */
	public static final String CSA_GET_CUSTOM_SERVICE = "getcustomerservice";
	/** S-聊天服务 **/
	/* 获取留言 */
	public static final String CSA_GET_LEAVE_MESSAGE = "getmessage";
	/* 接受消息 */
	public static final String CSA_PUSH_MESSAGE = "pushmessage";
	/* 发送消息 */
	public static final String CSA_SEND_MESSAGE = "sendmessage";
	/* 上传文件信息 */
	public static final String CSA_UPLOAD_File = "uploadfile";
	/* 提醒/通知 */
	public static final String CSA_NOTIFY_TRANS = "NotifyTrans";
	/** E-聊天服务 **/
}
