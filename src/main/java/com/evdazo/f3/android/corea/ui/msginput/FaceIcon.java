/*
 * Keeps the face-panel drawable ids in a static Vector filled once when the class loads; entry i
 * is face_i, so indexes 0 to 17 follow panel order.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import com.evdazo.f3.ec690588.android.R;

import java.util.Vector;

/**
 * 表情面板的表情图标，按面板上的顺序
 */
public class FaceIcon {
	public static final Vector<Integer> IconList = new Vector<Integer>();

	static {
		int[] icons = { R.drawable.face_0, R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4,
				R.drawable.face_5, R.drawable.face_6, R.drawable.face_7, R.drawable.face_8, R.drawable.face_9,
				R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14,
				R.drawable.face_15, R.drawable.face_16, R.drawable.face_17 };
		for (int icon : icons) {
			IconList.add(icon);
		}
	}
}
