/*
 * ButterKnife entry point for NewsbSearchFragment; it only builds the ViewBinding that performs
 * the lookup and later unbinding.
 */
package com.evdazo.f3.android.module.newsb.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsbSearchFragment_ViewBinder implements ViewBinder<NewsbSearchFragment> {
  @Override public Unbinder bind(Finder finder, NewsbSearchFragment target, Object source) {
    return new NewsbSearchFragment_ViewBinding<>(target, finder, source);
  }
}
