/*
 * Robolectric tests for the kinds tab and the goods screens it leads to: category lists, a kind's
 * goods list with filter and back, the goods page with follow and tabs, and adding to the cart
 * with and without a server and login.
 */
package com.example.taojiuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.aty.AtyFilter;
import com.example.taojiuhui.aty.AtyGoodInfo;
import com.example.taojiuhui.aty.AtyGoodList;
import com.example.taojiuhui.aty.AtyLogin;
import com.example.taojiuhui.aty.AtyShopCar;
import com.example.taojiuhui.view.FilterDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KindsTest extends ShopTest {
	@Test
	public void kindsTabListsCategoriesAndOpensTheirGoods() throws Exception {
		MainActivity activity = main();
		tab(activity, R.id.kinds_layout);
		final ListView parents = (ListView) activity.findViewById(R.id.kind_list);
		final ListView children = (ListView) activity.findViewById(R.id.child_kinds_list);
		// Four top kinds load, with the first kind's two sub-kinds.
		await(() -> parents.getAdapter().getCount() == 4 && children.getAdapter().getCount() == 2);
		assertEquals("白酒", text(row(parents, 0)));
		assertEquals("酱香型", text(row(children, 0)));

		// Choosing the third kind replaces the sub-kind list.
		parents.performItemClick(row(parents, 2), 2, 0);
		await(() -> "绍兴黄酒".equals(text(row(children, 0))));
		row(children, 1).performClick();
		AtyGoodList goodList = next(activity, AtyGoodList.class);
		// The goods list is opened with "花雕#黄酒" as its extra.
		assertEquals("花雕#黄酒", goodList.getIntent().getStringExtra("id"));
		final ListView goods = (ListView) goodList.findViewById(R.id.good_list);
		await(() -> goods.getAdapter().getCount() == 3);
		assertEquals("女儿红花雕", ((TextView) row(goods, 0).findViewById(R.id.good_list_name)).getText().toString());
		assertEquals("￥88.0", ((TextView) row(goods, 0).findViewById(R.id.good_list_price)).getText().toString());
		row(goods, 2).performClick();
		assertEquals("18", next(goodList, AtyGoodInfo.class).getIntent().getStringExtra("id"));

		// filter opens AtyFilter, whose dialog is showing; after dismiss the main looper is idled
		// so the queued dismiss listener runs and finishes it.
		goodList.filter(null);
		AtyFilter filter = next(goodList, AtyFilter.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FilterDialog && dialog.isShowing());
		dialog.dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(filter.isFinishing());
		goodList.back(null);
		assertTrue(goodList.isFinishing());
	}

	@Test
	public void goodsPageShowsTheGoodAndMarksFollowAndTabs() throws Exception {
		main();
		ActivityController<AtyGoodInfo> page = Robolectric.buildActivity(AtyGoodInfo.class,
				MyTools.getStartIntent("8", RuntimeEnvironment.getApplication(), AtyGoodInfo.class)).setup();
		final AtyGoodInfo info = page.get();
		final ViewGroup describe = (ViewGroup) info.findViewById(R.id.good_describe);
		// The page for good 8 loads two detail views and a pager with four pictures.
		await(() -> describe.getChildCount() == 2);
		assertEquals("张裕解百纳", ((TextView) info.findViewById(R.id.good_name)).getText().toString());
		assertEquals("￥128.0", ((TextView) info.findViewById(R.id.good_price)).getText().toString());
		final ViewGroup pagers = (ViewGroup) info.findViewById(R.id.good_img_viewpager);
		final ViewPager images = (ViewPager) pagers.getChildAt(0);
		assertEquals(4, images.getAdapter().getCount());

		// After pause and resume the picture pager is rebuilt; the test waits for the new one,
		// then expects no duplicate pager or detail views.
		page.pause().resume();
		await(() -> pagers.getChildAt(pagers.getChildCount() - 1) != images);
		assertEquals("one pager after coming back", 1, pagers.getChildCount());
		assertEquals("each detail image once", 2, describe.getChildCount());

		// Following changes the label and the icon.
		info.findViewById(R.id.favorite_lout).performClick();
		assertEquals("已关注", ((TextView) info.findViewById(R.id.favorite_text)).getText().toString());
		ImageView follow = (ImageView) info.findViewById(R.id.add_favorate);
		assertEquals(R.drawable.guanzhu1, shadowOf(follow.getDrawable()).getCreatedFromResId());

		// Only the chosen tab's marker is painted; the other is transparent.
		info.findViewById(R.id.Valuation).performClick();
		assertEquals(0xFFDB726F, color(info, R.id.ValuationView));
		assertEquals(0x00FFFFFF, color(info, R.id.GraphicView));
		info.findViewById(R.id.Graphic_details).performClick();
		assertEquals(0xFFDB726F, color(info, R.id.GraphicView));
		assertEquals(0x00FFFFFF, color(info, R.id.ValuationView));
	}

	/**
	 * Background colour of the view with the given id.
	 */
	private static int color(AtyGoodInfo info, int id) {
		return ((android.graphics.drawable.ColorDrawable) info.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void addToCartFromGoodsPage() throws Exception {
		// With the server stopped the page never loads, so the cart button answers with 商品没有加载
		// even after login.
		server.stop();
		AtyGoodInfo unloaded = start(AtyGoodInfo.class, "8");
		login();
		unloaded.findViewById(R.id.shop_cart_btn).performClick();
		assertEquals("商品没有加载", ShadowToast.getTextOfLatestToast());
		// Caching an empty id undoes the login, so the next page shows the login prompt.
		Config.cacheID(unloaded, "");
		startServer();

		final AtyGoodInfo info = start(AtyGoodInfo.class, "8");
		final TextView button = (TextView) info.findViewById(R.id.shop_cart_btn);
		button.performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		next(info, AtyLogin.class);

		// Once logged in and loaded, the first tap adds good 8 and relabels the button; the second
		// tap opens the cart, now four lines with 张裕解百纳 third.
		login();
		await(() -> ((TextView) info.findViewById(R.id.good_name)).getText().length() > 0);
		button.performClick();
		await(() -> "去购物车结算".equals(button.getText().toString()));
		button.performClick();
		final AtyShopCar shopCar = next(info, AtyShopCar.class);
		await(() -> cart(shopCar).getCount() == 4);
		assertEquals("张裕解百纳", cartLine(shopCar, 2, R.id.shop_car_good_name));

		// The cart icon on the page opens the cart too.
		info.findViewById(R.id.go_shop_car).performClick();
		next(info, AtyShopCar.class);
	}
}
