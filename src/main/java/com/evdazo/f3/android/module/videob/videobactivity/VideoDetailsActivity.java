/*
 * Plays one video list item on a detail screen with an inline player, a landscape full-screen
 * mode, and like, collect and share actions. The item arrives as the serializable "entity" intent
 * extra. initUIResource inflates the layout, then runs initView, initListener and initData in that
 * order. The video path is set at once while an advert request runs, and startPlay (from the
 * advert view's notify callback) or advertError reveals and starts the player. A Timer posts
 * UPDATE_PROGRESS each second to the handler, which refreshes the seek bar on the UI thread, and a
 * delayed MENU_HIDE hides the controls. The possibly updated entity is returned through setResult
 * on finish and broadcast on destroy.
 */
package com.evdazo.f3.android.module.videob.videobactivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.VideoView;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobhttp.HttpManager;
import com.evdazo.f3.android.module.videob.view.DetalisView;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690588.android.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared state: mFlags picks the full-screen or inline layout, screenWidth/screenHeight and
 * defaultVideoWidth/defaultVideoHeight hold the boxes that setVideoScale fits the video into, and
 * play_progress carries the position between the Timer thread, the seek bar callbacks and the
 * handler.
 */
public class VideoDetailsActivity extends UI implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,ShareCommonDialog.UpdatePointListen {
	/**
	 * Handler message codes, sent by showMenu (delayed hide) and by UpdateProgress (each tick).
	 */
	private final int MENU_HIDE = 0;//隐藏
	private final int UPDATE_PROGRESS = 1;//更新进度
	public VideoListItem mEntity;
	public int i = 0;
	private boolean playFlag = false;
	/**
	 * Drives UpdateProgress once a second; showMenu cancels any previous timer before creating a
	 * new one, so this field holds at most one running timer, and dissmissMenu and onDestroy
	 * cancel it.
	 */
	private Timer timer;
	private ImageButton mExitBtn;
	
	public TextView mTV_Title;
	ImageView mVideo_Back;
	TextView mVideo_Title;
	private TextView mTitleView;
	LinearLayout mVideo_Top;
	private ImageView mVideo_Start;
	private SeekBar mProcess;
	private RelativeLayout mVideo_Bottom;
	TextView mNowProcessTv;
	TextView mMaxProcessTv;
	private FrameLayout module_videob_framelayout;
	/**
	 * Volatile because the Timer thread reads it in UpdateProgress while the UI thread writes it
	 * from the seek bar callbacks; while true, automatic updates leave the thumb and play_progress
	 * alone.
	 */
	private volatile boolean isFromUserSeek;
	private LinearLayout mVideo_Speed_LL;
	private TextView mVideo_Speed_tv;
	private TextView mVideo_Speed_max_tv;
	private TextView mVideo_Speed_Direction;
	Display display;
	/**
	 * Last seek direction shown; the arrow text is rewritten only when the direction flips.
	 */
	public boolean mNowDirection;
	/**
	 * Delay in milliseconds (6000) between showMenu and the MENU_HIDE message that hides the
	 * controls.
	 */
	private int menu_dissmiss_time = 6 * 1000;
	/**
	 * Size of the inline video frame, captured after the first layout and again on entering full
	 * screen; changeVideoDefault restores the views to this size.
	 */
	int defaultVideoWidth;
	int defaultVideoHeight;
	/**
	 * Static, so the values are shared by every instance of this activity; read in initView and
	 * rewritten in landscape order when full screen starts.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	RelativeLayout video_view;
	public VideoView mVideo;
	public View mVideo_loading;
	/**
	 * The two values mFlags can take.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	int initVideo = 0;
	private static final int REQUEST_LOGIN = 100;
	private ScrollView module_videob_scrollview;
	public TextView mTv_Descripition;
	public TextView mTv_Like;
	public TextView mTv_share;
	public TextView mTv_LikeCount;
	public TextView mTv_LookCount;
	private ImageView module_videob_fullscreen;
	public DetalisView mAdvert;
	public TextView mTv_Collect;
	public ImageView mIv_Collect;
	/**
	 * Starts as SCREEN_DEFAULT; the full-screen button sets SCREEN_FULL and changeVideoDefault
	 * sets it back. onKeyDown, showMenu and setVideoScale all branch on it.
	 */
	public int mFlags=SCREEN_DEFAULT;
	private ImageView iv_video_share;
	private ImageView iv_video_like;
	View vRoot, mVideo_Error;
	PreferencesManager mPreferencesManager;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * Timer thread are handled on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENU_HIDE:
				dissmissMenu();
				break;
				
