// Stand-in for support-v4's SwipeRefreshLayout: a pull down on its content, when the content is at its top,
// shows a spinner and calls the refresh listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private final ProgressBar spinner;
	private boolean refreshing;
	private float downY;
	private final int pullDistance;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spinner = new ProgressBar(context);
		spinner.setVisibility(GONE);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		// A refresh needs a pull of eight touch slops, and the drag is taken after two, unlike the
		// support library, which measures against 64dp and takes the drag after one slop.
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		spinner.setVisibility(refreshing ? VISIBLE : GONE);
		spinner.bringToFront();
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return isEnabled() && !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && contentAtTop()
				&& ev.getY() - downY > pullDistance / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && isEnabled() && !refreshing && ev.getY() - downY > pullDistance) {
			setRefreshing(true);
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return true;
	}
}
