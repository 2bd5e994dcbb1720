/*
 * Hosts four bottom tabs and swaps the fragment in the content area when one is tapped. The three
 * arrays are index-aligned: entry i of each gives a tab's clickable layout, its label and the
 * string resource used as the fragment tag. onCreate wires every layout to switchTab and opens tab
 * 0 first.
 */
package com.example.taojiuhui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.taojiuhui.Fragment.BaseFragment;

/**
 * 主界面：首页、分类、购物车、我的 四个标签
 */
public class MainActivity extends FragmentActivity {

	/** 当前显示的Fragment标签 */
	public static String curFragmentTag = "";

	private final int[] tabLayouts = { R.id.home_layout, R.id.kinds_layout,
			R.id.shopcar_layout, R.id.user_layout };
	private final int[] tabTexts = { R.id.home_text, R.id.kinds_text,
			R.id.shopcar_text, R.id.user_text };
	private final int[] tabTags = { R.string.home_fg, R.string.kinds_fg,
			R.string.shopcar_fg, R.string.user_fg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int i = 0; i < tabLayouts.length; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int tab = i;
			findViewById(tabLayouts[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchTab(tab);
				}
			});
		}
		switchTab(0);
	}

	private void switchTab(int tab) {
		for (int i = 0; i < tabLayouts.length; i++) {
			findViewById(tabLayouts[i]).setSelected(i == tab);
			((TextView) findViewById(tabTexts[i])).setTextColor(i == tab ? 0xFFCD0000 : 0xFF666666);
		}
		String tag = getString(tabTags[tab]);
		// Each tap puts a new fragment in place, even for the tab already shown. The commit is
		// applied asynchronously, so the fragment appears after this method returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, BaseFragment.newInstance(this, tag), tag)
				.commit();
	}
}
