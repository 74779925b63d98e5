/*
 * Drives the news module under Robolectric against the backend that BackendRule provides. Each
 * test opens the module through ShellTest, waits for the category tabs, picks a category page, and
 * then checks list rows, article pages, preferences, the article web view's client, the share
 * dialog or the search fragments. The helpers chain together: openNews gives the HomeUI, page
 * selects a tab and waits for an exact row count, row and text read views from the adapter, and
 * openArticle builds the started DetailUINew and waits for its html. Loading is asynchronous, so
 * every step that depends on it polls with waitFor or idles the main looper.
 */
package com.evdazo.f3.android.module.newsb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.newsb.fragment.NewsbSearchFragment;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdazo.f3.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News from the home: tabs per category, the paged and cached list, articles, font size, share and search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Tests read this rule's server counters (readCounts, pagesAsked), wait for it with
	 * awaitQuiet, and call stop on it to cut the network.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Asks the shell to open the module named "News" and checks that the returned intent targets
	 * HomeUI. It then takes the activity through its full setup with that intent, and returns only
	 * once the tab RadioGroup has at least one child, so the categories have arrived.
	 */
	private HomeUI openNews() {
		Intent intent = ShellTest.open("News");
		assertEquals(HomeUI.class.getName(), intent.getComponent().getClassName());
		HomeUI news = Robolectric.buildActivity(HomeUI.class, intent).setup().get();
		waitFor(() -> ((RadioGroup) news.findViewById(R.id.tab_content)).getChildCount() > 0);
		return news;
	}

	/** The category page on screen, once its rows have come. */
	private static NewsbListFragment page(HomeUI news, int index, int rows) {
		((RadioGroup) news.findViewById(R.id.tab_content)).getChildAt(index).performClick();
		// The tag follows the "android:switcher:<pager id>:<position>" form that a
		// FragmentPagerAdapter gives its pages, so index picks the page at that tab position; the
		// click above makes the pager create it.
		NewsbListFragment page = (NewsbListFragment) news.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
		// Waits for both the view and the adapter, since rows() dereferences both.
		waitFor(() -> page.getView() != null && list(page).getAdapter() != null);
		// the page's first pull-to-refresh (list and carousel) comes 200 ms after it starts
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
		// The check is exact, so a page that loads more or fewer rows than expected fails by
		// timeout.
		waitFor(() -> rows(page) == rows);
		return page;
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(android.R.id.list);
	}

	/**
	 * Counts only the data items, because the wrapped adapter also counts headers and footers; for
	 * example 1 header, 20 items and 1 footer give 22 - 1 - 1 = 20.
	 */
	private static int rows(Fragment page) {
		ListView list = list(page);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of the list's item i. */
	private static View row(Fragment page, int i) {
		ListView list = list(page);
		// Item 0 sits at the position after the headers. Passing no convert view builds a fresh
		// row from the current data rather than reusing the one on screen.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric does not launch activities, so this takes the intent the row click started and
	 * builds DetailUINew from it. It returns once the web view has received html.
	 */
	private DetailUINew openArticle(HomeUI news, NewsbListFragment page, int i) {
		row(page, i).performClick();
		Intent intent = shadowOf(news).getNextStartedActivity();
		DetailUINew detail = Robolectric.buildActivity(DetailUINew.class, intent).setup().get();
		waitFor(() -> html(detail) != null);
		return detail;
	}

	/** The article html the page shows. */
	private static String html(DetailUINew detail) {
		WebView webView = (WebView) detail.findViewById(R.id.webView);
		// Returns null both while the view is missing and before any loadDataWithBaseURL call, so
		// waitFor can poll it safely.
		return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static WebView webView(DetailUINew detail) {
		return (WebView) detail.findViewById(R.id.webView);
	}

	/**
	 * Before the module opens, the app database gets one list row (msg 901, category 9, marked
	 * read) and one carousel row in the _1 tables. The managers must return both under category 9,
	 * and the 1 stored in the BOOLEAN column must read back as isRead true.
	 */
	@Test
	public void newsHomeHasATabPerCategory() {
		// the cache tables of the earlier version, with a row each, are carried over when the news opens
		android.database.sqlite.SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The list table spells its column catagory_id while the carousel table uses category_id;
		// the test keeps both spellings as written.
		db.execSQL("CREATE TABLE newsb_list_table_1 (_id INTEGER PRIMARY KEY, msg_id INTEGER, catagory_id INTEGER, title TEXT, icon_url TEXT,"
				+ " order_num INTEGER, source TEXT, add_time TEXT, is_read BOOLEAN, link_url TEXT)");
		db.execSQL("INSERT INTO newsb_list_table_1 (msg_id, catagory_id, title, is_read) VALUES (?, ?, ?, ?)", new Object[] { 901, 9, "旧的新闻", 1 });
		db.execSQL("CREATE TABLE newsb_carousel_table_1 (_id INTEGER PRIMARY KEY, category_id INTEGER, msg_id INTEGER, carousel_url TEXT,"
				+ " title TEXT, link_url TEXT, order_num INTEGER)");
		db.execSQL("INSERT INTO newsb_carousel_table_1 (category_id, msg_id, title) VALUES (?, ?, ?)", new Object[] { 9, 901, "旧的轮播" });
		db.close();
		HomeUI news = openNews();
		assertEquals("旧的新闻", NewsbListManager.getNewsListFromDB(news, 9, 1).get(0).getTitle());
		assertTrue(NewsbListManager.getNewsListFromDB(news, 9, 1).get(0).isRead());
		assertEquals("旧的轮播", NewsbCarouselManager.getCarouselFromDB(news, 9, 5, 1).get(0).getTitle());
		RadioGroup tabs = (RadioGroup) news.findViewById(R.id.tab_content);
		// Three tabs, matching the three categories the database holds afterwards (checked at the
		// end).
		assertEquals(3, tabs.getChildCount());
		assertEquals("本地", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("体育", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals("News", ((TextView) news.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals(3, NewsbCatagoryManager.getNewsCatagoryListFromDB(news, 1).size());
	}

	/**
	 * The first page of a category shows 20 rows and caches all of them in the database. The
	 * carousel header shows one slide titled with the first article. Scrolling to the end loads
	 * the next page once, and a refresh goes back to page one.
	 */
	@Test
	public void categoryPageShowsItsCarouselAndLoadsPageByPage() throws Exception {
		HomeUI news = openNews();
		NewsbListFragment page = page(news, 0, 20);
		assertEquals("社区新闻第1期：本地动态", text(row(page, 0), R.id.newsb_title));
		// The carousel is the last header view, hence the header count minus one.
		View header = list(page).getAdapter().getView(list(page).getHeaderViewsCount() - 1, null, list(page));
		waitFor(() -> header.findViewById(R.id.newsviewflow).getVisibility() == View.VISIBLE
				&& ((android.view.ViewGroup) header.findViewById(R.id.viewflow)).getChildCount() == 1
				&& "社区新闻第1期：本地动态".equals(((TextView) header.findViewById(R.id.viewflowtext)).getText().toString()));
		assertEquals(20, NewsbListManager.getNewsListFromDB(news, 1, 1).size());

		// Lets the first load's requests and posted tasks finish, so the scroll below starts the
		// only load in flight.
		backend.server.awaitQuiet(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the list stops at its end twice while the next page is on its way
		page.onScroll(list(page), 0, 22, 22);
		page.onScrollStateChanged(list(page), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		page.onScrollStateChanged(list(page), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Twenty-five rows means the second page added 5. pagesAsked lacking page 3 then shows
		// that the double idle event asked for no further page.
		waitFor(() -> rows(page) == 25);
		backend.server.awaitQuiet(200);
		assertTrue(!backend.server.news.pagesAsked.contains(3));
		assertEquals("医院新闻第25期：本地动态", text(row(page, 24), R.id.newsb_title));

		((com.evdazo.f3.android.util.udview.PullToRefreshListView) page.getView().findViewById(R.id.news_listV))
				.getOnRefreshListener().onRefresh();
		// The refresh reloads from page one, so the count drops from 25 back to 20.
		waitFor(() -> rows(page) == 20);
	}

	@Test
	public void readAnArticleCountsTheRead() {
		HomeUI news = openNews();
		NewsbListFragment page = page(news, 1, 6);
		// readCounts is keyed by article id; 127 is the article behind row 1, as the waits below
		// show.
		int before = backend.server.news.readCounts.get(127);
		assertEquals("银行新闻第2期：财经动态", text(row(page, 1), R.id.newsb_title));
		DetailUINew detail = openArticle(news, page, 1);
		assertTrue(html(detail).contains("银行新闻第2期：财经动态"));
		// In the article body the "<" is escaped as &lt;, while <br/> stays markup.
		assertTrue(html(detail).contains("一年期存款利率&lt;2%。<br/>欢迎继续关注。"));
		waitFor(() -> backend.server.news.readCounts.get(127) == before + 1);
		// The row's counter shows "阅读数:" plus the server count; with before = 5 it must read
		// "阅读数:6".
		waitFor(() -> text(row(page, 1), R.id.newsb_explore_num).equals("阅读数:" + (before + 1)));
		// the read article stays read after a refresh
		refresh(page.getView().findViewById(R.id.news_listV));
		// The row marks an article as read by drawing its title in gray, and the read flag
		// survives the refreshed data.
		assertEquals(android.graphics.Color.GRAY, ((TextView) row(page, 1).findViewById(R.id.newsb_title)).getCurrentTextColor());

		NewsbListFragment sports = page(news, 2, 4);
		// Row 3 of the sports page starts WebViewUI instead of DetailUINew, with the category name
		// as its title extra.
		row(sports, 3).performClick();
		Intent web = shadowOf(news).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
		assertEquals("体育", web.getStringExtra("title"));
	}

	@Test
	public void articleFontSizeIsKeptPerModuleType() {
		HomeUI news = openNews();
		// Font sizes are stored under "NewsB_<module type>_fontsize"; module 0 is seeded with 3 to
		// show that it stays apart from the module this article uses.
		new PreferencesManager(news).savePreference("NewsB_0_fontsize", 3);
		NewsbListFragment page = page(news, 0, 20);
		DetailUINew detail = openArticle(news, page, 0);
		detail.findViewById(R.id.iv_setfont).performClick();
		assertTrue(detail.findViewById(R.id.ll_setfont).isShown());
		detail.findViewById(R.id.tv_extralarge).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The default of 2 applies only to a missing key, so reading 4 proves the choice was saved
		// under module type 1.
		assertEquals(4, new PreferencesManager(detail).getInt("NewsB_1_fontsize", 2));
		// The saved level and the css class share the same number: level 4 is sent to the open
		// page as 'font_4'.
		assertEquals("javascript:changeFontSize('font_4')", shadowOf(webView(detail)).getLastLoadedUrl());

		DetailUINew again = openArticle(news, page, 0);
		// A newly opened article starts with the saved class in its body, not only after a change.
		assertTrue(html(again).contains("<body class='font_4'>"));
		// opening it changed no other module's size and sent no other size to the open article
		assertEquals(3, new PreferencesManager(detail).getInt("NewsB_0_fontsize", 2));
		assertEquals("javascript:changeFontSize('font_4')", shadowOf(webView(detail)).getLastLoadedUrl());
	}

	/**
	 * Opening a second article and then recreating the first one must still show the first
	 * article, so each page keeps its own article across recreation.
	 */
	@Test
	public void aRecreatedArticlePageKeepsItsArticle() {
		HomeUI news = openNews();
		NewsbListFragment page = page(news, 0, 20);
		row(page, 0).performClick();
		ActivityController<DetailUINew> first = Robolectric.buildActivity(DetailUINew.class, shadowOf(news).getNextStartedActivity()).setup();
		waitFor(() -> html(first.get()) != null);
		openArticle(news, page, 1);
		// recreate destroys and rebuilds the activity with its saved state, so the wait below
		// polls the new instance through first.get().
		first.recreate();
		waitFor(() -> html(first.get()) != null);
		assertTrue(html(first.get()).contains("社区新闻第1期：本地动态"));
	}

	@Test
	public void articleLinksCarryTheUserOnlyToTheAppsServers() {
		HomeUI news = openNews();
		new PreferencesManager(news).setUserNewId("u1");
		new PreferencesManager(news).setUserNewPhone("13800000000");
		DetailUINew detail = openArticle(news, page(news, 0, 20), 0);
		WebView web = webView(detail);
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// Links to the app's own host get clientType, userId and msisdn appended from the saved
		// preferences.
		client.shouldOverrideUrlLoading(web, "http://wxwap.appvendor.example/news/102.html");
		assertEquals("http://wxwap.appvendor.example/news/102.html?clientType=5&userId=u1&msisdn=13800000000", shadowOf(web).getLastLoadedUrl());
		// A link to any other host loads unchanged, with no user data attached.
		client.shouldOverrideUrlLoading(web, "http://www.other.example/a.html");
		assertEquals("http://www.other.example/a.html", shadowOf(web).getLastLoadedUrl());
		// A tel: link is not loaded in the web view; it starts an activity whose data is that uri.
		client.shouldOverrideUrlLoading(web, "tel:10086");
		assertEquals("tel:10086", shadowOf(detail).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "file:///sdcard/Download/a.html");
		assertEquals("file:///sdcard/Download/a.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * The share icon opens a dialog, and its friend option builds a SendMessageToWX.Req, read back
	 * through WXAPIFactory.lastReq. The request carries the article's title and its web page url.
	 */
	@Test
	public void shareAnArticle() {
		HomeUI news = openNews();
		DetailUINew detail = openArticle(news, page(news, 0, 20), 0);
		detail.findViewById(R.id.iv_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.rl_share_wx_friend).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("社区新闻第1期：本地动态", req.message.title);
		assertEquals("http://wxwap.appvendor.example/news/101.html", req.message.mediaObject.webpageUrl);
	}

	@Test
	public void searchShowsOnlyTheLatestKeywordsMatches() {
		HomeUI news = openNews();
		search(news, "足球");
		// Search results replace the content in fl_news_framgnet_root.
		Fragment results = news.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		assertTrue(results instanceof NewsbSearchFragment);
		waitFor(() -> rows(results) == 1);
		assertEquals("足球新闻第1期：体育动态", text(row(results, 0), R.id.newsb_title));

		search(news, "银行");
		Fragment second = news.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		// A second search shows a new fragment instance rather than reloading the first one, so
		// the old results cannot linger.
		assertTrue(second != results);
		waitFor(() -> rows(second) == 1);
		assertEquals("银行新闻第2期：财经动态", text(row(second, 0), R.id.newsb_title));

		// After two searches, two back presses leave search entirely.
		news.onBackPressed();
		news.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(!(news.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root) instanceof NewsbSearchFragment));
	}

	/**
	 * Sets the keyword straight into the SearchView's edit field, taps commit, and then idles the
	 * looper so the fragment transaction runs.
	 */
	private static void search(HomeUI news, String keyword) {
		((com.evdazo.f3.android.util.SearchView) news.findViewById(R.id.search_view)).mSearchViewEt.setText(keyword);
		news.findViewById(R.id.tv_search_commit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void anEmptySearchOrNoServerLeaveNothingWrongShown() throws Exception {
		HomeUI first = openNews();
		page(first, 0, 20);
		search(first, "没有这个词");
		Fragment results = first.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		waitFor(() -> results.getView() != null);
		// Idles repeatedly so that any follow-up tasks the empty result posts run before the count
		// is checked.
		for (int i = 0; i < 10; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(0, rows(results));

		// two taps on the footer while the next page is on its way load it once
		search(first, "本地");
		Fragment found = first.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		// A keyword with many matches shows its first page of 10 rows.
		waitFor(() -> found.getView() != null && rows(found) == 10);
		found.getView().findViewById(R.id.list_footer_content).performClick();
		found.getView().findViewById(R.id.list_footer_content).performClick();
		// Waits for at least 20, then checks exactly 20 after the server goes quiet, so a second
		// load from the double tap would show as 30.
		waitFor(() -> rows(found) >= 20);
		backend.server.awaitQuiet(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(20, rows(found));
		refresh(found.getView().findViewById(R.id.news_search_list));
		assertEquals(10, rows(found));

		// With the server stopped, a footer tap must end its loading indicator and show the
		// network failure toast.
		backend.server.stop();
		found.getView().findViewById(R.id.list_footer_content).performClick();
		waitFor(() -> found.getView().findViewById(R.id.list_loading).getVisibility() == View.GONE);
		assertEquals(first.getString(R.string.global_failed_network), ShadowToast.getTextOfLatestToast());
		refresh(found.getView().findViewById(R.id.news_search_list));
		// Clearing the active network makes the connectivity check report no network.
		shadowOf((ConnectivityManager) first.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Built from the first activity's intent so it opens the same module; its three tabs come
		// from the categories cached earlier.
		HomeUI offline = Robolectric.buildActivity(HomeUI.class, first.getIntent()).setup().get();
		waitFor(() -> ((RadioGroup) offline.findViewById(R.id.tab_content)).getChildCount() == 3);
		assertEquals(offline.getString(R.string.global_failed_network), ShadowToast.getTextOfLatestToast());
		// The 20 rows come from the database cache, since nothing can be fetched.
		NewsbListFragment page = page(offline, 0, 20);
		// the first pull-to-refresh ends offline too
		waitFor(() -> !((com.evdazo.f3.android.util.udview.PullToRefreshListView) page.getView().findViewById(R.id.news_listV)).isRefreshing());
	}

	/** Pulls the list down as the user does, until the refresh has ended. */
	private static void refresh(View view) {
		com.evdazo.f3.android.util.udview.PullToRefreshListView pull = (com.evdazo.f3.android.util.udview.PullToRefreshListView) view;
		// Sets the refreshing state a pull would set, then calls the listener directly. The loop
		// ends when the load clears that state.
		pull.setRefreshing();
		pull.getOnRefreshListener().onRefresh();
		waitFor(() -> !pull.isRefreshing());
	}

	/** A part offered to a caller: the search over a list it is handed. */
	@Test
	public void localSearchFiltersTheListItIsGiven() {
		// A bare FragmentActivity hosts the fragment, so neither the news home nor the backend is
		// involved.
		android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		java.util.ArrayList<NewsbListBean> list = new java.util.ArrayList<>();
		for (String title : new String[] { "足球联赛开幕", "篮球新闻", "女子足球夺冠" }) {
			NewsbListBean bean = new NewsbListBean();
			bean.setTitle(title);
			bean.setSummary("");
			list.add(bean);
		}
		com.evdazo.f3.android.module.newsb.fragment.NewsbSearchFragmentLocal local = new com.evdazo.f3.android.module.newsb.fragment.NewsbSearchFragmentLocal();
		android.os.Bundle args = new android.os.Bundle();
		// The fragment takes its list under "searchNewsbList" and the module type under
		// "moduleType".
		args.putParcelableArrayList("searchNewsbList", list);
		args.putInt("moduleType", 1);
		local.setArguments(args);
		// Added to the back stack so the cancel tap has an entry to pop.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).addToBackStack(null).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((com.evdazo.f3.android.util.SearchView) local.getView().findViewById(R.id.search_view)).mSearchViewEt.setText("足球");
		ListView results = (ListView) local.getView().findViewById(R.id.news_search_list);
		// Two of the three titles contain the keyword. Filtering follows the typed text without a
		// commit tap, and the footer is subtracted from the count.
		waitFor(() -> results.getAdapter().getCount() - results.getFooterViewsCount() == 2);
		local.getView().findViewById(R.id.tv_search_cancel).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Either state is accepted, since the pop may still be under way or may already have
		// detached the fragment.
		assertTrue(local.isRemoving() || !local.isAdded());
	}
}
