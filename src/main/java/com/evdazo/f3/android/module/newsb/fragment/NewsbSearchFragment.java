/*
 * Runs a server-side news search for the text and module type in the fragment's arguments and
 * shows the results page by page in a pull-to-refresh list. getNewsList sends one request for
 * mCurrentPager. GetNewsListCB clears the list on page 1, appends later pages, advances the page
 * and shows the footer while the server reports more. A further page is requested by tapping the
 * footer, or by letting an idle scroll end with the footer in view. Pull-to-refresh restarts at
 * page 1. isLoading stays true from the request until its callback, which blocks a second footer
 * load in the meantime.
 */
package com.evdazo.f3.android.module.newsb.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.module.newsb.NewsbListAdapter;
import com.evdazo.f3.android.module.newsb.NewsbListBean;
import com.evdazo.f3.android.module.newsb.constants.NewsbContants;
import com.evdazo.f3.android.module.newsb.httputils.NewsbHttpUtils;
import com.evdazo.f3.android.module.newsb.model.SearchNewsListBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class NewsbSearchFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    @BindView(R.id.news_search_list)
    PullToRefreshListView mPullToRefresh;
    Unbinder unbinder;
    private ListView mListView;
    private NewsbListAdapter mAdapter;
    private View footerLayout;
    private View loadProgressBar;
    /**
     * Position of the last visible row, counted over the ListView's rows, which include the footer
     * after the adapter's items.
     */
    private int lastItemIndex;
    private boolean isLoading;
    private Context mContext;
    private Bundle mArguments;
    private ArrayList<NewsbListBean> mNewsbList = new ArrayList<>();
    private String mSearchContent;
    private int mModuleType;
    private PreferencesManager mPreferencesManager;
    private SNSPreferencesManager mSNSPreferencesManager;
    //是否还有更多数据
    private boolean mHasMore;
    private int mPageSize = 10;
    /**
     * Next page to request, starting at 1. It advances after every parsed response, even one whose
     * result flag is false.
     */
    private int mCurrentPager = 1;
    private boolean isRefreshing = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Arguments must be set before attach, since getArguments is dereferenced directly. The
        // search text is read under INTENT_NEWSB_SEARCH_LIST.
        mArguments = getArguments();
        mSearchContent = mArguments.getString(NewsbContants.INTENT_NEWSB_SEARCH_LIST);
        mModuleType = mArguments.getInt(NewsbContants.INTENT_MODULETYPE);
        mPreferencesManager = new PreferencesManager(getActivity());
        mSNSPreferencesManager = new SNSPreferencesManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.module_newsb_fragment_search_new, container, false);
        unbinder = ButterKnife.bind(this, root);
        mListView = mPullToRefresh.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        //初始化底部view
        View footerView = inflater.inflate(R.layout.module_infoa_list_footer, null);
        // Added as not selectable, so the footer acts only through the click listener on its
        // content, which is also the load-more trigger.
        mListView.addFooterView(footerView, null, false);
        mListView.setOnScrollListener(this);
        footerLayout = (View) footerView.findViewById(R.id.list_footer_content);
        footerLayout.setOnClickListener(this);
        loadProgressBar = footerView.findViewById(R.id.list_loading);
        root.findViewById(R.id.btn_exit).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.content_tv_title)).setText("搜索结果");
        View vRoot = root.findViewById(R.id.title_bar);
        if (vRoot != null) {
            vRoot.setBackgroundColor(mPreferencesManager.getTitleBgColor());
        }
        initAdapter();
        initListener();
        // The first page is requested as soon as the view exists, while mCurrentPager is still 1.
        getNewsList();
        return root;
    }

    private void getNewsList() {
        // 请求返回前不再加载下一页
        isLoading = true;
        NewsbHttpUtils.newsbSearch(mModuleType + "", mSearchContent, mPageSize, mCurrentPager, new GetNewsListCB());
    }

    private void initListener() {
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefresh.setLastUpdatedLabel(StringUtil.getCurRefreshTime(getActivity()));
                isRefreshing = true;
                // Resetting to page 1 makes the next response replace the list rather than append
                // to it.
                mCurrentPager = 1;
                getNewsList();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new NewsbListAdapter(getActivity(), mModuleType, "");
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.list_footer_content:
                // Ignores taps while a request is pending, so the same page is not requested
                // twice.
                if (isLoading) {
                    break;
                }
                loadProgressBar.setVisibility(View.VISIBLE);
                getNewsList();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 items the footer sits at position 10. Once it is visible, lastItemIndex
        // reaches 10, which is at least getCount() of 10, so an idle scroll with more pages and no
        // request pending loads the next page through the footer's click path.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex >= mAdapter.getCount() && mHasMore && !isLoading) {
            footerLayout.performClick();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemIndex = firstVisibleItem + visibleItemCount - 1;
    }

    public class GetNewsListCB extends Callback<SearchNewsListBean> {
        /**
         * UI Thread
         *
         * @param request
         */
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            isLoading = false;
            // finishedRefresh receives the current flag, and its result becomes the new flag. The
            // page number is left unchanged, so the next attempt requests the same page.
            isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
            loadProgressBar.setVisibility(View.GONE);
            Toast.makeText(mContext, R.string.global_failed_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(SearchNewsListBean searchNewsListBean, int id) {
            isLoading = false;
            isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
            // Page 1 clears before the response is checked; the adapter shows this same list, so it
            // is told at once, and a failed refresh shows an empty list.
            if (mCurrentPager == 1) {
                mNewsbList.clear();
                mAdapter.notifyDataSetChanged();
            }
            // A null bean, which comes from an unparseable body, changes nothing more: the page
            // stays, mHasMore keeps its old value and the footer is left as it was.
            if (searchNewsListBean != null) {
                mHasMore = searchNewsListBean.hasmore;
                if (searchNewsListBean.result) {
                    List<NewsbListBean> info = searchNewsListBean.info;
                    if (info == null) {
                        info = new ArrayList<>();
                    }
                    mNewsbList.addAll(info);
                    mAdapter.setNewsList(mNewsbList);
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPager++;
                if (mHasMore) {
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
                loadProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * task thread
         *
         * @param response
         */
        @Override
        public SearchNewsListBean parseNetworkResponse(Response response, int id) throws Exception {
            SearchNewsListBean bean;
            try {
                // A read or parse failure becomes a null bean, which onResponse treats as a
                // response with nothing to show.
                String json = response.body().string();
                bean = JSON.parseObject(json, SearchNewsListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
            return bean;
        }


    }
}
