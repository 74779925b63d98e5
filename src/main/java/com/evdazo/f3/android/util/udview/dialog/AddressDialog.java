/*
 * Shows a CityPicker, inflated from a layout, in a full-width dialog pinned to the bottom of the
 * screen. When the picker reports a selection, the dialog passes the picker's province, city and
 * area ids and its city string to the registered ISelectedListener. It also exposes the picker's
 * commit and cancel text views to callers. A listener must be set before the picker can report a
 * selection, because the callback calls it directly.
 */
package com.evdazo.f3.android.util.udview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.addresspicker.CityPicker;
import com.evdazo.f3.ec690588.android.R;

public class AddressDialog extends Dialog {

	private CityPicker mCityPicker;
	private ISelectedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets a tap outside the dialog dismiss it, in addition to the back-key cancel enabled in
		// init.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 回调接口
	 */
	public interface ISelectedListener {
		public void onSelected(String province, String city, String county, String cityString);
	}

	public void setISelectedListener(ISelectedListener l) {
		mListener = l;
	}

	public AddressDialog(Context context) {
		super(context);
		init(context);
	}

	public AddressDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected AddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Every constructor calls this, so the content view and window layout are set before the
	 * dialog is first shown.
	 */
	private void init(Context context) {
		View view = getLayoutInflater().inflate(R.layout.pop_address_picker, null);
		mCityPicker = (CityPicker) view.findViewById(R.id.address_picker);
		mCityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {

			@Override
			public void selected(boolean selected) {
				// The selected flag is ignored, so every notification from the picker is
				// forwarded.
				mListener.onSelected(mCityPicker.getProvinceId(), mCityPicker.getCityId(), mCityPicker.getAreaId(), mCityPicker.getCity_string());

			}
		});
		setContentView(view);
		setCancelable(true);
		// Window size and gravity are applied after setContentView, so the picker spans the full
		// width and wraps its height at the bottom edge.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public TextView getCommitAddressTextView() {
		return mCityPicker.getCommitAddressTextView();
	}

	public TextView getCancelAddressTextView() {
		return mCityPicker.getCancelAddressTextView();
	}
}
