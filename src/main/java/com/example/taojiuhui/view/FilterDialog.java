/*
 * A dialog in the app's dialog style, owned by the Activity that creates it, which touches outside
 * its window do not dismiss.
 */
package com.example.taojiuhui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.taojiuhui.R;

public class FilterDialog extends Dialog {

	public FilterDialog(Context context) {
		super(context, R.style.dialog);
		// The cast requires an Activity; any other Context throws ClassCastException.
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	}
}
