/*
 * Shows one news category as a pull-to-refresh list with an image carousel header, loading list
 * pages from the server and falling back to the local database. onCreateView builds the list,
 * header and footer, shows the cached carousel and requests page 1. On its first start, onStart
 * triggers a delayed pull-to-refresh that fetches the list and the carousel again. List results
 * arrive in a CallBack that either replaces or appends the adapter's rows, while carousel results
 * are posted to mHandle, which reloads the header from the database or hides it. startIndex,
 * hasMore and isLoading are shared by the request, its callback, the scroll listener and the
 * footer click, and together they drive load-more paging.
 */
package com.evdazo.f3.android.module.newsb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsbListFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {

	public static final String CAROUSEL_ON_TOUCH = "carousel_on_touch";
	/**
	 * Passed as isLoadMore to the loading methods: true appends the next page, false restarts from
	 * page 1 and replaces the rows.
	 */
	public static final boolean IS_LOAD_MORE = true;
	public static final boolean IS_REFRESH = false;
	
	/**
	 * The what codes mHandle handles: 2 reloads the carousel from the database, 3 hides the
	 * header, 1 reports a list count.
	 */
	public static final int HANDLER_NEWSB_CAROUSEL_MESSAGE = 2;
	public static final int HANDLER_NEWSB_LIST_MESSAGE = 1;
	public static final int HANDLER_NEWSB_NO_CAROUSEL_MESSAGE = 3;
	public static final int NEWS_CAROUSEL_PAGE_SIZE = 5;
	/**
	 * Sent as the size field of every list page request.
	 */
	public static final int NEWS_LIST_PAGE_SIZE = 20;

	/**
	 * Static, so the width last measured in onCreateView is shared by all instances; it sizes the
	 * carousel header.
	 */
	private static int SCREEN_WIDTH;
	private int moduleType = 0;
	NewsbCatagoryBean bean = null;
	/**
	 * 1-based page number of the last requested list page; the callback rolls it back when a
	 * load-more fails.
	 */
	private int startIndex = 1;
	/**
	 * Copied from the last successful parse; the scroll listener only auto-loads while it is true.
	 */
	private boolean hasMore;
	private NewsbListAdapter mAdapter;
	private PullToRefreshListView mPullToRefresh;
	private TTListView mListView;
	private ImageAdapter imageAdapter = null;
	private ViewFlow viewFlow;
	private FrameLayout newViewFlow;
	private boolean isLoading;
	/**
	 * Position of the last visible entry in the list, which counts header and footer views too,
	 * while mAdapter.getCount() counts only news rows.
	 */
	private int lastItemIndex;
	private View footerLayout;
	private View loadProgressBar;
	private boolean isRefreshing = false;
	/**
	 * Lets onStart trigger the automatic refresh only on its first call.
	 */
	private boolean isFirst = true;
	private int index;
	private String title = "";
	private List<NewsbListBean> beans = null;
	private View headerView;
	private List<CarouselBean> carouselList;

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	/**
	 * Created at field initialisation, so it runs messages on the looper of the thread that built
	 * the fragment; the carousel callback posts here rather than changing views itself.
	 */
	public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_NEWSB_LIST_MESSAGE:
				try {
					// count is a status code: -3 network failure, -2 no data, -1 server error, 0
					// silent, positive the number of new items; e.g. 7 appends beans and toasts
					// that 7 items were updated.
					int count = msg.getData().getInt("count");
					String strMsg = "";
					switch (count) {
					case -3:
						// The network message is used only when the device really is offline;
						// otherwise strMsg stays empty and no toast appears.
						if (!NetUtils.isNetworkAvailable(getActivity())) {
							strMsg = getString(R.string.global_failed_network);
						}
						break;
					case -2:
						strMsg = getString(R.string.global_request_nodata);
						break;
					case -1:
						strMsg = "服务器错误";
						break;
					case 0:
						strMsg = "";
						break;
					default:
						strMsg = "已为您更新" + count + "条内容";
						break;
					}
					if (count > 0) {
						mAdapter.getNewsList().addAll(beans);
						mAdapter.notifyDataSetChanged();
					}
					System.out.println("startIndex===" + startIndex);
					isRefreshing = StringUtil.finishedRefresh(isRefreshing,
							mPullToRefresh);
					if (!strMsg.equals("")) {
						Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HANDLER_NEWSB_CAROUSEL_MESSAGE:
				initCarouselFromDB();
				break;
			case HANDLER_NEWSB_NO_CAROUSEL_MESSAGE:
				newViewFlow.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sets the fields directly on the new instance, one fragment per category bean, module type
	 * and title.
	 */
	public static NewsbListFragment newInstance(int index,
			NewsbCatagoryBean bean, int moduleType, String tit) {
		NewsbListFragment fragment = new NewsbListFragment();
		fragment.index = index;
		fragment.bean = bean;
		fragment.moduleType = moduleType;
		fragment.title = tit;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.module_newsb_home_fragment, null);
		SCREEN_WIDTH = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mPullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.news_listV);
		// List settings go to the inner list view, not to the pull-to-refresh wrapper.
		mListView = mPullToRefresh.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 刷新列表数据
						mPullToRefresh.setLastUpdatedLabel(StringUtil
								.getCurRefreshTime(getActivity()));
						isRefreshing = true;
						startIndex = 1;
						getNewsListFormService(IS_REFRESH);//false	刷新列表数据

						// 刷新轮换
						getGetCarouselFormServer();

					}
				});
		View footerView = inflater.inflate(R.layout.module_infoa_list_footer, null);
		// Footer and header are added as non-selectable views before any adapter is set;
		// dealListDate attaches the adapter only when the first refresh result arrives.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		footerLayout = (View) footerView.findViewById(R.id.list_footer_content);
		// Tapping the footer loads the next page, and onScrollStateChanged clicks it from code for
		// the same effect.
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);

		headerView = inflater.inflate(R.layout.module_newsb_circle_layout, null);
		mListView.addHeaderView(headerView, null, false);
		newViewFlow = (FrameLayout) headerView.findViewById(R.id.newsviewflow);
		android.view.ViewGroup.LayoutParams params = newViewFlow
				.getLayoutParams();
		// Header height is half the screen width, e.g. a width of 1080 px gives a 540 px carousel.
		params.height = SCREEN_WIDTH / 2;
		newViewFlow.setLayoutParams(params);
		viewFlow = (ViewFlow) headerView.findViewById(R.id.viewflow);
		viewFlow.setScollCallBack(new ScrollCallBack() {

			@Override
			public void doScollCallBack() {
				mListView.setHeaderScolling(true);
			}
		});
		CircleFlowIndicator indic = (CircleFlowIndicator) headerView
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setText((TextView) headerView.findViewById(R.id.viewflowtext));
		// Adapters are created once per fragment instance and reused if the view is rebuilt, so
		// the loaded rows are kept.
		if (imageAdapter == null) {
			imageAdapter = new ImageAdapter(getActivity(),moduleType);
		}
		if (mAdapter == null) {
			mAdapter = new NewsbListAdapter(getActivity(),moduleType,title);
		}
		// Shows cached carousel items at once, before any server response.
		initCarouselFromDB();
		// 初始化获取新闻列表数据
		getNewsListFormService(IS_REFRESH);//false
		return view;
	}

	@Override
	public void onStart() {
		if (isFirst) {
			isFirst = false;
			// Runs 200 ms after the first start: setRefreshing shows the spinner and onRefresh is
			// called directly, so a list and carousel fetch follow the page-1 request already made
			// in onCreateView.
			mHandle.postDelayed(new Runnable() {
				public void run() {
					mPullToRefresh.setRefreshing();

					mPullToRefresh.getOnRefreshListener().onRefresh();
				}
			}, 200);

		}

		super.onStart();
	}

	public void initCarouselFromDB() {
		// Without a category bean the query is skipped and carouselList keeps its previous
		// contents; a blank id becomes 0, and convertToInt falls back to 0 for non-numeric ids.
		if (bean != null) {
			String categoryId = bean.getCategoryID();
			if (StringUtil.isNullOrEmpty(categoryId)) {
				categoryId = "0";
			}
			carouselList = NewsbCarouselManager.getCarouselFromDB(getActivity(),
					StringUtil.convertToInt(categoryId, 0), NEWS_CAROUSEL_PAGE_SIZE,moduleType);
		}

		// A null or empty result hides the header frame instead of showing an empty carousel.
		if (carouselList != null && carouselList.size() > 0) {
			int listSize = carouselList.size();
			newViewFlow.setVisibility(View.VISIBLE);
			try {
				imageAdapter.setBeans(carouselList);
				List<String> listTitle = new ArrayList<String>();
				if (carouselList != null && listSize > 0) {
					for (int i = 0; i < listSize; i++) {
						listTitle.add(carouselList.get(i).getTitle());
					}
				}
				viewFlow.setTopList(listTitle);
				viewFlow.setAdapter(imageAdapter);
				// The auto-flow timer is stopped before the adapter, buffer and selection change,
				// and started again once they are set.
				viewFlow.stopAutoFlowTimer();
				viewFlow.setmSideBuffer(listSize);
				viewFlow.setTimeSpan(3000);
				// Start selection is the item count times 1000, e.g. 5000 for five items.
				viewFlow.setSelection(listSize * 1000);
				viewFlow.startAutoFlowTimer();
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			newViewFlow.setVisibility(View.GONE);
		}
	}

	/*
	 * 获取新闻列表数据 :false-刷新 true-加载更多
	 */
	private void getNewsListFormService(boolean isLoadMore) {
		try {
			JSONObject request = new JSONObject();
			try {
				// Load more advances the page before sending, e.g. after page 2 startIndex becomes
				// 3; a refresh always asks for page 1.
				if (isLoadMore) {
					startIndex++;
				} else {
					startIndex = 1;
				}
				request.put("ecid", "YOUR_ECID");
				String categoryId = "0";
					// A missing bean or a blank id sends category 0.
					if (bean != null) {
						categoryId = bean.getCategoryID();
						if (StringUtil.isNullOrEmpty(categoryId)) {
							categoryId = "0";
						}
						
					}
					request.put("categoryid",
							StringUtil.convertToInt(categoryId, 0));

				request.put("size", NEWS_LIST_PAGE_SIZE);
				request.put("pageindex", startIndex);

			} catch (Exception e) {
				// A failure while filling the JSON is only printed; the request is still sent with
				// the fields set so far.
				e.printStackTrace();
			}
			// Set while the request is in flight and through its callback, so the scroll listener
			// and the footer cannot start a second load-more meanwhile.
			isLoading = true;
			new GetNewsListFromServerTask().execute(new CallBack() {
				public void doCallBack(Object result) {
					isLoading = true;
					// Connectivity is checked when the result arrives; without it the cached list
					// is shown instead.
					if (Engine.hasInternet(App.getInstance())) {
						JSONObject jsonObject = ((JSONObject) result);
						String categoryId = "0";
						if (bean != null) {
							categoryId = bean.getCategoryID();
							if (StringUtil.isNullOrEmpty(categoryId)) {
								categoryId = "0";
							}
						}
						NewsbListManager.Result parseResult = new NewsbListManager()
								.parseJson(getActivity(), jsonObject,moduleType,
										StringUtil.convertToInt(categoryId, 0),startIndex);
						// A null parse result rolls back a load-more page (a failed page 3 leaves
						// startIndex at 2, so the next try asks for 3 again), hides the footer and
						// shows cached rows.
						if (parseResult == null) {
							// 失败时退回加载更多前的页码
							if (startIndex > 1 && isLoadMore) {
								startIndex--;
							}
							footerLayout.setVisibility(View.GONE);
							getNewsbListFromDB(isLoadMore);
						} else {
							if (parseResult.isSucceed()) {
								isRefreshing = StringUtil.finishedRefresh(isRefreshing,
										mPullToRefresh);
								hasMore = parseResult.isHasMorePage();
								List<NewsbListBean> beans = parseResult
										.getNewsbList();
								// A successful page replaces the rows on refresh and appends them
								// on load more.
								dealListDate(isLoadMore, beans);
								// The footer is offered only while the server reports more pages.
								if (hasMore) {
									footerLayout.setVisibility(View.VISIBLE);
								} else {
									footerLayout.setVisibility(View.GONE);
								}
								loadProgressBar.setVisibility(View.GONE);
							} else {
								if (startIndex > 1 && isLoadMore) {
									startIndex--;
								}
								getNewsbListFromDB(isLoadMore);
							}
						}
					} else {
						// Here the page is rolled back for any page above 1; a refresh is already
						// at 1, so it stays there.
						if (startIndex > 1) {
							startIndex--;
						}
						getNewsbListFromDB(isLoadMore);
						footerLayout.setVisibility(View.GONE);
					}
					// 无论成功失败，结束下拉刷新和底部加载进度
					isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
					loadProgressBar.setVisibility(View.GONE);
					isLoading = false;
				}
			}, request,moduleType);

		} catch (Exception e) {
			LogManager.logEx(e);

		}

	}

	// 获取数据库的列表方法
	private List<NewsbListBean> getNewsbListFromDB(boolean isLoadMore) {
		// Database rows always go through the refresh path and replace the adapter contents,
		// whatever isLoadMore is; an empty or failed read leaves the current rows in place.
		List<NewsbListBean> beans = new ArrayList<NewsbListBean>();
		try {
			String categoryId = "0";
			if (bean != null) {
				categoryId = bean.getCategoryID();
				if (StringUtil.isNullOrEmpty(categoryId)) {
					categoryId = "0";
				}
			}
			beans = NewsbListManager.getNewsListFromDB(getActivity(),
					StringUtil.convertToInt(categoryId, 0),moduleType);

			if (beans != null && beans.size() > 0) {
				dealListDate(IS_REFRESH, beans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	/*
	 * isLoadMore :false-刷新 true-加载更多
	 */
	private void dealListDate(boolean isLoadMore, List<NewsbListBean> beans) {
		try {
			// Load more appends to the adapter's existing list; refresh swaps in the new list and
			// attaches the adapter to the list view.
			if (isLoadMore) {
				mAdapter.getNewsList().addAll(beans);
			} else {
				mAdapter.setNewsList(beans);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取轮换图片
	private void getGetCarouselFormServer() {
		try {
			JSONObject request = new JSONObject();
			request.put("ecid", "YOUR_ECID");
			String categoryId = "0";
				if (bean != null) {
					categoryId = bean.getCategoryID();
					if (StringUtil.isNullOrEmpty(categoryId)) {
						categoryId = "0";
					}
				}
				// The task below gets the id through Integer.parseInt, so a non-numeric id throws
				// there, the catch only logs it and no carousel request is sent.
				request.put("categoryid", StringUtil.convertToInt(categoryId, 0));

			new GetCarouselFromServerTask().execute(new CallBack() {
				public void doCallBack(Object result) {
					Message m = new Message();
					// The carousel is reloaded from the database only when the server returned at
					// least one item, and hidden otherwise.
					if (result != null && ((List<CarouselBean>) result).size() > 0) {

						m.what = HANDLER_NEWSB_CAROUSEL_MESSAGE;
					} else {

						m.what = HANDLER_NEWSB_NO_CAROUSEL_MESSAGE;

					}
					// The callback only posts a message; every header change happens in mHandle.
					mHandle.sendMessage(m);

				}
			}, getActivity(), request,moduleType,Integer.parseInt(categoryId));
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("newsb", "lastItemIndex=" + lastItemIndex + "   lastIndex="
				+ mAdapter.getCount());
		// Auto-loads only when scrolling has stopped, the visible range has reached the end of the
		// news rows, more pages exist and no load is running; going through the footer click means
		// both paths share the isLoading guard.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItemIndex >= mAdapter.getCount() && hasMore && !isLoading) {
			footerLayout.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_footer_content:
			// Ignores taps while a request is in flight, so no page is requested twice.
			if (isLoading) {
				break;
			}
			loadProgressBar.setVisibility(View.VISIBLE);
			getNewsListFormService(IS_LOAD_MORE);//true
			break;

		}

	}

	private void showTost(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Forwards to the adapter, so it needs onCreateView to have run and created mAdapter first.
	 */
	public void updateExploreNum(int msgId, int exploreNum) {
		mAdapter.updateExploreNum(msgId, exploreNum);
	}
}
