/*
 * Builds and sends the member-card HTTP requests for the personal centre. Most methods fill a
 * HashMap of string fields, each starting with the fixed client and ecid pairs. They turn the map
 * into JSON with Gson and hand it to HttpManager.postAsync with the caller's callback and tag, and
 * the reply comes back through that callback. Requests carrying payment passwords go through
 * postWithRsa instead, which first encrypts the JSON with the embedded public key. The tag links
 * each request to destroyAllTask: a screen that passes itself as tag can cancel its pending calls
 * when it is destroyed, while createAliPayUrl and viewCardDetail only build addresses and post
 * nothing.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.MD5Utils;
import com.evdazo.f3.android.util.RSAUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 网络请求
 */
public class McNetController {
	/**
	 * Base for every HttpManager request below; it ends with a slash so each endpoint path such as
	 * "app/captcha!getCaptcha.action" is appended directly.
	 */
	private static final String HOST_ADDRESS = "http://wechat.vendor.example/";
	/**
	 * Kept as a String because every field in the request maps is a String; each paged request
	 * sends pageSize "10".
	 */
	private static final String PAGE_SIZE = "10";

	/**
	 * Base64 text of the RSA public key handed to RSAUtils.encryptByPublicKey; postWithRsa and
	 * rsaEncodeByPubKeyBase64 both use this one key.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsiBdCx1KOXsYyVCnukPWb15QeqpmtMrF6POd8hd0NGS3igUjPzOlhpJMn+pwoL/pzx55//SYrqM229g2hwQUHCjsefG3toeCuNJCiIbMAxKDe31W+3nKvVBq0tEwIQd8TWw4bgN/avpVaZKY3afFR9OegtRfcVjiX3AnRsaw8cQIDAQAB";

	/**
	 * Cancels the pending HttpManager requests posted with this tag; the screens pass themselves
	 * as tag and call this from onDestroy so their requests are dropped once the screen is gone.
	 */
	public static void destroyAllTask(Object tag) {
		HttpManager.cancelTag(tag);
	}

