/*
 * Filters the news list handed over in the fragment's arguments by a typed keyword, without any
 * network request. Each search cancels the previous one and scans titles and summaries on an IO
 * thread. Matches are delivered on the main thread into a LinkedHashSet, which on completion
 * becomes the adapter's list and reveals a footer echoing the keyword. Clearing the input cancels
 * the search and empties the list. The exit button clears the input before popping the back stack,
 * and destroying the view cancels any search and fires the destroy listener once.
 */
package com.evdazo.f3.android.module.newsb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdazo.f3.android.module.newsb.NewsbListAdapter;
import com.evdazo.f3.android.module.newsb.NewsbListBean;
import com.evdazo.f3.android.module.newsb.constants.NewsbContants;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.SearchView;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsbSearchFragmentLocal extends Fragment {
    @BindView(R.id.news_search_list)
    ListView mListView;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    Unbinder unbinder;
    private Context mContext;
    private Bundle mArguments;
    private ArrayList<NewsbListBean> mNewsbList;
    private NewsbListAdapter mAdapter;
    private int mModuleType;
    private PreferencesManager mPreferencesManager;
    private SNSPreferencesManager mSNSPreferencesManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mArguments = getArguments();
        // The list to search is the parcelable list stored under INTENT_NEWSB_SEARCH_LIST, and
        // each search iterates it directly.
        mNewsbList = mArguments.getParcelableArrayList(NewsbContants.INTENT_NEWSB_SEARCH_LIST);
        mModuleType = mArguments.getInt(NewsbContants.INTENT_MODULETYPE);
        mPreferencesManager = new PreferencesManager(getActivity());
        mSNSPreferencesManager = new SNSPreferencesManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.module_newsb_fragment_search, container, false);
        unbinder = ButterKnife.bind(this, root);
        initAdapter();
        initListener();
        return root;

    }

    private void initListener() {
        mSearchView.setOnSearchListener(new SearchView.SearchListener() {
            @Override
            public void getSerchContetn(String contetn) {
                // mFootSearchContent and mFootView come from initAdapter, which onCreateView runs
                // first. The footer stays hidden until the new search completes.
                mFootSearchContent.setText(contetn);
                mFootView.setVisibility(View.GONE);
                searchLocalData(contetn);
            }

            @Override
            public void nullContent() {
                stopSearch();
                // An empty list replaces whatever the last search showed.
                mAdapter.setNewsList(new ArrayList<NewsbListBean>());
                mAdapter.notifyDataSetChanged();
                mFootView.setVisibility(View.GONE);
            }

            @Override
            public void saveHistory(String content) {

            }
        });
    }

    Subscriber mSubscriber;

    /**
     * Unsubscribing stops an earlier search's results from reaching the list once a new one
     * starts. It is called before each search, on empty input and when the view is destroyed.
     */
    public void stopSearch() {
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
    }

    private TextView mFootSearchContent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View mFootView;
    public Set<NewsbListBean> mLocalSearchList;

    /**
     * 搜索本地数据
     *
     * @param keyWord
     */
    private void searchLocalData(final String keyWord) {
        stopSearch();
        // A new set for each search. It keeps the scan order and collapses beans that
        // NewsbListBean's equals and hashCode treat as the same.
        mLocalSearchList = new LinkedHashSet<>();
        mSubscriber = new Subscriber<NewsbListBean>() {
            @Override
            public void onCompleted() {
                // observeOn puts onNext and onCompleted on the main thread, so the set and the
                // views are touched only there.
                mFootView.setVisibility(View.VISIBLE);
                //去除重复数据
                ArrayList<NewsbListBean> newsbBeen = new ArrayList<>();
                newsbBeen.addAll(mLocalSearchList);
                mAdapter.setNewsList(newsbBeen);
                mAdapter.notifyDataSetChanged();
                Log.i("newsb", "onCompleted()=" + newsbBeen.size());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(NewsbListBean newsbBeen) {
                mLocalSearchList.add(newsbBeen);
                Log.i("newsb", "onNext()=");
            }
        };
        Observable.unsafeCreate(new Observable.OnSubscribe<NewsbListBean>() {

            @Override
            public void call(Subscriber<? super NewsbListBean> subscriber) {
                for (NewsbListBean newsbBeen : mNewsbList) {
                    // Each bean is emitted at most once per scan, because a title match skips the
                    // summary test. Null or empty fields never match, and the test is a
                    // case-sensitive substring check.
                    if (!StringUtil.isNullOrEmpty(newsbBeen.getTitle()) && newsbBeen.getTitle().contains(keyWord)) {
                        subscriber.onNext(newsbBeen);
                    } else if (!StringUtil.isNullOrEmpty(newsbBeen.getSummary()) && newsbBeen.getSummary().contains(keyWord)) {
                        subscriber.onNext(newsbBeen);
                    }
                }
                subscriber.onCompleted();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(mSubscriber);
    }


    private void initAdapter() {
        mAdapter = new NewsbListAdapter(getActivity(), mModuleType, "");
        mFootView = View.inflate(getActivity(), R.layout.module_newsb_search_foot_view, null);
        mFootView.setVisibility(View.GONE);
        mFootSearchContent = (TextView) mFootView.findViewById(R.id.foot_search_content);
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
    }

    NotifyDestoryListener mNotifyDestoryListener;

    public void setNotifyDestoryListener(NotifyDestoryListener notifyDestoryListener) {
        mNotifyDestoryListener = notifyDestoryListener;
    }

    @OnClick(R.id.btn_exit)
    public void onClick() {
        if (mSearchView.mSearchViewEt != null) {
            mSearchView.mSearchViewEt.setText("");
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public interface NotifyDestoryListener {
        void onDestory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁时取消还在进行的搜索
        stopSearch();
        // The listener is called at most once and then dropped, so it only fires again if it is
        // set anew.
        if (mNotifyDestoryListener != null) {
            mNotifyDestoryListener.onDestory();
            mNotifyDestoryListener = null;
        }
        unbinder.unbind();
    }
}
