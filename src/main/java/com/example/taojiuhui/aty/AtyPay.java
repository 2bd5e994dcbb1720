/*
 * Payment screen: reads an order JSON from the "id" extra and shows its number, title and price.
 * Tapping pay hands the order number to PayService, which moves on to AtyPayEnd on success or
 * shows a failure toast.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.R;
import com.example.billing.PayService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付：订单号、标题、价格和支付按钮
 */
public class AtyPay extends Activity {

	private String order_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_external);
		try {
			JSONObject order_obj = new JSONObject(getIntent().getExtras().getString("id"));
			order_id = order_obj.getString("orderid");
			((TextView) findViewById(R.id.product_order_num)).setText(order_id);
			((TextView) findViewById(R.id.order_title)).setText(order_obj.getString("title"));
			((TextView) findViewById(R.id.product_price)).setText("￥" + order_obj.getDouble("price") / 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PayService.pay(order_id)) {
					startActivity(new Intent(AtyPay.this, AtyPayEnd.class));
					// finish drops this screen, so going back from AtyPayEnd does not return to
					// payment.
					finish();
				} else {
					Toast.makeText(AtyPay.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
