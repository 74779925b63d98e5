// Stand-in for the Weibo SDK's sign-in listener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onWeiboException(WeiboException e);

	void onComplete(Bundle values);

	void onCancel();
}
