/*
 * Factory that ButterKnife calls to bind a NewsbSearchFragmentLocal; it only creates the matching
 * ViewBinding, which does the view lookups and serves as the returned Unbinder.
 */
package com.evdazo.f3.android.module.newsb.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsbSearchFragmentLocal_ViewBinder implements ViewBinder<NewsbSearchFragmentLocal> {
  @Override public Unbinder bind(Finder finder, NewsbSearchFragmentLocal target, Object source) {
    return new NewsbSearchFragmentLocal_ViewBinding<>(target, finder, source);
  }
}