			case UPDATE_PROGRESS:
				if(!isFromUserSeek){
					// play_progress comes from UpdateProgress, so the thumb follows playback only
					// when the user is not dragging.
					mProcess.setProgress(play_progress);
				}
				// Buffered position in milliseconds: for a 200000 ms video at 35% buffered, 200000
				// * 35 / 100 = 70000.
				int seflSize = mVideo.getDuration()*mVideo.getBufferPercentage()/100;
				mProcess.setSecondaryProgress(seflSize);
				mNowProcessTv.setText(mVideo.getTime(mVideo.getCurrentPosition()));
				break;
			default:
				break;
			}
		}};
	
		
		/**
		 * Handed to the share dialog as its callback; the clicked flag is ignored.
		 */
		private DialogClickListener mShareItemClickListener=new DialogClickListener() {
			
			@Override
			public void onClick(int flag) {
			}
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registers this screen with the app's activity manager and keeps the screen on while
			// the video plays; the layout is built in initUIResource, not here.
			ActivityManager.getActivityManager(this).putActivity(this);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			//QQ分享回调
			mQQBaseUiListener=new QQBaseUiListener();
			
			//初始化广播注册
			registerWeixinShareReceiver();
		}
		
		@Override
		public void initUIResource() {
			super.initUIResource();
			setContentView(R.layout.module_videob_detalis);
			
			// initView must run first: initListener and initData use the view fields it fills and
			// would throw NullPointerException before it.
			initView();
			initListener();
			initData();
			
		}
		private void initListener() {
			//对收藏、点赞和分享添加事件注册器,其他控件已注册点击事件
			findViewById(R.id.module_videob_detalis_ll_collect).setOnClickListener(this);
			mTv_Like.setOnClickListener(this);
			mTv_share.setOnClickListener(this);
			mAdvert.setNotifyListener(new DetalisView.NotifyPlayerListener() {
				
				@Override
				public void notifyPlayer() {
					startPlay();
				}
			});
			mVideo.setVideoControllerListener(new VideoView.VideoControllerListener(){

				@Override
				public void showOrHideController(MotionEvent event) {
					// With the controls hidden, any tap shows them; with them shown, a tap hides
					// them only when it lies between the top bar and the bottom bar. For example,
					// with screenHeight 1080, a 100 px top bar and a 120 px bottom bar, taps with
					// y between 100 and 960 hide the controls.
					if(mVideo_Bottom.getVisibility()!=View.VISIBLE){
						showMenu();
					} else{
						if(event.getY()>mVideo_Top.getHeight()&&event.getY()<screenHeight-mVideo_Bottom.getHeight()){
							dissmissMenu();
						}
					}
				}

				@Override
				public void upDataSpeedText(String SpeedText,boolean direction) {
					// The speed overlay appears while the video view reports a seek gesture and is
					// hidden again by hideSpeedText.
					if(mVideo_Speed_LL.getVisibility()!=View.VISIBLE){
						mVideo_Speed_LL.setVisibility(View.VISIBLE);
					}
					mVideo_Speed_tv.setText(SpeedText);
					if(direction!=mNowDirection){
						mNowDirection=direction;
						// A true direction shows "<<", false shows ">>".
						mVideo_Speed_Direction.setText(mNowDirection?"<<":">>");
					}
				}

				@Override
				public void hideSpeedText() {
					if(mVideo_Speed_LL.getVisibility()!=View.GONE){
						mVideo_Speed_LL.setVisibility(View.GONE);
					}
				}
				
			});
			// Measures the inline frame once after its first layout. The listener removes itself
			// so later layout changes, such as full screen, do not overwrite the default size;
			// removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
			// name.
			module_videob_framelayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
					defaultVideoWidth=module_videob_framelayout.getWidth();
					defaultVideoHeight=module_videob_framelayout.getHeight();
					ViewTreeObserver vto = module_videob_framelayout.getViewTreeObserver();
					if (Build.VERSION.SDK_INT >= 16) {
			            vto.removeOnGlobalLayoutListener(this);
			        } else {
			            vto.removeGlobalOnLayoutListener(this);
			        }
				}
				
			});
		}
		
		public void startPlay() {
			// Posted to the UI thread so it can be invoked from any thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Hides the loading view and the advert, shows the player and controls,
					// reports a look action to the server and records it locally, then starts
					// playback.
					mVideo_loading.setVisibility(View.GONE);
					mAdvert.setVisibility(View.GONE);
					mVideo.setVisibility(View.VISIBLE);
					showMenu();
					video_view.setVisibility(View.VISIBLE);
					module_videob_fullscreen.setVisibility(View.VISIBLE);
					// The look action is the type that DataChange handles as a view: the view flag
					// is set and the play count goes up.
					HttpManager.setVideoAction(VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK, VideoDetailsActivity.this,moduleType);
					//插入数据库
					if(mEntity != null){
					VideoListManager.insertCollectOrLook(VideoDetailsActivity.this, VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK,mEntity, moduleType);
					}
					// initstart is set before start so the video view sees it on this first start.
					mVideo.initstart=true;
					mVideo.start();
					mVideo_Start.setImageResource(R.drawable.videob_player_pause);
				}
			});
		}
		private void initView() {
			mVideo = (VideoView) findViewById(R.id.module_videob_detalis_video);
			
			// Display sizes in pixels for the current orientation, so in portrait the width is the
			// shorter side.
			display = getWindowManager().getDefaultDisplay();
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			
			vRoot=findViewById(R.id.title_bar);
			// The title bar is optional in the layout; its colour comes from the stored
			// preferences.
			if(vRoot!=null) {
				mPreferencesManager=new PreferencesManager(this);
				vRoot.setBackgroundColor(mPreferencesManager.getTitleBgColor());
			}
			mExitBtn = (ImageButton) findViewById(R.id.btn_exit);
			mExitBtn.setOnClickListener(this);
			mTitleView = (TextView) findViewById(R.id.content_tv_title);
			
			module_videob_fullscreen = (ImageView) findViewById(R.id.module_videob_fullscreen);
			module_videob_fullscreen.setOnClickListener(this);
			video_view = (RelativeLayout) findViewById(R.id.module_videob_detalis_video_view);
			mProcess = (SeekBar) findViewById(R.id.module_videob_detalis_process);
			mVideo_Bottom = (RelativeLayout) findViewById(R.id.module_videob_detalis_video_bottom);
			mVideo_Start = (ImageView) findViewById(R.id.module_videob_detalis_start);
			mVideo_Start.setOnClickListener(this);
			mProcess.setOnSeekBarChangeListener(this);
			mVideo_Top = (LinearLayout) findViewById(R.id.module_videob_detalis_video_top);
			mVideo_Back=(ImageView) findViewById(R.id.module_videob_detalis_video_top_back);
			mVideo_Title = (TextView) findViewById(R.id.module_videob_detalis_video_top_title);
			mNowProcessTv=(TextView) findViewById(R.id.module_videob_detalis_tv_nowprocess);
			mMaxProcessTv=(TextView) findViewById(R.id.module_videob_detalis_tv_maxprocess);
			mVideo_Back.setOnClickListener(this);
			mVideo_Speed_LL=(LinearLayout) findViewById(R.id.module_videob_detalis_ll_speed);
			mVideo_Speed_tv=(TextView) findViewById(R.id.module_videob_detalis_tv_speed_nowprocess);
			mVideo_Speed_max_tv=(TextView) findViewById(R.id.module_videob_detalis_tv_speed_maxprocess);
			mVideo_Speed_Direction=(TextView)findViewById(R.id.module_videob_detalis_tv_speed_direction);
			module_videob_framelayout = (FrameLayout)findViewById(R.id.module_videob_framelayout);
			module_videob_scrollview = (ScrollView)findViewById(R.id.module_videob_scrollview);
			mIv_Collect=(ImageView) findViewById(R.id.module_videob_detalis_iv_collect);
			mTv_Collect=(TextView) findViewById(R.id.module_videob_detalis_tv_collect);
			iv_video_like = (ImageView) findViewById(R.id.iv_video_like);
			iv_video_share = (ImageView) findViewById(R.id.iv_video_share);
			iv_video_like.setOnClickListener(this);
			iv_video_share.setOnClickListener(this);
			
			mTv_Descripition = (TextView) findViewById(R.id.module_videob_detalis_tv_description);
			mTv_Like=(TextView) findViewById(R.id.module_videob_detalis_tv_like);
			mTv_share=(TextView) findViewById(R.id.module_videob_detalis_tv_share);
			mTv_LikeCount = (TextView) findViewById(R.id.module_videob_detalis_tv_likecount);
			mTv_LookCount = (TextView) findViewById(R.id.module_videob_detalis_tv_lookcount);
			mTV_Title = (TextView) findViewById(R.id.module_videob_detalis_tv_title);
			mAdvert=(DetalisView) findViewById(R.id.module_videob_detalis_vp_advert);
			mVideo_loading=findViewById(R.id.module_videob_detalis_videoloading);
			mVideo_Error=findViewById(R.id.module_videob_detalis_videoloading_error);
		}
		
		/**
		 * The "entity" extra must be present: initIntentData dereferences mEntity without a check.
		 * The text views are filled first, then the advert request and the video path are started.
		 */
		public void initData() {
			mEntity=(VideoListItem) getIntent().getSerializableExtra("entity");
			initIntentData();
			initInterfaceData();
		}

		private void initInterfaceData() {
			initAdvertData();
			initVideoData();
		}

		private void playVideo(String videoPath) {
			// The path is set before the listeners are registered; preparation results arrive
			// later through onPrepared, onError and onInfo.
			mVideo.setVideoPath(videoPath);
			
			mVideo.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
				
				@Override
				public void doMyThings() {
					// A size change from the video view refits the video into the inline frame
					// size.
					setVideoScale(SCREEN_DEFAULT);
				}
			});
			
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Now that the video size is known, it is fitted to the current mode. The seek
					// bar max is the duration in milliseconds, so a progress value can be passed
					// straight to seekTo.
					setVideoScale(mFlags);
					mVideo_loading.setVisibility(View.GONE);
					
					mProcess.setMax(mVideo.getDuration());
					mMaxProcessTv.setText(mVideo.getTime(mVideo.getDuration()));
					mNowProcessTv.setText(mVideo.getTime(mVideo.getCurrentPosition()));
					
					mVideo_Speed_max_tv.setText(mVideo.getTime(mVideo.getDuration()));
				}
			});
			mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					//处理异常
					mVideo_loading.setVisibility(View.GONE);
					mVideo_Error.setVisibility(View.VISIBLE);
					mVideo.stopPlayback();
					return false;
				}
			});
			
		    mVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
			    public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Only buffering start and end are handled, toggling the loading overlay;
					// every other info code is ignored.
					switch (what) {
	                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
	                	mVideo_loading.setVisibility(View.VISIBLE);
	                    break;
	                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
	                	mVideo_loading.setVisibility(View.GONE);
	                    break;
					}
					return false;
				}
			});
		}
		
		/**
		 * Fits the video into a box while keeping its aspect ratio. The box comes from mFlags (the
		 * screen in full screen, the inline frame otherwise); the flag argument only decides
		 * whether the window gets FLAG_FULLSCREEN.
		 */
		private void setVideoScale(int flag) {

			int videoWidth = mVideo.getVideoWidth();
			int videoHeight = mVideo.getVideoHeight();
			int mWidth;
			int mHeight;
			if(mFlags == SCREEN_FULL){
			 mWidth = screenWidth+25;
			 mHeight = screenHeight;
			}else{
			 mWidth = defaultVideoWidth;
			 mHeight = defaultVideoHeight;
			}
			// With no video size yet (0), the box is used as is.
			if (videoWidth > 0 && videoHeight > 0) {

				// Cross-multiplying compares aspect ratios without division. For a 1080x600 box
				// and a 1920x1080 video, 1920*600 = 1152000 is less than 1080*1080 = 1166400, so
				// the width shrinks to 600*1920/1080 = 1066 and the height stays 600.
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			mVideo.setVideoScale(mWidth, mHeight);
			switch (flag) {
			case SCREEN_FULL:
				//全屏时
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			default:
				break;
			}
		}
		
		private void initVideoData() {
			// Uses the entity's fileurl as the video source and its name as the overlay title.
			playVideo(mEntity.fileurl);
			mVideo_Title.setText(mEntity.videoname);
		}

		private void initAdvertData() {
			// The loading view stays visible until startPlay or advertError hides it; HttpManager
			// receives this activity with the request.
			mVideo_loading.setVisibility(View.VISIBLE);
			HttpManager.getAdvertData(moduleType,this);
		}
		private void initIntentData() {
			mEntity=(VideoListItem) getIntent().getSerializableExtra("entity");
			String title = mEntity.videoname;
			if(StringUtil.isNullOrEmpty(title)){
				title="";
			}
			// Collect state is read from the local store by video id, not from the entity's
			// isCollect field.
			boolean videoCollect = VideoListManager.isVideoCollect(this, moduleType, mEntity.videoid);
			switchCollectState(videoCollect?1:0);
			mTitleView.setText(title);
			mTv_Descripition.setText(mEntity.description);
			// Counts are turned into text by string concatenation.
			mTv_LikeCount.setText(""+mEntity.favoritecount);
			mTv_LookCount.setText(""+mEntity.playcount);
			mTV_Title.setText(mEntity.videoname);
		}
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.btn_exit:
					finish();
				break;
				case R.id.module_videob_detalis_video_top_back:
					changeVideoDefault();
				break;
				case R.id.module_videob_detalis_start:
					// The button shows the next action: the pause icon while playing, the play
					// icon while paused.
					if(mVideo.isPlaying()){
						mVideo_Start.setImageResource(R.drawable.videob_player_play);
						mVideo.pause();
					} else{
						mVideo_Start.setImageResource(R.drawable.videob_player_pause);
						mVideo.start();
					}
				break;
				case R.id.module_videob_fullscreen:
					//点击屏幕缩放大小
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横
					module_videob_scrollview.setVisibility(View.GONE);
					module_videob_fullscreen.setVisibility(View.INVISIBLE);
					// The orientation change is applied later, so the display may still be portrait
					// here: landscape takes the longer side as width and the shorter as height.
					screenHeight = Math.min(display.getWidth(), display.getHeight());
					screenWidth = Math.max(display.getWidth(), display.getHeight());
					mFlags = SCREEN_FULL;//设备屏幕方向为横向
					vRoot.setVisibility(View.GONE);
					mVideo_Top.setVisibility(View.VISIBLE);
					
					// The inline size is captured again before any view is resized, so
					// changeVideoDefault can restore it.
					defaultVideoWidth=module_videob_framelayout.getWidth();
					defaultVideoHeight=module_videob_framelayout.getHeight();
					
					// The frame and the video container both take the full landscape size, and the
					// bottom bar matches the screen width.
					FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) video_view.getLayoutParams();
					params1.width = screenWidth;
					params1.height = screenHeight;
					video_view.setLayoutParams(params1);
					LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) module_videob_framelayout.getLayoutParams();
					paramss.width = screenWidth;
					paramss.height = screenHeight;
					module_videob_framelayout.setLayoutParams(paramss);
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) video_view.getLayoutParams();
					params2.width = screenWidth;
					params2.height = screenHeight;
					video_view.setLayoutParams(params2);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideo_Bottom.getLayoutParams();
					params.width = screenWidth;
					mVideo_Bottom.setLayoutParams(params);
					
					module_videob_fullscreen.setVisibility(View.INVISIBLE);
					// mFlags is already SCREEN_FULL, so the fit uses the screen size and the
					// window gains FLAG_FULLSCREEN.
					setVideoScale(SCREEN_FULL);
					showMenu();
				break;
				case R.id.module_videob_detalis_ll_collect:
					// Only the local store is updated here; the on-screen collect state is changed
					// in DataChange.
					VideoListManager.insertCollectOrLook(VideoDetailsActivity.this, VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT,mEntity, moduleType);
				break;
				// 这个地方防止重复点击和重复访问服务器的bug
				case R.id.iv_video_like:
				case R.id.module_videob_detalis_tv_like:
					// A like is sent only when isLike is 0 and a user id is stored. Without a user
					// id, LoginUI opens for a result instead. The like text stays disabled until
					// DataChange handles the like result, which stops repeated requests.
					if(mEntity.isLike==0){
						PreferencesManager manager = new PreferencesManager(this);
						if(TextUtils.isEmpty(manager.getUserNewId())) {
							Intent i=new Intent(this,LoginUI.class);
							i.putExtra("notloginfalg", "login");
							startActivityForResult(i, REQUEST_LOGIN);
							return;
						}
						mTv_Like.setEnabled(false);
						HttpManager.setVideoAction(VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE,VideoDetailsActivity.this,moduleType);
					} else{
						EasyToast.showShort(R.string.video_love);
					}
					break;
				case R.id.iv_video_share:
				case R.id.module_videob_detalis_tv_share:
					//分享
					 showShareDialog(mEntity);
					break;
				default:
				break;
			}
		}

		/**
		 * Takes the given entity as the current one, then applies the action locally. A like adds
		 * one to favoritecount (12 becomes 13) and sets isLike; a look sets isLook and adds one to
		 * playcount; a collect flips isCollect between 0 and 1 and redraws the button.
		 */
		public void DataChange(VideoListItem entity,int type) {
			mEntity=entity;
			switch (type) {
			case VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE:
				mEntity.favoritecount ++;
				mEntity.isLike = 1;
				mTv_LikeCount.setText(""+mEntity.favoritecount);
				mTv_Like.setEnabled(true);
				break;
			case VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK:
				mEntity.isLook = 1;
				mEntity.playcount++;
				mTv_LookCount.setText(""+mEntity.playcount);
				break;
			case VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT:
				mEntity.isCollect = mEntity.isCollect==0?1:0;
				switchCollectState(mEntity.isCollect);
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// In full screen, Back leaves full screen and the key is consumed; otherwise the
			// default handling applies.
			if(keyCode == KeyEvent.KEYCODE_BACK&&mFlags==SCREEN_FULL){
				changeVideoDefault();
				return true;
			} else{
				return super.onKeyDown(keyCode, event);
			}
		}

		/**
		 * Undoes the full-screen layout: it restores the inline sizes saved in
		 * defaultVideoWidth/Height, shows the bottom bar, requests portrait, and shows the scroll
		 * view and title bar again.
		 */
		public void changeVideoDefault() {
			//退出全屏播放
			mFlags = SCREEN_DEFAULT;
			mVideo_Top.setVisibility(View.GONE);
			module_videob_fullscreen.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) video_view.getLayoutParams();
			params1.width = defaultVideoWidth;
			params1.height =defaultVideoHeight;
			video_view.setLayoutParams(params1);

			// With mFlags back at SCREEN_DEFAULT, the video is fitted into the inline frame and no
			// window flag is added.
			setVideoScale(mFlags);
			
			LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) module_videob_framelayout.getLayoutParams();
			paramss.width = defaultVideoWidth;
			paramss.height = defaultVideoHeight;
			module_videob_framelayout.setLayoutParams(paramss);
					
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideo_Bottom.getLayoutParams();
			params.width = defaultVideoWidth;
			mVideo_Bottom.setLayoutParams(params);
			
			mVideo_Bottom.setVisibility(View.VISIBLE);
			mVideo_Bottom.invalidate();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
			
			module_videob_scrollview.setVisibility(View.VISIBLE);
			vRoot.setVisibility(View.VISIBLE);
		}

		@Override
		public void finish() {
			// Every exit path that calls finish, including the exit button, returns the current
			// entity under "data" with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("data", mEntity);
			setResult(RESULT_OK,intent);
			super.finish();
		}
		
		
		/**
		 * Playback position in milliseconds, in the same units as the seek bar max.
		 */
		private int play_progress = 0;
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic setProgress calls pass fromUser as false and so clear the flag. A drag
			// position is kept only when getDuration does not report -1, the value showMenu also
			// treats as no duration.
			isFromUserSeek = fromUser;
			if(fromUser && (mVideo.getDuration()!=-1)){
				play_progress = progress;
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancels the pending hide so the controls stay up while dragging; it is not scheduled
			// again here.
			handler.removeMessages(MENU_HIDE);
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The flag is cleared first so the timer resumes updating. Playback then seeks to the
			// dragged position in milliseconds and resumes if it was paused.
			isFromUserSeek = false;
			mVideo.seekTo(play_progress);
			if(!mVideo.isPlaying()){
				mVideo.start();
			}
			
		}
		
		/**
		 * Animates both bars out. When the animation ends, the bottom bar becomes INVISIBLE and
		 * the top bar GONE. The pending hide message and the timer are also cancelled, so progress
		 * updates stop while the controls are hidden.
		 */
		private void dissmissMenu() {
			Animation bottomOut = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
			Animation topOut = AnimationUtils.loadAnimation(this, R.anim.top_out);
			if(mVideo_Top.getVisibility() == View.VISIBLE)
			mVideo_Top.startAnimation(topOut);
			mVideo_Bottom.startAnimation(bottomOut);
			bottomOut.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mVideo_Bottom.setVisibility(View.INVISIBLE);

					if(mVideo_Top.getVisibility() == View.VISIBLE){
					mVideo_Top.setVisibility(View.GONE);
					}
					
				}
			});
			handler.removeMessages(MENU_HIDE);
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
		}
		//创建分享Dialog
		private void showShareDialog(VideoListItem entity) {
			// The dialog needs a share URL and a name; if either is empty, nothing is shown.
			if (entity == null || StringUtil.isNullOrEmpty(entity.shareurl)) {
				return;
			}
			String shareUrl = entity.shareurl;
			if (entity == null || StringUtil.isNullOrEmpty(entity.videoname)) {
				return;
			}
			// Empty fields are passed through isStrEmptyInit; the QQ listener created in onCreate
			// and this activity as the point listener are attached before show.
			mShareDialog = getShareDialog(StringUtil.isStrEmptyInit(entity.videoname),
					StringUtil.isStrEmptyInit(entity.description),
					StringUtil.isStrEmptyInit(entity.iconurl),
					StringUtil.isStrEmptyInit(shareUrl),
					6);
			mShareDialog.setCallBack(mShareItemClickListener);
			mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(shareUrl));
			mShareDialog.setQqShareListener(mQQBaseUiListener);
			mShareDialog.setUpdateListen(this);
			mShareDialog.show();

		}
		
		
		
		/**
		 * Syncs the play icon with the player and slides the bars in; the top bar appears only in
		 * full screen. It then schedules the hide and restarts the one-second progress timer with
		 * no initial delay.
		 */
		private void showMenu() {
			if(mVideo.isPlaying()){
				mVideo_Start.setImageResource(R.drawable.videob_player_pause);
			} else{
				mVideo_Start.setImageResource(R.drawable.videob_player_play);
			}
			if(mFlags==SCREEN_FULL){
				mVideo_Top.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
				mVideo_Top.setVisibility(View.VISIBLE);
			}
			mVideo_Bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			mVideo_Bottom.setVisibility(View.VISIBLE);
			int max = mVideo.getDuration();
			// With no known duration (-1), the seek bar keeps its previous range.
			if(max!=-1){
				mProcess.setMax(max);
				mProcess.setProgress(mVideo.getCurrentPosition());
			}
			handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			timer = new Timer();
			timer.schedule(new UpdateProgress(), 0, 1000);
		}
		/**
		 * Runs on the Timer thread and only reads the position; all view updates are posted to the
		 * handler.
		 */
		class UpdateProgress extends TimerTask{

			@Override
			public void run() {
				// While the user drags, play_progress holds the dragged position for the seek.
				if(!isFromUserSeek){
					play_progress = mVideo.getCurrentPosition();
				}
				handler.sendEmptyMessage(UPDATE_PROGRESS);
			}
		}
		private ShareCommonDialog mShareDialog;
		/*
		 * 分享结果回调
		 * @see com.evdazo.f3.android.util.udview.ShareCommonDialog.UpdatePointListen#OnUpdatePointListen(int, java.lang.String)
		 */
		@Override
		public void OnUpdatePointListen(int pointType,String shareInfo) {
		}

		@Override
		protected void onDestroy() {
			// Playback stops and the timer is cancelled so nothing posts to the handler
			// afterwards; the entity is broadcast before the base class tears down.
			if(mVideo!=null){
				mVideo.stopPlayback();
			}
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			sendBrocast();
			super.onDestroy();
		}

		@Override
		protected void onPause() {
			// Pausing with the activity keeps audio from playing in the background.
			if(this.mVideo.isPlaying()){
				mVideo.pause();
			}
			super.onPause();
		}

		@Override
		protected void onResume() {
			// Starts playback on every resume when it is not already playing.
			if(!mVideo.isPlaying()){
				mVideo.start();
			}
			super.onResume();
		}
		/**
		 * Shows the player the same way startPlay does when the advert fails, but reports no look
		 * action and does not set initstart.
		 */
		public void advertError() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mVideo_loading.setVisibility(View.GONE);
					mAdvert.setVisibility(View.GONE);
					showMenu();
					video_view.setVisibility(View.VISIBLE);
					mVideo.setVisibility(View.VISIBLE);
					mVideo.start();
					module_videob_fullscreen.setVisibility(View.VISIBLE);
				}
			});
		}

		/**
		 * @param isCollect 要切换的收藏状态   1表示为收藏，0表示未收藏
		 */
		public void switchCollectState(int isCollect) {
			// 1 shows the collected icon, text and colour; any other value shows the uncollected
			// state.
			if(isCollect==1){
				mIv_Collect.setImageResource(R.drawable.module_videob_detalis_save_yes);
				mTv_Collect.setText("已收藏");
				mTv_Collect.setTextColor(getResources().getColor(R.color.video_collect_text));
			} else{
				mIv_Collect.setImageResource(R.drawable.module_videob_detalis_save_no);
				mTv_Collect.setText("收藏");
				mTv_Collect.setTextColor(getResources().getColor(R.color.video_uncollect_text));
			}
		}
		
		public void sendBrocast(){
			// Any receiver registered for "BROADCAST_ACTION_UPDATA" receives the current entity
			// under "entity".
			Intent intent = new Intent();
			intent.putExtra("entity", mEntity);
			intent.setAction("BROADCAST_ACTION_UPDATA");
			sendBroadcast(intent);
		}
		
		
	}
