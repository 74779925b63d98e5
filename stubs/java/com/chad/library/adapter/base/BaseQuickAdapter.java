// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: rows from one item layout bound by convert,
// item and child clicks, and a load-more row that asks for the next page when it is shown.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	public static final int SCALEIN = 0x00000002;
	private static final int LOADING_VIEW = 0x00000222;

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}

	protected Context mContext;
	protected List<T> mData;
	private final int mLayoutResId;
	/**
	 * Null until setLoadMoreView is called, so no load-more row shows without it; the library
	 * starts with its simple load-more view.
	 */
	private LoadMoreView mLoadMoreView;
	private boolean mLoadMoreEnable;
	private boolean mLoading;
	private OnItemClickListener mOnItemClickListener;
	private OnItemChildClickListener mOnItemChildClickListener;
	private RequestLoadMoreListener mRequestLoadMoreListener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		mLayoutResId = layoutResId;
	}

	public BaseQuickAdapter(List<T> data) {
		this(0, data);
	}

	public BaseQuickAdapter(int layoutResId) {
		this(layoutResId, null);
	}

	protected abstract void convert(K helper, T item);

	/**
	 * Does nothing in this stub, unlike the library, which animates rows as they first appear.
	 */
	public void openLoadAnimation(int animationType) {
	}

	public void setLoadMoreView(LoadMoreView loadMoreView) {
		mLoadMoreView = loadMoreView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}

	public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
		// The recycler view argument is ignored here; the library keeps it as the adapter's view.
		mRequestLoadMoreListener = listener;
		mLoadMoreEnable = true;
	}

	public void setEnableLoadMore(boolean enable) {
		mLoadMoreEnable = enable;
		notifyDataSetChanged();
	}

	private void setLoadMoreStatus(int status) {
		mLoading = false;
		if (mLoadMoreView != null) {
			mLoadMoreView.setLoadMoreStatus(status);
		}
		notifyDataSetChanged();
	}

	public void loadMoreComplete() {
		setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
	}

	public void loadMoreFail() {
		setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
	}

	/** No more pages: the row says so and asks for nothing more. */
	public void loadMoreEnd() {
		setLoadMoreStatus(LoadMoreView.STATUS_END);
	}

	public List<T> getData() {
		return mData;
	}

	public void setNewData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		mLoading = false;
		if (mLoadMoreView != null) {
			mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
		}
		notifyDataSetChanged();
	}

	public void addData(Collection<? extends T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	private boolean showsLoadMore() {
		return mLoadMoreEnable && mLoadMoreView != null && mRequestLoadMoreListener != null && !mData.isEmpty();
	}

	@Override
	public int getItemCount() {
		return mData.size() + (showsLoadMore() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return position == mData.size() ? LOADING_VIEW : 0;
	}

	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		int layout = viewType == LOADING_VIEW ? mLoadMoreView.getLayoutId() : mLayoutResId;
		return createViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
	}

	/** Makes the holder class the subclass names as K, with its (View) constructor. */
	@SuppressWarnings("unchecked")
	private K createViewHolder(View view) {
		try {
			Type type = getClass().getGenericSuperclass();
			Class<?> holder = BaseViewHolder.class;
			if (type instanceof ParameterizedType) {
				Type k = ((ParameterizedType) type).getActualTypeArguments()[1];
				if (k instanceof Class) {
					holder = (Class<?>) k;
				}
			}
			return (K) holder.getConstructor(View.class).newInstance(view);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onBindViewHolder(final K holder, final int position) {
		if (getItemViewType(position) == LOADING_VIEW) {
			mLoadMoreView.convert(holder);
			holder.getView(mLoadMoreView.getFailViewId()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMoreComplete();
				}
			});
			if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT && !mLoading) {
				mLoading = true;
				mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
				mRequestLoadMoreListener.onLoadMoreRequested();
			}
			return;
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
				}
			}
		});
		convert(holder, mData.get(position));
		for (int id : holder.childClickViewIds) {
			holder.getView(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemChildClickListener != null) {
						mOnItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position);
					}
				}
			});
		}
	}
}
