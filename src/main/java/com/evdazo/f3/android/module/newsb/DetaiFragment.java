/*
 * Shows one news article in a WebView. It records a read for the article, fetches the article
 * body, and builds the HTML page locally. onCreateView drives the flow: it resolves the article id
 * from the argument, saved state or last stored preference, registers a font-size broadcast
 * receiver, posts the read-count update, and then starts the content request, whose callback calls
 * setHtml. Progress-bar and font changes go through mHandler. The page calls back into the
 * fragment through a JavaScript bridge named android, and onDestroyView undoes the receiver
 * registration and destroys the WebView.
 */
package com.evdazo.f3.android.module.newsb;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.newsb.model.UpdateExploreNumReq;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomNewsbWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690588.android.R;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class DetaiFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores msgId and onCreate reads it back.
     */
    private static final String CURR_ARTICLE_ID = "CURR_ARTICLE_ID";
    /**
     * What codes handled by mHandler; a message with any other what value falls through its switch
     * and is ignored.
     */
    public static final int HANDLER_NEWSB_SHOW_PROGROSS_BAR = 3;// 显示进度条
    public static final int HANDLER_NEWSB_HIDE_PROGROSS_BAR = 4;// 隐藏进度条
    public static final int HANDLER_NEWSB_CHANGE_FONT = 5;// 改变字体大小
    /**
     * Last article delivered by the content request; setHtml renders it.
     */
    public DetailBean detail;
    public static final MediaType JSON_STR = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Article id as a decimal string; "0" means no id was passed, so onCreateView falls back to
     * the id stored under the msgid preference.
     */
    public String msgId = "0";
    private PreferencesManager manager = null;
    int moduleType = 0;
    /**
     * Size step used to build the CSS class font_<n>; 2 matches the preference default read in
     * onCreateView.
     */
    public int fontSize = 2;// 默认中
    /**
     * Registered in onCreateView and unregistered in onDestroyView; the two calls must stay paired
     * for each view.
     */
    private ChangeFontSizeReceiver receiver;

    TTWebView webView;
    private ImageView ivIcon;
    private int index;
    private ProgressBar mProgressBar;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * @param msgId 消息ID
     */
    public static DetaiFragment newInstance(final int index, String msgId,
            int moduleType) {
        // Values go straight into fields rather than into an arguments Bundle, so after recreation
        // only msgId comes back (via onSaveInstanceState), while index and moduleType return to 0.
        final DetaiFragment fragment = new DetaiFragment();
        fragment.index = index;
        fragment.msgId = msgId;
        fragment.moduleType = moduleType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened here, before onCreateView uses them for the font size and the
        // stored article id.
        manager = new PreferencesManager(getActivity());
        if (savedInstanceState != null) {
            // 重建时恢复保存的文章id
            msgId = savedInstanceState.getString(CURR_ARTICLE_ID, msgId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View articleView = initWebView(inflater);
        // Key depends on moduleType, e.g. moduleType 1 reads NewsB_1_fontsize; 2 is used when
        // nothing is stored.
        fontSize = manager.getInt("NewsB_" + moduleType + "_fontsize", 2);
        receiver = new ChangeFontSizeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("change_font_size");
        // Receiver is registered on the activity, which is why onDestroyView unregisters it
        // through getActivity.
        getActivity().registerReceiver(receiver, filter);
        Constants.InitValue(getActivity());

        // Example: passing "0" reuses the id saved by the previously opened article; any other id
        // is stored so that a later "0" finds it.
        if ("0".equals(msgId)) {
            msgId = manager.getString("msgid");
        } else {
            manager.savePreference("msgid", msgId);
        }

        // The read count is posted before the content request and independently of it; its result
        // arrives later in UpdateExploreNumCB.
        if ("690588".equals("690588")) {
            // 记录阅读量
            updateExploreNum(StringUtil.isStrEmptyInit(msgId));
        }
        // Precondition: msgId holds a decimal integer, since Integer.parseInt throws
        // NumberFormatException otherwise.
        getNewsContent(Integer.parseInt(msgId));

        return articleView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private View initWebView(LayoutInflater inflater) {
        // Inflated without a parent; onCreateView returns it as the fragment's root view.
        View articleView = inflater.inflate(R.layout.module_newsb_detail_page,
                null);
        webView = (TTWebView) articleView.findViewById(R.id.webView);
        // Cached copies are preferred over the network when present; JavaScript must be on for the
        // page scripts and for the android bridge added below.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.setHapticFeedbackEnabled(false);

        // Mixed-content mode exists only on newer API levels, hence the version check guarding the
        // call.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            final WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 让HTTPS和HTTP能互相访问资料
        }

        // Exposes this fragment as window.android; only methods marked @JavascriptInterface, here
        // openOriginal, are callable from the page.
        webView.addJavascriptInterface(this, "android");
        mProgressBar = (ProgressBar) articleView
                .findViewById(R.id.mProgressBar);

        return articleView;
    }

    @JavascriptInterface
    //此函数跟js中调用方法名字要一致android.openOriginal(originalUrl)
    public void openOriginal(String url) {
    	Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewUI.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
    }
    /**
     * Reloads whatever the WebView currently shows; it does not fetch the article from the server
     * again.
     */
    public void refreshUrl() {
        webView.reload();
    }

    /**
     * Sends msgid and the fixed ecid to GetNewsContentTask and renders the result in the callback,
     * with the progress bar shown before the request.
     */
    public void getNewsContent(int msgId) {
        try {
            // Picture preference is read once here and captured by the callback, so a change made
            // during the request applies only to the next load.
            final int isAllowPic = manager.getInt("PACKAGETYPE_PREFERENCE", Constants.PACKAGETYPE_WITH_PICTURE);
            mHandler.sendEmptyMessage(HANDLER_NEWSB_SHOW_PROGROSS_BAR);
            JSONObject request = new JSONObject();
            request.put("msgid", msgId);
            request.put("ecid", "690588");
            GetNewsContentTask task = new GetNewsContentTask();
            task.execute(new CallBack() {

                @Override
                public void doCallBack(Object value) {
                    // Online: a null value means no article came back, so a no-data message is
                    // shown. Offline: the network error is shown only if NetUtils also reports no
                    // network.
                    if (Engine.hasInternet(getActivity())) {
                        detail = null;
                        detail = (DetailBean) value;
                        if (detail != null) {
                            setDetail(detail);
                            setHtml(detail, isAllowPic);
                        } else {
                            showMessage(getString(R.string.global_request_nodata));
                        }
                    } else {
                        // 断网，给对应的提示
                        if (!NetUtils.isNetworkAvailable(getActivity())) {
                            showMessage(getString(R.string.global_failed_network));
                        }
                    }
                    // Reached after both the online and offline branches, so the bar shown at the
                    // start is hidden again.
                    mHandler.sendEmptyMessage(HANDLER_NEWSB_HIDE_PROGROSS_BAR);
                }
            }, getActivity(), request, msgId, moduleType);
        } catch (Exception e) {
            // Failures while building the request, such as JSONException from put, are only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole article page as one HTML string and loads it into the WebView; isAllowPic
     * decides whether body images are emitted.
     */
    public void setHtml(DetailBean detail, int isAllowPic) {
        try {
            if (detail != null) {
                List<Content> contents = detail.getContent();
                String strContent = "";

                // 头部图片地址
                String titleIcon = "";
                if (!TextUtils.isEmpty(detail.getTopFigureUrl())) {
                    titleIcon = detail.getTopFigureUrl();
                }

                // 标题和时间
                String tempTitle = detail.getTitle();
                String title = "";
                // Titles over 30 characters are cut to 27 plus "...", so a 40-character title
                // becomes 30 characters; a null title throws and ends in the catch below.
                if (tempTitle.length() <= 30) {
                    title = tempTitle;
                } else {
                    title = tempTitle.substring(0, 27) + "...";
                }
                detail.getSource();

                String originalUrl = detail.getOriginalUrl();
                String time = detail.getAddTime();
                if (contents != null && contents.size() > 0) {

                    // 普通的html文件
                    for (int count = 0; count < contents.size(); count++) {
                        String fileurl = contents.get(count).getImageUrl();
                        // 如果允许显示图片，并且imgUrl不为空
                        String image = "";
                        // Images appear only with the picture package type and a non-empty URL;
                        // the URL is HTML-encoded because it sits inside quoted attributes.
                        if (isAllowPic == Constants.PACKAGETYPE_WITH_PICTURE && !TextUtils.isEmpty(fileurl)) {
                            String encodedFileUrl = TextUtils.htmlEncode(fileurl);
                            image = "<div class=\"content-imgbox\"><a href ='"
                                    + encodedFileUrl + "'><img src='" + encodedFileUrl
                                    + "'/></a><i></i></div>";
                        } else {
                            image = "";
                        }
                        // Text is HTML-encoded first and CRLF pairs then become <br/>, so the
                        // inserted tags survive; a lone \n is left as is.
                        strContent += "<div class=\"content-txtbox\">"
                                + TextUtils.htmlEncode(contents.get(count).getLetter())
                                        .replaceAll("\\r\\n", "<br/>") + "</div>"
                                + image;
                    }
                } else {
                    // An empty or missing content list renders a single placeholder message styled
                    // with the current font class.
                    strContent = StringUtil.getHtmlString("内容不存在或已被删除",
                            "class='font_" + fontSize + "'");
                }

                // Head links the bundled stylesheet, jQuery and article.js, and sets no-cache meta
                // tags.
                String htmlHead = "<html><meta charset='utf-8'>"
                        + "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>"
                        + "<meta http-equiv='Cache-Control' content='max-age=0' forua=true />"
                        + "<meta http-equiv='Cache-Control' content='must-revalidate' forua= true/>"
                        + "<meta http-equiv='Cache-Control' content='no-cache' forua= true/>"
                        + "<title></title>"

                        // 样式
                        + "<link rel='stylesheet' href='file:///android_asset/html/article.css'>"
                        + "<script src='file:///android_asset/html/jquery-1.10.2.min.js'></script>"
                        + "<script src='file:///android_asset/html/article.js'></script></head>";

                // The body class font_<n> is the hook that resetFontSize later swaps through
                // changeFontSize.
                String htmlStart = "<body class='font_" + fontSize + "'><div class='container'>"
                        + "<div class='title'>" + TextUtils.htmlEncode(title) + "</div>";

                String htmlBody = "";// 主体部分
                if (!StringUtil.isNullOrEmpty(time)
                        && "690539".equals("690588")) {
                    htmlBody += "<div class='addTime'>" + TextUtils.htmlEncode(time) + "</div>";
                }
                // The top figure, when present, is placed above the article text inside a content
                // div.
                if (!TextUtils.isEmpty(titleIcon)) {
                    htmlBody += "<div class='content'>"
                            + "<div class='content-imgbox'><img src='"
                            + TextUtils.htmlEncode(titleIcon) + "'><i></i></div>";
                }
                htmlBody += "";
                htmlBody += strContent;

                String htmlRead = "";
                // Link calls window.android.openOriginal. The URL is first JS-escaped for the
                // single-quoted argument, then HTML-encoded because it sits inside the onclick
                // attribute; the HTML parser decodes entities before the script runs. Example:
                // it's becomes it\'s, then it\&#39;s. A null originalUrl still enters here, but
                // getIsRead drops the result.
                if (!"".equals(originalUrl)) {
                    htmlRead += "<p id='original'>"
                    + "<a href='#' onclick=\"javascript:window.android.openOriginal('"
                    + TextUtils.htmlEncode(escapeJsString(originalUrl)) + "')\">"
                    + "阅读原文</a></p>";
                }
                String htmlEnd = "</body></html>";

                String html = htmlHead;

                System.out.println("titleIcon--->" + titleIcon);

                if (!StringUtil.isNullOrEmpty(titleIcon)) {
                    html += htmlStart + htmlBody;
                    // getIsRead appends the read-original paragraph only when originalUrl is
                    // neither null nor empty.
                    html = getIsRead(originalUrl, html, htmlRead);
                } else {
                    html += htmlStart + htmlBody;
                    html = getIsRead(originalUrl, html, htmlRead);
                }

                html += htmlEnd;

                LogManager.d(html);
                // The page is passed as a string with empty base and history URLs rather than
                // fetched from a URL.
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                webView.setWebViewClient(new CustomNewsbWebViewClient(
                        getActivity()));
            } else {
                // Reached only when a null bean is passed in directly; the request callback
                // already filters null before calling here.
                showMessage("获取文章失败，请稍后再试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<': sb.append("\\u003c"); break;
            case '>': sb.append("\\u003e"); break;
            case '\u2028': sb.append("\\u2028"); break;
            case '\u2029': sb.append("\\u2029"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns html with htmlRead appended only when originalUrl is non-empty; otherwise html comes
     * back unchanged.
     */
    private String getIsRead(String originalUrl, String html, String htmlRead) {
        try {
            if (!StringUtil.isNullOrEmpty(originalUrl)) {
                html += htmlRead;
            } else {
                html = "" + html;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * 改变字体大小
     * 
     * @param fontsize
     */
    public void resetFontSize(int fontsize) {
        fontSize = fontsize;
        if (webView != null) {
            // Calls the page function changeFontSize with the class name, e.g. 3 gives
            // changeFontSize('font_3'); fontSize is set first, so a later setHtml uses the same
            // size.
            webView.loadUrl("javascript:changeFontSize('font_" + fontsize
                    + "')");
        } else {
            showMessage("webview is null");
        }

    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; it applies progress-bar and
     * font updates posted by the content callback and the receiver.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case HANDLER_NEWSB_SHOW_PROGROSS_BAR:
                // 显示进度条
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case HANDLER_NEWSB_HIDE_PROGROSS_BAR:
                // 隐藏进度条
                mProgressBar.setVisibility(View.GONE);
                break;
            case HANDLER_NEWSB_CHANGE_FONT:
                Bundle b = msg.getData();
                // A missing fontSize extra yields 0, giving class font_0.
                fontSize = b.getInt("fontSize");
                LogManager.d("TT", "fontSize=" + fontSize);
                resetFontSize(fontSize);
                break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only msgId is saved; onCreate restores it.
        outState.putString(CURR_ARTICLE_ID, msgId);// 保存当前的id
    }

    private void showMessage(String messageStr) {
        // Skipped once the fragment is detached; the activity must be a BaseFragmentActivity, or
        // the cast throws.
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).showMsg(messageStr);
        }
    }

    /**
     * Turns a change_font_size broadcast into a handler message carrying the intent extras, so
     * resetFontSize runs on the handler's thread.
     */
    public class ChangeFontSizeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Message message = new Message();
            message.setData(intent.getExtras());
            // Other actions leave what at 0, which mHandler ignores; the filter registered in
            // onCreateView admits only change_font_size.
            if ("change_font_size"
                    .equalsIgnoreCase(action)) {
                message.what = HANDLER_NEWSB_CHANGE_FONT;
            }
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistration comes first, while getActivity is still attached; the WebView is then
        // destroyed and nulled, so a later resetFontSize sees null.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 刷新 阅读数量
     * 
     * @param messageId
     */
    private void updateExploreNum(String messageId) {
        // Body is a JSON object with msgid and the fixed ecid, posted as a string to
        // UPDATE_EXPLORE_NUM.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("msgid", messageId);
        map.put("ecid", "690588");
        String json = new Gson().toJson(map);
        OkHttpUtils.postString().content(json)
                .url(Constants.getNewsB.UPDATE_EXPLORE_NUM).build()
                .execute(new UpdateExploreNumCB());
    }

    /**
     * 阅读数量 回调
     */
    public class UpdateExploreNumCB extends
            com.zhy.http.okhttp.callback.Callback<UpdateExploreNumReq> {

        /**
         * Errors are ignored; nothing on screen depends on the read count request.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(UpdateExploreNumReq updateExploreNumReq, int id) {

            // parseNetworkResponse returns null for unreadable bodies, which ends the handling
            // here.
            if (updateExploreNumReq == null) {
                return;
            }
            boolean result = updateExploreNumReq.result;

            // On success, broadcasts the new count and the article id as an Integer under
            // BROAST_ACTION_EXPLORE_NUM_RECEIVER; a detached fragment or a non-numeric msgId
            // throws, and the exception is silently dropped.
            if (result) {
                try {
                    int data = updateExploreNumReq.data;
                    Integer messageId = Integer.valueOf(msgId);
                    Intent intent = new Intent();
                    intent.putExtra("ExploreNum", data);
                    intent.putExtra("msgId", messageId);
                    intent.setAction("BROAST_ACTION_EXPLORE_NUM_RECEIVER");
                    getActivity().sendBroadcast(intent);
                } catch (Exception e) {

                }
            }
        }

        /**
         * 在此方法中解析json数据
         * 
         * @param response
         * @param id
         * @return
         */
        @Override
        public UpdateExploreNumReq parseNetworkResponse(Response response,
                int id) throws Exception {
            UpdateExploreNumReq exploreNumReq = null;
            try {
                // Body is read as a string and parsed with fastjson; any failure is printed and
                // yields null.
                String string = response.body().string();
                exploreNumReq = JSON.parseObject(string,
                        UpdateExploreNumReq.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return exploreNumReq;
        }

        /**
         * 请求之前
         */
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

    }
}
