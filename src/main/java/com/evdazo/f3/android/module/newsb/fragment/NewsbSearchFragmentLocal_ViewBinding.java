/*
 * Binds a NewsbSearchFragmentLocal to its view tree. The constructor fills the fragment's search
 * view and list fields and hooks the cancel text to the fragment's onClick. unbind clears each of
 * these, so the fragment holds no views afterwards, and a second unbind fails because target is
 * already null.
 */
package com.evdazo.f3.android.module.newsb.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evdazo.f3.android.util.SearchView;
import com.evdazo.f3.ec690588.android.R;

public class NewsbSearchFragmentLocal_ViewBinding<T extends NewsbSearchFragmentLocal> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener from the cancel view.
   */
  private View view2131625204;

  public NewsbSearchFragmentLocal_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mListView = finder.findRequiredViewAsType(source, R.id.news_search_list, "field 'mListView'", ListView.class);
    // The description string is used only in the error raised when the view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "method 'onClick'");
    view2131625204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchView = null;
    target.mListView = null;

    view2131625204.setOnClickListener(null);
    view2131625204 = null;

    this.target = null;
  }
}
