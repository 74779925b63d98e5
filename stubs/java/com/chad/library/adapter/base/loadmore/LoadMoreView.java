// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreView: the list's last row, showing loading, load
// failed or no more, as the adapter's load-more status says.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
	public static final int STATUS_DEFAULT = 1;
	public static final int STATUS_LOADING = 2;
	public static final int STATUS_FAIL = 3;
	public static final int STATUS_END = 4;
	private int status = STATUS_DEFAULT;

	public abstract int getLayoutId();

	protected abstract int getLoadingViewId();

	protected abstract int getLoadFailViewId();

	protected abstract int getLoadEndViewId();

	public void setLoadMoreStatus(int status) {
		this.status = status;
	}

	public int getLoadMoreStatus() {
		return status;
	}

	public int getFailViewId() {
		return getLoadFailViewId();
	}

	public void convert(BaseViewHolder holder) {
		// For STATUS_DEFAULT this stub shows the loading view, while BaseRecyclerViewAdapterHelper
		// hides all three views in that state.
		boolean loading = status == STATUS_DEFAULT || status == STATUS_LOADING;
		holder.getView(getLoadingViewId()).setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
		holder.getView(getLoadFailViewId()).setVisibility(status == STATUS_FAIL ? android.view.View.VISIBLE : android.view.View.GONE);
		holder.getView(getLoadEndViewId()).setVisibility(status == STATUS_END ? android.view.View.VISIBLE : android.view.View.GONE);
	}
}
