/*
 * Robolectric tests drive the video module against the fake backend: the paged list, the player
 * behind its advert, likes, favourites, play history and sharing. `setUp` registers a 60-second
 * media entry for each video URL so the shadow media player can play them. `openVideos` waits for
 * the first page of 10 rows. `play` then clicks a row, builds the detail screen from the started
 * intent, and waits until the advert has shown and counted down into the video. The tests check
 * the screens, the counts on the fake server, and the local store read through `VideoListManager`,
 * which keeps play history and favourites under user 1.
 */
package com.evdazo.f3.android.module.videob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.module.videob.videobactivity.VideoHistoryLikeActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static com.evdazo.f3.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Short videos from the home: the paged list, the player with its advert, like, favourite, history and share. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		// Ids 201 to 213 make 13 entries, one for each video across the two pages; each lasts
		// 60000 ms with no preparation delay, matching the "00:01:00" a row shows.
		for (int id = 201; id <= 213; id++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.portal.example/videos/" + id + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	private HomePage openVideos() {
		HomePage videos = Robolectric.buildActivity(HomePage.class, ShellTest.open("Video")).setup().get();
		waitFor(() -> rows(videos) == 10);
		return videos;
	}

	private static RecyclerView list(Activity videos) {
		return (RecyclerView) videos.findViewById(R.id.videob_rv);
	}

	private static int rows(Activity videos) {
		// Counts the adapter's data list rather than the views laid out, so paging shows up before
		// any row is drawn.
		return ((com.chad.library.adapter.base.BaseQuickAdapter) list(videos).getRecyclerAdapter()).getData().size();
	}

	private static View row(Activity videos, int i) {
		// Builds a new view for position i on each call, so its texts show the data at call time,
		// such as the updated look count after a result.
		return list(videos).getAdapter().getView(i, null, list(videos));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens row i and lets the advert count down into playback. */
	private ActivityController<VideoDetailsActivity> play(HomePage videos, int i) {
		row(videos, i).performClick();
		Intent intent = shadowOf(videos).getNextStartedActivity();
		ActivityController<VideoDetailsActivity> player = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup();
		// The advert must appear first; four seconds on the main looper then let its countdown run
		// out before the video shows.
		waitFor(() -> player.get().findViewById(R.id.module_videob_detalis_vp_advert).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFor(() -> player.get().findViewById(R.id.module_videob_detalis_video).getVisibility() == View.VISIBLE);
		return player;
	}

	private static void logIn() {
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId("u1");
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewPhone("13800138000");
	}

	@Test
	public void videoListLoadsPageByPage() {
		HomePage videos = openVideos();
		View first = row(videos, 0);
		assertEquals("城市夜景", text(first, R.id.module_videob_list_item_tv_title));
		assertEquals("00:01:00", text(first, R.id.module_videob_list_item_tv_duration));
		assertEquals("10", text(first, R.id.module_videob_list_item_tv_lookcount));
		// Selecting the last row asks for the next page, which adds 3 rows to the 10 and stores
		// all 13 locally.
		list(videos).setSelection(list(videos).getCount() - 1);
		waitFor(() -> rows(videos) == 13);
		waitFor(() -> list(videos).getAdapter().getCount() == 13);
		assertEquals(13, VideoListManager.getVideoListFromDB(videos, 1).size());
	}

	@Test
	public void playAVideoAfterItsAdvert() throws Exception {
		HomePage videos = openVideos();
		ActivityController<VideoDetailsActivity> player = play(videos, 0);
		VideoDetailsActivity detail = player.get();
		// Playing raises the look count from 10 to 11 on screen and on the server, and records
		// video 201 in the play history.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.module_videob_detalis_tv_lookcount).equals("11"));
		assertEquals(11, (int) backend.server.videos.playCounts.get(201));
		assertEquals(201, VideoListManager.getLikeVideoListFromDB(detail, 1, false).get(0).videoid);

		// drag the seek bar to half, hold it still over a timer tick, then lift
		SeekBar bar = (SeekBar) detail.findViewById(R.id.module_videob_detalis_process);
		// Half of the track inside the bar's padding, so the drop lands at about 30000 ms of the
		// 60000.
		float half = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, half, 5, 0));
		// The real sleep keeps the finger down across a timer tick, so a tick during the drag does
		// not move the bar back.
		Thread.sleep(1500);
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, half, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// At least 29000 leaves room for the few milliseconds between the drop and the read.
		assertTrue(detail.mVideo.getCurrentPosition() >= 29000);

		detail.findViewById(R.id.module_videob_fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
		View frame = detail.findViewById(R.id.module_videob_detalis_video_view);
		assertTrue(frame.getLayoutParams().width > frame.getLayoutParams().height);
		detail.findViewById(R.id.module_videob_detalis_video_top_back).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());

		// Handing the detail screen's result back to the list makes row 0 show the new count of
		// 11.
		detail.finish();
		shadowOf(videos).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals("11", text(row(videos, 0), R.id.module_videob_list_item_tv_lookcount));
	}

	@Test
	public void likeAVideoOnce() {
		logIn();
		VideoDetailsActivity detail = play(openVideos(), 1).get();
		detail.findViewById(R.id.iv_video_like).performClick();
		// The like count goes from 2 to 3; the second tap only shows the plain "love" message, and
		// the server stays at 3.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.module_videob_detalis_tv_likecount).equals("3"));
		assertEquals(detail.getString(R.string.video_love_success), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.iv_video_like).performClick();
		assertEquals(detail.getString(R.string.video_love), ShadowToast.getTextOfLatestToast());
		assertEquals(3, (int) backend.server.videos.likeCounts.get(202));
	}

	@Test
	public void collectAndShareAVideo() {
		VideoDetailsActivity detail = play(openVideos(), 2).get();
		detail.findViewById(R.id.module_videob_detalis_ll_collect).performClick();
		// Collecting saves video 203 locally for user 1 and changes the label.
		assertTrue(VideoListManager.isVideoCollect(detail, 1, 203));
		assertEquals("已收藏", text(detail.getWindow().getDecorView(), R.id.module_videob_detalis_tv_collect));

		detail.findViewById(R.id.iv_video_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.rl_share_wx_friend).performClick();
		// The share to a WeChat friend sends a request whose title and page URL come from video
		// 203.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("美食探店", req.message.title);
		assertEquals("http://wxwap.appvendor.example/video/203.html", req.message.mediaObject.webpageUrl);
	}

	@Test
	public void historyAndFavouritesCanBeDeleted() {
		HomePage videos = openVideos();
		// Row 0 is collected and row 1 only played, so favourites hold one video and the history
		// holds two.
		play(videos, 0).get().findViewById(R.id.module_videob_detalis_ll_collect).performClick();
		play(videos, 1);

		VideoHistoryLikeActivity favourites = openMine(videos, R.id.ll_video_like);
		ListView favouriteList = (ListView) favourites.findViewById(R.id.video_listview);
		assertEquals(1, favouriteList.getAdapter().getCount());
		// A long press offers a delete that clears the row from the list and the local store.
		favouriteList.getOnItemLongClickListener().onItemLongClick(favouriteList, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		assertEquals(0, favouriteList.getAdapter().getCount());
		assertFalse(VideoListManager.isVideoCollect(favourites, 1, 201));

		VideoHistoryLikeActivity history = openMine(videos, R.id.ll_video_play_history);
		assertEquals(2, ((ListView) history.findViewById(R.id.video_listview)).getAdapter().getCount());
		// The title bar's right button opens a confirm dialog that clears the whole history.
		history.findViewById(R.id.tv_top_bar_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
		assertEquals(0, ((ListView) history.findViewById(R.id.video_listview)).getAdapter().getCount());
		assertEquals(0, VideoListManager.getLikeVideoListFromDB(history, 1, false).size());
	}

	@Test
	public void olderVideoListShowsRowsAndPagesOnInOneOrder() {
		HomePageOld old = Robolectric.buildActivity(HomePageOld.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageOld.class).putExtras(ShellTest.open("Video"))).setup().get();
		ListView list = ((PullToRefreshListView) old.findViewById(R.id.pullable_scroll)).getRefreshableView();
		// The header rows come before the videos, so every position is offset by `top`, and one
		// footer row follows the videos.
		int top = list.getHeaderViewsCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> list.getAdapter().getCount() == top + 10 + 1);
		View first = list.getAdapter().getView(top, null, list);
		// This list starts at video 213 and counts down, so its first page is 213 to 204.
		assertEquals("海边日落", text(first, R.id.module_videob_list_item_tv_title));
		assertEquals("00:04:24", text(first, R.id.module_videob_list_item_tv_duration));
		list.performItemClick(first, top, 0);
		assertEquals(213, ((VideoListItem) shadowOf(old).getNextStartedActivity().getSerializableExtra("entity")).videoid);

		// The footer at `top + 10` loads the last three, 203 to 201, at positions `top + 10` to
		// `top + 12`.
		list.getAdapter().getView(top + 10, null, list).findViewById(R.id.list_footer_content).performClick();
		waitFor(() -> list.getAdapter().getCount() == top + 13 + 1);
		assertEquals(203, ((VideoListItem) list.getAdapter().getItem(top + 10)).videoid);
		assertEquals(201, ((VideoListItem) list.getAdapter().getItem(top + 12)).videoid);
	}

	/**
	 * Opens the title bar's popup, taps the given entry, and builds the screen that entry started.
	 */
	private static VideoHistoryLikeActivity openMine(HomePage videos, int entry) {
		videos.findViewById(R.id.iv_title_bar_right).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(entry).performClick();
		return Robolectric.buildActivity(VideoHistoryLikeActivity.class, shadowOf(videos).getNextStartedActivity()).setup().get();
	}

	@Test
	public void playerErrorsAndLikesWithoutLogin() {
		HomePage videos = openVideos();
		VideoDetailsActivity detail = play(videos, 3).get();
		// Without a login, a like opens the login screen instead.
		detail.findViewById(R.id.iv_video_like).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// the advert cannot be had: the video still shows
		backend.server.stop();
		row(videos, 4).performClick();
		VideoDetailsActivity noAdvert = Robolectric.buildActivity(VideoDetailsActivity.class, shadowOf(videos).getNextStartedActivity()).setup().get();
		waitFor(() -> noAdvert.findViewById(R.id.module_videob_detalis_video).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, noAdvert.findViewById(R.id.module_videob_detalis_vp_advert).getVisibility());
	}
}