	// 请求体用公钥加密后提交
	public static void postWithRsa(String url, String bodyStr, HttpManager.ResultCallback callback, Object tag) throws Exception {
		// The JSON text is turned into bytes with the platform default charset before encryption;
		// an encryption failure, or a null bodyStr, throws here before anything is posted, and the
		// exception goes to the caller.
		byte[] data = RSAUtils.encryptByPublicKey(bodyStr.getBytes(), PUBLIC_KEY);
		// The encrypted bytes, not a JSON string, are posted, through the byte-array form of
		// postAsync.
		HttpManager.postAsync(url, data, callback, tag);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderId
	 * @return String
	 */
	public static String createAliPayUrl(String orderId) {
		// Only builds and returns the address; nothing is requested here, and orderId is appended
		// as given, so the caller decides how the returned string is opened.
		StringBuilder sb = new StringBuilder(HOST_ADDRESS);
		sb.append("app/mc_recharge!alipayOrder").append("?client=").append("android");
		sb.append("&ecid=").append("690588");
		sb.append("&orderId=").append(orderId);
		return sb.toString();
	}

	/**
	 * 初始化会员
	 * 
	 * @param userId
	 * @param callback
	 * @param tag
	 */
	public static void getInitData(String userId, HttpManager.ResultCallback callback, Object tag) {
		// Sends the user under the key termuserId, as getPurchaseBalanceInfo and getModuleRights
		// do, while getProfile, getNoHanderOrder and savePayPwd use userId.
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("termuserId", userId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->getInitData Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_card_set!initCardSet.action", paramStr, callback, tag);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 *            手机号码
	 * @param callback
	 * @param tag
	 * @param operType
	 *            验证码类型
	 */
	public static void getCaptcha(String phone, HttpManager.ResultCallback callback, Object tag, int operType) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		// The captcha type is chosen by the caller and sent as text, e.g. operType 4 is sent as
		// "4".
		mapParams.put("operType", String.valueOf(operType));
		mapParams.put("phone", phone);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/captcha!getCaptcha.action", paramStr, callback, tag);
	}

	/**
	 * 申请会员卡
	 * 
	 * @param cardSetId
	 * @param mcMemberId
	 *            会员Id
	 * @param phone
	 *            手机号码
	 * @param captchaCode
	 *            验证码
	 * @param callback
	 * @param tag
	 */
	public static void getCard(String cardSetId, String mcMemberId, String phone, String captchaCode,
			HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("cardSetId", cardSetId);
		mapParams.put("phone", phone);
		mapParams.put("captchaCode", captchaCode);
		// Here the captcha type is fixed at "4", unlike getCaptcha where the caller chooses it,
		// and membername is filled with the phone number rather than a separate name.
		mapParams.put("operType", "4");
		mapParams.put("membername", phone);
		mapParams.put("memberId", mcMemberId);

		// A null argument, such as a missing mcMemberId, is left out of the JSON by Gson's default
		// settings rather than sent as a null field.
		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->getCard Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!getCard.action", paramStr, callback, tag);
	}

	/**
	 * 获取会员须知
	 * 
	 * @param cardSetId
	 */
	public static void getManual(String cardSetId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("cardSetId", cardSetId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->getManual Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_card_set!getExplain.action", paramStr, callback, tag);
	}

	/**
	 * 获取商店列表
	 */
	public static void getShops(String cardSetId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		// Always asks for the first page only; the shops screen reads the total count from the
		// reply instead of requesting further pages.
		mapParams.put("curPage", "1");
		mapParams.put("pageSize", PAGE_SIZE);
		// 卡集ID，非会员ID
		mapParams.put("cardSetId", cardSetId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->getShops Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_store!page.action", paramStr, callback, tag);
	}

	/**
	 * 获取会员信息
	 * 
	 * @param userId
	 * @param memberId
	 */
	public static void getProfile(String userId, String memberId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("userId", userId);
		mapParams.put("memberId", memberId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->getProfile Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!getProfile", paramStr, callback, tag);
	}

	/**
	 * 提交会员信息
	 * 
	 * @param name
	 * @param remark
	 * @param mobile
	 * @param captcha
	 * @param memberId
	 */
	public static void submitProfile(String name, String remark, String mobile, String captcha, String memberId,
			HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);
		// Name, remark and mobile go under member-prefixed keys here, unlike the plain phone key
		// used by getCaptcha and getCard.
		mapParams.put("memberName", name);
		mapParams.put("memberRemark", remark);
		mapParams.put("memberMobile", mobile);
		mapParams.put("captchaCode", captcha);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->submitProfile Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!saveProfile", paramStr, callback, tag);
	}

	/**
	 * 保存用户名
	 */
	public static void saveUserName(String name, String memberId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		// Sends only the member id and name, a narrower update than submitProfile, which also
		// carries remark, mobile and a captcha.
		mapParams.put("memberId", memberId);
		mapParams.put("memberName", name);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->submitProfile Params: " + paramStr);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!saveMemberName", paramStr, callback, tag);
	}

	/**
	 * 获取会员卡余额
	 * 
	 * @param memberId
	 */
	public static void getMineBalance(String memberId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!getAccountBalance", paramStr, callback, tag);
	}

	/**
	 * 获取充值记录
	 * 
	 * @param memberId
	 */
	public static void getOrderHistory(int curPage, String memberId, String type, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);
		mapParams.put("type", type);
		// The page number from the caller is sent as text beside the fixed page size, e.g. curPage
		// 3 sends curPage "3" and pageSize "10"; type is passed through unchanged.
		mapParams.put("curPage", String.valueOf(curPage));
		mapParams.put("pageSize", PAGE_SIZE);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!listRechargeRecord", paramStr, callback, tag);
	}

	/**
	 * 积分历史记录
	 * 
	 * @param curPage
	 * @param memberId
	 * @param callback
	 * @param tag
	 */
	public static void getPointHistory(int curPage, String memberId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);
		// Same paging fields as getOrderHistory, but with no type field.
		mapParams.put("curPage", String.valueOf(curPage));
		mapParams.put("pageSize", PAGE_SIZE);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_point_log!listPointLog", paramStr, callback, tag);
	}

	/**
	 * 经验值历史记录
	 * 
	 * @param curPage
	 * @param memberId
	 * @param callback
	 * @param tag
	 */
	public static void getExperienceHistory(int curPage, String memberId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);
		mapParams.put("curPage", String.valueOf(curPage));
		// Paged the same way as getPointHistory, against the experience endpoint.
		mapParams.put("pageSize", PAGE_SIZE);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_experience_level!listExperience", paramStr, callback, tag);
	}

	/**
	 * 充值初始化
	 */
	public static void getInitRechargeData(HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		// No caller data is sent; the body holds only the fixed client and ecid fields.
		mapParams.put("ecid", "690588");

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!getInitRechargeInfo", paramStr, callback, tag);
	}

	/**
	 * 提交充值单
	 * 
	 * @param rechargePointSetId
	 * @param memberId
	 * @param callback
	 * @param tag
	 */
	public static void submitRechargeOrder(String rechargePointSetId, String memberId, HttpManager.ResultCallback callback,
			Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("rechargePointSetId", rechargePointSetId);
		mapParams.put("memberId", memberId);
		// payMethod is always "1"; callers cannot choose another payment method through this
		// method.
		mapParams.put("payMethod", "1");

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!submitRechargeOrder", paramStr, callback, tag);
	}

