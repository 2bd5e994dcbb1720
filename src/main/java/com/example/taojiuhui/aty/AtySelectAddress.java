/*
 * Lets the user drill down through region levels to build an address path. Loading starts with
 * parent id "0". Each tapped row appends its region_name to the heading and to the result path,
 * then fetches that region's children by region_id. When a fetched level comes back empty, the
 * adapter's getCount returns the accumulated path to the caller as the "result" extra with
 * RESULT_OK and closes the screen.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Intent;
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

public class AtySelectAddress extends Activity {
	private static final String TAG = "AtySelectAddress";
	private ListView select_address_listview;
	private listAdapter adapter;
	private LayoutInflater inflater;
	private TextView select_address_text;
	/**
	 * Accumulates tapped names, each followed by "#", so tapping A then B gives "A#B#". This is
	 * the value returned when the drill-down ends.
	 */
	private String result="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address_list);
		inflater=LayoutInflater.from(getApplicationContext());
		select_address_text=(TextView) findViewById(R.id.select_address_text);
		select_address_listview=(ListView) findViewById(R.id.select_address_listview);
		adapter=new listAdapter();
		select_address_listview.setAdapter(adapter);
		NetConGetAddress("0");
	}
	private class listAdapter extends BaseAdapter
	{
        private JSONArray address_arr;
		@Override
		public int getCount() {
			int count=0;
			try {
				// no deeper region level: return the selected path
				if(address_arr.length()==0)
				{
					Intent intent=new Intent();
					intent.putExtra("result",result);
					setResult(RESULT_OK,intent);
					finish();
				} 
				count=address_arr.length();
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
			
			// convertView is ignored, so a new row is inflated for every position.
			View view=inflater.inflate(R.layout.kinds_item, null);
			try {
				((TextView) view.findViewById(R.id.parent_kinds_text)).setText(address_arr.getJSONObject(position).getString("region_name"));
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// The heading joins names with no separator, while result uses "#".
							select_address_text.setText(select_address_text.getText()+address_arr.getJSONObject(position).getString("region_name"));
							result+=address_arr.getJSONObject(position).getString("region_name")+"#";
							// The children reply replaces the adapter array, so the list now shows
							// the next level down.
							NetConGetAddress(address_arr.getJSONObject(position).getString("region_id"));
						} catch (JSONException e) {
						}
					}
				});
			} catch (JSONException e) {
				// A row without region_name closes the screen without setting a result.
				finish();
			}
			
			return view;
		}
		public void setdata(String str)
		{
			try {
				// The reply must be a top-level JSON array. Invalid input keeps the previous
				// level.
				address_arr=new JSONArray(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void NetConGetAddress(String parent_id)
	{
		Log.e(TAG, "获取地址");
		NetConnection.SuccessCallback success = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result)
			{
				Log.e(TAG, result);
				adapter.setdata(result);
				adapter.notifyDataSetChanged();
			}
		};
		NetConnection.FailCallback fail = new NetConnection.FailCallback() {

			@Override
			public void onFail() 
			{
				Log.e(TAG, "获取地址失败");
			}
		};
		new NetConnection("https://www.store.example/home/Api/manageopenapi?action=getregionarea", HttpMethod.POST, success, fail, 
				"json","1",
				"parent_id",parent_id);
	}
}
