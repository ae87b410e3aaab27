package com.peltato.mydrk.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the user touches outside the input fields.
 */
public class KeyboardUtils {

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * A touch on the view with this id hides the keyboard. Returning false leaves the touch to the
	 * view's normal handling.
	 */
	public static void handleHidingKeyboard(int viewId, final Activity activity) {
		activity.findViewById(viewId).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard(activity, v);
				return false;
			}
		});
	}
}
