/*
 * Result of a news search: a success flag, whether more pages exist, a notice and the items.
 */
package com.evdazo.f3.android.module.newsb.model;

import com.evdazo.f3.android.module.newsb.NewsbListBean;

import java.util.List;

public class SearchNewsListBean {
    public boolean result;
    public boolean hasmore;
    public String notice;
    public List<NewsbListBean> info;
}
