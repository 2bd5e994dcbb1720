/*
 * Robolectric tests for the home tab and the screens it opens: the carousel and its dots, the kind
 * markers kept in step with the goods pager, buying, the promotion, region choice, and search with
 * its remembered word. home() waits until both kinds and carousel have loaded before any test
 * inspects them.
 */
package com.example.taojiuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shopserver.ShopServer;
import com.example.taojiuhui.Fragment.homeFragment;
import com.example.taojiuhui.aty.AtyGoodInfo;
import com.example.taojiuhui.aty.AtyLocation;
import com.example.taojiuhui.aty.AtySeach;
import com.example.taojiuhui.aty.AtySeachGoodlist;
import com.example.taojiuhui.aty.AtyWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ShopTest {
	private MainActivity home() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A filled kind4_text and a carousel child mark the home data as loaded.
		await(() -> ((TextView) activity.findViewById(R.id.kind4_text)).getText().length() > 0
				&& ((ViewGroup) activity.findViewById(R.id.home_viewpager)).getChildCount() > 0);
		return activity;
	}

	/**
	 * Index of the kind marker painted red, or -1 if none; the assertion fails if a second one is
	 * red.
	 */
	private static int marker(MainActivity activity) {
		int[] markers = { R.id.kind1_selected, R.id.kind2_selected, R.id.kind3_selected, R.id.kind4_selected };
		int marked = -1;
		for (int i = 0; i < markers.length; i++) {
			if (((ColorDrawable) activity.findViewById(markers[i]).getBackground()).getColor() == 0xFFCD0000) {
				assertEquals("one marker only", -1, marked);
				marked = i;
			}
		}
		return marked;
	}

	/**
	 * Same as marker, but for the carousel dots, telling the focused one by its drawable resource.
	 */
	private static int focusedDot(ViewGroup dots) {
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.banner_dian_focus) {
				assertEquals("one dot only", -1, focused);
				focused = i;
			}
		}
		return focused;
	}

	@Test
	public void homeShowsCarouselKindsAndGoods() throws Exception {
		MainActivity activity = home();
		// The carousel's first child is its ViewPager, and the second holds one dot per picture.
		ViewGroup carousel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_viewpager)).getChildAt(0);
		ViewPager focus = (ViewPager) carousel.getChildAt(0);
		ViewGroup dots = (ViewGroup) carousel.getChildAt(1);
		assertEquals(3, dots.getChildCount());
		assertEquals(0, focusedDot(dots));
		// Moving to the next picture moves the focus to dot 1.
		focus.setCurrentItem(focus.getCurrentItem() + 1);
		assertEquals(1, focusedDot(dots));

		assertEquals("白酒", ((TextView) activity.findViewById(R.id.kind1_text)).getText().toString());
		assertEquals("啤酒", ((TextView) activity.findViewById(R.id.kind4_text)).getText().toString());
		ViewPager goods = (ViewPager) activity.findViewById(R.id.home_good_viewpager);
		// Four goods pages; page 1 starts with 长城干红 at ￥88.0.
		assertEquals(4, goods.getAdapter().getCount());
		View page = ((homeFragment.ViewPagerAdapter) goods.getAdapter()).mListViews.get(1);
		assertEquals("长城干红", ((TextView) page.findViewById(R.id.good_text1)).getText().toString());
		assertEquals("￥88.0", ((TextView) page.findViewById(R.id.good_price1)).getText().toString());

		assertEquals(0, marker(activity));
		// Kind and pager are kept in step both ways: tapping the third kind turns to page 2, and
		// turning to page 1 moves the marker.
		activity.findViewById(R.id.kind_layout3).performClick();
		assertEquals(2, goods.getCurrentItem());
		assertEquals(2, marker(activity));
		goods.setCurrentItem(1);
		assertEquals(1, marker(activity));
	}

	@Test
	public void homeWithoutFocusImagesShowsAnEmptyCarousel() throws Exception {
		// Restarts the server with a seed lacking every focus row, and points https.proxyPort at
		// the port that start(0) returned.
		server.stop();
		List<String> seed = Files.readAllLines(Paths.get("stubs/server/seed.tsv"));
		seed.removeIf(line -> line.startsWith("focus\t"));
		File noFocus = Files.write(Files.createTempFile("seed", ".tsv"), seed).toFile();
		server = new ShopServer(noFocus);
		System.setProperty("https.proxyPort", String.valueOf(server.start(0)));
		MainActivity activity = home();
		ViewGroup carousel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_viewpager)).getChildAt(0);
		// With no focus pictures the pager has no pages and no dots are made.
		assertEquals(0, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) carousel.getChildAt(1)).getChildCount());
		noFocus.delete();
	}

	@Test
	public void goodOpensGoodsPageAndBuyNeedsLogin() throws Exception {
		MainActivity activity = home();
		ViewPager goods = (ViewPager) activity.findViewById(R.id.home_good_viewpager);
		// The second good on page 3 opens AtyGoodInfo with id 20.
		View page = ((homeFragment.ViewPagerAdapter) goods.getAdapter()).mListViews.get(3);
		page.findViewById(R.id.good_layout2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AtyGoodInfo.class.getName(), intent.getComponent().getClassName());
		assertEquals("20", intent.getStringExtra("id"));

		// Buying needs login: first the login toast, then, after login, a confirmation toast.
		page.findViewById(R.id.buy_good2).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login();
		page.findViewById(R.id.buy_good2).performClick();
		await(() -> "已添加商品到购物车".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void promotionImageOpensWebView() throws Exception {
		MainActivity activity = home();
		activity.findViewById(R.id.img2).performClick();
		AtyWebView web = next(activity, AtyWebView.class);
		// The promotion opens the web page with nothing after the base address.
		assertEquals("https://www.shop.example/", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void locationListsRegionsDownTheLevels() throws Exception {
		MainActivity activity = home();
		activity.findViewById(R.id.layout_location).performClick();
		final AtyLocation location = next(activity, AtyLocation.class);
		final ListView list = (ListView) location.findViewById(R.id.select_address_lv);
		// Two regions at the top level; each tap replaces the list with the next level down and
		// adds the chosen name to the address line.
		await(() -> list.getAdapter().getCount() == 2);
		row(list, 0).performClick();
		await(() -> list.getAdapter().getCount() == 2 && "杭州市".equals(text(row(list, 0))));
		assertEquals("浙江省", ((TextView) location.findViewById(R.id.address_tv)).getText().toString());
		row(list, 0).performClick();
		await(() -> "西湖区".equals(text(row(list, 0))));
		assertEquals("浙江省杭州市", ((TextView) location.findViewById(R.id.address_tv)).getText().toString());
	}

	@Test
	public void searchShowsMatchingGoodsAndRemembersTheWord() throws Exception {
		MainActivity activity = home();
		activity.findViewById(R.id.seach_layout).performClick();
		AtySeach seach = next(activity, AtySeach.class);
		EditText word = (EditText) seach.findViewById(R.id.seach_edit);
		word.setText("啤酒");
		// Sending from the keyboard opens the result list for 啤酒, with five goods.
		word.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AtySeachGoodlist result = next(seach, AtySeachGoodlist.class);
		final ListView list = (ListView) result.findViewById(R.id.good_list);
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("青岛啤酒", ((TextView) row(list, 0).findViewById(R.id.good_list_name)).getText().toString());
		assertEquals("￥60.0", ((TextView) row(list, 0).findViewById(R.id.good_list_price)).getText().toString());

		// Searching again on the result page swaps in the single 茅台 result, whose good id is 1.
		EditText again = (EditText) result.findViewById(R.id.good_list_seach_edit);
		again.setText("茅台");
		again.onEditorAction(EditorInfo.IME_ACTION_SEND);
		await(() -> list.getAdapter().getCount() == 1);
		row(list, 0).performClick();
		Intent intent = shadowOf(result).getNextStartedActivity();
		assertEquals(AtyGoodInfo.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));

		// The test expects 啤酒, not 茅台: the word searched on the result page is not the one
		// remembered, and tapping the shown word passes it as the "id" extra.
		AtySeach other = Robolectric.buildActivity(AtySeach.class).setup().get();
		TextView history = (TextView) other.findViewById(R.id.seach_history);
		assertEquals("啤酒", history.getText().toString());
		history.performClick();
		assertEquals("啤酒", shadowOf(other).getNextStartedActivity().getStringExtra("id"));
	}
}
