/*
 * Order-completed screen; back(View) has the signature an android:onClick attribute needs and only
 * finishes the screen.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.taojiuhui.R;

/**
 * 下单完成
 */
public class AtyPayEnd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_end);
	}

	public void back(View v) {
		finish();
	}
}
