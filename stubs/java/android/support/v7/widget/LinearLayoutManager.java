// Stand-in for support-v7's LinearLayoutManager: a vertical list (what the RecyclerView stand-in always shows).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public LinearLayoutManager(Context context) {
	}
}
