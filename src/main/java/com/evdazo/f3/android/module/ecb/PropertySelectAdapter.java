/*
 * Renders a list of PropertyBean options as equal-width tiles, styled by stock and by which
 * position is selected. Callers fill it through setList, setSelected and setColume. Those setters
 * only store values, so the change shows once the adapter view asks for its rows again. getView
 * sizes each tile from the width given to the constructor and the column count, then picks one of
 * three looks: selected, selectable or out of stock.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;

public class PropertySelectAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
	LayoutInflater inflater;
	private int screenWidth;
	/**
	 * Position of the highlighted tile, matched against the row position in getView. It starts at
	 * 0, so the first item is highlighted until a caller sets another index.
	 */
	private int  selected;
	/**
	 * Tiles per row. The default of 0 is replaced by 4 and stored back the first time getView
	 * runs.
	 */
	private int colume;

	public ArrayList<PropertyBean> getList() {
		return list;
	}

	public void setList(ArrayList<PropertyBean> list) {
		this.list = list;
	}

	public int getSelected() {
		return selected;
	}
	public int getColume() {
		return colume;
	}
	public void setColume(int colume) {
		this.colume = colume;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * width is the available width in pixels that the tiles share. It is stored once and used on
	 * every bind.
	 */
	public PropertySelectAdapter(Activity context, int width) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.screenWidth = width;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception while binding is printed and swallowed, and the row view is returned as
		// far as it was bound.
		try {
			ViewHolder holder = null;

			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.module_ecb_select_item,
						null);

				holder.mContainer = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.tvName =(TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			 
				
				ViewGroup.LayoutParams paraLL = holder.mContainer.getLayoutParams();
				if (colume==0) {
					colume=4; //默认4个一行
				}
				// One 12dp gap sits before each tile and one after the last, hence colume+1 gaps.
				// For example, at density 3 a gap is 36px; with 4 columns the gaps total 180px,
				// and a 1080px width gives (1080-180)/4 = 225px per tile.
				int paddingWidth=DensityUtil.dip2px(mContext, 12)*(colume+1);
				 paraLL.width =(screenWidth-paddingWidth)/colume;
				 holder.mContainer.setLayoutParams(paraLL);

			
			holder.tvName.setText(list.get(position).getPropertyname());
			holder.position = position;
			
			
			
			// In-stock items are enabled and shown as selected (opaque text) or unselected (0x90
			// alpha text). Items with zero or negative stock get the unselected background, faint
			// 0x20 alpha text, and a disabled row view.
			if (list.get(position).getStockcount()>0) {
				if (selected==position) {
					holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_select);
					holder.tvName.setTextColor(0xff000000);
					convertView.setEnabled(true);
				}else {
					holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
					holder.tvName.setTextColor(0x90000000);
					convertView.setEnabled(true);
				}
			}else {
				holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
				holder.tvName.setTextColor(0x20000000);
				convertView.setEnabled(false);

			}
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Attached to each inflated row through setTag, so findViewById runs only when a row is first
	 * created and not when it is recycled.
	 */
	static class ViewHolder {

		int position;
		RelativeLayout mContainer;
		TextView tvName;

	}
	
}
