// Stand-in for the Weibo SDK's request base.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {
	public String transaction;
}
