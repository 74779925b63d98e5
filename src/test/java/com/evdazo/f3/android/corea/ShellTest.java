/*
 * Checks the home shell under Robolectric. Launching must build the application object and its
 * global handlers, and the home entries must appear in a fixed order. Tapping an entry must start
 * the right screen with its extras, and role-disabled modules must be blocked with a toast. The
 * tests also cover the query parameters and digest appended to an item's interface URL, and where
 * the module server address comes from. The public static helpers find a TextView by its exact
 * text, click it and return the intent the home started.
 */
package com.evdazo.f3.android.corea;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.CrashHandler;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.ShellUI;
import com.evdazo.f3.ec690588.android.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/**
	 * Builds the home from the package's launch intent, as a launcher would start it, whereas
	 * open(String) builds it with no intent.
	 */
	private ShellUI startHome() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(ShellUI.class, launcher).setup().get();
	}

	/** The intent that the home's entry starts, as the home starts it. */
	public static Intent open(String entry) {
		// A new home is built on each call, so the returned intent can only come from this click.
		return open(Robolectric.buildActivity(ShellUI.class).setup().get(), entry);
	}

	public static Intent open(ShellUI home, String entry) {
		findText(home.getWindow().getDecorView(), entry).performClick();
		// getNextStartedActivity returns null when the click started nothing, for example when a
		// module is blocked.
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given text exactly,
	 * or null if none matches. Unlike Start.printTexts, it does not skip hidden views.
	 */
	public static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startCreatesAppAndShowsTheHomeEntries() {
		ShellUI home = startHome();
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		// Starting the home is expected to have installed the CrashHandler singleton as the
		// default uncaught exception handler.
		assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("YOUR_XM_APP_ID", MiPushClient.registeredAppId);
		assertTrue(App.SCREEN_WIDTH > 0);
		ViewGroup items = (ViewGroup) home.findViewById(R.id.shell_items);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < items.getChildCount(); i++) {
			names.add(((TextView) items.getChildAt(i)).getText().toString());
		}
		// The expected order is the order of the children under shell_items, so reordering the
		// configured entries breaks this assertion.
		assertEquals(Arrays.asList("News", "Video", "Programmes", "Mall", "Shop", "Messages", "Scan", "Me", "Web page"), names);
	}

	@Test
	public void tapOpensTheModuleAndShowAppHomeComesBack() {
		ShellUI home = startHome();
		findText(home.getWindow().getDecorView(), "News").performClick();
		Intent news = shadowOf(home).getNextStartedActivity();
		// getIntExtra falls back to 0 when the extra is missing, so a value of 1 proves that
		// module_type was actually sent.
		assertEquals("com.evdazo.f3.android.module.newsb.HomeUI", news.getComponent().getClassName());
		assertEquals("News", news.getStringExtra("title"));
		assertEquals(1, news.getIntExtra("module_type", 0));

		findText(home.getWindow().getDecorView(), "Web page").performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.corea.ui.WebViewUI", web.getComponent().getClassName());
		// The web entry's url gets the same appended query parameters checked in
		// interfaceUrlGetsTheMissingParametersAndTheDigest, and its interface extra carries the
		// same string.
		assertTrue(web.getStringExtra("url").startsWith("http://wxwap.appvendor.example/page/about.html?sf=app&ecid=690588"));
		assertEquals(web.getStringExtra("url"), web.getStringExtra("interface"));

		// showAppHome, called from the home itself, must start ShellUI again.
		Engine.showAppHome(home);
		assertEquals(ShellUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void roleDisabledModuleIsNotOpened() {
		ShellUI home = startHome();
		RoleDisableResultEntity.UserDisabledAuth auth = new RoleDisableResultEntity.UserDisabledAuth();
		auth.setModuleId("8");
		auth.setModuleType("1");
		// ClientConfig fields are static and outlive the test, so the finally block resets them to
		// keep later tests unaffected.
		ClientConfig.roleId = "r1";
		ClientConfig.roleDisabledModles = new HashMap<>(Collections.singletonMap("r1", Collections.singletonList(auth)));
		try {
			findText(home.getWindow().getDecorView(), "News").performClick();
			// News is module 8 of type 1, which matches the disabled auth. The click therefore
			// starts nothing and shows the no-access toast.
			assertNull(shadowOf(home).getNextStartedActivity());
			assertEquals(home.getString(R.string.module_no_access), ShadowToast.getTextOfLatestToast());
			// Access is refused only when both module id and type match. Id 8 with type 2, id 6
			// with type 1, and a null list all allow access.
			assertTrue(App.hasAccessToModule(App.getUserDisabledAuths(), "8", "2"));
			assertTrue(App.hasAccessToModule(App.getUserDisabledAuths(), "6", "1"));
			assertTrue(App.hasAccessToModule(null, "8", "1"));
			ClientConfig.roleId = "other";
			// The disabled list is looked up by the current roleId, so a role with no entry gives
			// null.
			assertNull(App.getUserDisabledAuths());
		} finally {
			ClientConfig.roleDisabledModles = null;
			ClientConfig.roleId = null;
		}
	}

	@Test
	public void interfaceUrlGetsTheMissingParametersAndTheDigest() throws Exception {
		TTShellItem item = new TTShellItem(RuntimeEnvironment.getApplication());
		item.setModuleType(5);
		item.setInterfaceUrl("http://h.example/a");
		// With no query, sf=app, ecid, moduletype, an empty msisdn, module_type and MD5Verify are
		// appended. Only the prefix is checked, so the digest value itself is not asserted.
		String url = item.getInterfaceUrl();
		assertTrue(url, url.startsWith("http://h.example/a?sf=app&ecid=690588&moduletype=5&msisdn=&module_type=5&MD5Verify="));
		item.setInterfaceUrl("http://h.example/a?MSISDN=138");
		// Keys already present are not repeated. sf=app and the empty msisdn appear only when the
		// URL had no query or already carried sf=app. An MSISDN key in capitals is kept as given.
		assertTrue(item.getInterfaceUrl().startsWith("http://h.example/a?MSISDN=138&ecid=690588&moduletype=5&module_type=5&MD5Verify="));
		item.setInterfaceUrl("http://h.example/a?ecid=690588");
		assertTrue(item.getInterfaceUrl().startsWith("http://h.example/a?ecid=690588&moduletype=5&module_type=5&MD5Verify="));
		item.setInterfaceUrl("http://h.example/a%3Fmoduletype%3D5");
		// An encoded ? and = are decoded first, so the decoded moduletype=5 counts as present and
		// is not appended again.
		assertTrue(item.getInterfaceUrl().startsWith("http://h.example/a?moduletype=5&ecid=690588&module_type=5&MD5Verify="));
		item.setInterfaceUrl("http://h.example/a?sf=app&Name=AbC");
		assertTrue(item.getInterfaceUrl(), item.getInterfaceUrl().startsWith("http://h.example/a?sf=app&Name=AbC&ecid=690588&moduletype=5&msisdn=&module_type=5&MD5Verify="));
		// the item goes as a serializable extra, its cached icon too
		item.setBackgroundImg("tab.png");
		// Loading the bitmap fills the cached field before serialising, so the round trip below
		// must cope with it.
		item.getBackgroundImgBitmap();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(item);
		// Reading the bytes back must give the same interface URL, digest included.
		assertEquals(item.getInterfaceUrl(), ((TTShellItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).getInterfaceUrl());
		item.setInterfaceUrl("");
		// An empty interface URL gets no parameters at all.
		assertEquals("", item.getInterfaceUrl());
	}

	@Test
	public void moduleServerComesFromPreferencesBeforeTheBuiltInOne() {
		// Emptying the static cache makes getModuleInterfaceServer look the address up again.
		Constants.MODULE_INTERFACE_SERVER = "";
		RuntimeEnvironment.getApplication().getSharedPreferences("ec690588_preferences", 0).edit()
				.putString("http_main_server", "mod2.example").commit();
		assertEquals("http://mod2.example", Constants.getModuleInterfaceServer(RuntimeEnvironment.getApplication()));
		RuntimeEnvironment.getApplication().getSharedPreferences("ec690588_preferences", 0).edit().clear().commit();
		// Once the preferences are cleared, the earlier result is still returned, so it was kept
		// in MODULE_INTERFACE_SERVER.
		assertEquals("http://mod2.example", Constants.getModuleInterfaceServer(RuntimeEnvironment.getApplication()));
		Constants.MODULE_INTERFACE_SERVER = "";
		// With both the cache and the preference empty, the built-in ClientConfig.ModuleServer is
		// used and written back into the cache.
		assertEquals(ClientConfig.ModuleServer, Constants.getModuleInterfaceServer(RuntimeEnvironment.getApplication()));
		assertFalse(Constants.MODULE_INTERFACE_SERVER.isEmpty());
	}
}
