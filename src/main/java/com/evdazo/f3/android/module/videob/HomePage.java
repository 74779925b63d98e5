/*
 * Lists videos for moduleType in a pull-to-refresh RecyclerView and serves as the view that
 * HomePagePresenter fills. At startup the presenter is asked for the stored rows in the database,
 * and then a refresh is started. The presenter answers through setDatasToAdapter,
 * addDatasToAdapter, setVideoDatasIsLoading and setVideoDatasHasMore. Pull-to-refresh and
 * load-more each switch the other off while they run. Tapping a row opens its details, and the
 * entry that comes back replaces the old one. A child view opens sharing, and the title-bar menu
 * opens either the liked list or the play history.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.adapter.HomePageAdapter;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.mvp.presenter.HomePagePresenter;
import com.evdazo.f3.android.module.videob.mvp.view.HomePageView;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.module.videob.videobactivity.VideoHistoryLikeActivity;
import com.evdazo.f3.android.util.BaseFootView;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoSwipeRefreshLayout;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

public class HomePage extends UI implements HomePageView {
    private RecyclerView mRecyclerView;
    private AutoSwipeRefreshLayout mRefreshLayout;
    private HomePageAdapter mAdapter;
    private HomePagePresenter mHomePagePresenter;
    private ImageView mTopRightiv;
    private PopupWindow mPopupWindow;
    private ShareCommonDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_videob_homepage);
        super.onCreate(savedInstanceState);

        // Runs before the presenter is created, so the database work for moduleType comes before
        // the presenter's database read in initAdapter.
        DataBaseBean.createVideoTable(moduleType,new DataBaseHelper(this).getWritableDatabase());


        // This inherited listener is handed to each share dialog in showShareDialog.
        mQQBaseUiListener = new QQBaseUiListener();

        mRecyclerView = (RecyclerView) findViewById(R.id.videob_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mHomePagePresenter = new HomePagePresenter(this,moduleType);

        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        mTopRightiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopWindow().showAsDropDown(getTitleBar(), 2000, 0);
            }
        });

        mRefreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.videob_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off so that a page request cannot overlap the refresh;
                // setVideoDatasHasMore turns it back on.
                mAdapter.setEnableLoadMore(false);
                // true asks for a fresh first page, which reaches the screen through
                // setDatasToAdapter.
                mHomePagePresenter.getVideoDatasFormHttp(true);
            }
        });

        initAdapter();
        initData();
    }

    private void initAdapter(){
        mAdapter = new HomePageAdapter(R.layout.module_videob_list_item_5_5);
        mAdapter.setLoadMoreView(new BaseFootView());
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomePage.this,VideoDetailsActivity.class);
                // The entry is looked up by its adapter position and passed whole, so the details
                // screen can send back an edited copy.
                VideoListItem videoListItem = mAdapter.getData().get(position);
                intent.putExtra("entity",videoListItem);
                startActivityForResult(intent,VideobConstant.jumpDetails);
            }

        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showShareDialog(mAdapter.getData().get(position));
                // Returning true marks the child click as handled.
                return true;
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mHomePagePresenter.getVideoDatasFormHttp(false);
                // Pull-to-refresh stays off during paging until setVideoDatasIsLoading(false)
                // turns it back on.
                mRefreshLayout.setEnabled(false);
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);


        // Stored rows are requested before initData starts the network refresh, so the list can
        // fill before the network answers.
        mHomePagePresenter.getVideoDatasFormDB();
    }


    private void initData(){
        // Only the refresh indicator is started here; the data comes through the presenter
        // callbacks.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    public void setDatasToAdapter(List<VideoListItem> itemList) {
        // Replaces the whole list, as a refresh needs; addDatasToAdapter instead appends a page.
        mAdapter.setNewData(itemList);
    }

    @Override
    public void setVideoDatasIsLoading(boolean isLoading) {
        // Only the end of a load is handled: refresh is turned back on, the spinner stops and the
        // load-more footer is reset.
        if(!isLoading){
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void setVideoDatasHasMore(boolean hasmore) {
        // The footer is first marked as at its end; load-more is then re-enabled only when the
        // presenter reports more pages.
        mAdapter.loadMoreEnd();
        mAdapter.setEnableLoadMore(hasmore);
    }

    @Override
    public void addDatasToAdapter(List<VideoListItem> info) {
        mAdapter.addData(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns and results for request code 202 from the liked/history screen change
        // nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VideobConstant.jumpDetails:
                    if(data!=null){
                        VideoListItem entity = (VideoListItem) data.getSerializableExtra("data");
                        // The entity comes from the "data" extra, a different key from the
                        // "entity" extra sent to the details screen.
                        mAdapter.replaceEntity(entity);
                    }
                    break;
            }
        }

    }

    private PopupWindow getPopWindow(){
        // The popup is built once and reused, and its listeners are attached only on that first
        // build.
        if(mPopupWindow == null){
            View view = View.inflate(this,R.layout.module_videob_home_popup_view,null);
            // The final true makes the popup focusable, so a tap outside it can close it.
            mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mPopupWindow.setContentView(view);
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the next screen opens; the same listener serves both
                    // entries, and only the isLike extra differs between them.
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(HomePage.this,VideoHistoryLikeActivity.class);
                    switch (v.getId()){
                        case R.id.ll_video_like:
                            intent.putExtra("isLike",true);
                            break;
                        case R.id.ll_video_play_history:
                            intent.putExtra("isLike",false);
                            break;
                        default:break;
                    }
                    startActivityForResult(intent,202);
                }
            };
            view.findViewById(R.id.ll_video_like).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_video_play_history).setOnClickListener(clickListener);
        }
        return mPopupWindow;
    }



    /**
     * 显示分享弹框
     */
    private void showShareDialog(VideoListItem entity) {
        // With no entity or an empty share link there is nothing to share, so the method returns
        // early.
        if(entity ==null || StringUtil.isNullOrEmpty(entity.shareurl)) {
            return;
        }
        String shareUrl = entity.shareurl;
        // A dialog is built only when the video has a name; otherwise the method does nothing. A
        // new dialog replaces mShareDialog on each call.
        if (entity != null && !StringUtil.isNullOrEmpty(entity.videoname)) {
            mShareDialog = getShareDialog(StringUtil.isStrEmptyInit(entity.videoname),
                    StringUtil.isStrEmptyInit(entity.description), StringUtil.isStrEmptyInit(entity.iconurl),
                    StringUtil.isStrEmptyInit(shareUrl),6);
            mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(shareUrl));
            mShareDialog.setQqShareListener(mQQBaseUiListener);
            mShareDialog.show();
        }
    }

}
