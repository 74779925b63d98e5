/*
 * Builds the launcher activity under Robolectric with native graphics and pumps the main looper so
 * replies from the backend reach the screen. It then walks the decor view to print the text that
 * is shown, and renders the view into a 480x800 PNG.
 */
package com.evdazo.f3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.ShellUI;
import com.evdazo.f3.server.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (the host's part, not a test): starts the backend stand-in, lets Robolectric create
 * App from the manifest, starts the launcher, prints the visible texts and writes target/screen.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void start() throws Exception {
		Activity home = Robolectric.buildActivity(ShellUI.class).setup().get();
		// Twenty rounds of idling with 50 ms sleeps give replies posted from other threads about a
		// second to arrive. A single idle would run only what is already queued.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = home.getWindow().getDecorView();
		printTexts(root);
		// The decor view is measured and laid out at exactly 480x800 before drawing, so the layout
		// matches the bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	/**
	 * A view that is not VISIBLE is skipped along with its whole subtree, so text inside GONE or
	 * INVISIBLE containers is never printed. TextViews with empty text are skipped too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
