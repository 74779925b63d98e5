// Stand-in for the WeChat SDK's sign-in messages (no sign-in here: no code is ever delivered by the stand-in).
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String token;
	}
}
