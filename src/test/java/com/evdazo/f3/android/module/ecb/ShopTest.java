/*
 * Drives the shop module under Robolectric against the BackendRule server. Its shop data holds
 * products numbered from 101, which the tests edit before a screen loads them, and its shop
 * endpoints record carts and orders by phone, as well as evaluations and addresses. Screens are
 * built directly or from the home's entries, lists are read through their adapters, with header
 * wrappers removed, and rendered row by row, and every network-backed state is waited for before
 * it is asserted. Login is faked by writing the user id and phone into PreferencesManager; since
 * carts are keyed by phone, a user with an id but no phone cannot add goods. The last two tests
 * call single shop parts one after another and then walk the failure paths.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.ShellUI;
import com.evdazo.f3.android.module.ecb.bean.EcbProductDetailBean;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderItemListUI;
import com.evdazo.f3.android.module.ecb.ecbn.EcbPayMethodView;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.android.module.ecb.http.EcbHttpUtils;
import com.evdazo.f3.android.module.ecc.AddEvaluationUI;
import com.evdazo.f3.android.module.ecc.widget.CartPopUp;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.dialog.AddressDialog;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.evdazo.f3.server.UserEndpoints;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import static com.evdazo.f3.Wait.waitFor;
import static com.evdazo.f3.android.corea.personalcentre.Steps.tap;
import static com.evdazo.f3.android.corea.personalcentre.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop from the home: its home, categories, search, the product page, the cart, the web mall and the shop parts. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The phone under which the server's carts and orders are read back, and which logIn stores.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * A new rule per test, so the edits to its shop data and the carts it records do not carry
	 * into the next test.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private static void logIn() {
		// Both values are needed to count as logged in to the cart; errorPaths sets only the id to
		// make an add fail.
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId("u1");
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewPhone(PHONE);
	}

	/**
	 * Unlike Steps.open, this does not check the intent's target, so it also takes intents made by
	 * intent() or by hand.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static ListAdapter products(Activity screen, int listId) {
		ListAdapter adapter = ((android.widget.AbsListView) screen.findViewById(listId)).getAdapter();
		// Lists with a footer, such as the category's "more" row, come wrapped, so counts are
		// taken from the inner adapter and leave headers and footers out.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The names in a two-product row of the product grid. */
	private static String row(Activity screen, int listId, int position) {
		// Each grid row shows two products; a row with only one gives an empty second name, as in
		// "红茶礼盒,".
		View row = products(screen, listId).getView(position, null, null);
		return text(row, R.id.tv_name) + "," + text(row, R.id.tv_name1);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ShoppingSHowUI openProduct(int productId) {
		ShoppingSHowUI product = open(ShoppingSHowUI.class, intent(ShoppingSHowUI.class).putExtra("productid", productId));
		// The product counts as loaded once the description shows and the private attrs field is
		// set; both are filled from the server's answer.
		waitFor(() -> text(product.getWindow().getDecorView(), R.id.tv_shop_show_des).length() > 0
				&& ReflectionHelpers.getField(product, "attrs") != null);
		return product;
	}

	/** Opens the spec popup with one of the buy buttons and checks a value of each group given. */
	private static View choose(ShoppingSHowUI product, int button, String... values) {
		// The popup is read from the application shadow's latest popup window, which is the one
		// this button opened.
		product.findViewById(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		int[] groups = { R.id.spec_param_rg, R.id.color_params_rg };
		// The first value is looked up in the spec group and the second in the colour group; more
		// than two values would run past the array.
		for (int i = 0; i < values.length; i++) {
			ShellTest.findText(content.findViewById(groups[i]), values[i]).performClick();
		}
		return content;
	}

	/** A product of the stand-in's data (ids 101 to 109, in order). */
	private JsonObject product(int id) {
		// The index is id minus 101, so product 105 is element 4; the object is the live one, so
		// edits change what screens get from the server.
		return backend.server.data.getAsJsonObject("shop").getAsJsonArray("products").get(id - 101).getAsJsonObject();
	}

	private static boolean placeholder(View row, int id) {
		// True when the image was created from the shop's default image resource, meaning no
		// picture was loaded into that slot.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.module_ecb_shop_default_img;
	}

	private static List<JsonObject> cart(BackendRule backend) {
		// A phone with no cart yields an empty list, so size checks work before anything has been
		// added.
		return backend.server.shop.carts.getOrDefault(PHONE, new ArrayList<>());
	}

	@Test
	public void shopHomeListsProductsAndCategories() {
		// Products 105 and 106 lose their pictures, so the row that holds them must show the
		// placeholder.
		product(105).addProperty("imgurl", "");
		product(106).addProperty("imgurl", "");
		HomeUI shop = open(HomeUI.class, ShellTest.open("Shop"));
		// Five rows for nine products, two to a row; the last row holds a single product.
		waitFor(() -> products(shop, R.id.ecb_home_list).getCount() == 5);
		assertEquals("1", HomeUI.ECB_MODULETYPE);
		assertEquals("纯棉T恤,休闲长裤", row(shop, R.id.ecb_home_list, 0));
		assertEquals("红茶礼盒,", row(shop, R.id.ecb_home_list, 4));
		// a row with pictures, used again for two products without: the placeholder shows
		View pictures = products(shop, R.id.ecb_home_list).getView(0, null, null);
		waitFor(() -> !placeholder(pictures, R.id.iv_image) && !placeholder(pictures, R.id.iv_image1));
		// Row 0 is passed back as the recycled view for row 2, which holds 105 and 106; the
		// placeholder must replace the pictures row 0 had loaded.
		products(shop, R.id.ecb_home_list).getView(2, pictures, null);
		assertTrue(placeholder(pictures, R.id.iv_image) && placeholder(pictures, R.id.iv_image1));

		ViewGroup categories = (ViewGroup) shop.findViewById(R.id.ecb_home_categories);
		waitFor(() -> categories.getChildCount() == 2);
		ShellTest.findText(categories, "茶叶").performClick();
		Intent category = shadowOf(shop).getNextStartedActivity();
		assertEquals(CategoryDetailUI.class.getName(), category.getComponent().getClassName());
		// The category's key and name go to CategoryDetailUI as string extras.
		assertEquals("2", category.getStringExtra("category_key"));
		assertEquals("茶叶", category.getStringExtra("name_key"));

		((EditText) shop.findViewById(R.id.ecb_home_keyword)).setText("茶");
		shop.findViewById(R.id.ecb_home_search).performClick();
		assertEquals("茶", shadowOf(shop).getNextStartedActivity().getStringExtra(ShoppingSearchUI.KEYWORD));

		products(shop, R.id.ecb_home_list).getView(0, null, null).findViewById(R.id.container).performClick();
		// Tapping a product's container opens the product page with its numeric id, here 101 for
		// the first slot of row 0.
		assertEquals(101, shadowOf(shop).getNextStartedActivity().getIntExtra("productid", 0));
	}

	@Test
	public void categoryPagesThroughItsProducts() {
		Intent intent = intent(CategoryDetailUI.class).putExtra("category_key", "2").putExtra("name_key", "茶叶");
		CategoryDetailUI category = open(CategoryDetailUI.class, intent);
		// The first page fills three rows.
		waitFor(() -> products(category, R.id.lv_shop_category_detail).getCount() == 3);
		assertEquals("西湖龙井,安吉白茶", row(category, R.id.lv_shop_category_detail, 0));
		// The footer loads the next page; the product added then makes a fourth row with one
		// product, and the footer turns off with the no-more text.
		category.findViewById(R.id.list_footer_content).performClick();
		waitFor(() -> products(category, R.id.lv_shop_category_detail).getCount() == 4);
		assertEquals("红茶礼盒,", row(category, R.id.lv_shop_category_detail, 3));
		assertEquals("没有更多了", text(category.getWindow().getDecorView(), R.id.list_text));
		assertFalse(category.findViewById(R.id.list_footer_content).isEnabled());
	}

	@Test
	public void searchListsTheProductsWithTheWords() {
		ShoppingSearchUI search = open(ShoppingSearchUI.class, intent(ShoppingSearchUI.class).putExtra(ShoppingSearchUI.KEYWORD, "茶"));
		// "茶" matches four products, which fill two rows.
		waitFor(() -> products(search, R.id.ecb_search_list).getCount() == 2);
		assertEquals("安吉白茶,普洱茶饼", row(search, R.id.ecb_search_list, 0));
		assertEquals("茉莉花茶,红茶礼盒", row(search, R.id.ecb_search_list, 1));
	}

	@Test
	public void productPageChoosesTheSpecAndAddsToTheCart() {
		logIn();
		// Dropping the fourth property entry leaves no product for blue with M, which is tried at
		// the end of this test.
		product(101).getAsJsonArray("propertylist").remove(3); // no 蓝M
		ShoppingSHowUI product = openProduct(101);
		assertEquals("59.0", text(product.getWindow().getDecorView(), R.id.tv_shop_show_price));
		waitFor(() -> ((android.support.v4.view.ViewPager) product.findViewById(R.id.product_details_autovp)).getAdapter().getCount() == 2);

		View popup = choose(product, R.id.ll_shopshow_gotocard, "蓝", "S");
		// Choosing a spec replaces the shown price with that spec's price, 59.0 becoming 62.0.
		assertEquals("62.0", text(product.getWindow().getDecorView(), R.id.tv_shop_show_price));
		popup.findViewById(R.id.add_count_tv).performClick();
		// The plus button raises the count from 1 to 2 inside the popup.
		assertEquals("2", text(popup, R.id.count_tv));
		popup.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		waitFor(() -> cart(backend).size() == 1);
		assertEquals("1013", cart(backend).get(0).get("propertyid").getAsString());
		// The local cart count holds the product id 101 and the property id 1013 run together,
		// then =2 and a trailing comma.
		assertEquals("1011013=2,", new PreferencesManager(product).getShopCount("shop_car_count"));

		// No values are passed, so the spec chosen before is still the one used, and the server's
		// cart line for it reaches a quantity of 2.
		popup = choose(product, R.id.ll_shopshow_buynow);
		popup.findViewById(R.id.ll_shopshow_pop_buynow).performClick();
		waitFor(() -> cart(backend).get(0).get("gocarnumber").getAsInt() == 2);
		// Buying now opens the cart for a result, with the add message passed in the msg extra.
		Intent cart = shadowOf(product).getNextStartedActivityForResult().intent;
		assertEquals(ShoppingCardUINew.class.getName(), cart.getComponent().getClassName());
		assertEquals("添加成功", cart.getStringExtra("msg"));

		popup = choose(product, R.id.ll_shopshow_gotocard, "蓝", "M");
		popup.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		// A spec combination with no property is refused before any request, with a toast asking
		// the user to choose a spec.
		assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productPageOpensItsDetailQuestionsCallAndShare() {
		ShoppingSHowUI product = openProduct(102);
		// The freight row shows the product's shipping cost with its currency sign.
		assertEquals("运费：￥10", text(product.getWindow().getDecorView(), R.id.tv_shop_show_yf));
		product.findViewById(R.id.rl_shopshow_detail).performClick();
		ShoppingDetailUI detail = open(ShoppingDetailUI.class, shadowOf(product).getNextStartedActivity());
		WebView web = (WebView) detail.findViewById(R.id.ecb_detail_web);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The detail page gets its HTML through loadDataWithBaseURL rather than a url, so the last
		// loaded data is checked.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("休闲长裤 的详细介绍"));

		product.findViewById(R.id.rl_shopshow_online).performClick();
		ShoppingCounslingUI questions = open(ShoppingCounslingUI.class, shadowOf(product).getNextStartedActivity());
		waitFor(() -> products(questions, R.id.ecb_counsling_list).getCount() == 1);
		View question = products(questions, R.id.ecb_counsling_list).getView(0, null, null);
		assertEquals("问：休闲长裤 什么时候发货？", text(question, R.id.tv_shop_counsling_question));

		product.findViewById(R.id.rl_shopshow_tel).performClick();
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The call dialog's positive button posts its work, so the looper is idled before the dial
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(product).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88886666", dial.getDataString());

		product.findViewById(R.id.product_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertTrue(share.findViewById(R.id.rl_share_wx_friend) != null);
	}

	@Test
	public void cartListsDeletesAndSubmitsAndTheProductPageCloses() {
		logIn();
		// A third spec, 1033 named "1500克", is copied from the second entry, so the product offers
		// more specs than it began with.
		JsonObject more = product(103).getAsJsonArray("propertylist").get(1).getAsJsonObject().deepCopy();
		more.addProperty("propertyid", 1033);
		more.addProperty("propertyname", "1500克");
		product(103).getAsJsonArray("propertylist").add(more);
		ShoppingSHowUI product = openProduct(103);
		View popup = choose(product, R.id.ll_shopshow_buynow, "500克");
		popup.findViewById(R.id.ll_shopshow_pop_buynow).performClick();
		waitFor(() -> cart(backend).size() == 1);
		Intent buy = shadowOf(product).getNextStartedActivityForResult().intent;
		// The cart is opened from the very intent the product page started for a result, so that
		// intent can be answered later.
		ShoppingCardUINew cart = open(ShoppingCardUINew.class, buy);
		ListView list = (ListView) cart.findViewById(R.id.ecb_cart_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("西湖龙井", text(row, R.id.ecb_cart_item_name));
		assertEquals("500克", text(row, R.id.ecb_cart_item_spec));
		row.findViewById(R.id.ecb_cart_item_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Deleting the row removes the line on the server too, and the empty view shows.
		assertTrue(cart(backend).isEmpty());
		assertTrue(cart.findViewById(R.id.ecb_cart_empty).isShown());

		// The spec from before is still selected, so adding to the cart needs no new choice.
		popup = choose(product, R.id.ll_shopshow_gotocard);
		popup.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		waitFor(() -> cart(backend).size() == 1);
		// A second cart screen, opened plainly, lists the line again from the server.
		ShoppingCardUINew again = open(ShoppingCardUINew.class, intent(ShoppingCardUINew.class));
		waitFor(() -> ((ListView) again.findViewById(R.id.ecb_cart_list)).getAdapter().getCount() == 1);
		again.findViewById(R.id.btn_top_right).performClick();
		waitFor(again::isFinishing);
		// Submitting ends the cart with RESULT_OK after the server has one order for the phone.
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals(1, backend.server.shop.orders.get(PHONE).size());
		// The OK answer to the buy-now request is what closes the product page.
		shadowOf(product).receiveResult(buy, Activity.RESULT_OK, null);
		assertTrue(product.isFinishing());
	}

	@Test
	public void webMallLoadsForTheUserOpensModulesAndShares() throws Exception {
		// The real login is used here because the mall url needs the server's generated userId.
		UserEndpoints.User user = backend.server.users.addUser(PHONE, "secret1");
		ShellUI home = Robolectric.buildActivity(ShellUI.class).setup().get();
		CentreUI centre = open(CentreUI.class, ShellTest.open(home, "Me"));
		tap(centre, R.id.centre_login);
		LoginUI login = open(LoginUI.class, shadowOf(centre).getNextStartedActivity());
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.login_password, "secret1");
		tap(login, R.id.login_btn);
		waitFor(login::isFinishing);
		com.evdazo.f3.android.module.ecd.ui.HomeUI mall = open(com.evdazo.f3.android.module.ecd.ui.HomeUI.class, ShellTest.open(home, "Mall"));
		WebView web = (WebView) mall.findViewById(R.id.webView);
		// The mall loads the store url with the phone, the user id and a fixed platform type in
		// its query.
		assertEquals("http://shop.example/mall/mobile/index.php?act=store&op=f3_store&ecid=690588&msisdn=" + PHONE + "&userId=" + user.userId + "&platformType=3",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Links inside the mall are not overridden, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://shop.example/mall/mobile/index.php?act=goods&id=101"));
		// The bridge acts for pages of the mall's site; announcing the mall url as started enables
		// it.
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		Object bridge = shadowOf(web).getJavascriptInterface("JSBridge");
		// The bridge's class is not visible here, so gotoModule is found and called by reflection.
		java.lang.reflect.Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class, String.class);
		gotoModule.setAccessible(true);
		gotoModule.invoke(bridge, "", "11", "1", "Shop");
		assertEquals(HomeUI.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		// a page of another site gets no bridge, and a page asks the user for the location
		client.onPageStarted(web, "http://other.example/page.html", null);
		gotoModule.invoke(bridge, "", "11", "1", "Shop");
		assertNull(shadowOf(mall).getNextStartedActivity());
		boolean[] located = { true };
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", (origin, allow, retain) -> located[0] = allow);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(located[0]);

		// The share is offered after the page has finished; the short link is made from the loaded
		// url with nothing appended.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		mall.findViewById(R.id.iv_title_bar_right).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(shadowOf(web).getLastLoadedUrl(), backend.server.web.shortLinks.values().iterator().next());
	}

	@Test
	public void shopPartsDoWhatTheirCodeSays() throws Exception {
		// an evaluation with stars, text, anonymity and a photo from the gallery
		logIn();
		// The evaluation screen is built from its own factory intent for shop s1 and order o1.
		AddEvaluationUI evaluate = open(AddEvaluationUI.class, AddEvaluationUI.createIntent(RuntimeEnvironment.getApplication(), "s1", "o1"));
		((RatingBar) evaluate.findViewById(R.id.evaluate_rb)).setRating(4);
		((EditText) evaluate.findViewById(R.id.evaluate_et)).setText("很好吃");
		// The counter shows the typed length against the limit: three characters give "3/80".
		assertEquals("3/80", text(evaluate.getWindow().getDecorView(), R.id.evaluate_text_count_tv));
		evaluate.findViewById(R.id.anonymous_rl).performClick();
		evaluate.findViewById(R.id.add_img_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
		// The gallery's answer leads to a crop request, whose output extra names the file the
		// screen will upload.
		shadowOf(evaluate).receiveResult(shadowOf(evaluate).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(evaluate).getNextStartedActivity();
		File photo = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		// The test writes three bytes at the crop's output path, so the upload has a known size.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		shadowOf(evaluate).receiveResult(crop, Activity.RESULT_OK, new Intent());
		evaluate.findViewById(R.id.btn_top_right).performClick();
		waitFor(evaluate::isFinishing);
		Map<String, String> sent = backend.server.shop.evaluations.get(0);
		assertEquals("4", sent.get("evaluateStar"));
		assertEquals("很好吃", sent.get("evaluateDesc"));
		assertEquals("true", sent.get("isAnonymous"));
		assertEquals("o1", sent.get("orderId"));
		// The server records the uploaded file by its size, so three bytes read back as "3 bytes".
		assertEquals("3 bytes", sent.get("file0"));

		// the goods of an order
		EcbProductDetailBean goods = new EcbProductDetailBean();
		goods.setProName("西湖龙井");
		goods.setProPrice(268);
		goods.setCount(2);
		ArrayList<EcbProductDetailBean> list = new ArrayList<>();
		list.add(goods);
		Activity caller = open(Activity.class, intent(Activity.class));
		EcbOrderItemListUI.show(caller, list, false);
		EcbOrderItemListUI items = open(EcbOrderItemListUI.class, shadowOf(caller).getNextStartedActivity());
		View item = ((ListView) items.findViewById(R.id.list_view)).getAdapter().getView(0, null, null);
		assertEquals("西湖龙井", text(item, R.id.tv_shop_des));
		// The price is shown with two decimals and a currency sign, and the count with a times
		// sign.
		assertEquals("￥268.00", text(item, R.id.tv_shop_price));
		assertEquals("×2", text(item, R.id.et_shop_count));

		// the pay method sheet
		EcbPayMethodView pay = new EcbPayMethodView(caller);
		// The cash-on-delivery choice is only offered after this call, which is why it comes
		// before the check.
		pay.showCashOnDelivery();
		((RadioGroup) pay.findViewById(R.id.pay_method_rg)).check(R.id.pay_cash_on_delivery_rb);
		assertEquals(EcbPayMethodView.PAY_METHOD_CASH_ON_DELIVERY, pay.getPayMethod());
		boolean[] confirmed = { false };
		pay.setOnConfirmClick(v -> confirmed[0] = true);
		pay.findViewById(R.id.confirm_btn).performClick();
		assertTrue(confirmed[0]);

		// the order address
		JSONArray info = new JSONArray().put(new JSONObject().put("orderid", "o1"));
		// The answer is ignored here; the test only checks, on the server's side, that the order
		// info reached it.
		EcbHttpUtils.changeOrderAddress("http://mod.example/EComB/ashx/AddAddress.ashx", 7, info, new Callback<String>() {
			@Override
			public String parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
			}
		});
		waitFor(() -> !backend.server.shop.addresses.isEmpty());
		assertEquals("o1", new JSONObject(backend.server.shop.addresses.get(0)).getJSONArray("info").getJSONObject(0).getString("orderid"));

		// the address picker
		AddressDialog address = new AddressDialog(caller);
		String[] picked = { null };
		address.setISelectedListener((province, city, county, name) -> picked[0] = county + name);
		address.show();
		// The picker fills its lists after a short delay, so the looper is advanced 100 ms before
		// waiting for the choice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> picked[0] != null);
		// The listener joins the county and the name, so the first default choice reads back as
		// the code followed by the place names.
		assertEquals("110101北京市北京市东城区", picked[0]);

		// the cart bar in its layout
		View bar = caller.getLayoutInflater().inflate(R.layout.module_ecc_cart_popup, null);
		CartPopUp cartBar = (CartPopUp) bar.findViewById(R.id.cart_popup);
		boolean[] open = { false };
		cartBar.setOnChangedListener(isOpen -> open[0] = isOpen);
		// Closing the drawer reports false to the listener, and the cart button then opens it and
		// reports true.
		cartBar.closeDrawer();
		assertFalse(open[0]);
		bar.findViewById(R.id.cart_btn).performClick();
		assertTrue(open[0]);

		// the spec list of a product, which adds the chosen spec
		ShoppingSelectUI select = open(ShoppingSelectUI.class, intent(ShoppingSelectUI.class).putExtra("productid", 103).putExtra("code", 0));
		waitFor(() -> products(select, R.id.ecb_select_grid) != null && products(select, R.id.ecb_select_grid).getCount() == 2);
		select.findViewById(R.id.ecb_select_confirm).performClick();
		waitFor(select::isFinishing);
		assertEquals("添加成功", shadowOf(select).getResultIntent().getStringExtra("msg"));
		// With no spec tapped, the first of product 103's specs, 1031, is the one added.
		assertEquals("1031", cart(backend).get(0).get("propertyid").getAsString());
	}

	@Test
	public void errorPaths() {
		// a search with no match
		ShoppingSearchUI search = open(ShoppingSearchUI.class, intent(ShoppingSearchUI.class).putExtra(ShoppingSearchUI.KEYWORD, "咖啡"));
		// A search with no match shows the empty view and lists nothing.
		waitFor(() -> search.findViewById(R.id.ecb_search_empty).isShown());
		assertEquals(0, products(search, R.id.ecb_search_list).getCount());

		// no product id, no category
		ShoppingSHowUI none = open(ShoppingSHowUI.class, intent(ShoppingSHowUI.class));
		// Without a product id the page closes itself at once with a not-found toast.
		assertTrue(none.isFinishing());
		assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());
		assertTrue(open(CategoryDetailUI.class, intent(CategoryDetailUI.class)).isFinishing());

		// not logged in: the cart asks for the login and the mall stays blank
		ShoppingSHowUI product = openProduct(101);
		product.findViewById(R.id.iv_shopshow_card).performClick();
		// The cart icon sends a user with no login to LoginUI.
		assertEquals(LoginUI.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
		com.evdazo.f3.android.module.ecd.ui.HomeUI mall = open(com.evdazo.f3.android.module.ecd.ui.HomeUI.class, ShellTest.open("Mall"));
		// With no login the mall never loads any url.
		assertNull(shadowOf((WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl());

		// a failed add: the user has no phone the shop knows
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId("u1");
		ShoppingSHowUI other = openProduct(102);
		View popup = choose(other, R.id.ll_shopshow_gotocard, "均码");
		popup.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		// Only the id is stored, with no phone, so the server refuses the add and the page toasts
		// the failure.
		waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));

		// no product details (yet): the call row waits; closing the page ends its banner thread
		ActivityController<ShoppingSHowUI> unknown = Robolectric.buildActivity(ShoppingSHowUI.class, intent(ShoppingSHowUI.class).putExtra("productid", 999)).setup();
		unknown.get().findViewById(R.id.rl_shopshow_tel).performClick();
		// Product 999 has no data, so the call row only asks the user to wait.
		assertEquals("数据正在加载,请稍等", ShadowToast.getTextOfLatestToast());
		Thread banners = ReflectionHelpers.getField(unknown.get(), "threadAutoRun");
		unknown.destroy();
		// Destroying the page must end its banner thread; the thread is read from a private field
		// so its end can be awaited.
		waitFor(() -> !banners.isAlive());

		// the network fails on a category's next page: the footer can be tapped again
		CategoryDetailUI category = open(CategoryDetailUI.class, intent(CategoryDetailUI.class).putExtra("category_key", "2"));
		waitFor(() -> products(category, R.id.lv_shop_category_detail).getCount() == 3);
		backend.server.stop();
		category.findViewById(R.id.list_footer_content).performClick();
		// After a failed next page the footer is enabled again and the loading view hidden, so the
		// user can retry.
		waitFor(() -> category.findViewById(R.id.list_footer_content).isEnabled());
		assertEquals(View.GONE, category.findViewById(R.id.list_loading).getVisibility());
	}
}
