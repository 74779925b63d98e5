/*
 * Activity that posts text plus the app icon to Sina Weibo, then finishes once the Weibo client
 * answers. onCreate creates and registers the share API, reads the text from the launching
 * intent's "shareParame" extra and sends the request at once. When the Weibo client returns,
 * onNewIntent passes its data to onResponse, which sets RESULT_OK only on success and finishes
 * either way. The stored access token goes out with the request, and a token from a completed
 * authorization is saved for later shares.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;

/**
 * 描述：新浪微博分享缓存界面 <br/>
 */
public class SinaShareCallBackUI extends UI implements IWeiboHandler.Response{


    /** 微博微博分享接口实例 */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Comma-joined permission scopes passed in the AuthInfo that is built for each send.
     */
    private final String  SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private PreferencesManager mPreManager;

    /**
     * Replaced in initIntent, and becomes null if the launching intent has no "shareParame" extra.
     */
    private String shareText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreManager = new PreferencesManager(this);
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, mPreManager.getWeiboKey());
        // 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
        mWeiboShareAPI.registerApp();
        // initIntent must run before share so that the message carries the intent's text rather
        // than the empty default.
        initIntent();
        share();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }


    private void initIntent() {
        shareText = getIntent().getStringExtra("shareParame");
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0 is the only value that reports RESULT_OK; any other code leaves the result at
        // its default, which the caller sees as RESULT_CANCELED.
        switch (baseResp.errCode) {
            case 0:
                setResult(RESULT_OK);
                break;
            default:
                break;
        }

        // Finishes on every response, so this screen lives for exactly one share attempt.
        finish();
    }


    /**
     *  启动封装方法:启动分享
     */
    private  void share(){
        share2SinaWb();
    }


    /**
     *  分享到微博
     */
    private void share2SinaWb(){
        sendMessage();
    }

    private void sendMessage() {

        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = getImageObj();
        request.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(this, mPreManager.getWeiboKey(), mPreManager.getWeiboBackUrl(), SCOPE);

        // With no stored token, an empty string is passed to sendRequest.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // Only a completed authorization is acted on: its bundle is parsed into a token and stored
        // so later sends reuse it, while errors and cancel are ignored.
        mWeiboShareAPI.sendRequest(this, request, authInfo, token,new WeiboAuthListener() {

            @Override
            public void onWeiboException( WeiboException e ) {}
            @Override
            public void onComplete( Bundle bundle ) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }
            @Override
            public void onCancel() {}
        });

    }

    /**
     * 创建图片消息对象。
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        //设置缩略图。
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // The app icon resource is decoded and sent as the shared image alongside the text.
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


}
