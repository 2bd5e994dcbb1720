/*
 * Checkout screen for an existing order. It loads the order detail the same way the detail view
 * does, lets the user pick the delivery address, payment way and invoice option, and submits them.
 * The choices live in the pay_way, taxfee and address_id fields. The click, radio, checkbox and
 * activity-result callbacks update those fields, and NetCon reads them when it builds the checkout
 * request. address_id comes either from the first user_address in the detail response or from the
 * address picker's result, and submission is blocked until it is non-empty. The submit response
 * then picks the next screen according to pay_way.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.Constants;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyOrderPost extends Activity {
	private final static String TAG = "AtyOrderPost";

	private TextView name, phone, address;

	
	
	/**
	 * Order_id holds the order id extra and is the value the checkout request sends. address_id is
	 * the server's aid for the chosen delivery address.
	 */
	private String address_id, order_id, net_str, Order_id;
	/**
	 * pay_way starts at 0, matching the pay-after tab. taxfee starts at 1 until the invoice
	 * checkbox changes.
	 */
	private String pay_way = "0";
	private String taxfee = "1";
	private TextView price, pay_price, pay_after, pay_online,go_pay;
	private LinearLayout select_address_layout, good_list;
	private RadioGroup pay_online_item;
	private RadioButton alipay;
	private CheckBox fapiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order);

		name = (TextView) findViewById(R.id.new_order_address_name);
		phone = (TextView) findViewById(R.id.new_order_address_phone);
		address = (TextView) findViewById(R.id.new_order_full_address);

		pay_price = (TextView) findViewById(R.id.pay_price);
		price = (TextView) findViewById(R.id.price);

		go_pay = (TextView) findViewById(R.id.go_pay);

		good_list = (LinearLayout) findViewById(R.id.new_order_list);

		select_address_layout = (LinearLayout) findViewById(R.id.select_order_address);
		select_address_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 opens the address picker, and onActivityResult reads its reply.
				startActivityForResult(
						new Intent(getApplicationContext(),
								AtySelectOrderAddress.class), 1);
			}
		});

		alipay = (RadioButton) findViewById(R.id.alipay);

		pay_online_item = (RadioGroup) findViewById(R.id.pay_online_item);
		pay_online_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id rather than checkedId. alipay maps to 1 and
				// weixinpay to 2; anything else keeps the current value.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.alipay:
					pay_way = "1";
					break;
				case R.id.weixinpay:
					pay_way = "2";
					break;
				default:
					break;
				}

			}
		});
		pay_online = (TextView) findViewById(R.id.p_way_online);
		pay_online.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay_way = "1";
				// Checking alipay also fires the radio listener, which sets pay_way to 1 again, so
				// online payment always starts on alipay.
				alipay.setChecked(true);
				pay_online.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selected_bk));
				pay_online.setTextColor(0xffe04b4b);
				pay_after.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.select_bk));
				pay_after.setTextColor(0xff000000);
				pay_online_item.setVisibility(View.VISIBLE);
			}
		});
		pay_after = (TextView) findViewById(R.id.p_way_after);
		pay_after.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to pay-after hides the radio group but leaves its checked button as it
				// is, so the 0 set here is the value that gets sent.
				pay_way = "0";
				pay_after.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selected_bk));
				pay_after.setTextColor(0xffe04b4b);
				pay_online.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.select_bk));
				pay_online.setTextColor(0xff000000);
				pay_online_item.setVisibility(View.GONE);
			}
		});

		go_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty address_id blocks submission with a toast. This covers the case
				// where the detail had no address and none was picked.
				if(address_id !=null && address_id.length()!=0){
					NetCon();
				}else{
					Toast.makeText(getApplicationContext(), "无地址信息", Toast.LENGTH_SHORT).show();
				}
			}
		});

		fapiao = (CheckBox) findViewById(R.id.fapiao_choose);
		fapiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					taxfee = "1";
				} else {
					taxfee = "0";
				}
			}
		});

		// The same id extra goes to NetConGetInfo and is also kept in Order_id for the later
		// checkout request.
		NetConGetInfo(getIntent().getExtras().getString("id"));
		Order_id = getIntent().getExtras().getString("id");

	}

	/**
	 * Follows the detail view's parsing but also records aid as address_id, which lets the submit
	 * button proceed. When user_address is missing or empty, address_id stays as it was and name
	 * and phone are hidden.
	 */
	public void setdata(String result) {
		try {
			JSONObject address_obj = new JSONObject(result).getJSONArray(
					"user_address").getJSONObject(0);
			address_id = address_obj.getString("aid");
			name.setText(address_obj.getString("name"));
			phone.setText(address_obj.getString("phone"));
			address.setText(address_obj.getString("city")
					+ address_obj.getString("qu")
					+ address_obj.getString("full_adress"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			name.setText("");
			name.setVisibility(View.GONE);
			phone.setText("");
			phone.setVisibility(View.GONE);
			address.setText("未选择地址");
		}
		JSONObject order_obj;
		try {
			order_obj = new JSONObject(result).getJSONObject("order");
			JSONArray good_list_arr = new JSONObject(result)
					.getJSONArray("order_detail");
			for (int i = 0; i < good_list_arr.length(); i++) {
				View v = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_good_item, null);
				((TextView) v.findViewById(R.id.new_order_good_name))
						.setText(good_list_arr.getJSONObject(i).getString(
								"title"));
				((TextView) v.findViewById(R.id.new_order_price_count))
						.setText("￥"
								+ good_list_arr.getJSONObject(i)
										.getDouble("price")
								/ 100
								+ "\n"
								+ "×"
								+ good_list_arr.getJSONObject(i).getString(
										"count"));
				ImageLoader.getInstance().displayImage(
						"https://www.shop.example/upload/"
								+ good_list_arr.getJSONObject(i).getString(
										"src"),
						((ImageView) v.findViewById(R.id.new_order_good_img)),
						Constants.IM_IMAGE_OPTIONS);
				good_list.addView(v);
			}

			price.setText("￥" + order_obj.getDouble("price") / 100);
			pay_price.setText("￥" + order_obj.getDouble("pay_price")
					/ 100);
			Log.e(TAG, order_obj.getLong("time") + "");
			// The invoice checkbox label is replaced by the order's message text.
			fapiao.setText(order_obj.getString("message"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void NetCon() {
		Log.e(TAG, "提交订单");
		NetConnection.SuccessCallback sc1 = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				// Branches on pay_way as it stands when the response arrives. 0 opens AtyPayEnd,
				// and 1 passes the response to MyTools.getStartIntent to open AtyPay; both close
				// this screen. 2 shows a toast and stays.
				if (pay_way == "0") {
					// 货到付款网络提交
					startActivity(new Intent(getApplicationContext(),AtyPayEnd.class));
					finish();
				} else if (pay_way == "1") {
					startActivity(MyTools.getStartIntent(result, getApplicationContext(), AtyPay.class));
					finish();
				} else if (pay_way == "2") {
					Toast.makeText(getApplicationContext(), "微信支付正在开发中", Toast.LENGTH_SHORT).show();
					// 微信支付
				}
			}
		};
		NetConnection.FailCallback fc1 = new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
		// The query carries the order id, code=0, the invoice flag, the pay way, and the address
		// id as routeid.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?"
				+ "action=checkout_detail&json=1&orderid=" + Order_id
				+ "&code=0&taxfee=" + taxfee + "&pay_way=" + pay_way
				+ "&routeid=" + address_id, HttpMethod.GET, sc1, fc1);
	}

	/**
	 * Sends the same order_detail request as the detail view. A success fills the screen through
	 * setdata, and failures are ignored.
	 */
	private void NetConGetInfo(String orderid) {
		Log.e(TAG, "获取订单详情");
		NetConnection.SuccessCallback sc = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				setdata(result);
			}
		};
		NetConnection.FailCallback fc = new NetConnection.FailCallback() {
			@Override
			public void onFail() {

			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?"
				+ "action=order_detail&json=1&orderid=" + orderid,
				HttpMethod.GET, sc, fc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode. A RESULT_OK reply must carry extras with
		// aid, name, phone and address. It re-shows name and phone, which the no-address fallback
		// may have hidden.
		switch (resultCode) {
		case RESULT_OK:
			address_id = data.getExtras().getString("aid");
			name.setText(data.getExtras().getString("name"));
			name.setVisibility(View.VISIBLE);
			phone.setText(data.getExtras().getString("phone"));
			phone.setVisibility(View.VISIBLE);
			Log.e("qqqqqqqqqqqqqqqq", "");
			address.setText(data.getExtras().getString("address"));
			break;
		}
	}
}
