/*
 * Sends the requests behind topic actions in a circle: delete, like, stick, counting new messages
 * about the user, and joining a circle. Each instance is bound to one of two adapter types, and
 * the delete and like callbacks push successful results into that adapter. Delete and like share a
 * single loading dialog, shown in onBefore and closed in onAfter. Each JSON request carries one of
 * four constant tags, which cancelAllTag uses to cancel them together. getAboutNewCount reports
 * through the CallBack that setCallBack stores, so that must be set first.
 */
package com.evdazo.f3.android.module.snsc.manager;

import android.app.Activity;
import android.content.ContentValues;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsCenterTopicAdapter;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec690588.android.R;

import java.util.HashMap;
import java.util.Map;

public class SnsTopicManager {

    private Activity mActivity;
    /**
     * One dialog serves every request from this instance. Overlapping delete and like calls show
     * and close the same dialog.
     */
    private LoadingDialog mLoadingDialog = new LoadingDialog();
    private CallBack mCallBack;
    private SnsTopicAdapter mAdapter;
    private SnsCenterTopicAdapter mUserInfoAdapter;
    /**
     * These are the values sent as "istop". postStick inverts its boolean before choosing one.
     */
    private static final int TOP = 1;
    private static final int UN_TOP = 0;
    /**
     * The tags are class constants, so requests from every instance carry the same four tags.
     */
    public static final String HTTP_TAG_LIKE = "like";
    private static final String HTTP_TAG_DELETE = "delete";
    private static final String HTTP_TAG_STICK = "stick";
    private static final String HTTP_TAG_NEW_COUNT = "new_msg_count";

    /**
     * This must be called before getAboutNewCount, whose response handler calls
     * mCallBack.doCallBack without a null check.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Only mAdapter is set here, and mUserInfoAdapter stays null. The response handlers pick
     * whichever adapter is non-null, checking mAdapter first.
     */
    public SnsTopicManager(Activity activity, SnsTopicAdapter adapter) {
        this.mActivity = activity;
        this.mAdapter = adapter;
    }

    public SnsTopicManager(Activity activity, SnsCenterTopicAdapter adapter) {
        this.mActivity = activity;
        this.mUserInfoAdapter = adapter;
    }


    /**
     * 删除圈子发言
     *
     * @param cid            圈子id
     * @param mid            主题ID
     * @param uid            用户ID
     */
    public void postDelete(final int cid, final int mid, final String uid, final int moduleType) {

        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        params.put("mid", String.valueOf(mid));
        params.put("uid", uid);
        // The map is sent as a JSON body, with every value converted to a string.
        String json = new Gson().toJson(params);

        HttpManager.postAsync("http://mod.example/SNSC/api/MessageDelete", json, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                mLoadingDialog.show(mActivity);
            }

            @Override
            public void onError(Request request, Exception e) {
                // With no connection, the generic network-failure string is shown. Otherwise a
                // delete-specific retry message appears.
                if (!Engine.hasInternet(mActivity)) {
                    EasyToast.showShort(R.string.global_failed_network);
                } else {
                    EasyToast.showShort("删除失败，请稍后重试");
                }
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    if (mAdapter != null) {
                        // The adapter removes the topic locally only after the server confirms
                        // success. On failure the server's notice is shown.
                        mAdapter.deleteCurTopic(moduleType, uid, cid, mid);
                    } else {
                        // This branch runs when the instance was built with the
                        // SnsCenterTopicAdapter constructor.
                        mUserInfoAdapter.deleteCurTopic(moduleType, uid, cid, mid);
                    }
                } else {
                    EasyToast.showShort(response.getNotice());
                }
            }

