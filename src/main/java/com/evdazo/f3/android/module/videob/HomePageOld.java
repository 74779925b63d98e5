/*
 * Shows one module's video list in a pull-to-refresh ListView. It first fills the list from the
 * local database, and when Constants.hasUpdate reports false for moduleType it starts a page-1
 * server refresh 200 ms later. Background tasks report through CallBack objects that post messages
 * to the shared handler, which updates the adapter, footer, empty-text layout and refresh spinner.
 * The footer loads the next page using pageIndex. Opening an item or a popup entry starts another
 * activity and registers a receiver that patches the list from the first matching broadcast and
 * then unregisters itself.
 */
package com.evdazo.f3.android.module.videob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.module.videob.videobactivity.VideoHistoryLikeActivity;
import com.evdazo.f3.android.module.videob.viewholder.VideoListViewHolder;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageOld extends UI implements AdapterView.OnItemClickListener ,ShareCommonDialog.UpdatePointListen{
	/**
	 * Action that UpVideoDataBroadcast filters on after an item is opened, so the details screen
	 * can send back an edited entity.
	 */
	public static final String BROADCAST_ACTION_UPDATA = "BROADCAST_ACTION_UPDATA";
	/** 下拉刷新控件 */
	private PullToRefreshListView pullToRefresh = null;
	/** ListView列表 */
	private ListView listView = null;

	/** 上拉加载更多布局控件 */
	private View footerLayout;
	/** 加载更多数据进度条 */
	private View loadProgressBar;
	/** 每次上拉加载更多的视频数量 */
	private int GET_VIDEO_NUM = 10;

	private RelativeLayout videoLayout;

	private ImageView mTopRightiv;

	InputMethodManager imm;
	AdapterView.AdapterContextMenuInfo info;
	private ShareCommonDialog mShareDialog;

	View footerView = null;
	/** 视频列表adapter */
	private VideoListAdapter adapter = null;
	/** 视频列表条目List */
	private List<VideoListItem> itemList = null;
	/** 用于消息处理的变量 */
	private final int HANDLER_VIDEO_LIST_MESSAGE = 3;
	/** Home页获取直播数据成功 */
	private final int GET_LIVE_VIDEO_SUCESS = 4;
	/** Home页获取直播数据失败 */
	private final int GET_LIVE_VIDEO_FAIL = 5;

	/**
	 * The handler reloads the list from the database on DELETE_VIDEO_SUCCESS and only shows a
	 * message on DELETE_VIDEO_FAIL.
	 */
	private final int DELETE_VIDEO_SUCCESS = 6;
	private final int DELETE_VIDEO_FAIL = 7;

	public final int UPDATE_SUCCESS = 8;
	public final int UPDATE_FAIL = 9;
	public final int UPDATE_VIDEO_INFO = 10;

	/** 获取更多数据成功 */
	public final int GET_MORE_VIDEO_SUCESS = 11;
	/** 获取更多数据失败 */
	public final int GET_MORE_VIDEO_FAIL = 12;

	/**
	 * Makes the handler show textLayout, the empty-list text.
	 */
	public final int GET_LIVE_VIDEO_ZERO = 17;
	/**
	 * Holds the "info" value of the last load-more response; addMoreVideosToList appends rows only
	 * when it is a JSONArray.
	 */
	public Object videoJsonArrayFromServer;
	/**
	 * Written by the load-more callback before it posts a message, and read later by the handler
	 * cases.
	 */
	private JSONObject jsonObjectFromServer;
	/**
	 * True while the pull spinner shows; the handler ends the spinner and clears this after any
	 * message.
	 */
	protected boolean isRefreshing;
	/**
	 * Copied from the response's "hasmore" field on a full load or a load-more.
	 */
	public boolean hasMoreVideoFlag;
	private String mShareUrl;
	
	private View textLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_videob_homepage);
		super.onCreate(savedInstanceState);
		// The video table must exist before initVideoListById reads this module's rows from the
		// database.
		DataBaseBean.createVideoTable(moduleType, new DataBaseHelper(this)
		.getWritableDatabase());
		mQQBaseUiListener = new QQBaseUiListener();
		videoLayout = (RelativeLayout) findViewById(R.id.videolist_root);
		textLayout = videoLayout.findViewById(R.id.textView_bg);
		pullToRefresh = (PullToRefreshListView) videoLayout
				.findViewById(R.id.pullable_scroll);
		listView = pullToRefresh.getRefreshableView();
		listView.setDivider(null);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(this);
		mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
		mTopRightiv.setVisibility(View.VISIBLE);
		mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
		mTopRightiv.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				createPopWindow().showAsDropDown(getTitleBar(), 2000, 0);
			}
		});
		View footerView = LayoutInflater.from(this).inflate(
		R.layout.module_videob_list_footer, null);
		// Added as not selectable, so taps on the footer never reach onItemClick; only
		// footerLayout's click listener loads more.
		listView.addFooterView(footerView, null, false);

		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
					@Override
					public void onRefresh() {
						isRefreshing = true;
						getVideoListFromServer();
					}
				});
		initVideoListById();
		registerWeixinShareReceiver();
	}

	/**
	 * 初始化列表数据
	 * 
	 */
	private void initVideoListById() {
		// On a reload, clears the current rows and hides the footer before the database is read
		// again.
		if (adapter != null && adapter.getCount() != 0) {
			adapter.getVideoList().clear();
			adapter.notifyDataSetChanged();
			footerLayout.setVisibility(View.GONE);
		}
		initVideoList();
		// The refresh runs only when no update is recorded for this module; it shows the spinner
		// and calls the same listener a pull would.
		if (!Constants.hasUpdate(this, moduleType)) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					pullToRefresh.setRefreshing();
					pullToRefresh.getOnRefreshListener().onRefresh();
					isRefreshing = true;
				}
			}, 200);
		}
	}

	private void initVideoList() {
		// The adapter must exist first, because setVideoList calls adapter.setVideoList and
		// notifyDataSetChanged.
		adapter = new VideoListAdapter(this);
		itemList = setVideoList();
		adapter.setVideoList(itemList);
		listView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	protected void initLiveVideoListData(JSONObject res) {
		try {
			itemList = new ArrayList<VideoListItem>();
			adapter = new VideoListAdapter(this);
			Object infoArray = res.get("info");
			if (infoArray instanceof JSONArray) {
				hasMoreVideoFlag = res.getBoolean("hasmore");
				itemList = parseInfoArrayToGetVideoList((JSONArray) infoArray);
			}
			adapter.setVideoList(itemList);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads this module's rows from the database. It hands them to the adapter only when there is
	 * at least one row, but always returns the list.
	 */
	private List<VideoListItem> setVideoList() {
		List<VideoListItem> itemList = (ArrayList<VideoListItem>) VideoListManager
				.getVideoListFromDB(this, moduleType);
		if(itemList.size() > 0) {
			adapter.setVideoList(itemList);
		}
		adapter.notifyDataSetChanged();
		return itemList;
	}

	@SuppressWarnings("unchecked")
	private void addMoreVideosToList(JSONObject object) {
		try {
			if (videoJsonArrayFromServer instanceof JSONArray) {
				JSONArray infoArray = jsonObjectFromServer.getJSONArray("info");
				List<VideoListItem> itemlist = parseInfoArrayToGetVideoList(infoArray);
				adapter.getVideoList().addAll(itemlist);
				adapter.notifyDataSetChanged();
				loadProgressBar.setVisibility(View.GONE);
				hasMoreVideoFlag = jsonObjectFromServer.getBoolean("hasmore");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for page 1; prepareJSONObjectToGetVideoList(1) also resets pageIndex to 1. A non-null
	 * result is posted as the item list, and a null result as GET_LIVE_VIDEO_FAIL.
	 */
	private void getVideoListFromServer() {
		new GetVideoListFromServerTask().execute(
				new CallBack() {
					@Override
					public void doCallBack(Object result) {
						if (result != null) {
							Message msg = new Message();
							msg.obj = result;
							msg.what = HANDLER_VIDEO_LIST_MESSAGE;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(GET_LIVE_VIDEO_FAIL);
						}
					}
				}, this, prepareJSONObjectToGetVideoList(1),
				Integer.valueOf(moduleType));
	}

	@SuppressWarnings("unchecked")
	private List<VideoListItem> parseInfoArrayToGetVideoList(JSONArray infoArray) {
		List<VideoListItem> itemlist = new ArrayList<VideoListItem>();
		try {
			for (int i = 0; i < infoArray.length(); i++) {
				itemlist.add(VideoListManager.parseJson(infoArray
						.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemlist;
	}

	/**
	 * Last page loaded: 1 after a refresh, then raised by one for each non-null load-more
	 * response. After a refresh, load-more asks for 2, and on success pageIndex becomes 2.
	 */
	int pageIndex = 1;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_VIDEO_LIST_MESSAGE:
				List<VideoListItem> itemList = (List<VideoListItem>) msg.obj;
				// An empty server result leaves the rows already on screen, such as those from the
				// database.
				if (itemList.size() > 0) {
					adapter.setVideoList(itemList);
					adapter.notifyDataSetChanged();
				}
				// The footer appears only for a full page. With GET_VIDEO_NUM 10, 10 items show it
				// and 7 hide it.
				if (itemList.size() >= GET_VIDEO_NUM) {
					footerLayout.setVisibility(View.VISIBLE);
				} else {
					footerLayout.setVisibility(View.GONE);
				}
				
				break;
				// Home页获取直播数据成功
				case GET_LIVE_VIDEO_SUCESS:
					initLiveVideoListData(jsonObjectFromServer);
					if (isRefreshing) {
						pullToRefresh.onRefreshComplete();
						isRefreshing = false;
					}
					textLayout.setVisibility(View.GONE);
					break;
				// Home页获取直播数据失败
				case GET_LIVE_VIDEO_FAIL:
					// Shows a toast only when the network is down; other failures just hide the
					// empty-text layout.
					if (!NetUtils.isNetworkAvailable(HomePageOld.this)) {
						EasyToast.showShort(R.string.global_failed_network);
					}
					textLayout.setVisibility(View.GONE);
					break;
				case DELETE_VIDEO_SUCCESS:
					initVideoListById();
					break;
				case DELETE_VIDEO_FAIL:
					showMsg("删除视频失败");
					break;
				case UPDATE_SUCCESS:
					showMsg("保存成功");
					initVideoListById();
					break;
				case UPDATE_FAIL:
					showMsg("修改失败，请稍后重试");
					break;
				case GET_MORE_VIDEO_SUCESS:
					addMoreVideosToList(jsonObjectFromServer);
					break;
				case GET_MORE_VIDEO_FAIL:
					loadProgressBar.setVisibility(View.GONE);
					showMsg("获取更多视频失败");
					break;
				case GET_LIVE_VIDEO_ZERO:
					textLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			// Runs after every message, failures included, so the spinner never stays open.
			if (isRefreshing) {
				pullToRefresh.onRefreshComplete();
				isRefreshing = false;
			}
		};
	};

	/**
	 * Shows the footer's progress bar, then requests page pageIndex + 1; the handler hides the bar
	 * on success or failure.
	 */
	private void loadMore() {
		loadProgressBar.setVisibility(View.VISIBLE);
		new GetMoreVideoListTask().execute(
				new CallBack() {
					@Override
					public void doCallBack(Object result) {
						jsonObjectFromServer = (JSONObject) result;
						try {
							if (jsonObjectFromServer != null) {
								// Only a non-null response advances the page, so after a failed
								// request the next tap asks for the same page again.
								pageIndex++;
								videoJsonArrayFromServer = jsonObjectFromServer
										.get("info");
								handler.sendEmptyMessage(GET_MORE_VIDEO_SUCESS);
							} else {
								handler.sendEmptyMessage(GET_MORE_VIDEO_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, prepareJSONObjectToGetVideoList(0),
				Integer.valueOf(moduleType));
	}

	/**
	 * type为0时请求下一页，否则从第一页重新请求
	 */
	private JSONObject prepareJSONObjectToGetVideoList(int type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("videotype", 0);
			jsonObject.put("size", GET_VIDEO_NUM);
			if (type == 0) {
				// pageIndex is not changed here; it advances only in loadMore's callback once a
				// response arrives.
				jsonObject.put("pageindex", pageIndex + 1);
				jsonObject.put("size", GET_VIDEO_NUM);
				// 与刷新同序，下一页才能接上
				jsonObject.put("ordertype", "desc");
			} else {
				// Any type other than 0 restarts paging from page 1.
				pageIndex = 1;
				jsonObject.put("pageindex", pageIndex);
				jsonObject.put("size", GET_VIDEO_NUM);
				jsonObject.put("ordertype", "desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private PopupWindow createPopWindow() {
		View view = View.inflate(this, R.layout.module_videob_home_popup_view,
				null);

		// A new focusable popup is built on each click of the title-bar button.
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Both entries open the same activity, and isLike chooses between the liked list
				// and the play history.
				Intent intent = new Intent(HomePageOld.this, VideoHistoryLikeActivity.class);
				switch (v.getId()) {
				case R.id.ll_video_like:
					intent.putExtra("isLike", true);
					break;
				case R.id.ll_video_play_history:
					intent.putExtra("isLike", false);
					break;
				}
				HomePageOld.this.startActivityForResult(intent, 202); 
//将需要更新的视频信息动作注册广播								
								UpDataVideoDataBroadcast receiver = new UpDataVideoDataBroadcast();
								IntentFilter filter2 = new IntentFilter();
								filter2.addAction("HomePageUpData");
								registerReceiver(receiver, filter2);

			}

		};

		 view.findViewById(R.id.ll_video_like).setOnClickListener(clickListener);
		 view.findViewById(R.id.ll_video_play_history).setOnClickListener(clickListener);

		return popupWindow;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		// The row's tag holds its VideoListViewHolder, and mData is the item bound to that row.
		VideoListViewHolder holder = (VideoListViewHolder) view.getTag();
		intent.putExtra("entity", holder.mData);
		startActivityForResult(intent,VideobConstant.jumpDetails);
//将需要更新的视频信息动作注册广播
		UpVideoDataBroadcast upVideoDataBroadcast = new UpVideoDataBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(HomePageOld.BROADCAST_ACTION_UPDATA);
		registerReceiver(upVideoDataBroadcast, filter);
	}

	public void onShare(VideoListItem entity) {
		showShareDialog(entity);
	}

	private void showShareDialog(VideoListItem entity) {
		// A dialog opens only when the entity exists and has both a share URL and a video name;
		// empty text fields go through isStrEmptyInit.
		if (entity != null && !StringUtil.isNullOrEmpty(entity.shareurl)) {
			String shareUrl = entity.shareurl;
			if (entity == null || StringUtil.isNullOrEmpty(entity.videoname)){
				return;
			}
			mShareDialog = getShareDialog(StringUtil.isStrEmptyInit(entity.videoname),
					StringUtil.isStrEmptyInit(entity.description),StringUtil.isStrEmptyInit(entity.iconurl),
					StringUtil.isStrEmptyInit(shareUrl), 
					6);
			mShareDialog.setCallBack(mShareItemClickListener);
			mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(shareUrl));
			mShareDialog.setQqShareListener(mQQBaseUiListener);
			mShareDialog.setUpdateListen(this);
			mShareDialog.show();
		}
	}
	
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int item) {
		}
	};
	
	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
	}
	
	
	/**
	 * Swaps in the entity sent back from the details screen for the row with the same videoid,
	 * redraws, and unregisters so each registration handles one broadcast.
	 */
	public class UpVideoDataBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			VideoListItem entity = (VideoListItem) intent.getSerializableExtra("entity");
			adapter.replaceEntity(entity);
			adapter.notifyDataSetChanged();
			unregisterReceiver(this);
		}
	}
	
	public class UpDataVideoDataBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no isRefresh extra, nothing reloads and the receiver still unregisters.
			boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
			if (isRefresh) {
				itemList = setVideoList();				
				adapter.addNewVideoList(itemList);
				adapter.notifyDataSetChanged();
			}
			unregisterReceiver(this);
		}
	}
	
}
