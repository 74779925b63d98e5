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
	@Rule
	public BackendRule backend = new BackendRule();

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
		NewsbListFragment page = (NewsbListFragment) news.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
		waitFor(() -> page.getView() != null && list(page).getAdapter() != null);
		// the page's first pull-to-refresh (list and carousel) comes 200 ms after it starts
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
		waitFor(() -> rows(page) == rows);
		return page;
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(android.R.id.list);
	}

	private static int rows(Fragment page) {
		ListView list = list(page);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of the list's item i. */
	private static View row(Fragment page, int i) {
		ListView list = list(page);
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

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
		return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static WebView webView(DetailUINew detail) {
		return (WebView) detail.findViewById(R.id.webView);
	}

	@Test
	public void newsHomeHasATabPerCategory() {
		HomeUI news = openNews();
		RadioGroup tabs = (RadioGroup) news.findViewById(R.id.tab_content);
		assertEquals(3, tabs.getChildCount());
		assertEquals("本地", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("体育", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals("News", ((TextView) news.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals(3, NewsbCatagoryManager.getNewsCatagoryListFromDB(news, 1).size());
	}

	@Test
	public void categoryPageShowsItsCarouselAndLoadsPageByPage() {
		HomeUI news = openNews();
		NewsbListFragment page = page(news, 0, 20);
		assertEquals("社区新闻第1期：本地动态", text(row(page, 0), R.id.newsb_title));
		View header = list(page).getAdapter().getView(list(page).getHeaderViewsCount() - 1, null, list(page));
		waitFor(() -> header.findViewById(R.id.newsviewflow).getVisibility() == View.VISIBLE
				&& ((android.view.ViewGroup) header.findViewById(R.id.viewflow)).getChildCount() == 1
				&& "社区新闻第1期：本地动态".equals(((TextView) header.findViewById(R.id.viewflowtext)).getText().toString()));
		assertEquals(20, NewsbListManager.getNewsListFromDB(news, 1, 1).size());

		page.getView().findViewById(R.id.list_footer_content).performClick();
		waitFor(() -> rows(page) == 25);
		assertEquals("医院新闻第25期：本地动态", text(row(page, 24), R.id.newsb_title));

		((com.evdazo.f3.android.util.udview.PullToRefreshListView) page.getView().findViewById(R.id.news_listV))
				.getOnRefreshListener().onRefresh();
		waitFor(() -> rows(page) == 20);
	}

	@Test
	public void readAnArticleCountsTheRead() {
		HomeUI news = openNews();
		NewsbListFragment page = page(news, 1, 6);
		int before = backend.server.news.readCounts.get(127);
		assertEquals("银行新闻第2期：财经动态", text(row(page, 1), R.id.newsb_title));
		DetailUINew detail = openArticle(news, page, 1);
		assertTrue(html(detail).contains("银行新闻第2期：财经动态"));
		waitFor(() -> backend.server.news.readCounts.get(127) == before + 1);
		waitFor(() -> text(row(page, 1), R.id.newsb_explore_num).equals("阅读数:" + (before + 1)));

		NewsbListFragment sports = page(news, 2, 4);
		row(sports, 3).performClick();
		Intent web = shadowOf(news).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
		assertEquals("体育", web.getStringExtra("title"));
	}

	@Test
	public void articleFontSizeIsKeptPerModuleType() {
		HomeUI news = openNews();
		NewsbListFragment page = page(news, 0, 20);
		DetailUINew detail = openArticle(news, page, 0);
		detail.findViewById(R.id.iv_setfont).performClick();
		assertTrue(detail.findViewById(R.id.ll_setfont).isShown());
		detail.findViewById(R.id.tv_extralarge).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, new PreferencesManager(detail).getInt("NewsB_1_fontsize", 2));
		assertEquals("javascript:changeFontSize('font_4')", shadowOf(webView(detail)).getLastLoadedUrl());

		DetailUINew again = openArticle(news, page, 0);
		assertTrue(html(again).contains("<body class='font_4'>"));
	}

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
		Fragment results = news.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		assertTrue(results instanceof NewsbSearchFragment);
		waitFor(() -> rows(results) == 1);
		assertEquals("足球新闻第1期：体育动态", text(row(results, 0), R.id.newsb_title));

		search(news, "银行");
		Fragment second = news.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		assertTrue(second != results);
		waitFor(() -> rows(second) == 1);
		assertEquals("银行新闻第2期：财经动态", text(row(second, 0), R.id.newsb_title));

		news.onBackPressed();
		news.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(!(news.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root) instanceof NewsbSearchFragment));
	}

	private static void search(HomeUI news, String keyword) {
		((com.evdazo.f3.android.util.SearchView) news.findViewById(R.id.search_view)).mSearchViewEt.setText(keyword);
		news.findViewById(R.id.tv_search_commit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void anEmptySearchOrNoServerLeaveNothingWrongShown() {
		HomeUI first = openNews();
		page(first, 0, 20);
		search(first, "没有这个词");
		Fragment results = first.getSupportFragmentManager().findFragmentById(R.id.fl_news_framgnet_root);
		waitFor(() -> results.getView() != null);
		for (int i = 0; i < 10; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(0, rows(results));

		backend.server.stop();
		shadowOf((ConnectivityManager) first.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeUI offline = Robolectric.buildActivity(HomeUI.class, first.getIntent()).setup().get();
		waitFor(() -> ((RadioGroup) offline.findViewById(R.id.tab_content)).getChildCount() == 3);
		assertEquals(offline.getString(R.string.global_failed_network), ShadowToast.getTextOfLatestToast());
		page(offline, 0, 20);
	}

	/** A part offered to a caller: the search over a list it is handed. */
	@Test
	public void localSearchFiltersTheListItIsGiven() {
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
		args.putParcelableArrayList("searchNewsbList", list);
		args.putInt("moduleType", 1);
		local.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).addToBackStack(null).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((com.evdazo.f3.android.util.SearchView) local.getView().findViewById(R.id.search_view)).mSearchViewEt.setText("足球");
		ListView results = (ListView) local.getView().findViewById(R.id.news_search_list);
		waitFor(() -> results.getAdapter().getCount() - results.getFooterViewsCount() == 2);
		local.getView().findViewById(R.id.tv_search_cancel).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(local.isRemoving() || !local.isAdded());
	}
}