            @Override
            public void onAfter() {
                mLoadingDialog.close();
            }
        }, HTTP_TAG_DELETE);
    }

    /**
     * 点赞
     *
     * @param uid               用户ID
     * @param mid               主题ID
     * @param cid               圈子id
     */
    public void postLike(final int cid, final int mid, final int uid, final String phone, final String currName, final int moduleType) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        params.put("mid", String.valueOf(mid));
        params.put("uid", String.valueOf(uid));
        String json = new Gson().toJson(params);

        HttpManager.postAsync("http://mod.example/SNSC/api/MessageThumbup", json, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                mLoadingDialog.show(mActivity);
            }

            @Override
            public void onError(Request request, Exception e) {
                // For likes, a toast appears only when the network is unavailable. Other errors
                // pass silently.
                if (!NetUtils.isNetworkAvailable(mActivity)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Unlike postDelete, this checks the response for null. A failed like leaves the
                // adapter unchanged and shows no message.
                if (response != null && response.isSuccess()) {
                    if (mAdapter != null) {
                        mAdapter.setIsLike(mid, phone, currName, uid, moduleType, cid);
                    } else {
                        mUserInfoAdapter.setIsLike(mid, phone, currName, uid, moduleType, cid);
                    }
                }
            }

            @Override
            public void onAfter() {
                mLoadingDialog.close();
            }
        }, HTTP_TAG_LIKE);
    }

    /**
     * 置顶动态
     *
     * @param uid
     * @param cid
     * @param mid
     * @param isTop
     * @param okHttpCallback
     */
    public static void postStick(String uid, int cid, int mid, boolean isTop, HttpManager.ResultCallback<Response> okHttpCallback) {
        // This method is static, so it touches no instance state, and the caller supplies the
        // callback that handles the result.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("cid", String.valueOf(cid));
        params.put("mid", String.valueOf(mid));
        // The value sent is the inverse of isTop: true sends "0" (UN_TOP) and false sends "1"
        // (TOP).
        params.put("istop", isTop ? String.valueOf(UN_TOP) : String.valueOf(TOP));
        String json = new Gson().toJson(params);

        HttpManager.postAsync("http://mod.example/SNSC/api/MessageTop", json, okHttpCallback, HTTP_TAG_STICK);
    }

    /**
     * 获取与我相关的新消息数量
     */
    public void getAboutNewCount(int cid, int uid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        params.put("uid", String.valueOf(uid));
        String json = new Gson().toJson(params);

        HttpManager.postAsync("http://mod.example/SNSC/api/MessageAboutMeCount", json, new HttpManager.ResultCallback<Response<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!Engine.hasInternet(mActivity)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

            @Override
            public void onResponse(Response<String> response) {
                // The callback fires only when the response succeeds and carries data. Otherwise
                // the caller hears nothing.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Integer.valueOf throws NumberFormatException if the data is not a decimal
                    // integer.
                    int parseIntData = Integer.valueOf(response.getData());
                    // Negative counts are clamped, so "-2" reports 0 and "5" reports 5.
                    if (parseIntData > 0) {
                        mCallBack.doCallBack(parseIntData);
                    } else {
                        mCallBack.doCallBack(0);
                    }
                }
            }
        }, HTTP_TAG_NEW_COUNT);
    }


    /**
     * 申请加入圈子
     *
     * @param uid       用户ID
     * @param cid       圈子id
     * @param knowflag  验证问题answer的id
     * @param msisdn    电话号码
     * @param verifyStr 验证答案
     */
    public static void requestJoinCircle(String uid, String cid, String knowflag, String msisdn, int moduleType, String verifyStr, AsyncHttpResponseHandler callBack) {
        // Unlike the JSON methods, this posts ContentValues through ResponseJsonClient to the
        // configured SNSC domain. No tag is attached, so cancelAllTag does not reach it.
        ContentValues params = new ContentValues();
        params.put("ECID", "690588");
        params.put("UID", uid);
        params.put("CID", cid);
        params.put("knowflag", knowflag);
        params.put("Msisdn", msisdn);
        params.put("remark", verifyStr);
        params.put("moduleType", moduleType);

        ResponseJsonClient.post(Constants.SNSC_SERVER_DOMAIN + "JoinCircles",
                params, false, callBack);
    }


    /**
     * Cancels by the four shared tags, which covers delete, like, count and stick requests,
     * including stick requests sent through the static postStick.
     */
    public void cancelAllTag() {
        HttpManager.cancelTag(HTTP_TAG_DELETE);
        HttpManager.cancelTag(HTTP_TAG_LIKE);
        HttpManager.cancelTag(HTTP_TAG_STICK);
        HttpManager.cancelTag(HTTP_TAG_NEW_COUNT);
    }
}
