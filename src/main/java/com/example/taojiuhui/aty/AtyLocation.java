/*
 * Lets the user pick an address one region level at a time. It starts with parent_id "0" and lists
 * the regions returned. Each tap appends the tapped region_name to address_tv and loads that
 * region's children into the same list, replacing the rows. The address builds up in address_tv,
 * and there is no way back up a level.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class AtyLocation extends Activity {
	private static final String TAG = "AtyLocation";
	private LayoutInflater inflater;
	private ListView select_lv;
	private listAdapter adapter;
	private TextView address_tv;
	/**
	 * True until the first tap, which clears address_tv's initial text before appending. After
	 * that, names accumulate: tapping "A" and then "B" shows "AB".
	 */
	private Boolean is_click=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		select_lv = (ListView) findViewById(R.id.select_address_lv);
		address_tv=(TextView) findViewById(R.id.address_tv);
		inflater = LayoutInflater.from(getApplicationContext());
		adapter = new listAdapter();
		select_lv.setAdapter(adapter);
		NetConGetAddress("0");
	};
	
	public void back(View v)
	{
		finish();
	}
	
	private void NetConGetAddress(String parent_id)
	{
		Log.e(TAG,"获取地址");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e(TAG,result);
				adapter.setdata(result);
				adapter.notifyDataSetChanged();
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				Log.e(TAG, "获取地址失败");
			}
		};
		// parent_id is sent as a form field together with json=1.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=getregionarea", HttpMethod.POST, successCallback, failCallback, "json","1","parent_id",parent_id);
	}
	private class listAdapter extends BaseAdapter
	{

		private JSONArray address_arr;
		@Override
		public int getCount() {
			int size=0;
			try {
				// address_arr is null before the first response. The exception is swallowed and
				// the count is 0.
				size=address_arr.length();
			} catch (Exception e) {
			}
			return size;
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
			View v = inflater.inflate(R.layout.kinds_item, null);
			try {
				((TextView)v.findViewById(R.id.parent_kinds_text)).setText(address_arr.getJSONObject(position).getString("region_name"));
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if (is_click)
							{
								address_tv.setText("");
								is_click=false;
							}
							address_tv.setText(address_tv.getText()+address_arr.getJSONObject(position).getString("region_name"));
							// The region's children replace the list. If the response is an empty
							// array, the list shows no rows.
							NetConGetAddress(address_arr.getJSONObject(position).getString("region_id"));
						} catch (JSONException e) {
							
					}
				}
			});
			} catch (JSONException e) {
				// A row whose region_name cannot be read closes the whole screen.
				finish();
			}
			return v;
		}
		public void setdata(String result)
		{
			try {
				// The response is parsed as a bare JSON array, not an object. If parsing fails,
				// the previous level's rows stay.
				address_arr=new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
