package com.example.taojiuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.aty.AtyEditAddress;
import com.example.taojiuhui.aty.AtyMyOrder;
import com.example.taojiuhui.aty.AtyMyaddress;
import com.example.taojiuhui.aty.AtyNewAddress;
import com.example.taojiuhui.aty.AtyOrderInfo;
import com.example.taojiuhui.aty.AtyOrderPost;
import com.example.taojiuhui.aty.AtySelectAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrdersTest extends ShopTest {
	private static ListView orders(AtyMyOrder activity, int tab) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.order_view_pager);
		return (ListView) ((AtyMyOrder.ViewPagerAdapter) pager.getAdapter()).mListViews.get(tab).findViewById(R.id.my_order_list);
	}

	private static String field(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersListsEachTab() throws Exception {
		login();
		final MainActivity main = main();
		tab(main, R.id.user_layout);
		main.findViewById(R.id.layout_dfk).performClick();
		final AtyMyOrder activity = next(main, AtyMyOrder.class);
		await(() -> orders(activity, 1).getAdapter().getCount() == 1);
		View unpaid = row(orders(activity, 1), 0);
		assertEquals("订单号：1", field(unpaid, R.id.order_list_order_id));
		assertEquals("茅台飞天53度", field(unpaid, R.id.order_list_title));
		assertEquals("合计：￥1499.0", field(unpaid, R.id.order_list_price));
		assertEquals("未付款", field(unpaid, R.id.order_list_status));
		unpaid.findViewById(R.id.order_btn).performClick();
		assertEquals("1", next(activity, AtyOrderPost.class).getIntent().getStringExtra("id"));

		activity.findViewById(R.id.select_text3).performClick();
		await(() -> orders(activity, 2).getAdapter().getCount() == 1);
		View shipped = row(orders(activity, 2), 0);
		assertEquals("已发货", field(shipped, R.id.order_list_status));
		assertEquals("收货密码:28d9", field(shipped, R.id.order_btn));

		((ViewPager) activity.findViewById(R.id.order_view_pager)).setCurrentItem(3);
		await(() -> orders(activity, 3).getAdapter().getCount() == 1);
		assertEquals("已完成", field(row(orders(activity, 3), 0), R.id.order_list_status));
		assertEquals(View.GONE, row(orders(activity, 3), 0).findViewById(R.id.order_btn).getVisibility());
		assertEquals(0xffd27b7a, ((TextView) activity.findViewById(R.id.select_text4)).getCurrentTextColor());

		activity.findViewById(R.id.select_text1).performClick();
		await(() -> orders(activity, 0).getAdapter().getCount() == 3);
		row(orders(activity, 0), 1).performClick();
		final AtyOrderInfo info = next(activity, AtyOrderInfo.class);
		final ViewGroup goods = (ViewGroup) info.findViewById(R.id.good_list);
		await(() -> goods.getChildCount() == 2);
		assertEquals("订单号：2", shown(info, R.id.order_id));
		assertEquals("张三", shown(info, R.id.name));
		assertEquals("杭州市西湖区文三路100号", shown(info, R.id.full_address));
		assertEquals("张裕解百纳", field(goods.getChildAt(0), R.id.new_order_good_name));
		assertEquals("￥128.0\n×2", field(goods.getChildAt(0), R.id.new_order_price_count));
		assertEquals("￥314.0", shown(info, R.id.pay_price));
		assertTrue(shown(info, R.id.order_time).startsWith("下单时间：2015年10月"));
		assertEquals("货到付款", shown(info, R.id.pay_way));
		assertEquals("需要发票", shown(info, R.id.fapiao));
	}

	private static View address(Activity activity, int position) {
		return row((ListView) activity.findViewById(R.id.myaddress_list), position);
	}

	private static int addresses(Activity activity) {
		return ((ListView) activity.findViewById(R.id.myaddress_list)).getAdapter().getCount();
	}

	/** AtyMyaddress of the logged-in user, with its two seeded addresses shown. */
	private static ActivityController<AtyMyaddress> myAddresses() throws Exception {
		login();
		main();
		final ActivityController<AtyMyaddress> controller = Robolectric.buildActivity(AtyMyaddress.class).setup();
		await(() -> addresses(controller.get()) == 2);
		return controller;
	}

	@Test
	public void myAddressesChangeDefaultEditAndDelete() throws Exception {
		final ActivityController<AtyMyaddress> controller = myAddresses();
		final AtyMyaddress activity = controller.get();
		assertTrue(((CheckBox) address(activity, 0).findViewById(R.id.select_is_default)).isChecked());
		assertFalse(((CheckBox) address(activity, 1).findViewById(R.id.select_is_default)).isChecked());
		((CheckBox) address(activity, 1).findViewById(R.id.select_is_default)).setChecked(true);
		await(() -> !((CheckBox) address(activity, 0).findViewById(R.id.select_is_default)).isChecked()
				&& ((CheckBox) address(activity, 1).findViewById(R.id.select_is_default)).isChecked());

		address(activity, 0).findViewById(R.id.edit_address_layout).performClick();
		final AtyEditAddress edit = next(activity, AtyEditAddress.class);
		assertEquals("杭州市西湖区", shown(edit, R.id.address_edit));
		((EditText) edit.findViewById(R.id.address_info_edit)).setText("文二路5号");
		edit.findViewById(R.id.submit_address).performClick();
		await(() -> edit.isFinishing());
		controller.pause().resume();
		await(() -> field(address(activity, 0), R.id.address_text).equals("杭州市西湖区文二路5号"));

		address(activity, 0).findViewById(R.id.del_address_layout).performClick();
		assertEquals("是否删除该地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> addresses(activity) == 1 && "李四".equals(field(address(activity, 0), R.id.address_name)));
	}

	@Test
	public void newAddressWithItsRegion() throws Exception {
		final ActivityController<AtyMyaddress> controller = myAddresses();
		final AtyMyaddress activity = controller.get();
		activity.findViewById(R.id.btn_new_address).performClick();
		final AtyNewAddress create = next(activity, AtyNewAddress.class);
		create.findViewById(R.id.select_address_layout).performClick();
		final AtySelectAddress select = next(create, AtySelectAddress.class);
		final ListView regions = (ListView) select.findViewById(R.id.select_address_listview);
		String[] path = { "江苏省", "南京市", "玄武区" };
		for (final String region : path) {
			await(() -> {
				for (int i = 0; i < regions.getAdapter().getCount(); i++) {
					if (region.equals(text(row(regions, i)))) {
						row(regions, i).performClick();
						return true;
					}
				}
				return false;
			});
		}
		await(() -> select.isFinishing());
		assertEquals("江苏省南京市玄武区", shown(select, R.id.select_address_text));
		shadowOf(create).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("江苏省南京市玄武区", shown(create, R.id.address_edit));

		((EditText) create.findViewById(R.id.name_edit)).setText("王五");
		((EditText) create.findViewById(R.id.phone_edit)).setText("13700137000");
		((EditText) create.findViewById(R.id.address_info_edit)).setText("中山路1号");
		create.findViewById(R.id.submit_new_address).performClick();
		await(() -> create.isFinishing());
		controller.pause().resume();
		await(() -> addresses(activity) == 3);
		assertEquals("王五", field(address(activity, 2), R.id.address_name));
		assertEquals("南京市玄武区中山路1号", field(address(activity, 2), R.id.address_text));
	}
}
