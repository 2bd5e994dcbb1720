/*
 * Shows the product list returned by a search built from the launching intent's "id" extra, and
 * opens the detail page for a tapped row. onCreate attaches an empty adapter, then NetCon posts
 * the search. On success the adapter replaces its JSON array and the list redraws. Only page 1 is
 * requested.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.Constants;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyGoodList extends Activity {
	private static final String TAG = "AtyGoodList";
	private LayoutInflater inflater;
	private ListView goodlist;

	private Context context;
	private GoodListAdapter goodlistadapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_list);
		context = this;
		inflater = LayoutInflater.from(this);
		goodlist=(ListView) findViewById(R.id.good_list);
		goodlistadapter=new GoodListAdapter();
		goodlist.setAdapter(goodlistadapter);
		NetCon(getIntent().getExtras().getString("id"));
	};
	
	private void NetCon(String search)
	{
		Log.e(TAG, "获取商品列表");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				goodlistadapter.setdata(result);
				goodlistadapter.notifyDataSetChanged();
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		try {
			// The extra is split on '#' and each part is URL-decoded. For example, "x%20y#z" sends
			// bc="x y" and mc="z". The extra must contain a '#', because index [1] is read.
			new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=search", HttpMethod.POST, successCallback, failCallback,
					"json", "1", "agentid", "1","mc",URLDecoder.decode(search.split("#")[1],"UTF-8"),"bc",URLDecoder.decode(search.split("#")[0],"UTF-8"),"page","1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void back(View v)
	{
		finish();
	}
	private class GoodListAdapter extends BaseAdapter
	{
		private JSONArray goodlist_arr;
		/**
		 * Returns 0 while goodlist_arr is still null: the NullPointerException is caught, so the
		 * list stays empty until the first response arrives.
		 */
		public int getCount() {
			int leng = 0;
			try {
				leng = goodlist_arr.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return leng;
			
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView.
			View view=inflater.inflate(R.layout.good_list_item, null);
			try {
				((TextView)view.findViewById(R.id.good_list_name)).setText(goodlist_arr.getJSONObject(position).getString("title"));
				((TextView)view.findViewById(R.id.good_list_price)).setText("￥"+goodlist_arr.getJSONObject(position).getDouble("price")/100);
				ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+goodlist_arr.getJSONObject(position).getString("image1"), (ImageView)view.findViewById(R.id.good_list_image), Constants.IM_IMAGE_OPTIONS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// The row's gid is read at click time from the current array and passed to
						// AtyGoodInfo.
						startActivity(MyTools.getStartIntent(goodlist_arr.getJSONObject(position).getString("gid"), getApplicationContext(),AtyGoodInfo.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return view;
		}
		/**
		 * Expects the rows under a top-level "data" array. On a parse error the previous array is
		 * kept, and the caller's notifyDataSetChanged redraws the old rows.
		 */
		public void setdata(String str)
		{
			try {
				goodlist_arr=new JSONObject(str).getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	public void filter(View v)
	{
		startActivity(new Intent(this, AtyFilter.class));
	}
}
