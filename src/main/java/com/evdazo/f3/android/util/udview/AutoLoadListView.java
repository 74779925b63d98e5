/*
 * ListView that requests the next page when the user scrolls to its end, with a footer that shows
 * progress, nothing on the last page, or a failure message that can be tapped to retry. The owner
 * sets an OnLoadListener, calls initPage with the current and total page counts to turn
 * auto-loading on, and reports each load back through onLoadSuccess, which advances the page, or
 * onLoadFail, which makes the footer tappable. mIsLoading stops a second request while one is
 * running; reset goes back to page 1 of 1 with auto-loading off.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.ec690588.android.R;

/**
 * 自动加载 listview
 * 
 * 用法：
 *  mInitializedListView.initPage(mlistParamObj.getCurrentLoadingPage(), mlistParamObj.getTotalPage());
 * 
 * 
 */
public class AutoLoadListView extends ListView {

    /**
     * Pages count from 1; hasMorePage compares this with mTotalPage.
     */
    private int     mCurrentPage  = 1;      // 当前页数
    private int     mTotalPage    = 1;      // 全部页数
    private boolean mIsAutoLoad   = false;  // 是否自动加载
    /**
     * Set by loadMore and cleared only by onLoadSuccess or reset, so after onLoadFail scrolling
     * triggers nothing and only a footer tap retries.
     */
    private boolean mIsLoading    = false;  // 当前是否正在加载
    private OnLoadListener  mOnLoadListener; // 加载监听器
    private View    mFooterView;            // 底部View
    private ProgressBar mProgressbar;       // 进度条
    private TextView    mTextView;          // 说明文字

    /**
     *  初始化加载数据  <br>
     * @param currentPage
     * @param totalPageCount
     */
    public void initPage(int currentPage,int totalPageCount){
        mCurrentPage = currentPage;
        mTotalPage = totalPageCount;

        // Auto-loading stays off until initPage runs, so scrolling does nothing before the page
        // counts are known.
        mIsAutoLoad = true;
        uiOnSuccess();
    }


    /**
     *  重置 <br>
     */
    public void reset(){
        mCurrentPage = 1;     // 当前页数
        mTotalPage = 1;       // 全部页数
        mIsAutoLoad = false;   // 是否自动加载
        mIsLoading = false;    // 当前是否正在加载
        uiOnSuccess();
    }

    /**
     * Constructor
     *
     * @param context
     */
    public AutoLoadListView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public AutoLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AutoLoadListView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     *  描述：初始化 <br>
     */
    private void init(){
        // Inflated without a parent, since addFooterView attaches it to the list.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.framework_auto_load_list_view_footer, null);

        mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_pb);
        mTextView = (TextView) mFooterView.findViewById(R.id.footer_tv);

        // Added as a non-selectable footer; it starts unclickable and becomes clickable only in
        // onLoadFail.
        addFooterView(mFooterView, null, false);
        mFooterView.setClickable(false);

        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        setOnScrollListener(new OnScrollListener(){
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount,int totalItemCount){
                // Fires when the last row is visible, e.g. firstVisibleItem 15 plus
                // visibleItemCount 5 equals totalItemCount 20; totalItemCount counts the footer
                // row too.
                if(mIsAutoLoad && !mIsLoading && totalItemCount != 0
                        && (firstVisibleItem+visibleItemCount) == totalItemCount && hasMorePage()){
                    loadMore();
                }
            }
            @Override
            public void onScrollStateChanged( AbsListView view, int scrollState ) {}
        });

        // reset runs only after the footer views exist, because uiOnSuccess writes to them.
        reset();
    }



    private void loadMore(){
        mFooterView.setClickable(false);
        mIsLoading = true;
        mTextView.setText(R.string.loadingdata);
        // The listener must be set before the first load, or this call throws
        // NullPointerException; it gets the last loaded page and the total, e.g. 1 and 3 after
        // initPage(1, 3).
        mOnLoadListener.loadMore(mCurrentPage, mTotalPage);
    }

    /**
     *  加载成功 <br>
     */
    public void onLoadSuccess(){
        mIsLoading = false;
        // The page advances only on success, so a failed load followed by a retry asks for the
        // same page again.
        mCurrentPage ++;
        uiOnSuccess();
    }


    /**
     *  加载成功后的UI  <br>
     */
    private void uiOnSuccess(){

        // With more pages the footer shows the spinner and loading text ready for the next
        // scroll-triggered load; on the last page it shows nothing.
        if(hasMorePage()){
            mFooterView.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mTextView.setText(R.string.loadingdata);
        }else{
            mFooterView.setClickable(false);
            mProgressbar.setVisibility(View.GONE);
            mTextView.setText("");
        }


    }

    /**
     *  加载失败  <br>
     */
    public void onLoadFail(){
        // Only failure makes the footer clickable; a tap calls loadMore, which makes it
        // unclickable again.
        mFooterView.setClickable(true);
        mProgressbar.setVisibility(View.GONE);
        mTextView.setText(R.string.load_fail);
    }

    // 是否有更多页数
    private boolean hasMorePage(){
        // e.g. page 2 of 3 has more, page 3 of 3 does not, and a total of 0 never does.
        return mCurrentPage < mTotalPage && mTotalPage != 0;
    }

    /**
     * 加载监听器
     */
    public static interface OnLoadListener{
        /**
         * 加载更多
         * @param currentPage 当前页面
         * @param totalPage 全部页面
         */
        public void loadMore(int currentPage,int totalPage);
    }


    public int getmCurrentPage() {
        return mCurrentPage;
    }

    /**
     * These setters do not refresh the footer; only initPage, reset and onLoadSuccess call
     * uiOnSuccess.
     */
    public void setmCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public int getmTotalPage() {
        return mTotalPage;
    }

    public void setmTotalPage(int mTotalPage) {
        this.mTotalPage = mTotalPage;
    }

    public boolean ismIsAutoLoad() {
        return mIsAutoLoad;
    }

    public void setmIsAutoLoad(boolean mIsAutoLoad) {
        this.mIsAutoLoad = mIsAutoLoad;
    }

    public OnLoadListener getmOnLoadListener() {
        return mOnLoadListener;
    }

    public void setmOnLoadListener(OnLoadListener mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
    }


}
