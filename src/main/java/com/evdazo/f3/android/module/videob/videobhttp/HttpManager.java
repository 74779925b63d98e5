/*
 * Sends two JSON POST requests for the video detail screen through one shared OkHttp client and
 * Gson instance, and reports each outcome back to a VideoDetailsActivity from OkHttp's background
 * callback thread. The advert request has three outcomes. With adverts, it hands them to the
 * activity's advert view on the UI thread. With none, it starts playback. On a network failure or
 * a non-success status, it calls advertError. The action request sends the user's phone, the video
 * id and an action type. When the server's "result" flag is true, it updates the local database on
 * the UI thread, and like actions also show a toast either way.
 */
package com.evdazo.f3.android.module.videob.videobhttp;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.bean.VideoAdvertEntity;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.bean.jsonentity.AdverRequestEntity;
import com.evdazo.f3.android.module.videob.bean.jsonentity.VideoActionRequestEntity;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.io.IOException;

public class HttpManager {
    public static OkHttpClient sOkHttpClient = new OkHttpClient();
    public static Gson mGson = new Gson();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static boolean isGetAdvertSuccess;

    /**
     * 获取广告数据
     */
    public static void getAdvertData(int moduleType, final VideoDetailsActivity activity ) {
        String imei = Engine.getIMEI(activity);
        AdverRequestEntity adverRequest = new AdverRequestEntity(imei);
        String json = mGson.toJson(adverRequest);
        RequestBody formBody = RequestBody.create(JSON, json);
        // The module type goes in the query string, while the IMEI goes in the JSON body.
        Request build = new Request.Builder().url(VideobConstant.VideobConstantUrl.ADVERT_URL + "?ModuleType=" + moduleType).post(formBody).build();
        sOkHttpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
               activity.advertError();

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    isGetAdvertSuccess = true;
                    // string() reads the whole body and consumes it, so it can only be read once
                    // per response.
                    final VideoAdvertEntity mVideoAdvertEntity = mGson.fromJson(response.body().string(), VideoAdvertEntity.class);
                    // A missing or empty advert list goes straight to playback, so the video never
                    // waits on an empty carousel.
                    if (mVideoAdvertEntity.info != null && mVideoAdvertEntity.info.size() > 0) {
                        // The advert view is touched only on the UI thread, because this callback
                        // runs on an OkHttp worker thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.mAdvert.initData(mVideoAdvertEntity);
                            }
                        });
                    }else {
                        activity.startPlay();
                    }
                } else {
                    // The body is never read on this path, so it is closed explicitly to release
                    // the connection.
                    response.body().close();
                    activity.advertError();
                }
            }
        });
    }

    public static void setVideoAction(final int type, final VideoDetailsActivity activity, final int moduleType) {
        final VideoListItem entity = activity.mEntity;
        PreferencesManager preferencesManager = new PreferencesManager(activity);
        // The request carries the phone number stored in preferences, the current video's id and
        // the action type.
        VideoActionRequestEntity requestEntity = new VideoActionRequestEntity(preferencesManager.getUserNewPhone(), entity.videoid, type);
        String json = mGson.toJson(requestEntity);
        RequestBody formBody = RequestBody.create(JSON, json);
        Request build = new Request.Builder().url(VideobConstant.VideobConstantUrl.VIDEO_ACTION_URL).post(formBody).build();
        sOkHttpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }


            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    // The body is read before the status check, so it is consumed on both
                    // successful and unsuccessful responses.
                    final String resultContent = response.body().string();
                    if (response.isSuccessful()){
                        boolean parsedResult = false;
                        if (!StringUtil.isNullOrEmpty(resultContent)) {
                            try {
                                // With fastjson, a missing "result" key reads as false, and a body
                                // that is not a JSON object throws into the catch below.
                                parsedResult = JSONObject.parseObject(resultContent).getBooleanValue("result");
                            } catch (Exception e) {
                                // an unparsable response counts as a failed action
                            }
                        }
                        // For a like, a toast always appears. A true result also updates the
                        // database and shows the success text, while false shows the plain text.
                        if (type == VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE) {
                            // This copies the parsed flag into a final local so the Runnable can
                            // capture it.
                            final boolean result = parsedResult;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        VideoListManager.upData2DB(activity, type, entity, moduleType);
                                        EasyToast.showShort(R.string.video_love_success);
                                    } else {
                                        EasyToast.showShort(R.string.video_love);
                                    }
                                }
                            });
                        } else {
                            // Non-zero types update the database and the screen on the UI thread,
                            // with no toast.
                            if (parsedResult) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        VideoListManager.upData2DB(activity, type, entity, moduleType);
                                    }
                                });
                            }
                        }
                    }

                }
            }
        });
    }
}
