/*
 * Loads pages of video items for one module type, either from the local database or by a POST with
 * a JSON query, and pushes them into a HomePageView. getVideoDatasFormHttp resets the page counter
 * for a first-page request, builds and signs the body, and hands the current page number to a new
 * VideoDatasCallBack. The callback switches the view's loading state on and off around the call,
 * parses the reply with fastjson, and either replaces the list (page 0) or appends to it. It then
 * advances the shared pageNum, saves the items to the database and reports whether more pages
 * exist.
 */
package com.evdazo.f3.android.module.videob.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.bean.VideoListRequest;
import com.evdazo.f3.android.module.videob.mvp.view.HomePageView;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class HomePagePresenter {

    /**
     * Page size, sent in every request as "size".
     */
    private static final int VIDEO_PAGE_NUM = 10;

    HomePageView mHomePageView;

    private final int mModuleType;

    private final PreferencesManager mPreferencesManager;

    public HomePagePresenter(HomePageView homePageView, int moduleType) {
        this.mHomePageView = homePageView;
        this.mModuleType = moduleType;

        this.mPreferencesManager = new PreferencesManager(homePageView.getContext());
    }

    /**
     * 从数据库中获取数据
     */
    public void getVideoDatasFormDB() {

        Context context = mHomePageView.getContext();
        // The cast needs the database helper to return an ArrayList, or it throws
        // ClassCastException.
        ArrayList<VideoListItem> itemList = (ArrayList<VideoListItem>) VideoListManager.getVideoListFromDB(context, mModuleType);
        // 显示数据
        mHomePageView.setDatasToAdapter(itemList);
    }

    /**
     * Count of pages already loaded. Each request asks for pageindex pageNum + 1, so after a reset
     * the first request asks for page 1.
     */
    int pageNum;

    /**
     * 从网络请求数据
     */
    public void getVideoDatasFormHttp(boolean isFirstPage) {

        if (isFirstPage) {
            pageNum = 0;
        }

        // Always builds the type 0 body, so ordertype is always "asc" here.
        JSONObject jsonContent = prepareJSONObjectToGetVideoList(0);

        // 采用post请求方式
        OkHttpUtils.postString()
                .content(jsonContent.toString())
                .url(Constants.INTERFACE_VIDEOB_GET_LIVE_LIST + "?ModuleType=" + mModuleType + "&Md5Verify=" + Response.getVerify(jsonContent))
                .build()
                .execute(new VideoDatasCallBack(pageNum));

    }

    /**
     * 构建JSONObject对象，从网络请求数据
     *
     * @param type 0表示下拉刷新，1表示上拉加载
     */
    private JSONObject prepareJSONObjectToGetVideoList(int type) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("videotype", 0);

            jsonObject.put("size", VIDEO_PAGE_NUM);

            // Both branches send pageindex pageNum + 1; they differ only in ordertype.
            if (type == 0) {
                jsonObject.put("pageindex", pageNum + 1);
                jsonObject.put("ordertype", "asc");
            } else {
                jsonObject.put("pageindex", pageNum + 1);
                jsonObject.put("size", VIDEO_PAGE_NUM);
                jsonObject.put("ordertype", "desc");
            }

            jsonObject.put("ECID", "690588");
            jsonObject.put("Msisdn", Constants.userId);
            jsonObject.put("IMEI", Constants.imei);

        } catch (Exception e) {
            // If a put fails, the partly filled object is still returned and sent.
            e.printStackTrace();
        }

        return jsonObject;
    }

    public class VideoDatasCallBack extends Callback<VideoListRequest> {
        private int mPageNum;

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // Marks loading before the request goes out; onAfter clears the mark once it ends.
            mHomePageView.setVideoDatasIsLoading(true);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            mHomePageView.setVideoDatasIsLoading(false);
        }

        public VideoDatasCallBack(int pageNum) {
            this.mPageNum = pageNum;
        }

        @Override
        public VideoListRequest parseNetworkResponse(okhttp3.Response response, int id) throws Exception {

            // The body is read in full as one string and then mapped onto VideoListRequest.
            String string = response.body().string();
            return JSON.parseObject(string, VideoListRequest.class);

        }


        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(VideoListRequest response, int id) {

            // A null reply or a false result leaves the view, the database and pageNum untouched.
            if (response != null && response.result) {
                Context context = mHomePageView.getContext();

                // A first-page reply replaces the adapter's data and clears the stored list for
                // this module, so the save below holds only fresh items.
                if (mPageNum == 0) {
                    mHomePageView.setDatasToAdapter(response.info);
                    // 清空数据库数据
                    VideoListManager.cleanVideoList(context, mModuleType);
                } else {
                    mHomePageView.addDatasToAdapter(response.info);
                }

                // Advances both counters. For example, a page-0 reply sets mPageNum and pageNum to
                // 1, so the next request asks for pageindex 2 and appends.
                pageNum = ++mPageNum;
                VideoListManager.saveVideoListToDB(context, response.info, mModuleType);

                //视频列表是否有更多
                mHomePageView.setVideoDatasHasMore(response.hasmore);
            }
        }
    }


}
