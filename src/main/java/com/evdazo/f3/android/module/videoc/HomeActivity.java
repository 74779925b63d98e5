/*
 * Shows one video entry's details and its list of audio tracks, and plays those tracks through a
 * Player. LoadDate fetches the entry from the server, flags tracks already stored as MP3 files,
 * fills the adapter and header, and loads track 0 into the info labels and url without playing it.
 * Playback state is kept in currentState, currentPlayPostion and thisClickPosition, and also in
 * HomePageAdapter's static currentPlayItem and buttonMap. play() toggles between starting and
 * pausing, so initPlayer must set url first. List rows reach back through the handler:
 * PLAYANIMATION is sent first, then PLAYONEVIDEO 200 ms later.
 */
package com.evdazo.f3.android.module.videoc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.APIClient;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.ErrorLoading;
import com.evdazo.f3.android.util.FileDownLoad;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690588.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends UI implements View.OnClickListener ,Player.OnErrorCallBack{
	private boolean isLoading = false;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private List<VideoBean.Catalog> catalogs;
	private HomePageAdapter adapter;
	private View headerView;
	private TextView videoDescr;
	private TextView videoName;
	private Button play_pause_btn,next_btn;
	private ImageView videoImg,icon_animation,videoImage;
	private VideoBean bean;
	private VideoBean currentBean;
	/**
	 * Track address the next play() uses; it is set only by initPlayer.
	 */
	String url;
	private String videocId;
	/**
	 * -1 means no list row has been played yet. play() turns -1 into 0, because the track loaded
	 * at start is catalog 0.
	 */
	private int currentPlayPostion=-1;
	/**
	 * Row most recently tapped or advanced to. It can differ from currentPlayPostion until play()
	 * runs.
	 */
	private int thisClickPosition=-1;
	private Player player;
	private ProgressBar music_seekBar ;
	private ProgressDialog dialog;
	private static final int PAUSE=100,PLAY=101;
	/**
	 * Static, so it outlives an instance; initViews resets it to PAUSE. PAUSE means the next
	 * play() starts playback, and PLAY means the next play() pauses.
	 */
	private static int currentState;
	/**
	 * Public message codes so HomePageAdapter rows can post them to getHandler().
	 */
	public static final int PLAYONEVIDEO=102;
	public static final int PLAYANIMATION=103;
	private TextView duration, author,catalogName;
	private ErrorLoading errorLoading;
	public Handler getHandler() {
		
		return handler;
	}
	/**
	 * True when play() comes from the play/pause button. The PLAY branch then moves
	 * thisClickPosition to the playing row, so that row's button is the one reset.
	 */
	private boolean directly=true;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYONEVIDEO:
				directly=false;
				VideoBean.Catalog bean=(VideoBean.Catalog) msg.obj;
				thisClickPosition=msg.arg1;
				initPlayer(bean);
				LogManager.d("thisClickPosition-->"+thisClickPosition+"----currentPlayPostion---->"+currentPlayPostion);
				// Tapping the row that is already playing keeps PLAY, so play() pauses it. Any
				// other tap forces PAUSE, so play() starts the tapped track. Example: row 2
				// playing, tap row 2 and it pauses; tap row 3 and row 3 starts.
				if(thisClickPosition==currentPlayPostion&&currentState==PLAY){
					if(adapter!=null) {adapter.resetBtnStatus();}
					currentState=PLAY;
					
				}else {
					 currentState=PAUSE;
				}
				currentPlayPostion=thisClickPosition;
				play();
				
				break;
			case PLAYANIMATION:
				Point p=(Point) (msg.obj);
				// No animation when the playing row is tapped to pause it. Example:
				// currentPlayPostion 2, state PLAY, arg1 2 gives no animation; arg1 4 animates.
				if(currentState==PAUSE||(msg.arg1!=currentPlayPostion&&currentPlayPostion!=-1)){
					startAnimation(p);
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mainLayout is assigned before super.onCreate, and ErrorLoading in initViews is built
		// on it.
		setContentView(R.layout.module_videoc_homepage);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		super.onCreate(savedInstanceState);
		initParams();
		initViews();
		LoadDate(true);
	}
	private void initParams() {
		try {
			// The id is sent with every detail request made by LoadDate.
			videocId=getIntent().getStringExtra("videocid");
		} catch (Exception e) {
			LogManager.d(HomeActivity.class,"videocId是空的");
		}
	}
	private void initViews() {
		// Shown by play() while a track prepares and dismissed by onPrepareWell. It cannot be
		// cancelled, but Back stops the player.
		dialog = new ProgressDialog(this,R.style.mydialog);
		dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		dialog.setCancelable(false);
		dialog.setMessage("准备资源中，请稍后。。。");
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				 // Only the first Back event acts, and returning true swallows every key while the
				 // dialog is up.
				 if (keyCode == KeyEvent.KEYCODE_BACK
	                        && event.getRepeatCount() == 0) {
	                	player.stop();
	                	HomeActivity.this.dialog.dismiss();
	                 
	                }
				 return true;
			}
		});
		tbSetBarTitleText("内容详情");
		headerView=LayoutInflater.from(this).inflate(R.layout.module_videoc_home_header, null);
		music_seekBar=(ProgressBar) findViewById(R.id.music_seekBar);
		videoImage=(ImageView) headerView.findViewById(R.id.videoImage);
		videoDescr=(TextView) headerView.findViewById(R.id.videoDescr);
		videoName=(TextView) headerView.findViewById(R.id.videoName);
		play_pause_btn=(Button) findViewById(R.id.play_pause_btn);
		next_btn=(Button) findViewById(R.id.next_btn);
		videoImg=(ImageView) findViewById(R.id.videoImg);
		icon_animation=(ImageView) findViewById(R.id.icon_yinfu);

		catalogName= (TextView) findViewById(R.id.catalogName);
		author= (TextView) findViewById(R.id.author);
		duration= (TextView) findViewById(R.id.duration);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Only pull-down refreshes. The pull-up callback just ends the refresh.
		pullToRefreshListView.setMode(PullToRefreshBaseNew.Mode.PULL_DOWN_TO_REFRESH);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.addHeaderView(headerView,null,false);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				isLoading=true;
				LoadDate(true);
			}
			@Override
			public void onPullUpToRefresh() {
				isLoading=true;
				pullToRefreshListView.onRefreshComplete();
			}
		});
		catalogs=new ArrayList<VideoBean.Catalog>();
		// Starts with an empty list; setBeans swaps in the loaded list.
		adapter=new HomePageAdapter(catalogs, this,screenHeight);
		mListView.setAdapter(adapter);
		
		play_pause_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		// The player drives music_seekBar, and this activity receives its onComplete,
		// onPrepareWell and errorCallBack calls.
		player=new Player(music_seekBar, this);
		currentState=PAUSE;
		player.setOnComplete(this);
		
		// Retry hides the error view and reloads with the loading indicator.
		errorLoading = new ErrorLoading(mainLayout,
				HomeActivity.this, new ErrorLoading.CallBack() {

					@Override
					public void callBack() {
						errorLoading.hideLoadingView();
						LoadDate(true);
					}
				});
	}
	/**
	 * The isLoading parameter hides the field of the same name and only decides whether onStart
	 * shows the loading indicator. On success, the parsed list replaces catalogs, gets cache
	 * flags, goes to the adapter, and fills the header and labels. A parse exception shows the
	 * same error view as a network failure.
	 */
	protected void LoadDate(boolean isLoading) {
		InVideocBean request = new InVideocBean();
		request.setVideoId(videocId);
		APIClient.get(Constants.Videoc.MODULE_VIDEOC_DETAIL, request, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				if (isLoading)
					showLoading();
			};
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogManager.d("content--->"+content);
				try {
					OutVideoBean response = JSON.parseObject(content,
							OutVideoBean.class);
					if (response.isSuccess()) {
						LogManager.d(HomeActivity.class, "response--->"+response.toString());
						// After setBeans, the activity and the adapter hold the same list object.
						catalogs=response.getBean().getCatalogList();
						catalogs=isMusicCache(catalogs);
						adapter.setBeans(catalogs);
						adapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
						bean= response.getBean();
						initDetails();
						// An empty catalog list makes get(0) throw, and the catch turns that into
						// the error view.
						initPlayer(bean.getCatalogList().get(0));
					} else {
						showToast(response.getMsg());
					}
				} catch (Exception e) {
					errorLoading.showLoadingView();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				errorLoading.showLoadingView();
			}

		});
	}
	/**
	 * A track counts as cached when a file named by the MD5 of its url plus ".mp3" exists in
	 * VIDEOC_MP3_FILE. play() looks up the same name. The flags are set in place and the same list
	 * is returned.
	 */
	protected List<VideoBean.Catalog> isMusicCache(List<VideoBean.Catalog> catalogs) {
		for (int i = 0; i < catalogs.size(); i++) {
			VideoBean.Catalog bean = catalogs.get(i);
			File file = new File(Constants.VIDEOC_MP3_FILE, StringUtil.toMD5(bean.getVideoUrl())+".mp3");
			if (file.exists()) {
				bean.setCache(true);
			} else {
				bean.setCache(false);
			}
		}
		return catalogs;
	}
	/**
	 * Only updates the labels and url; playback starts in play(). A null catalog changes nothing,
	 * and a non-numeric duration throws NumberFormatException.
	 */
	protected void initPlayer( VideoBean.Catalog catalog) {
		if(catalog!=null){
			duration.setText("时长："+Util.getTime(Integer.parseInt(catalog.getVideoDuration())));
			author.setText("作者："+catalog.getAuthor());
			catalogName.setText(catalog.getCatalogName());
			url=catalog.getVideoUrl();
		}
		
	}
	/**
	 * The same image goes to both the list header and videoImg.
	 */
	protected void initDetails() {
		if(bean!=null){
			videoDescr.setText(bean.getVideoDescr());
			videoName.setText(bean.getVideoName());
			if(!TextUtils.isEmpty(bean.getVideoImageUrl())){
				ImageLoader.getInstance().displayImage(bean.getVideoImageUrl(), videoImage);
				ImageLoader.getInstance().displayImage(bean.getVideoImageUrl(), videoImg);
			}
		}		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.play_pause_btn:
			directly=true;
			play();
			break;
		case R.id.next_btn://下一首或者顺序播放
			directly=false;
			playNext();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Example with 5 tracks: at position 4 it shows the last-track toast. At -1 with fewer than 2
	 * tracks it also stops. At -1 with 3 tracks it jumps to index 1, since index 0 is already
	 * loaded. At 2, row 2 gets the play icon and both positions become 3. State is forced to PAUSE
	 * so play() starts the new track instead of pausing.
	 */
	private void playNext() {
		//根据播放的位置来设置
		if(currentPlayPostion==catalogs.size()-1
				||(currentPlayPostion==-1&&catalogs.size()<2)){
			showToast("已经是最后一首了");
		}else{
			LogManager.d("playNext");
			if(currentPlayPostion!=-1){
				adapter.setItemPlayOrStopStatus(currentPlayPostion,1);
				currentPlayPostion=currentPlayPostion+1;
				thisClickPosition=thisClickPosition+1;
			}
			if(currentPlayPostion==-1){//在详情界面，点击下一首。
				initPlayer(catalogs.get(1));
				currentPlayPostion=1;
				thisClickPosition=1;
			}else{
				initPlayer(catalogs.get(currentPlayPostion));
			}
			currentState=PAUSE;
			LogManager.d("playNext3");
		    play();
		}
	}
	/**
	 * The PAUSE branch prefers the local MP3, then streams when online. On Wi-Fi it also downloads
	 * the file under the name isMusicCache looks for.
	 */
	private void play() {
		switch (currentState) {
		case PAUSE:
			dialog.show();
			
			
			File file = new File(Constants.VIDEOC_MP3_FILE, StringUtil.toMD5(url)+".mp3");
			if (file.exists()) {
				//如果文件存在，水播放本地
				player.playFile(file.getAbsolutePath());
			} else {
				if(Engine.hasInternet(this)){
					player.playUrl(url);
					if(Engine.hasWifiInternet(this)){//wifi网络，缓存文件
						showToast("wifi网络，开启自动缓存");
						final String filaname=Constants.VIDEOC_MP3_FILE+StringUtil.toMD5(url)+".mp3";
						final String mp3Url=url;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The download runs on its own thread while the same url also
								// streams; the url is taken with the name, so a track switch
								// before the thread runs cannot mix them.
								FileDownLoad.downloadFile(mp3Url, filaname,null);	
							}
						}).start();
					}else{//3G网络，在线播放
						showToast("3G网络，采用在线播放");
					}
				}else{
					// Breaking here leaves currentState at PAUSE and every button unchanged, so
					// the next press tries again.
					showToast("网络异常");
					dialog.dismiss();
					break;
				}
			}
			HomePageAdapter.currentPlayItem=currentPlayPostion;
			play_pause_btn.setBackgroundResource(R.drawable.module_videoc_stop);
			LogManager.d("file.getAbsolutePath()----->"+file.getAbsolutePath());
			currentState=PLAY;
			if(currentPlayPostion==-1){//跳转到这界面,直接播放第一首
				currentPlayPostion=0;
				thisClickPosition=0;
				HomePageAdapter.currentPlayItem=0;
			}
			LogManager.d("currentPlayPostion-->"+currentPlayPostion);
			if(adapter!=null) adapter.setItemPlayOrStopStatus(thisClickPosition,0);
			
			break;
		// currentPlayItem is set to -1 first, so resetBtnStatus gives every stored row the play
		// icon.
		case PLAY:
			//暂停时。要把上次点击或者正在播放的重置回初始态
			HomePageAdapter.currentPlayItem=-1;
			play_pause_btn.setBackgroundResource(R.drawable.module_videoc_play_no_circle);
			player.pause();
			currentState=PAUSE;
			adapter.resetBtnStatus();
			if(directly){
				thisClickPosition=currentPlayPostion;
			}
			// A row is updated only when one is known; -1 skips it.
			if(adapter!=null&&thisClickPosition!=-1) adapter.setItemPlayOrStopStatus(thisClickPosition,1);
			if(player!=null) {
				player.resetProgress();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Assigned in onCreate before super.onCreate and used as the container for ErrorLoading.
	 */
	RelativeLayout mainLayout;
	/**
	 * The note icon is placed at the tapped button's y, passed through DensityUtil.px2dip, then
	 * slides down by screenHeight over 1000 ms and hides when the slide ends.
	 */
	private void startAnimation(Point point) {
		setLayoutY(icon_animation,DensityUtil.px2dip(this,  point.y));
		icon_animation.setVisibility(View.VISIBLE);
		final TranslateAnimation translateAnimation=new TranslateAnimation(point.x,point.x,0,screenHeight);
		translateAnimation.setDuration(1000);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				icon_animation.setVisibility(View.INVISIBLE);
			}
		});
		icon_animation.startAnimation(translateAnimation);
	}

	/**
	 * Builds new RelativeLayout params from the view's current ones. The left and top margins are
	 * x and y, and the right and bottom margins are x plus width and y plus height.
	 */
	public void setLayout(View view,int x,int y){
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x+margin.width, y+margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
   }
	/**
	 * Same as setLayout but keeps the left and right margins and changes only the top.
	 */
	public void setLayoutY(View view,int y){
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, y, margin.rightMargin, y+margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
   }
	@Override
	protected void onDestroy() {
		if(player!=null) player.stop();
		// The adapter's static button map and playing row are cleared so a later instance starts
		// without stale rows.
		HomePageAdapter.buttonMap.clear();
		HomePageAdapter.currentPlayItem=-1;
		super.onDestroy();
	}

	@Override
	public void errorCallBack() {
		LogManager.d("资源出错");
	}
	@Override
	public void onComplete() {
		LogManager.d("onComplete--currentplay->"+currentPlayPostion);
		if(adapter!=null) {
			HomePageAdapter.currentPlayItem=-1;
			adapter.setItemPlayOrStopStatus(currentPlayPostion,1);
		}
		currentState=PAUSE;
		play_pause_btn.setBackgroundResource(R.drawable.module_videoc_play_no_circle);
	}
	@Override
	public void onPrepareWell() {
		if(dialog!=null) dialog.dismiss();
	}
}
