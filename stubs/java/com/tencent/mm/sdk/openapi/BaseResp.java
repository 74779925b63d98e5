// Stand-in for the WeChat SDK's response: errCode 0 is success; type 1 is a sign-in, 2 a share.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	int type;

	public int getType() {
		return type;
	}
}
