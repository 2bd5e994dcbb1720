/*
 * Shows a read-only detail view of one order. onCreate binds the views and passes the id extra to
 * NetCon, which requests the order detail through NetConnection. The success callback hands the
 * raw JSON to setdata, which fills in the delivery address, item rows, totals, order time, payment
 * method and message. Address parsing and order parsing run in separate try blocks, so a bad
 * address section still lets the order part fill in.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.taojiuhui.Constants;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyOrderInfo extends Activity {
	private final static String TAG = "AtyOrderInfo";
	private TextView order_id,price,pay_price,order_time,pay_way,fapiao,name,phone,address;
	private LinearLayout good_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		
		order_id = (TextView)findViewById(R.id.order_id);
		price = (TextView)findViewById(R.id.price);
		pay_price = (TextView)findViewById(R.id.pay_price);
		good_list = (LinearLayout)findViewById(R.id.good_list);
		order_time = (TextView)findViewById(R.id.order_time);
		pay_way = (TextView)findViewById(R.id.pay_way);
		fapiao = (TextView)findViewById(R.id.fapiao);
		
		name = (TextView)findViewById(R.id.name);
		phone = (TextView)findViewById(R.id.phone);
		address = (TextView)findViewById(R.id.full_address);
		
		// Both this line and the next need an extras bundle with a string id; with no extras,
		// getExtras() returns null and onCreate throws.
		Log.e("555555555555555",getIntent().getExtras().getString("id"));
		NetCon(getIntent().getExtras().getString("id"));
	}

	public void back(View v) {
		finish();
	}

	public void setdata(String result) {
		try {
			// Only the first entry of user_address is used. A missing or empty array throws and
			// falls into the catch, which hides name and phone and puts a placeholder text in the
			// address view.
			JSONObject address_obj = new JSONObject(result).getJSONArray("user_address").getJSONObject(0);
			name.setText(address_obj.getString("name"));
			phone.setText(address_obj.getString("phone"));
			// City, district and street are joined with no separator between them.
			address.setText(address_obj.getString("city")+address_obj.getString("qu")+address_obj.getString("full_adress"));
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
			// Any missing key from here on aborts the rest of this block. Item rows already added
			// stay on screen, and later fields keep their layout defaults.
			JSONArray good_list_arr = new JSONObject(result).getJSONArray("order_detail");
			order_id.setText("订单号："+order_obj.getString("orderid"));
			for(int i=0;i<good_list_arr.length();i++){
				// Each order_detail entry gets its own inflated row appended to good_list. The
				// price is divided by 100, so price 1250 with count 2 shows ￥12.5, then ×2 on the
				// next line.
				View v = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_good_item, null);
				((TextView)v.findViewById(R.id.new_order_good_name)).setText(good_list_arr.getJSONObject(i).getString("title"));
				((TextView)v.findViewById(R.id.new_order_price_count)).setText("￥"+good_list_arr.getJSONObject(i).getDouble("price")/100+"\n"+"×"+good_list_arr.getJSONObject(i).getString("count"));
				ImageLoader.getInstance().displayImage(
						"https://www.shop.example/upload/" +
						good_list_arr.getJSONObject(i).getString("src"),
						((ImageView)v.findViewById(R.id.new_order_good_img)), Constants.IM_IMAGE_OPTIONS);
				good_list.addView(v);
			}
			// Both totals are also divided by 100 before display; for example, pay_price 990 shows
			// as ￥9.9.
			price.setText("￥"+order_obj.getDouble("price")/100);
			pay_price.setText("￥"+order_obj.getDouble("pay_price")/100);
			Log.e(TAG, order_obj.getLong("time")+"");
			// time is read as seconds and multiplied by 1000 because Date takes milliseconds; time
			// 1 becomes 1000 ms.
			Date d = new Date(order_obj.getLong("time")*1000);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
			order_time.setText("下单时间："+sf.format(d));
			// Only pay_way codes 0, 1 and 2 set a label; any other value leaves the view's layout
			// text unchanged.
			switch(order_obj.getInt("pay_way")){
			case 0:
				pay_way.setText("货到付款");
				break;
			case 1:
				pay_way.setText("支付宝");
				break;
			case 2:
				pay_way.setText("微信支付");
				break;
			}
			fapiao.setText(order_obj.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Formats the current moment with the same pattern used for the order time.
	 */
	public String getCurrentDate(){
	Date d = new Date();
	SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
	return sf.format(d);
	}
	
	/**
	 * Requests order_detail for the given id. The failure callback does nothing, so after an error
	 * the screen keeps its layout defaults.
	 */
	private void NetCon(String orderid) {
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
}
