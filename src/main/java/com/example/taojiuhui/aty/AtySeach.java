/*
 * Search page: a word is searched when the keyboard's send action or Enter is used in the edit
 * box, or when the shown last search is tapped. Each non-empty word is cached through Config and
 * passed to AtySeachGoodlist.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;

/**
 * 搜索页
 */
public class AtySeach extends Activity {

	private EditText seach_edit;
	private TextView seach_history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach);
		seach_edit = (EditText) findViewById(R.id.seach_edit);
		seach_history = (TextView) findViewById(R.id.seach_history);
		seach_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for plain IME actions, hence the check before reading its key
				// code; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					seach(seach_edit.getText().toString());
					return true;
				}
				return false;
			}
		});
		seach_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seach(seach_history.getText().toString());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so returning from the results shows the latest cached word.
		seach_history.setText(Config.getCachedSeachstr(this));
	}

	private void seach(String str) {
		// Empty input is ignored: nothing is cached and no list opens.
		if (str.length() != 0) {
			Config.cacheSeachstr(this, str);
			startActivity(MyTools.getStartIntent(str, this, AtySeachGoodlist.class));
		}
	}

	public void back(View v) {
		finish();
	}
}
