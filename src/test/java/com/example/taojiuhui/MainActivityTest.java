/*
 * Checks that MainActivity opens on home, and that each tab tap, in the order kinds, cart, user,
 * home, shows the matching fragment, sets curFragmentTag to its tag and selects the tab.
 */
package com.example.taojiuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.taojiuhui.Fragment.homeFragment;
import com.example.taojiuhui.Fragment.kindsFragment;
import com.example.taojiuhui.Fragment.shopcarFragment;
import com.example.taojiuhui.Fragment.userFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ShopTest {
	@Test
	public void startsOnHomeAndEachTabOpensItsFragment() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// At start the home tab is current and its label is red.
		assertEquals(activity.getString(R.string.home_fg), MainActivity.curFragmentTag);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof homeFragment);
		assertEquals(0xFFCD0000, ((TextView) activity.findViewById(R.id.home_text)).getCurrentTextColor());

		int[] tabs = { R.id.kinds_layout, R.id.shopcar_layout, R.id.user_layout, R.id.home_layout };
		int[] tags = { R.string.kinds_fg, R.string.shopcar_fg, R.string.user_fg, R.string.home_fg };
		Class<?>[] fragments = { kindsFragment.class, shopcarFragment.class, userFragment.class, homeFragment.class };
		// The three arrays are index-aligned: tab, tag string and fragment class.
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			// The fragment commit is applied asynchronously, so the test waits for it.
			await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) != null);
			assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			assertEquals(activity.getString(tags[i]), MainActivity.curFragmentTag);
			assertTrue(activity.findViewById(tabs[i]).isSelected());
		}
	}
}
