/*
 * Collects a new address and posts it to the server. The region comes from AtySelectAddress
 * through startActivityForResult. onActivityResult splits the returned "#"-separated text into
 * city and qu, which NetCon later sends along with the typed name, phone and street text. The
 * screen closes only when the request succeeds.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

public class AtyNewAddress extends Activity{
	private static final String TAG = "AtyNewAddress";

	private EditText full_address,phone,name;
	private TextView address_tv;
	private LinearLayout select_address_layout;
	private Button submit;
	
	/**
	 * These stay empty until a region with two or three parts is picked, and are sent as they are
	 * otherwise.
	 */
	private String city = "";
	private String qu = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address);
		
		full_address = (EditText) findViewById(R.id.address_info_edit);
		phone = (EditText) findViewById(R.id.phone_edit);
		name = (EditText) findViewById(R.id.name_edit);
		address_tv = (TextView) findViewById(R.id.address_edit);
		
		submit = (Button) findViewById(R.id.submit_new_address);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetCon();
				
			}
		});
		
		select_address_layout = (LinearLayout) findViewById(R.id.select_address_layout);
		select_address_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onActivityResult does not check request code 1; it checks only the result code.
				startActivityForResult(new Intent(getApplicationContext(),AtySelectAddress.class), 1);
			}
		});
	}
	public void back(View view){
		finish();
	}
	/**
	 * The fields are read at click time, so edits made after picking a region are included.
	 */
	private void NetCon(){
        Log.e(TAG, "编辑地址");
        // 请求成功回调
        NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
            public void onSuccess(String result) {

                                            // Closing here returns to the address list, which
                                            // fetches again in its onResume.
                                            finish();
                
            }
        };
        // 请求失败回调
        NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
            // On failure the form stays open with its contents.
            public void onFail() {
                
            }
        };
        new NetConnection(
                "https://www.shop.example/home/Api/manageopenapi?action=creroute",
                HttpMethod.POST,
                successCallback,
                failCallback,
                "json", "1",
                "full_address",full_address.getText().toString(),
                "name",name.getText().toString(),
                "phone",phone.getText().toString(),
                "uid",Config.getCachedID(getApplicationContext()),
                "city",city,
                "qu",qu
                );
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user backing out, keeps the earlier
		// selection.
		switch (resultCode){
    	case RESULT_OK:
    		String result = data.getExtras().getString("result");//得到新Activity 关闭后返回的数据
    		Log.e("55555555555555555", result.split("#").length+"");
    		// The label shows all parts joined with no separator.
    		address_tv.setText(result.replaceAll("#", ""));
    		// Two parts map to city and qu; with three, the first is dropped, so "A#B#C" gives
    		// city B and qu C; any other count leaves city and qu unchanged.
    		switch (result.split("#").length) {
            case 2:
                city = result.split("#")[0];
        		qu = result.split("#")[1];
                break;
            case 3:
                city = result.split("#")[1];
        		qu = result.split("#")[2];
                break;
            default:
                break;
        }

    		Log.e("55555555555555555", city);
    		Log.e("55555555555555555", qu);
    		break;
    	}
	}
}
