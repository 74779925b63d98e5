/*
 * Contract the presenter drives: it supplies a Context, replaces or appends list items, and shows
 * the loading and has-more states.
 */
package com.evdazo.f3.android.module.videob.mvp.view;

import android.content.Context;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;

import java.util.List;

public interface HomePageView {
    Context getContext();

    void setDatasToAdapter(List<VideoListItem> itemList);

    void addDatasToAdapter(List<VideoListItem> info);

    void setVideoDatasIsLoading(boolean isLoading);

    void setVideoDatasHasMore(boolean hasmore);
}
