// Stand-in for the Weibo SDK's access token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		return new Oauth2AccessToken(bundle == null ? "" : bundle.getString("access_token", ""));
	}
}