	/**
	 * 会员等级界面获取数据
	 */
	public static void getExperienceLever(String cardSetId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("cardSetId", cardSetId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_experience_level!page.action", paramStr, callback, tag);
	}

	/**
	 * 获取离线待支付订单
	 */
	public static void getNoHanderOrder(String userId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("userId", userId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!getWaitForConsumeOrder", paramStr, callback, tag);
	}

	/**
	 * 获取等级权利
	 */
	public static void getGradeRights(HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_module_rights!getGradeRights", paramStr, callback, tag);
	}

	/**
	 * 支付密码保存
	 */
	public static void savePayPwd(String userId, String pwd, String pwdConfirm, String captcha, HttpManager.ResultCallback callback,
			Object tag) throws Exception {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("userId", userId);
		mapParams.put("payPassword", pwd);
		mapParams.put("confirmPayPassword", pwdConfirm);
		mapParams.put("captchaCode", captcha);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		// The password pair and captcha are sent encrypted; an encryption exception is thrown to
		// the caller, unlike payOfflineConsumeOrder, which catches it.
		McNetController.postWithRsa(HOST_ADDRESS + "app/mc_member!savePayPassword", paramStr,
				callback, tag);
	}

	/**
	 * 获取购买page或者电影票page界面的数据
	 */
	public static void getPurchaseBalanceInfo(String userId, int type, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("termuserId", userId);
		// type is sent under orderType as text, e.g. 2 becomes "2".
		mapParams.put("orderType", String.valueOf(type));

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_purchase_use!init.action", paramStr, callback, tag);
	}

	/**
	 * 获取购买page或者电影票page界面的数据
	 */
	public static void getPurchaseBalanceInfoNew(String userId, String shouldPayMoney, int type,
			HttpManager.ResultCallback callback, Object tag) throws NoSuchAlgorithmException {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("userId", userId);
		mapParams.put("shouldPayMoney", shouldPayMoney);

		// The signature is computed over the four fields already in the map, before signature
		// itself is added, so it never covers its own value.
		String signature = MD5Utils.md5Signature(mapParams);
		// A null or empty signature is replaced by an empty string so the signature key is still
		// present in the JSON.
		if (StringUtil.isNullOrEmpty(signature)) {
			signature = "";
		}
		mapParams.put("signature", signature);
		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_purchase_use!getPayConfig", paramStr, callback, tag);
	}

	/**
	 * 获取场景权限
	 */
	public static void getModuleRights(String userId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("termuserId", userId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_module_rights!getLevelRightsByMember.action", paramStr, callback, tag);
	}

	/**
	 * 获取余额支付订单详情
	 */
	public static void getBalanceOrderDetail(String memberId, String orderId, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);
		mapParams.put("id", orderId);

		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!getRechargeDetail", paramStr, callback, tag);
	}

	/**
	 * 余额支付
	 */
	public static void payOfflineConsumeOrder(String memberId, String orderId, String pwd, String appName,
			String moduleType, HttpManager.ResultCallback callback, Object tag) {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690588");
		mapParams.put("memberId", memberId);
		mapParams.put("id", orderId);
		mapParams.put("payPassword", pwd);
		mapParams.put("moduleType", moduleType);
		mapParams.put("ecname", appName);

		Gson gson = new Gson();
		// This body, payment password included, is not logged and is posted only in encrypted
		// form.
		String paramStr = gson.toJson(mapParams);
		try {
			McNetController.postWithRsa(HOST_ADDRESS + "app/mc_recharge!payOfflineConsumeOrder", paramStr,
					callback, tag);
		} catch (Exception e) {
			e.printStackTrace();
			// onError receives a null Request because no request was built; the callback may be
			// null, so it is checked first.
			if (callback != null) {
				callback.onError(null, e);
			}
		}
	}

	/**
	 * 查看会员卡详情
	 */
	public static void viewCardDetail(Context context, String cardSetId, int type) {
		// Uses a separate web host from HOST_ADDRESS and opens the page through Engine.viewUrl
		// with the card-explanation title; no HttpManager request is made, so destroyAllTask has
		// nothing to cancel for it.
		StringBuilder sb = new StringBuilder("http://wxwap.vendor.example/");
		sb.append("wx/mc_weixin!memberExplain.action").append("?cardSetId=").append(cardSetId)
				.append("&ecid=").append("690588").append("&type=").append(type);
		Engine.viewUrl(context, sb.toString(), context.getString(R.string.membership_card_explain));
	}

	/**
	 * Returns the RSA-encrypted text as Base64, or null if anything fails, including a null
	 * paramStr, since every exception is caught and only printed.
	 */
	public static String rsaEncodeByPubKeyBase64(String paramStr){
		String result = null;
		try {
			byte[] outData = RSAUtils.encryptByPublicKey(paramStr.getBytes(), PUBLIC_KEY);
			// Base64.DEFAULT inserts line breaks into long output, so the returned text may
			// contain newlines.
			result = Base64.encodeToString(outData, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
