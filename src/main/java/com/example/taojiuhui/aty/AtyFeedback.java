/*
 * Shows the feedback form; back closes it and feedback only displays a centred confirmation toast.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.example.taojiuhui.R;

public class AtyFeedback extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * Takes a View parameter, the signature that android:onClick handlers need.
	 */
	public void feedback(View v){
		Toast toast = Toast.makeText(this, "我们已经收到了您的反馈！", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
