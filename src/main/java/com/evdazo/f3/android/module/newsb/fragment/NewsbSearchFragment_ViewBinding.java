/*
 * Binds NewsbSearchFragment's pull-to-refresh list from the news_search_list id and clears that
 * field again on unbind.
 */
package com.evdazo.f3.android.module.newsb.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690588.android.R;

public class NewsbSearchFragment_ViewBinding<T extends NewsbSearchFragment> implements Unbinder {
  protected T target;

  public NewsbSearchFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mPullToRefresh = finder.findRequiredViewAsType(source, R.id.news_search_list, "field 'mPullToRefresh'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is nulled at the end of unbind, so a repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToRefresh = null;

    this.target = null;
  }
}
