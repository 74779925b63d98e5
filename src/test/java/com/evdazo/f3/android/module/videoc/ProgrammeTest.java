/*
 * Drives the video module's programme screens under Robolectric against the fake backend from
 * BackendRule: the list web page, the programme activity with its header and track list,
 * pull-to-refresh, playback and the on-disk track cache. The private helpers agree on one rule:
 * track positions count from zero after the list's header views, so rows, row and the header
 * lookup all offset by getHeaderViewsCount. setUp registers the track with ShadowMediaPlayer under
 * both its remote URL and its cached file path before any test plays it. Each test builds its
 * activities fresh, and openProgramme returns only once the list shows three track rows.
 */
package com.evdazo.f3.android.module.videoc;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evdazo.f3.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Programmes from the home: the programme web page and its bridge, the programme's tracks and the player. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {
	/**
	 * Remote URL of the track the cache test plays; its MD5 plus ".mp3" names the cached copy
	 * under Constants.VIDEOC_MP3_FILE, built the same way in setUp and in that test.
	 */
	private static final String TRACK = "http://video.portal.example/mp3/p1-1.mp3";

	/**
	 * A new fake backend for each test; tests read its request counters and stored state through
	 * backend.server.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		// MediaInfo(125000, 0) means a 125000 ms duration and no preparation delay in the shadow
		// player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(125000, 0));
		// The cached path is registered as well, so playback from the cache finds media info too.
		File cached = new File(Constants.VIDEOC_MP3_FILE, StringUtil.toMD5(TRACK) + ".mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
	}

	private static HomeActivity openProgramme(String id) {
		// VIDEOCID carries the programme id, the same extra that videoDetail on the web page sets.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(WebViewUI.VIDEOCID, id);
		HomeActivity programme = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Loading is asynchronous; three rows means the detail answer has reached the adapter.
		waitFor(() -> rows(programme) == 3);
		return programme;
	}

	private static ListView list(HomeActivity programme) {
		return (ListView) programme.findViewById(android.R.id.list);
	}

	private static int rows(HomeActivity programme) {
		// The adapter count includes header views, so with one header and three tracks this gives
		// 4 - 1 = 3.
		return list(programme).getAdapter().getCount() - list(programme).getHeaderViewsCount();
	}

	private static View row(HomeActivity programme, int i) {
		// Track i sits at adapter position i plus the header count; a null convertView makes the
		// adapter build a new row, not the one on screen.
		return list(programme).getAdapter().getView(i + list(programme).getHeaderViewsCount(), null, list(programme));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Makes the app see a connected Wi-Fi network as the active one, in place of Robolectric's
		// default network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void programmePageOpensAProgramme() {
		// ShellTest.open gives the intent for the home's Programmes entry, so the page starts as
		// it would from the home.
		WebViewUI page = Robolectric.buildActivity(WebViewUI.class, ShellTest.open("Programmes")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://video.portal.example/video/video!listLayOut.action?ecid=690588&msisdn=&moduletype=1",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
		// The top-right button switches the page to the category list.
		page.findViewById(R.id.imgBtn_top_right).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://video.portal.example/video/category!list.action?"));

		// A failed load through the page's own WebViewClient; -2 is
		// WebViewClient.ERROR_HOST_LOOKUP.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", shadowOf(web).getLastLoadedUrl());
		View error = ((android.view.ViewGroup) page.findViewById(R.id.mainLayout)).getChildAt(1);
		assertTrue(error.isShown());
		// Tapping the error view must reload the programme list rather than the category page
		// loaded last, and hide the error view again.
		error.performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("video!listLayOut.action"));
		assertEquals(View.GONE, error.getVisibility());

		// The bridge call for one programme must start HomeActivity with that id in VIDEOCID.
		page.videoDetail("p1");
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("p1", open.getStringExtra(WebViewUI.VIDEOCID));
	}

	@Test
	public void programmeShowsItsTracksAndReloads() {
		HomeActivity programme = openProgramme("p1");
		// The last header view holds the programme's name and description.
		View header = list(programme).getAdapter().getView(list(programme).getHeaderViewsCount() - 1, null, list(programme));
		assertEquals("晨间音乐会", text(header, R.id.videoName));
		assertEquals("每天清晨的轻音乐。", text(header, R.id.videoDescr));
		View first = row(programme, 0);
		assertEquals("第一乐章", text(first, R.id.catalogName));
		assertEquals("作者：交响乐团", text(first, R.id.author));
		// 02:05 is 125 seconds as minutes and seconds.
		assertEquals("时长：02:05", text(first, R.id.duration));

		// Counting detail requests tells the refresh apart from the first load.
		int before = backend.server.programmes.detailRequests;
		View pull = programme.findViewById(R.id.pullToRefreshListView);
		long now = SystemClock.uptimeMillis();
		// Down at y 10, moves to 300 and 600, up at 600: a 590-pixel downward pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 600, 0));
		// Exactly one more detail request means the pull started one reload.
		waitFor(() -> backend.server.programmes.detailRequests == before + 1);

		// the bottom button plays the first track, and its shown row says so
		programme.findViewById(R.id.play_pause_btn).performClick();
		// Runs the queued main-thread work so playback and the row update happen before the check.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(programme);
		// getChildAt counts only views on screen, so the first track's adapter position, the
		// header count, is shifted by the first visible position.
		View shown = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.playBtn);
		// The stop drawable on a row's button marks that track as playing.
		assertEquals(R.drawable.module_videoc_stop, shadowOf(shown.getBackground()).getCreatedFromResId());
	}

	@Test
	public void playATrackOnWifiAndFromTheCacheNextTime() throws Exception {
		// Set before the programme opens, so it sees Wi-Fi from the start.
		onWifi();
		HomeActivity programme = openProgramme("p1");
		row(programme, 0).findViewById(R.id.playBtn).performClick();
		// Advances the main looper 300 ms so the posted playback steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View bottom = programme.findViewById(R.id.play_pause_btn);
		assertEquals(R.drawable.module_videoc_stop, shadowOf(bottom.getBackground()).getCreatedFromResId());
		File cached = new File(Constants.VIDEOC_MP3_FILE, StringUtil.toMD5(TRACK) + ".mp3");
		// The download finishes off the main thread, so the test polls for the file, then expects
		// all 4170 bytes.
		waitFor(cached::exists);
		assertEquals(4170, cached.length());

		// A second tap pauses, shown by the play drawable.
		bottom.performClick();
		assertEquals(R.drawable.module_videoc_play_no_circle, shadowOf(bottom.getBackground()).getCreatedFromResId());

		HomeActivity again = openProgramme("p1");
		// On a new opening only the row of the cached track shows videocStatues.
		assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.videocStatues).getVisibility());
		assertTrue(row(again, 1).findViewById(R.id.videocStatues).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aProgrammeOrATrackThatCannotBeHad() {
		HomeActivity missing = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(WebViewUI.VIDEOCID, "nope")).setup().get();
		// An unknown id must end in the "programme does not exist" toast.
		waitFor(() -> "节目不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		List<String> errors = new ArrayList<>();
		// A Player built directly, outside any track row; only its error callback is counted.
		Player player = new Player(new ProgressBar(missing), missing);
		player.setOnComplete(new Player.OnErrorCallBack() {
			@Override
			public void errorCallBack() {
				errors.add("error");
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onPrepareWell() {
			}
		});
		// Unlike TRACK, this URL has no media info registered in setUp; the test expects exactly
		// one error callback.
		player.playUrl("http://video.portal.example/mp3/none.mp3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, errors.size());
	}
}
