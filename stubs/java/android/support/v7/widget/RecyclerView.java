// Stand-in for support-v7's RecyclerView: a ListView that shows a RecyclerView.Adapter's rows, reusing
// each row's ViewHolder; the layout manager is kept but rows are always laid out in a vertical list.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
	private static final int VIEW_TYPES = 8;
	private LayoutManager layoutManager;
	private Adapter adapter;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setAdapter(final Adapter adapter) {
		this.adapter = adapter;
		final SparseIntArray types = new SparseIntArray();
		final BaseAdapter rows = new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return VIEW_TYPES;
			}

			@Override
			public int getItemViewType(int position) {
				// Adapter view types are renumbered by first appearance into the eight ListView
				// type slots; the library uses the adapter's own type values, with no such limit.
				int type = adapter.getItemViewType(position);
				if (types.indexOfKey(type) < 0) {
					types.put(type, types.size());
				}
				return types.get(type);
			}

			@SuppressWarnings("unchecked")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag()
						: adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
				holder.position = position;
				holder.itemView.setTag(holder);
				adapter.onBindViewHolder(holder, position);
				return holder.itemView;
			}
		};
		adapter.observable.registerObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rows.notifyDataSetChanged();
			}
		});
		super.setAdapter(rows);
	}

	public Adapter getRecyclerAdapter() {
		return adapter;
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public int getAdapterPosition() {
			return position;
		}

		public int getLayoutPosition() {
			return position;
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		final DataSetObservable observable = new DataSetObservable();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			observable.notifyChanged();
		}
	}
}
