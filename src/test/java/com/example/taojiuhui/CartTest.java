/*
 * Robolectric tests for the cart: its totals as lines are chosen and counted, the checks before
 * checkout, and the order form through cash-on-delivery and online payment. call(...) query
 * strings set up cart and order state before a test and read it back afterwards. checkout() is the
 * shared path from the cart tab to a filled order form.
 */
package com.example.taojiuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.billing.PayService;
import com.example.taojiuhui.aty.AtyLogin;
import com.example.taojiuhui.aty.AtyOrderPost;
import com.example.taojiuhui.aty.AtyPay;
import com.example.taojiuhui.aty.AtyPayEnd;
import com.example.taojiuhui.aty.AtySelectOrderAddress;
import com.example.taojiuhui.aty.AtyShopCar;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTest {
	/**
	 * Total shown in the screen's money view, as text.
	 */
	private static String money(Activity activity) {
		return ((TextView) activity.findViewById(R.id.money)).getText().toString();
	}

	@Test
	public void cartNeedsLogin() throws Exception {
		MainActivity activity = main();
		// Without login the cart tab shows a toast, and on the cart screen both checkout and
		// select-all lead to AtyLogin.
		tab(activity, R.id.shopcar_layout);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());

		AtyShopCar shopCar = start(AtyShopCar.class, null);
		assertEquals(View.VISIBLE, shopCar.findViewById(R.id.back).getVisibility());
		shopCar.findViewById(R.id.aty_shopcar_balance).performClick();
		next(shopCar, AtyLogin.class);
		((CheckBox) shopCar.findViewById(R.id.select_all)).setChecked(true);
		next(shopCar, AtyLogin.class);
	}

	@Test
	public void cartTabShowsLinesAndChangesThem() throws Exception {
		login();
		final MainActivity activity = main();
		tab(activity, R.id.shopcar_layout);
		await(() -> cart(activity).getCount() == 3 && "176.00".equals(money(activity)));
		assertEquals("长城干红", cartLine(activity, 0, R.id.shop_car_good_name));
		assertEquals("￥88.0", cartLine(activity, 0, R.id.shop_car_price_text));
		assertEquals("2", cartLine(activity, 0, R.id.shop_car_good_num));
		assertFalse(((CheckBox) cartRow(activity, 1).findViewById(R.id.shop_car_choose_good)).isChecked());

		((CheckBox) cartRow(activity, 1).findViewById(R.id.shop_car_choose_good)).setChecked(true);
		await(() -> "236.00".equals(money(activity)));
		cartRow(activity, 1).findViewById(R.id.add).performClick();
		await(() -> "2".equals(cartLine(activity, 1, R.id.shop_car_good_num)) && "296.00".equals(money(activity)));
		cartRow(activity, 0).findViewById(R.id.subtract).performClick();
		await(() -> "1".equals(cartLine(activity, 0, R.id.shop_car_good_num)) && "208.00".equals(money(activity)));
		((CheckBox) cartRow(activity, 0).findViewById(R.id.shop_car_choose_good)).setChecked(false);
		await(() -> "120.00".equals(money(activity)));
		CheckBox all = (CheckBox) activity.findViewById(R.id.select_all);
		// Select-all gives 208.00, and clearing it gives 0.00.
		all.setChecked(true);
		await(() -> "208.00".equals(money(activity)));
		all.setChecked(false);
		await(() -> "0.00".equals(money(activity)));

		// A line for gid 1 is added outside the screen. A downward drag on the list from y 10 to
		// 1000 is then expected to reload it, showing four lines with 茅台飞天53度 third.
		call("action=add_cart&gid=1&count=1&uid=1");
		View list = activity.findViewById(R.id.shop_car_list);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1000, 0));
		await(() -> cart(activity).getCount() == 4 && "茅台飞天53度".equals(cartLine(activity, 2, R.id.shop_car_good_name)));
	}

	@Test
	public void cartScreenTotalsToTheCent() throws Exception {
		login();
		// Unchoosing every line first makes the new line the only one counted.
		call("action=choosen_all&status=0&uid=1");
		call("action=add_cart&gid=23&count=3&uid=1");
		final AtyShopCar shopCar = start(AtyShopCar.class, null);
		await(() -> cart(shopCar).getCount() == 4);
		// 69.90 is not exact in binary floating point, so three of them must be rounded to two
		// places to show 209.70.
		assertEquals("喜力啤酒 at 69.90 three times", "209.70", money(shopCar));
	}

	@Test
	public void checkoutNeedsChosenLines() throws Exception {
		login();
		call("action=choosen_all&status=0&uid=1");
		final AtyShopCar shopCar = start(AtyShopCar.class, null);
		await(() -> cart(shopCar).getCount() == 3);
		// With no line chosen, checkout stops with the empty-cart toast.
		shopCar.findViewById(R.id.aty_shopcar_balance).performClick();
		await(() -> "购物车无商品".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Checks out the chosen line of the seeded cart (长城干红 ×2) from the cart tab. */
	private AtyOrderPost checkout() throws Exception {
		login();
		final MainActivity activity = main();
		tab(activity, R.id.shopcar_layout);
		await(() -> cart(activity).getCount() == 3);
		activity.findViewById(R.id.aty_shopcar_balance).performClick();
		// Waits for an activity to be started before taking it, then waits for the pay price so
		// the form has loaded its order.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		final AtyOrderPost order = next(activity, AtyOrderPost.class);
		await(() -> ((TextView) order.findViewById(R.id.pay_price)).getText().length() > 0);
		return order;
	}

	@Test
	public void orderFormPaysCashOnDelivery() throws Exception {
		AtyOrderPost order = checkout();
		// The form starts with the chosen line at 176.0 and the default address of 张三.
		assertEquals("￥176.0", ((TextView) order.findViewById(R.id.price)).getText().toString());
		assertEquals("张三", ((TextView) order.findViewById(R.id.new_order_address_name)).getText().toString());
		ArrayList<View> back = new ArrayList<>();
		order.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		assertTrue("the form has no 返回 to call a missing back(View)", back.isEmpty());
		TextView line = (TextView) order.findViewById(R.id.new_order_list).findViewById(R.id.new_order_good_name);
		assertEquals("长城干红", line.getText().toString());
		// Checking out removes the chosen line from the cart but keeps the others.
		assertTrue(call("action=cart&uid=1").contains("青岛啤酒") && !call("action=cart&uid=1").contains("长城干红"));

		order.findViewById(R.id.select_order_address).performClick();
		final AtySelectOrderAddress select = next(order, AtySelectOrderAddress.class);
		final ListView list = (ListView) select.findViewById(R.id.myaddress_list);
		await(() -> list.getAdapter().getCount() == 2);
		View second = row(list, 1);
		// When opened from the form, the address list hides edit and delete, and a tap on a row
		// finishes it with a result.
		assertEquals(View.GONE, second.findViewById(R.id.edit_address_layout).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.del_address_layout).getVisibility());
		second.performClick();
		assertTrue(select.isFinishing());
		// Robolectric does not deliver results between activities on its own, so the result intent
		// is handed to the form by hand.
		shadowOf(order).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("李四", ((TextView) order.findViewById(R.id.new_order_address_name)).getText().toString());

		((CheckBox) order.findViewById(R.id.fapiao_choose)).setChecked(false);
		order.findViewById(R.id.go_pay).performClick();
		await(() -> order.isFinishing());
		next(order, AtyPayEnd.class);
		String shipped = call("action=order_detail&orderid=" + order.getIntent().getStringExtra("id"));
		assertTrue(shipped, shipped.contains("\"name\":\"李四\"") && shipped.contains("不需要发票"));
		assertTrue(call("action=order&uid=1&status=3").contains("长城干红"));
	}

	@Test
	public void orderFormNeedsAnAddress() throws Exception {
		// Deleting both addresses before checkout leaves the form with none, so paying is refused
		// with a toast.
		call("action=delroute&aid=1");
		call("action=delroute&aid=2");
		AtyOrderPost order = checkout();
		assertEquals("未选择地址", ((TextView) order.findViewById(R.id.new_order_full_address)).getText().toString());
		order.findViewById(R.id.go_pay).performClick();
		assertEquals("无地址信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlinePaymentGoesThroughTheBillingService() throws Exception {
		final AtyOrderPost order = checkout();
		// Online payment reveals the choice of payment services; 微信支付 only answers with a toast.
		order.findViewById(R.id.p_way_online).performClick();
		assertEquals(View.VISIBLE, order.findViewById(R.id.pay_online_item).getVisibility());
		order.findViewById(R.id.weixinpay).performClick();
		order.findViewById(R.id.go_pay).performClick();
		await(() -> "微信支付正在开发中".equals(ShadowToast.getTextOfLatestToast()));

		// Alipay moves on to AtyPay, which shows the order's number, title and 176.0.
		order.findViewById(R.id.alipay).performClick();
		order.findViewById(R.id.go_pay).performClick();
		await(() -> order.isFinishing());
		AtyPay pay = next(order, AtyPay.class);
		String id = order.getIntent().getStringExtra("id");
		assertEquals(id, ((TextView) pay.findViewById(R.id.product_order_num)).getText().toString());
		assertEquals("长城干红", ((TextView) pay.findViewById(R.id.order_title)).getText().toString());
		assertEquals("￥176.0", ((TextView) pay.findViewById(R.id.product_price)).getText().toString());

		// PayService starts unpaid, so the first attempt fails, keeps the screen open and leaves
		// the order under status 1.
		pay.findViewById(R.id.pay).performClick();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertTrue(call("action=order&uid=1&status=1").contains("\"orderid\":" + id));
		// setPaid is reset in finally, so later tests see the unpaid default again even if the
		// click throws.
		try {
			PayService.setPaid(true);
			pay.findViewById(R.id.pay).performClick();
		} finally {
			PayService.setPaid(false);
		}
		assertTrue(pay.isFinishing());
		next(pay, AtyPayEnd.class);
	}
}
