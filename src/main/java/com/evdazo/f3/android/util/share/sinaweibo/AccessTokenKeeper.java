/*
 * Stores a Weibo OAuth access token in a private SharedPreferences file and rebuilds an
 * Oauth2AccessToken from it. Only the token string is kept, and readAccessToken returns null until
 * a token has been written.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博的访问令牌
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static Oauth2AccessToken readAccessToken(Context context) {
		String token = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null);
		return token == null ? null : new Oauth2AccessToken(token);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null token is ignored and does not clear the stored value.
		if (token != null) {
			context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
		}
	}
}
