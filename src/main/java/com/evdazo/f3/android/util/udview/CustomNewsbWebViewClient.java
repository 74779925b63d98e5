package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.ActivityUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.Hashtable;

public class CustomNewsbWebViewClient  extends WebViewClient{

    /**
     * Used to start activities and show messages, so it must be a live Activity.
     */
    Activity context;
    private IOnLoadingListener iOnLoadingListener;
    /**
     * Source of the stored user id and phone number that are appended to app-host URLs.
     */
    private PreferencesManager preferencesManager ;
    public CustomNewsbWebViewClient(Activity context){
        this.context = context;
        preferencesManager = new PreferencesManager(context);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 用户参数只带给应用自己的服务器（http/https），外站、拨号、短信和本地链接不带
        if(!url.contains("wappaygw.alipay.com") && isAppHost(url)){
            String rquestUrl = url;
            try {
                // islogin is "1" when a user id is stored and "2" otherwise.
                String islogin = "2";
                if(!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())){
                    islogin = "1";
                }
                String userId = "";
                String msisdn = "";
                // The reference comparison holds because islogin is always one of the string
                // literals "1" or "2", which Java interns.
                if(islogin=="1"){
                    String userIdStr = preferencesManager.getUserNewId();
                    String userPhoneStr = preferencesManager.getUserNewPhone();
                    userId =  StringUtil.isNullOrEmpty(userIdStr)?userId:userIdStr;
                    msisdn= StringUtil.isNullOrEmpty(userPhoneStr)?msisdn:userPhoneStr;
                }
                if(rquestUrl.contains(".php")){
                    if(!rquestUrl.contains("?")){
                        rquestUrl += "?userId=" + userId + "&islogin=" + islogin + "&ecid=" + "690588" + "&msisdn=" + msisdn;
                    }else{
                        rquestUrl += "&userId=" + userId + "&islogin=" + islogin + "&ecid=" + "690588" + "&msisdn=" + msisdn;
                    }
                }else{
                    if(!rquestUrl.contains("?")){
                        rquestUrl += "?clientType="+5+"&userId=" + userId + "&msisdn=" + msisdn;
                    }else{
                        rquestUrl += "&clientType="+5+"&userId=" + userId + "&msisdn=" + msisdn;
                    }
                }
                // From here on url carries the added parameters, so every branch below, including
                // plain WebView loads, uses the extended URL.
                url = rquestUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        boolean isLocal = false;
        if((url.startsWith("content://") || url.startsWith("file://")) && url.contains(Constants.TT_STORE)){
            isLocal=true;
        }
        if(isLocal){
            // Keeps everything from the TT_STORE part onward and drops one trailing slash, so the
            // file lookup gets a plain file path.
            String filePath = url.substring(url.indexOf(Constants.TT_STORE),url.length());
            if(filePath.charAt(filePath.length()-1) =='/'){
                filePath = filePath.substring(0,filePath.length()-1);
            }
            LogManager.d("filePath:"+filePath);
            Intent localIntent = ActivityUtil.getIntentForShowFile(context, filePath);
            
            // Files for which no intent is built, and HTML files, load in the WebView rather than
            // in another app.
            if(localIntent == null || localIntent.getType().equalsIgnoreCase("text/html")){
                view.loadUrl(url);
            }else{
                context.startActivity(localIntent);
            }   
        }else{
            try {
                
                // fileType drives the media, image and link branches below; the tel, smsto and
                // native checks come first, so those schemes never reach the type checks.
                String fileType = StringUtil.getMiniTypeFromUrl(url);
                if(url.toLowerCase().startsWith("tel:")) {//拨号链接
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    context.startActivity(intent);
                }else if(url.toLowerCase().startsWith("smsto:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    context.startActivity(intent);
                }else if(url.toLowerCase().startsWith("native://")){
                    url = url.substring(9);
                    Hashtable<String, String> urlParam;
                    urlParam = StringUtil.getUrlParam(url, true);
                    // A missing or non-numeric module_id becomes 0 and nothing is launched; an id
                    // not present in ModuleController's map is also ignored.
                    int moduleId = StringUtil.convertToInt(urlParam.containsKey("module_id") ? urlParam.get("module_id") : "0",0);
                    String moduleType = urlParam.containsKey("module_type") ? urlParam.get("module_type") : "0";
                    String title = urlParam.containsKey("title") ? urlParam.get("title") : "";
                    
                    if(moduleId!=0){
                        if(ModuleController.getModule(context).containsKey(moduleId)){
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            // The target screen's class name comes from the module's
                            // getModuleEnter value.
                            mIntent.setClassName(context, 
                                    ModuleController.getModule(context).get(moduleId).getModuleEnter());
                            if(urlParam.containsKey("type_id")){
                                // type_id from the link is passed on under the key "type".
                                mBundle.putString("type", urlParam.get("type_id")); 
                            }
                            if(urlParam.containsKey("interface")){
                                mBundle.putString("interface", urlParam.get("interface")); 
                            }
                            mBundle.putString("title", title);
                            mBundle.putInt("module_type", StringUtil.convertToInt(moduleType, 0));
                            mIntent.putExtras(mBundle);
                            context.startActivity(mIntent);
                        }
                    }
                }else if(fileType.equals("audio/*")||fileType.equals("video/*")||
                        fileType.equals("apk")||fileType.equals("application/vnd.android.package-archive")||
                        fileType.equals("application/msword")||fileType.equals("application/msexcel")||
                        fileType.equals("application/vnd.ms-powerpoint")||fileType.equals("application/pdf")||
                        fileType.equals("application/rar")||fileType.equals("application/zip")){
                    Uri uri = Uri.parse(url);  

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
                    context.startActivity(intent); 
                }else if(fileType.equals("image/*")){
                    try {
                        // The image is cached under TT_DOWNLOAD_ROOT, named by the MD5 of the URL
                        // plus the URL's own text from its last dot, e.g. an ending of ".png".
                        String imgPath = Constants.TT_DOWNLOAD_ROOT+StringUtil.toMD5(url) + url.substring(url.lastIndexOf("."));
                        Engine.viewImage(context, url,imgPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(url.toLowerCase().contains("/getfile?")){
                    try {
                        // getfile URLs are saved with the fixed extension ".jpg".
                        String imgPath = Constants.TT_DOWNLOAD_ROOT+StringUtil.toMD5(url) + ".jpg";
                        Engine.viewImage(context, url,imgPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(fileType.equals("link")){
                    // The "link" type and any unmatched type both load in this WebView.
                    view.loadUrl(url);
                }else{
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always true, so the WebView never loads a URL by itself; every branch above that should
        // show the page calls loadUrl directly.
        return true;
        
    }
    
    private static boolean isAppHost(String url) {
        Uri uri = Uri.parse(url);
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        for (String server : new String[] { ClientConfig.ModuleServer, ClientConfig.Global_ServerDomain,
                Constants.Usercentre.CG5_HOST_URL, Constants.Usercentre.WECHAT_HOST_URL, Constants.Usercentre.WEWAP_HOST_URL }) {
            if (Uri.parse(server).getHost().equalsIgnoreCase(uri.getHost())) {
                return true;
            }
        }
        return false;
    }

    @Override 
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // Shown through the activity's own showMsg when it is a UI or BaseFragmentActivity,
        // otherwise as a short Toast.
        String msg ="页面加载失败，请检查网络";
        if(context instanceof UI){
            ((UI)context).showMsg(msg);
        }else if(context instanceof BaseFragmentActivity){
        	((BaseFragmentActivity)context).showMsg(msg);
        }else{
        	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        LogManager.d("url:"+url);
        if(iOnLoadingListener!=null){
            // 1 signals that a page started loading and 0 that it finished, as IOnLoadingListener
            // documents.
            iOnLoadingListener.onLoading(1);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(iOnLoadingListener!=null){
            iOnLoadingListener.onLoading(0);
        }
        super.onPageFinished(view, url);
    }
    public static interface IOnLoadingListener{
        /**
         * 监听器
         * @param status 0:结束 1：开始
         */
        public void onLoading(int status);
    }
    
}
