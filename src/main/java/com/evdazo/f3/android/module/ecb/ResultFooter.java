/*
 * Inflates a list footer and switches its inner content between a loading section and a "get more"
 * section. getView returns the root to attach to a list. hide and show toggle only the inner
 * content, so the root itself stays attached. showLoading and showGetMore first show the content,
 * then make exactly one of the two sections visible.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdazo.f3.ec690588.android.R;

public class ResultFooter
{
    private View mFooterView;
    private View mContent;
    
    private LinearLayout llLoading;
    private LinearLayout llGetMore;
    
    public ResultFooter(Context context){
        mFooterView = LayoutInflater.from(context).inflate(R.layout.module_ecb_list_result_footer, null,false);
        mContent = mFooterView.findViewById(R.id.footer_content);
        
        llLoading = (LinearLayout) mContent.findViewById(R.id.ll_footer_loading);
        llGetMore = (LinearLayout) mContent.findViewById(R.id.ll_footer_getmore);
    }
    
    public View getView()
    {
        return mFooterView;
    }
    
    public View getContent()
    {
        return mContent;
    }
    
    public void hide()
    {
        this.mContent.setVisibility(View.GONE);
    }
    
    public void show(){
        mContent.setVisibility(View.VISIBLE);
    }
    
    public void showLoading(){
        show();
        llLoading.setVisibility(View.VISIBLE);
        llGetMore.setVisibility(View.GONE);
    }
    
    public void showGetMore(){
        show();
        llLoading.setVisibility(View.GONE);
        llGetMore.setVisibility(View.VISIBLE);
    }
}
