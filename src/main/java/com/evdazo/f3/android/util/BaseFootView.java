/*
 * Supplies the footer for load-more lists: LoadMoreView inflates this layout and shows the
 * loading, failed or end view by id as the load state changes.
 */
package com.evdazo.f3.android.util;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evdazo.f3.ec690588.android.R;

public class BaseFootView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.framework_base_foot;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.base_foot_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.base_foot_error_tv;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.base_foot_end_tv;
    }
}
