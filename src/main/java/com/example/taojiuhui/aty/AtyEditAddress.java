/*
 * Edits one saved address. onCreate parses the address JSON passed in the "id" intent extra, fills
 * the form from it and keeps its aid. Pressing submit posts aid with the edited full address, name
 * and phone to the editroute action. The screen closes once the server replies with success.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyEditAddress extends Activity {

	private final static String TAG = "AtyEditAddress";
	private EditText name,phone;
	private EditText full_address;
	private TextView address_tv;
	private LinearLayout select_address_layout;
	private Button submit;
	private JSONObject address_obj;
	private String aid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);

		submit = (Button) findViewById(R.id.submit_address);
		name = (EditText) findViewById(R.id.name_edit);
		phone = (EditText) findViewById(R.id.phone_edit);
		address_tv=(TextView)findViewById(R.id.address_edit);
		full_address=(EditText)findViewById(R.id.address_info_edit);
		
		Log.e("111111111111111111",getIntent().getExtras().getString("id"));

		try {
			// The "id" extra holds a whole JSON object string, not a bare ID. If parsing or any
			// key lookup fails, the exception is printed, the fields after it stay blank, and aid
			// stays "" unless it was already read.
			address_obj = new JSONObject(getIntent().getExtras().getString("id"));
			aid = address_obj.getString("aid");
			name.setText(address_obj.getString("name"));
			phone.setText(address_obj.getString("phone"));
			// City and district are joined with no separator for display only; they are not part
			// of the submitted request.
			address_tv.setText(address_obj.getString("city")+address_obj.getString("qu"));
			full_address.setText(address_obj.getString("full_adress"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		
		submit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				NetCon();

			}
		});

	}

	public void back(View v) {
		finish();
	}

	private void NetCon() {
		Log.e(TAG, "编辑地址");
		NetConnection.SuccessCallback sccb = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				// The editor closes only on success; on failure the form stays open with the
				// user's input.
				AtyEditAddress.this.finish();

			}
		};

		NetConnection.FailCallback fcb = new NetConnection.FailCallback() {
			@Override
			public void onFail() {

			}
		};

		new NetConnection(
				"https://www.shop.example/home/Api/manageopenapi?action=editroute",
				HttpMethod.POST, sccb, fcb, "json","1","aid",aid,"full_address",full_address.getText().toString(),"name",name.getText().toString(),"phone",phone.getText().toString());
	}
}
