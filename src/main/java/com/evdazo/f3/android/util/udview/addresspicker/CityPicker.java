/*
 * Three spinners for province, city and district, filled from a JSON tree in an asset file, with
 * cancel and confirm text views whose clicks the caller wires up. Filling a level also fills the
 * levels below it from its first entry's children. Choosing an entry at the province or city level
 * refills the next level from that entry, so the chain stays consistent. Choosing a district
 * notifies the listener, and the getters read id or name from each spinner's selected JSON object.
 */
package com.evdazo.f3.android.util.udview.addresspicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区选择：地区数据在 assets/area.json（id、name、children）；选到区时通知监听者
 */
public class CityPicker extends LinearLayout {

	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	private final Spinner[] levels = new Spinner[3];
	private final TextView commit, cancel;
	private JSONArray provinces;
	private OnSelectingListener listener;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout buttons = new LinearLayout(context);
		cancel = button(context, "取消");
		commit = button(context, "确定");
		buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(commit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new Spinner(context);
			row.addView(levels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row);
		try {
			InputStream in = context.getAssets().open("area.json");
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			provinces = new JSONArray(new String(bytes, "UTF-8"));
		} catch (Exception e) {
			// A read or parse failure leaves an empty province list, so the spinners start empty
			// and the getters return empty strings.
			provinces = new JSONArray();
		}
		for (int i = 0; i < levels.length; i++) {
			// Each listener captures its own level index: levels 0 and 1 cascade, and level 2
			// reports.
			final int level = i;
			levels[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (level < 2) {
						// Refilling the next level also refills the one after it through fill's
						// own recursion.
						fill(level + 1, selected(level).optJSONArray("children"));
					} else if (listener != null) {
						listener.selected(true);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		// Filling level 0 cascades to levels 1 and 2, using the first province and that province's
		// first city.
		fill(0, provinces);
	}

	private static TextView button(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setPadding(20, 20, 20, 20);
		return view;
	}

	private void fill(int level, JSONArray items) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(items.optJSONObject(i));
		}
		ArrayAdapter<JSONObject> adapter = new ArrayAdapter<JSONObject>(getContext(), android.R.layout.simple_spinner_item, list) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Rows show each object's name field instead of ArrayAdapter's default toString,
				// which would print the raw JSON.
				view.setText(getItem(position).optString("name"));
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
				// The drop-down list uses the same name-only rendering.
				return getView(position, convertView, parent);
			}
		};
		levels[level].setAdapter(adapter);
		if (level < 2 && !list.isEmpty()) {
			fill(level + 1, list.get(0).optJSONArray("children"));
		}
	}

	private JSONObject selected(int level) {
		Object item = levels[level].getSelectedItem();
		// With no selection this returns an empty object, so the getters return empty strings
		// instead of failing.
		return item == null ? new JSONObject() : (JSONObject) item;
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		this.listener = listener;
	}

	public String getProvinceId() {
		return selected(0).optString("id");
	}

	public String getCityId() {
		return selected(1).optString("id");
	}

	public String getAreaId() {
		return selected(2).optString("id");
	}

	public String getCity_string() {
		// The three names are joined with no separator; for example, names A, B and C give ABC.
		return selected(0).optString("name") + selected(1).optString("name") + selected(2).optString("name");
	}

	public TextView getCommitAddressTextView() {
		return commit;
	}

	public TextView getCancelAddressTextView() {
		return cancel;
	}
}
