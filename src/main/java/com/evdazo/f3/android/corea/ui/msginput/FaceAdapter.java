/*
 * Pages the face icons in FaceIcon.IconList for a ViewPager, 18 per page in three rows of six.
 * Each page is built fresh as a TableLayout when instantiated and removed when destroyed. Every
 * icon's id and tag hold its global list index, and clicks go to the listener from setOnItemClick,
 * which must be set before pages are created because it is attached when they are built.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evdazo.f3.ec690588.android.R;

public class FaceAdapter extends PagerAdapter {
	private static final int ROW_IN_PAGE = 3;
    private static final int COUNT_IN_ROW = 6;
    private static final int COUNT_PER_PAGE = ROW_IN_PAGE * COUNT_IN_ROW;
    
    private Context mContext;
    private View.OnClickListener mOnItemClick;
    
	public FaceAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// Page count is rounded down: 40 icons give 2 pages, and the last 4 get no page.
		return FaceIcon.IconList.size() / COUNT_PER_PAGE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        return view == object;
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		TableLayout tlLayout = new TableLayout(mContext);
		tlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.face_panel_bg));
		TableRow tableRow = new TableRow(mContext);
		tlLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
		// Page 2 starts at index 36.
		int firstIndex = position * COUNT_PER_PAGE;
		for (int i = firstIndex, rowInPage = 1; i < FaceIcon.IconList.size(); i++) {
			ImageView img = new ImageView(mContext);
			img.setImageDrawable(mContext.getResources().getDrawable(
					FaceIcon.IconList.elementAt(i).intValue()));
			img.setBackgroundResource(R.drawable.face_icon_selecter);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.CENTER);
            img.setId(i);
            img.setTag(i);
            img.setOnClickListener(mOnItemClick);
			TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			tableRow.addView(img, lp);
			// Rows break on the global index, which lines up because firstIndex is a multiple of
			// 18. On page 0, a new row starts after i = 5 and i = 11, and i = 17 in row 3 ends the
			// page with 18 icons.
			if((i + 1) % COUNT_IN_ROW == 0) {
				if(rowInPage == ROW_IN_PAGE) {
					break;
				}
				rowInPage++;
				tableRow = new TableRow(mContext);
				tlLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		container.addView(tlLayout);
		return tlLayout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the TableLayout returned by instantiateItem, so it is removed directly.
		container.removeView((View) object);
	}
	
	public void setOnItemClick(View.OnClickListener listener) {
		mOnItemClick = listener;
	}
}
