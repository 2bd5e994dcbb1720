/*
 * Window-less host for the filter dialog: it shows FilterDialog with its own layout and finishes
 * itself once the dialog is dismissed, so closing the dialog also leaves this screen.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.example.taojiuhui.R;
import com.example.taojiuhui.view.FilterDialog;

/**
 * 筛选：显示筛选对话框，对话框关闭时关闭
 */
public class AtyFilter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FilterDialog dialog = new FilterDialog(this);
		dialog.setContentView(R.layout.filter_dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
