/*
 * Robolectric tests drive the push-centre screens and helper classes against the fake backend held
 * by `BackendRule`. Each test shapes the server's replies by changing the collections under
 * `backend.server.push`, then checks both the screens and what reached those collections. The
 * tests also read the app's local stores of message types, read marks and company apps. The
 * helpers keep a fixed order: `logIn` writes the user to preferences before a screen is opened,
 * and `history` syncs the types first when the wanted type is not stored locally. `sync` and the
 * thread-based checks start a thread and join it, so assertions run only after its work has
 * finished.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.manager.AsyncUserThread;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.BdPushBindManager;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.SynComAppThread;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.corea.manager.TTCompanyAppMananger;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.ui.msginput.FaceAdapter;
import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.module.pushcentre.manager.MessageManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.listener.SnscStickListener;
import com.evdazo.f3.android.module.snsc.manager.CircleHM;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.scan.ScanWebView;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zhy.http.okhttp.callback.Callback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import static com.evdazo.f3.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages from the home: the inbox and its sync, the history, the message page, a pushed message, and the circle and sync parts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Phone number written by `logIn`; the fake server keys read marks, devices and push channels
	 * by it, as in `PHONE + "/2/a1"`.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * Fake backend whose `server.push` collections the tests change to shape replies and read to
	 * check what the app sent.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes user id u1 and `PHONE`; tests that need a logged-in server reply call it before
	 * opening any screen.
	 */
	private static void logIn() {
		new PreferencesManager(app()).setUserNewId("u1");
		new PreferencesManager(app()).setUserNewPhone(PHONE);
	}

	/**
	 * Looks a type up in the local store by its id as text; a null result means the type is not
	 * stored yet, which `history` uses to decide whether to sync.
	 */
	private static TTMessageType type(int typeId) {
		return TTMsgTypeManager.getMsgTypeByTypeId(app(), typeId + "");
	}

	/**
	 * Builds "name:version" entries in the local list's order, so a test can compare the whole
	 * store as one string such as "[新闻资讯:1, 优惠活动:1, 系统通知:1]".
	 */
	private static List<String> typeNames() {
		List<String> names = new ArrayList<>();
		for (TTMessageType type : TTMsgTypeManager.getMsgTypeList(app())) {
			names.add(type.getTypeName() + ":" + type.getVersion());
		}
		return names;
	}

	/**
	 * Joining makes the caller wait until the thread has written the types, so the next assertion
	 * sees them.
	 */
	private static void sync() throws InterruptedException {
		SynMsgTypeThread sync = new SynMsgTypeThread(app());
		sync.start();
		sync.join();
	}

	private static ListView inboxList(InboxIconUI inbox) {
		return (ListView) inbox.findViewById(R.id.inbox_type_list);
	}

	/**
	 * `rows` counts messages only, because two is taken off the adapter's count; for example, 10
	 * messages means a count of 12.
	 */
	private static InboxHistoryUI history(int typeId, int rows) throws InterruptedException {
		if (type(typeId) == null) {
			sync();
		}
		// The type goes in as a serializable extra under "msgType", the same key the inbox's
		// intent carries.
		Intent intent = new Intent(app(), InboxHistoryUI.class).putExtra("msgType", type(typeId));
		InboxHistoryUI history = Robolectric.buildActivity(InboxHistoryUI.class, intent).setup().get();
		waitFor(() -> messages(history).getAdapter().getCount() - 2 == rows);
		return history;
	}

	private static ListView messages(InboxHistoryUI history) {
		return (ListView) history.findViewById(android.R.id.list);
	}

	/** Taps the message row at index i as the finger would: the list's row below its one header row. */
	private static Intent tap(InboxHistoryUI history, int i) {
		// `performItemClick` positions include header rows, so index i is shifted past them; with
		// one header, i = 2 clicks position 3.
		ListView list = messages(history);
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		// Returns the intent the click started, or null if the click started nothing.
		return shadowOf(history).getNextStartedActivity();
	}

	/**
	 * Wraps the raw content in a `MiPushMessage` under "key_message", the way a delivered push
	 * reaches the page; the content is the JSON text the page parses.
	 */
	private static TTViewUI pushed(String content) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		return Robolectric.buildActivity(TTViewUI.class, new Intent(app(), TTViewUI.class).putExtra("key_message", message)).setup().get();
	}

	@Test
	public void inboxSyncsTheTypesAndOpensTheirHistory() {
		Intent open = ShellTest.open("Messages");
		InboxIconUI inbox = Robolectric.buildActivity(InboxIconUI.class, open).setup().get();
		// The inbox fills its list from a type sync, so the test waits for the three types rather
		// than asserting at once.
		waitFor(() -> inboxList(inbox).getAdapter().getCount() == 3);
		assertEquals("新闻资讯", inboxList(inbox).getAdapter().getItem(0));
		assertEquals("系统通知", inboxList(inbox).getAdapter().getItem(2));
		// Position 1 opens type id 2, so the rows follow the list's order rather than the numeric
		// ids.
		inboxList(inbox).performItemClick(null, 1, 0);
		Intent history = shadowOf(inbox).getNextStartedActivity();
		assertEquals(InboxHistoryUI.class.getName(), history.getComponent().getClassName());
		assertEquals(2, ((TTMessageType) history.getSerializableExtra("msgType")).getTypeId());
	}

	@Test
	public void historyPagesRefreshesAndOpensTheRowUnderTheFinger() throws Exception {
		logIn();
		// The first page holds 10 messages; the footer click below asks for the next page, which
		// brings the total to 12.
		InboxHistoryUI history = history(1, 10);
		history.findViewById(R.id.list_footer_content).performClick();
		waitFor(() -> messages(history).getAdapter().getCount() - 2 == 12);

		View pull = history.findViewById(R.id.message_list);
		long now = android.os.SystemClock.uptimeMillis();
		// A press near the top dragged down to y = 600 and released counts as a pull, so the list
		// is refreshing at once, and the refresh resets it to the first page of 10.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(((com.evdazo.f3.android.util.udview.PullToRefreshListView) pull).isRefreshing());
		waitFor(() -> messages(history).getAdapter().getCount() - 2 == 10);

		// Index 2 is the third message, hence m3 and its page URL in the extras.
		Intent message = tap(history, 2);
		assertEquals(TTViewUI.class.getName(), message.getComponent().getClassName());
		assertEquals("m3", message.getStringExtra("msgId"));
		assertEquals("http://mod.example/PushB/page/m3.html", message.getStringExtra("msgUrl"));
		assertEquals("资讯第3期", message.getStringExtra("msgTitle"));
	}

	@Test
	public void messagePageLoadsSharesAndSystemMessagesOpenTheirScreens() throws Exception {
		logIn();
		InboxHistoryUI history = history(1, 10);
		// Index 0 opens message m1, whose URL the web view loads.
		TTViewUI page = Robolectric.buildActivity(TTViewUI.class, tap(history, 0)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.tt_view_webview);
		assertEquals("http://mod.example/PushB/page/m1.html", shadowOf(web).getLastLoadedUrl());
		// False means the client leaves the link to the web view, so it opens inside the page.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mod.example/PushB/page/m2.html"));
		page.findViewById(R.id.iv_title_bar_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertTrue(share.findViewById(R.id.rl_share_copy).isShown());
		// The copy entry puts the page's URL on the clipboard.
		share.findViewById(R.id.rl_share_copy).performClick();
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("http://mod.example/PushB/page/m1.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Type 0's history has three rows; rows 0 and 2 open the balance and scan screens rather
		// than a message page.
		InboxHistoryUI system = history(0, 3);
		Intent balance = tap(system, 0);
		assertEquals(MemberShipMoneyBalanceUI.class.getName(), balance.getComponent().getClassName());
		assertEquals("mb1", balance.getStringExtra("member_id"));
		assertEquals("cs690588", balance.getStringExtra("card_set_id"));
		Intent scan = tap(system, 2);
		assertEquals(ScanWebView.class.getName(), scan.getComponent().getClassName());
		assertEquals("http://wxwap.appvendor.example/page/about.html", scan.getStringExtra("url"));
	}

	@Test
	public void pushedMessageIsShownMarkedReadOnceAndClosesToTheInbox() {
		logIn();
		// The JSON carries the message id, its type, the page URL and the texts the pushed page
		// reads.
		String content = "{\"msgId\":\"a1\",\"msgType\":\"2\",\"wap_url\":\"http://mod.example/PushB/page/a1.html\",\"title\":\"周末特惠\",\"msgDescription\":\"全场八折\"}";
		TTViewUI page = pushed(content);
		assertEquals("http://mod.example/PushB/page/a1.html", shadowOf((WebView) page.findViewById(R.id.tt_view_webview)).getLastLoadedUrl());
		// The page marks the message read both locally for user u1 and on the server under
		// phone/type/id.
		waitFor(() -> MessageManager.isMessageIsRead(app(), "a1", "2", "u1"));
		assertTrue(backend.server.push.read.contains(PHONE + "/2/a1"));
		// After clearing, a second push of the same message sends no new read mark within 500 ms,
		// which shows the mark is sent only once.
		backend.server.push.read.clear();
		pushed(content);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(backend.server.push.read.isEmpty());

		// Finishing a pushed page starts the inbox with `isFromXMPush` set.
		page.finish();
		Intent inbox = shadowOf(page).getNextStartedActivity();
		assertEquals(InboxIconUI.class.getName(), inbox.getComponent().getClassName());
		assertTrue(inbox.getBooleanExtra("isFromXMPush", false));
	}

	@Test
	public void syncRulesForNewChangedAndDroppedTypes() throws Exception {
		logIn();
		sync();
		assertEquals("[新闻资讯:1, 优惠活动:1, 系统通知:1]", typeNames().toString());
		// Type 2 now holds message a1, so the sync below has to keep it even though the server
		// drops it.
		MessageManager.setMessageIsRead(app(), "a1", "2", "u1");

		// the server renames type 1, drops 2 (which has a message) and 0 (which has none), adds 3
		JsonObject news = backend.server.push.msgTypes.get(0).getAsJsonObject();
		news.addProperty("Name", "今日新闻");
		news.addProperty("Version", 2);
		// The copy already carries Version 2 from the line above, which is why the new type shows
		// as "会员专享:2".
		JsonObject added = news.deepCopy();
		added.addProperty("MsgTypeID", 3);
		added.addProperty("Name", "会员专享");
		added.addProperty("Order", 4);
		// Index 2 is removed before index 1 so both indexes still point at the intended entries;
		// the other order would shift the last entry down first.
		backend.server.push.msgTypes.remove(2);
		backend.server.push.msgTypes.remove(1);
		backend.server.push.msgTypes.add(added);
		sync();
		// The renamed type takes the new name and version, type 2 stays because of its message,
		// and the dropped type without messages is gone.
		assertEquals("[今日新闻:2, 优惠活动:1, 会员专享:2]", typeNames().toString());

		// one type refreshed on its own only when the server's version is newer
		news.addProperty("Name", "要闻");
		news.addProperty("Version", 3);
		// Version 2 equals the stored one, so nothing changes; version 3 is newer and brings the
		// rename, and the count of 3 shows the type was replaced rather than added.
		GetMsgTypeThread same = new GetMsgTypeThread(app(), 1, 2);
		same.start();
		same.join();
		assertEquals("今日新闻", type(1).getTypeName());
		GetMsgTypeThread newer = new GetMsgTypeThread(app(), 1, 3);
		newer.start();
		newer.join();
		assertEquals("要闻", type(1).getTypeName());
		assertEquals(3, TTMsgTypeManager.getMsgTypeList(app()).size());
	}

	/**
	 * Native graphics make the bitmap really encode to PNG, so the upload can report its width of
	 * 40.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleAndSyncPartsDoWhatTheirCodeSays() throws Exception {
		logIn();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// a goods post and a picture post to the circle
		Map<Integer, Map<String, String>> topics = backend.server.push.topics;
		SnsTopicDetailsEntity goods = new SnsTopicDetailsEntity();
		goods.type = 3;
		goods.product_id = 101;
		goods.setUid("7");
		goods.setMcontent("好物推荐");
		goods.at_list = "8";
		CircleHM.sendTopic(new StringCallback(), goods, 5, 1);
		waitFor(() -> topics.size() == 1);
		Map<String, String> sent = topics.values().iterator().next();
		assertEquals("101", sent.get("productId"));
		assertEquals("好物推荐", sent.get("content"));
		File picture = new File(app().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SnsTopicDetailsEntity pictures = new SnsTopicDetailsEntity();
		pictures.setUid("7");
		// The picture is sent by its file path; the server records the width and the file part.
		pictures.getImgurl().add(picture.getPath());
		CircleHM.sendTopic(new StringCallback(), pictures, 5, 1);
		waitFor(() -> topics.size() == 2);
		Map<String, String> withPicture = topics.get(102);
		assertEquals("40", withPicture.get("oneImgWidth"));
		assertTrue(withPicture.get("img0").endsWith(" bytes"));

		// like, pin, the count about me and delete through the manager, and a join request
		List<SnsTopicDetailsEntity> list = new ArrayList<>();
		SnsTopicDetailsEntity shown = new SnsTopicDetailsEntity();
		shown.mid = 101;
		list.add(shown);
		// The manager updates entities in the adapter's list, so `shown` (id 101) is the object
		// whose fields change.
		SnsTopicAdapter adapter = new SnsTopicAdapter(activity, list);
		SnsTopicManager manager = new SnsTopicManager(activity, adapter);
		manager.postLike(5, 101, 7, PHONE, "小明", 1);
		// A like flips `isLike`, adds the liker's name, and sets the server's like count to "1".
		waitFor(() -> shown.isLike);
		assertEquals("1", sent.get("likes"));
		assertEquals("[小明]", shown.likeNames.toString());
		// One-element array so the lambda can write the count back.
		int[] aboutMe = { -1 };
		manager.setCallBack(count -> aboutMe[0] = (Integer) count);
		manager.getAboutNewCount(5, 8);
		waitFor(() -> aboutMe[0] == 1);
		SnsTopicManager.postStick("7", 5, 101, true, new HttpManager.ResultCallback<Response>() {
			@Override
			public void onError(com.squareup.okhttp.Request request, Exception e) {
			}

			@Override
			public void onResponse(Response response) {
			}
		});
		waitFor(() -> "0".equals(sent.get("istop")));
		// Deleting removes the post from the shown list and from the server's topics.
		manager.postDelete(5, 101, "7", 1);
		waitFor(() -> list.isEmpty());
		assertFalse(topics.containsKey(101));
		SnsTopicManager.requestJoinCircle("7", "5", "1", PHONE, 1, "我是小明", new AsyncHttpResponseHandler());
		waitFor(() -> backend.server.push.joinRequests.contains("7/5"));

		// the pin mark before a pinned post's text, and the face panel
		FaceTextView text = new FaceTextView(activity);
		text.setStickListener(new SnscStickListener(activity));
		text.setText("置顶公告");
		Spanned spanned = (Spanned) text.getText();
		assertEquals(1, spanned.getSpans(0, 1, ImageSpan.class).length);
		assertTrue(spanned.toString().endsWith("置顶公告"));
		// One page of faces laid out as a table of 3 rows with 6 cells in the first.
		FaceAdapter faces = new FaceAdapter(activity);
		assertEquals(1, faces.getCount());
		TableLayout page = (TableLayout) faces.instantiateItem(new FrameLayout(activity), 0);
		assertEquals(3, page.getChildCount());
		assertEquals(6, ((TableRow) page.getChildAt(0)).getChildCount());

		// registering the device, the company apps, the push channel and an image
		assertTrue(new AsyncUserThread(app(), PHONE, "1234").run());
		assertEquals(PHONE, backend.server.push.devices.values().iterator().next());
		// A successful app sync stores the apps locally, keyed by id as text.
		assertTrue(new SynComAppThread(app()).getApp());
		Hashtable<String, Object> apps = TTCompanyAppMananger.getComAppTable(app());
		assertEquals("会员卡", ((TTCompanyApp) apps.get("2")).getAppName());
		// an app the reply cannot be read past fails the sync, which keeps the local apps
		backend.server.push.apps.get(1).getAsJsonObject().addProperty("Name", "");
		assertFalse(new SynComAppThread(app()).getApp());
		// Two apps remain from the sync above.
		assertEquals(2, TTCompanyAppMananger.getComAppTable(app()).size());
		// Binding stores the channel for the phone; unbinding leaves an empty string there.
		BdPushBindManager.bindChannelId("ch1", "u1", PHONE);
		waitFor(() -> "ch1".equals(backend.server.push.pushChannels.get(PHONE)));
		BdPushBindManager.unBindChannelId("ch1", "u1", PHONE);
		waitFor(() -> "".equals(backend.server.push.pushChannels.get(PHONE)));
		Bitmap[] loaded = { null };
		// The loader reports the bitmap through its callback, so the test waits for the array to
		// be filled.
		new AsyncImageLoader().loadDrawable("http://mod.example/EComB/img/p101.png", true, bitmap -> loaded[0] = bitmap);
		waitFor(() -> loaded[0] != null);
	}

	@Test
	public void errorPaths() throws Exception {
		// not logged in: the server refuses the list, which stays empty
		InboxHistoryUI history = history(1, 0);
		// Idling lets the refused reply reach the screen before the empty view is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> history.findViewById(R.id.rl_message_list_empty).isShown());

		// an unknown type is not saved; with the server failing, the sync keeps the local types
		GetMsgTypeThread unknown = new GetMsgTypeThread(app(), 9, 1);
		unknown.start();
		unknown.join();
		assertNull(type(9));
		// a type the reply cannot be read past fails the sync, which keeps the local types
		backend.server.push.msgTypes.get(1).getAsJsonObject().addProperty("Name", "");
		sync();
		assertEquals(3, TTMsgTypeManager.getMsgTypeList(app()).size());

		// a push that cannot be read shows no page; its menu's refresh still finishes
		TTViewUI unread = pushed("{");
		unread.findViewById(R.id.iv_title_bar_right).performClick();
		// Refresh is tapped, then the page-finished callback is fired by hand so the refresh can
		// run to its end.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_refresh).performClick();
		WebView web = (WebView) unread.findViewById(R.id.tt_view_webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// a server error on the next page still ends the loading
		logIn();
		InboxHistoryUI paged = history(1, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		backend.server.push.failing = true;
		View footer = paged.findViewById(R.id.list_footer_content);
		footer.performClick();
		// Idling inside the condition runs the main looper's posted work between checks, so the
		// failed page's handler can hide the footer.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return footer.getVisibility() == View.GONE;
		});
		backend.server.push.msgTypes.remove(0);
		sync();
		// With the server failing, the type sync keeps the 3 local types, while the app sync fails
		// and, with no earlier app sync in this test, leaves the app table empty.
		assertEquals(3, TTMsgTypeManager.getMsgTypeList(app()).size());
		assertFalse(new SynComAppThread(app()).getApp());
		assertTrue(TTCompanyAppMananger.getComAppTable(app()).isEmpty());
	}

	/** A callback that takes the reply as text. */
	private static class StringCallback extends Callback<String> {
		@Override
		public String parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
			// Reads the whole reply body as text.
			return response.body().string();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onResponse(String response, int id) {
		}
	}
}
