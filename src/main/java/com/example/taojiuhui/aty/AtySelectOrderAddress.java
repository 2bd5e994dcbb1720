/*
 * Lists the user's saved addresses so one can be picked for an order. onResume refetches the list
 * by the cached user id, and each reply replaces the adapter's array. Tapping a row returns its
 * aid, phone, name and combined address as RESULT_OK extras and closes the screen. Rows hide their
 * edit, delete and default controls. NetConDel and NetConDefault call the delete and set-default
 * endpoints and reload the list when they succeed.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class AtySelectOrderAddress extends Activity {
	private LayoutInflater inflater;
	private ListView myaddresslist;
	private TextView new_address;
	private Context context;
	private MyAddressListAdapter myAddressListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address);
		context=this;
		inflater=LayoutInflater.from(this);
		myaddresslist=(ListView) findViewById(R.id.myaddress_list);
		myAddressListAdapter=new MyAddressListAdapter();
		myaddresslist.setAdapter(myAddressListAdapter);
		new_address=(TextView) findViewById(R.id.btn_new_address);
		new_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AtyNewAddress is started without expecting a result. Its new entry appears
				// because onResume reloads the list on return.
				startActivity(new Intent(context,AtyNewAddress.class));
			}
		});
	}
	public void back(View v)
	{
		finish();
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so the list is
		// loaded here rather than in onCreate.
		NetCon();
	}
	private void NetCon()
	{
		
		NetConnection.SuccessCallback success=new NetConnection.SuccessCallback()
		{
			
			@Override
			public void onSuccess(String result)
			{
				myAddressListAdapter.setdata(result);
				myAddressListAdapter.notifyDataSetChanged();
			}
		};
		NetConnection.FailCallback fail=new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				
			}
		};
		// The user id is sent as a query parameter of a GET request. Failures are ignored and the
		// current list stays on screen.
		new NetConnection("https://www.store.example/home/Api/manageopenapi?action=address"+"&json=1"+"&uid="+Config.getCachedID(getApplicationContext()), HttpMethod.GET, success, fail);
	}
	private class MyAddressListAdapter extends BaseAdapter
	{
        private JSONArray address_arr;
		@Override
		public int getCount()
		{
			// Before the first reply the array is null, length() throws inside the try, and the
			// list has zero rows.
			int count = 0;
			try {
				count = address_arr.length();
			} catch (Exception e) {
			}
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call builds a fresh row.
			View view=inflater.inflate(R.layout.my_address_item, null);
			
			try {
				((TextView) view.findViewById(R.id.address_name)).setText(address_arr.getJSONObject(position).getString("name"));
				((TextView) view.findViewById(R.id.address_phone)).setText(address_arr.getJSONObject(position).getString("phone"));
				((TextView) view.findViewById(R.id.address_text)).setText(address_arr.getJSONObject(position).getString("city")+address_arr.getJSONObject(position).getString("qu")+address_arr.getJSONObject(position).getString("full_adress"));
				// Only the exact string "0" unchecks the box, and any other value checks it. The
				// box is hidden further down anyway.
				if (address_arr.getJSONObject(position).getString("is_default").equals("0")) {
					((CheckBox) view.findViewById(R.id.select_is_default)).setChecked(false);
				}else {
					((CheckBox) view.findViewById(R.id.select_is_default)).setChecked(true);
				}
				// This screen only picks an address, so the edit and delete controls of the shared
				// row layout are hidden.
				view.findViewById(R.id.edit_address_layout).setVisibility(View.GONE);
				view.findViewById(R.id.del_address_layout).setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// This line sits outside the try, so the checkbox is hidden even when reading the
			// row's fields failed.
			view.findViewById(R.id.select_is_default).setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					try {
						intent.putExtra("aid", address_arr.getJSONObject(position).getString("aid"));
						intent.putExtra("phone", address_arr.getJSONObject(position).getString("phone"));
						intent.putExtra("name", address_arr.getJSONObject(position).getString("name"));
						// The address is city, qu and full_adress joined with no separator, the
						// same text the row displays.
						intent.putExtra("address", address_arr.getJSONObject(position).getString("city")+address_arr.getJSONObject(position).getString("qu")+address_arr.getJSONObject(position).getString("full_adress"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// RESULT_OK is set even if reading a field failed, so the caller can receive
					// only some of the extras.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return view;
		}
		public void setdata(String str)
		{
			try {
				// The reply must be a top-level JSON array. A parse failure keeps the previous
				// list.
				address_arr=new JSONArray(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Deletes the address with the given aid and reloads the list on success. Failures are silent.
	 */
	private void NetConDel(String aid)
	{
		NetConnection.SuccessCallback success=new NetConnection.SuccessCallback()
		{
			
			@Override
			public void onSuccess(String result)
			{
				NetCon();
			}
		};
		NetConnection.FailCallback fail=new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				
			}
		};
		new NetConnection("https://www.store.example/home/Api/manageopenapi?action=delroute"+"&json=1&aid="+aid, HttpMethod.GET, success, fail);
	}
	/**
	 * Makes the given aid the user's default address and reloads the list so the new default
	 * shows.
	 */
	private void NetConDefault(String aid)
	{
		NetConnection.SuccessCallback success=new NetConnection.SuccessCallback()
		{
			
			@Override
			public void onSuccess(String result)
			{
				NetCon();
			}
		};
		NetConnection.FailCallback fail=new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				
			}
		};
		new NetConnection("https://www.store.example/home/Api/manageopenapi?action=shiftroute"+"&json=1"+"&aid="+aid+"&uid="+Config.getCachedID(getApplicationContext()), HttpMethod.GET, success, fail);
	}
}
