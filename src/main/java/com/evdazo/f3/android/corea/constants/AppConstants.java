/*
 * Collects the shared string keys and integer codes used across the client: parameter names for
 * parsing server JSON and building requests, keys for values held during registration and
 * third-party login, broadcast action names, and numeric codes for topic roles, topic media types,
 * list view types and load status.
 */
package com.evdazo.f3.android.corea.constants;

public class AppConstants {

	/**解析网络返回json的参数**/
	public static final String P_USER_ID = "uid";
	public static final String P_MODULE_TYPE = "module_type";
	/**
	 * Differs from P_MODULE_TYPE only in spelling, so the two constants match different keys.
	 */
	public static final String P_MODULE_TYPE_NEW = "moduleType";
	public static final String P_MSISDN = "msisdn";
	public static final String P_ECID = "ecid";
	public static final String P_UA = "UA";
	public static final String P_PAGE_SIZE = "pagesize";
	/**
	 * Unlike the other P_ entries this is an int value, not a parameter name.
	 */
	public static final int P_INTERVALTIME = 2000;
	public static final String CLIENT_TIMES_TAMP = "clientTimestamp";
	public static final String P_REMARK="remark";
	public static final String UID = "uid";
	public static final String P_TOUSERIDS="touserids";
	public static final String P_CONTENT="content";
	public static final String P_TITLE="title";
	public static final String P_TOPIC_TYPE="type";
	//注册时临时保存的值
	public static final String REGISTER_CODE = "register_code";
	public static final String REGISTER_PHONE = "register_phone";
	/**是否绑定手机号标识位**/
    public static final String HAVE_BIND_PHONE = "have_bind_phone";
	/**QQ用于请求openID**/
	public static final String QQ_OPEN_ID = "qq_open_id";
	/**微信用于请求openID**/
	public static final String WECHAT_OPEN_ID = "wechat_open_id";
	/**新浪微博用于请求openID**/
	public static final String SINA_OPEN_ID = "sina_open_id";
	/**SNS相关用中心间接口参数名称 **/
	public static final String SNS_CID = "cid";
	public static final String SNS_GET_FLAG = "get_flag";
	public static final String SNS_SORT_TYPE = "sort_type";
	public static final String SNS_CURRENT_TOPIC = "cur_topic";
	public static final String SNS_TOPIC_DETAILS_ENTITY = "sns_details";
	public static final String SNS_IS_TOP = "istop";
	public static final String SNS_MID = "mid";
	public static final String SNS_CURRENT_SHARE_ID = "cursid";
	public static final String SNS_CURRENT_MSG_ID = "curmsgid";
	public static final String SNS_REPORT_REASON = "reason";
	/**ShowHomeAction**/
	public static final String SHOW_HOME_ACTION = "com.evdazo.f3.android.showhomeaction";
	/**拍照**/
	public static final int TAKE_PICTURE = 1;
	/**选照**/
	public static final int ADD_IMAGE = 2;

	/**
	 * Interface fields are implicitly public static final, so USER_ICON_UPDATE is a constant like
	 * the others.
	 */
	public interface BroastAction{
		//广播：头像更新
		String USER_ICON_UPDATE = "user_icon_update";
	}

	/**话题角色**/
	public static final int TOPIC_ROLE_EXIT = 0;//退出
	/**
	 * Together with TOPIC_ROLE_EXIT, the roles run from 0 to 3: exit, member, admin and creator.
	 */
	public static final int TOPIC_ROLE_MEMBER = 1;//成员其他操作
	public static final int TOPIC_ROLE_ADMIN = 2;//管理员
	public static final int TOPIC_ROLE_FOUND = 3;//创建成员

	/**
	 * 话题种类:0为图片,1为音频,2为视频,3为商品
	 */
	public static final int TOPIC_TYPE_PICS = 0;
	public static final int TOPIC_TYPE_VOICE = 1;
	public static final int TOPIC_TYPE_VIDEO = 2;
	public static final int TOPIC_TYPE_GOODS = 3;


	public static class ViewType{
		/**
		 * Key name paired with one of the codes 0 to 3 below.
		 */
		public static final String TYPE = "view_type";

		public static final int SNS_TOPIC_LIST = 0;
		public static final int SNS_ABOUT_NEW_MESSAGE = 1;
		public static final int SNS_USER_DATA_FROM_ME = 2;
		public static final int SNS_USER_DATA_FROM_OTHER_USERS = 3;
	}

	/**
	 * Load states are ints from 0 to 3; cancellation shares code 3 with failure, so this value
	 * alone cannot tell them apart.
	 */
	public static class STATUS{
		//默认
		public static final int DEFAULT = 0;
		//加载
		public static final int LOADING = 1;
		//加载成功
		public static final int SUCCESS = 2;
		//加载失败或取消
		public static final int FAILURE_OR_CANCEL = 3;
	}
}
