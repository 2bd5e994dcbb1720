/*
 * Settings screen that wires a logout button and several option rows. Logout checks the cached
 * user id. A null or empty id only shows a toast, and otherwise a confirm dialog stores an empty
 * id and closes the screen. The clear row empties both ImageLoader caches. The version row shows a
 * fixed toast, and the feedback row opens AtyFeedback.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AtySetting extends Activity {
	private LinearLayout clear_layout;
	private LinearLayout appraise_layout;
	private LinearLayout feedback_layout;
	private LinearLayout test_version;
	private Button exit_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
	}
	private void init(){
		test_version=(LinearLayout) findViewById(R.id.test_version);
		clear_layout=(LinearLayout) findViewById(R.id.clear_layout);
		appraise_layout=(LinearLayout) findViewById(R.id.appraise_layout);
		feedback_layout=(LinearLayout) findViewById(R.id.feedback_layout);
		exit_btn=(Button) findViewById(R.id.setting_exit_btn);
		exit_btn.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Logged out means a null or empty cached id. Because logout writes "", a second
				// tap after logging out shows the toast.
				if (Config.getCachedID(getApplicationContext())==null||Config.getCachedID(getApplicationContext()).length()==0) {
					Toast.makeText(getApplicationContext(), "未登录账号", Toast.LENGTH_SHORT).show();
				}else {
					AlertDialog.Builder build = new AlertDialog.Builder(AtySetting.this);
					build.setTitle("系统提示").setMessage("确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Writing an empty string makes later checks of the cached id treat
							// the user as logged out.
							Config.cacheID(getApplicationContext(), "");
							finish();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

						// The handler is empty because AlertDialog buttons dismiss the dialog on
						// their own.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			}
		});
		clear_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both the disk and memory caches are cleared, so images are downloaded again the
				// next time they are displayed.
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
				Toast.makeText(getApplicationContext(), "已清除缓存", Toast.LENGTH_SHORT).show();
			}
		});
		test_version.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The version row always shows the same toast and makes no request.
				Toast.makeText(getApplicationContext(), "未发现新版本", Toast.LENGTH_SHORT).show();
			}
		});
		feedback_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AtySetting.this, AtyFeedback.class));
			}
		});
	}
	public void back(View v)
	{
		// Closes the settings screen without setting a result.
		finish();
	}
}
