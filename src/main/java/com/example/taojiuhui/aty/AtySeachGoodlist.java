/*
 * Shows search results for a keyword. The keyword arrives as the "id" extra of the launching
 * intent, is posted to the search endpoint, and the "data" array of the JSON reply fills the list.
 * NetCon sends the request, and its success callback hands the raw body to the adapter's setdata
 * and then refreshes the list. Pressing send or Enter in the edit box runs the search again with
 * the typed text, and tapping a row opens AtyGoodInfo with that row's "gid".
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.Constants;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtySeachGoodlist extends Activity {
	private static final String TAG = "AtySeachGoodlist";
	private ListView goodlist;
	private GoodListAdapter goodlistadapter;
	private LayoutInflater inflater;
	private EditText seach;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_list);
		context=this;
		inflater=LayoutInflater.from(this);
		goodlist=(ListView) findViewById(R.id.good_list);
		goodlistadapter=new GoodListAdapter();
		goodlist.setAdapter(goodlistadapter);
		// The first search and the edit box both read the same "id" extra, so the box shows the
		// keyword that produced the first results.
		NetCon(getIntent().getExtras().getString("id"));
        seach=(EditText) findViewById(R.id.good_list_seach_edit);
        seach.setText(getIntent().getExtras().getString("id"));
        seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An IME send action arrives with a null event, so the null check must come before
				// getKeyCode. Returning true consumes the key so the editor does nothing else with
				// it.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				NetCon(seach.getText().toString());
				
				return true;
				}
				return false;
			}
		});
	}
	/**
	 * Each call posts the keyword with fixed json and agentid values and empty mc and bc fields. A
	 * reply replaces the whole list. The failure callback does nothing, so a failed search leaves
	 * the previous results on screen.
	 */
	private void NetCon(String text)
	{
		Log.e(TAG, "获取商品列表");
		NetConnection.SuccessCallback success=new NetConnection.SuccessCallback()
		{

			@Override
			public void onSuccess(String result) 
			{
				Log.e(TAG, result);
				goodlistadapter.setdata(result);
				goodlistadapter.notifyDataSetChanged();
			}
		};
		NetConnection.FailCallback fail=new NetConnection.FailCallback()
		{

			@Override
			public void onFail() 
			{
			}
		};
		new NetConnection("https://www.store.example/home/Api/manageopenapi?action=search",
				HttpMethod.POST, success, fail,
				"json","1",
				"agentid","1",
				"mc","",
				"bc","",
			    "keyword",text);
	}
	public void back(View v)
	{
		finish();
	}
    public void filter(View v)
    {
    	startActivity(new Intent(AtySeachGoodlist.this, AtyFilter.class));
    }
    private class GoodListAdapter extends  BaseAdapter
    {
    	/**
    	 * Stays null until the first reply is parsed, and is replaced as a whole on each later
    	 * reply.
    	 */
    	private JSONArray goodlist_arr;
		@Override
		public int getCount() {
			// Before any reply the array is null, so length() throws, the exception is caught, and
			// the list shows zero rows.
			int count = 0;
			try {
				count=goodlist_arr.length();
			} catch (Exception e) {
				e.printStackTrace();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so rows are never reused.
			View view=inflater.inflate(R.layout.good_list_item, null);
			try {
				((TextView) view.findViewById(R.id.good_list_name)).setText(goodlist_arr.getJSONObject(position).getString("title"));
				((TextView) view.findViewById(R.id.good_list_price)).setText("￥"+goodlist_arr.getJSONObject(position).getDouble("price")/100.0);
				// image1 is a file name appended to the upload path. The image loads
				// asynchronously with the shared display options.
				ImageLoader.getInstance().displayImage("https://www.store.example/upload/"+goodlist_arr.getJSONObject(position).getString("image1"), (ImageView) view.findViewById(R.id.good_list_image), Constants.IM_IMAGE_OPTIONS);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			// The click listener is attached even if reading the fields failed. A row whose "gid"
			// is missing only prints the exception and opens nothing.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						
						startActivity(MyTools.getStartIntent(goodlist_arr.getJSONObject(position).getString("gid"), getApplicationContext(), AtyGoodInfo.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return view;

		}
		/**
		 * A body that is not JSON or has no "data" array prints the exception and keeps the
		 * previous array.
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
}
