/*
 * Promotion page: loads the site's base address with the "id" extra appended into the WebView; an
 * empty id loads the base address itself.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.taojiuhui.R;

/**
 * 活动页
 */
public class AtyWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("https://www.shop.example/" + getIntent().getExtras().getString("id"));
	}

	public void back(View v) {
		finish();
	}
}
