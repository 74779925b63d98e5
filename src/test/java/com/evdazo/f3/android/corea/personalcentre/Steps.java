package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.UserEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.evdazo.f3.Wait.waitFor;
import static org.junit.Assert.assertEquals;

/** What a user does on the user-centre screens: open the next screen, type, tap, answer the image captcha. */
public class Steps {

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails early if the started intent names another screen, because buildActivity creates
		// the given class whatever component the intent names.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits for the image captcha dialog, types the code the stand-in drew for the phone (or a wrong one) and confirms. */
	public static void answerImageCaptcha(UserEndpoints server, String phone, boolean rightImageCode) {
		// The captcha dialog opens only after the code request, so the wait checks for its code
		// field. Without that check, an earlier dialog still counted as the latest would be used.
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_captcha_code) != null;
		});
		Dialog captcha = ShadowDialog.getLatestDialog();
		((EditText) captcha.findViewById(R.id.et_captcha_code)).setText(rightImageCode ? server.imageCodes.get(phone) : "zzzz");
		// The captcha dialog's confirm button carries the id confirm_delete.
		captcha.findViewById(R.id.confirm_delete).performClick();
	}

	/** Types the SMS code the stand-in sent for the phone and operation type, once it has been sent. */
	public static void typeSmsCode(UserEndpoints server, Activity activity, int id, String phone, int operType) {
		// SMS codes are keyed as phone, a slash, then operation type, e.g. "13800138000/1". The
		// wait covers a code request that has not been answered yet.
		waitFor(() -> server.smsCodes.containsKey(phone + "/" + operType));
		type(activity, id, server.smsCodes.get(phone + "/" + operType));
	}
}
