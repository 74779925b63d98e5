/*
 * Shares text to QQ by creating a Tencent instance from the stored QQ key, filling a share Bundle
 * with the app name as title and app name, the given text as summary and a share link as target,
 * and handing it to the SDK with the caller's listener.
 */
package com.evdazo.f3.android.util.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;

/**
 *  描述：分享到QQ  <br/>
 */

public class QQShareManager {

    public static void share(Context context, String shareText,final IUiListener iUiListener){
        PreferencesManager mPreManager = new PreferencesManager(context);
        Tencent mTencent = Tencent.createInstance(mPreManager.getQQKey(), context);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", context.getString(R.string.Global_AppName));
        params.putString("summary",  shareText);
        params.putString("targetUrl",  context.getString(R.string.share_url, "690588"));
        params.putString("appName",   context.getString(R.string.Global_AppName));
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here.
        mTencent.shareToQQ((Activity)context, params, iUiListener);
    }

}
