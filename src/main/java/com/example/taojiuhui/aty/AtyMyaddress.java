/*
 * Lists the user's saved addresses and lets them add, edit or delete one, or pick a default.
 * NetCon fetches the whole list as a JSON array on every onResume and passes it to
 * MyAddressListAdapter, which builds each row with edit, delete and default controls. Delete and
 * set-default each send their own GET and, on success, call NetCon again so the list matches the
 * server. Adding and editing happen in other activities, and the reload in onResume picks up their
 * changes.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class AtyMyaddress extends Activity {
	private Context context;
	private LayoutInflater inflater;
	
	private ListView myaddresslist;
	/**
	 * Holds the only copy of the address data, which is replaced whole on each reload.
	 */
	private MyAddressListAdapter myAddressListAdapter;
	
	private TextView new_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address);
		
		context = this;
		inflater = LayoutInflater.from(this);
		
		myaddresslist = (ListView) findViewById(R.id.myaddress_list);
		myAddressListAdapter = new MyAddressListAdapter();
		myaddresslist.setAdapter(myAddressListAdapter);
		
		new_address = (TextView) findViewById(R.id.btn_new_address);
		// Opens AtyNewAddress; the new entry shows up when this screen resumes and NetCon runs.
		new_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,AtyNewAddress.class));
				
			}
		});
	}
	public void back(View view){
		finish();
	}
	
    private class MyAddressListAdapter extends BaseAdapter{

		/**
		 * Null until the first reply arrives; until then getCount reports 0 because the exception
		 * is caught.
		 */
		private JSONArray address_arr;
		
		@Override
		public int getCount() {
			int count = 0;

	    	try{
	    		count = address_arr.length();
	    	}catch(Exception ex){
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
			// Each row is inflated fresh, and every listener below uses this row's position to
			// read from address_arr.
			View view = inflater.inflate(R.layout.my_address_item, null);
			// The address line joins city, qu and full_adress with no separator, so "A", "B" and
			// "C" give "ABC". A missing field stops the binding here, which skips the edit and
			// delete listeners for that row but not the checkbox listener below.
			try {
				((TextView)view.findViewById(R.id.address_name)).setText(address_arr.getJSONObject(position).getString("name"));
				((TextView)view.findViewById(R.id.address_phone)).setText(address_arr.getJSONObject(position).getString("phone"));
				((TextView)view.findViewById(R.id.address_text)).setText(address_arr.getJSONObject(position).getString("city") + address_arr.getJSONObject(position).getString("qu") + address_arr.getJSONObject(position).getString("full_adress"));
				// Only the string "0" means not default; any other value checks the box.
				if(address_arr.getJSONObject(position).getString("is_default").equals("0")){
					((CheckBox)view.findViewById(R.id.select_is_default)).setChecked(false);
				}else{
					((CheckBox)view.findViewById(R.id.select_is_default)).setChecked(true);
				}
				view.findViewById(R.id.edit_address_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
			            try{
			            	// The whole address object is passed to AtyEditAddress as a string.
			            	startActivity(MyTools.getStartIntent(address_arr.getJSONObject(position).toString(),context, AtyEditAddress.class));
			               }catch(JSONException e){
			                            e.printStackTrace();
			                }
	
						
					}
				});
				view.findViewById(R.id.del_address_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deleting needs confirmation; only the positive button calls NetConDel
						// with the row's aid.
						new AlertDialog.Builder(AtyMyaddress.this).setTitle("系统提示").setMessage("是否删除该地址").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
					            try{
					            	NetConDel(address_arr.getJSONObject(position).getString("aid"));
					               }catch(JSONException e){
					                            e.printStackTrace();
					                }
		                    }
		                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    }
		                }).show();

						
					}
				});
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			((CheckBox)view.findViewById(R.id.select_is_default)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {  
		          
		        @Override  
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
		            // The listener is set after setChecked above, so binding a default row sends
		            // no request; only a change to checked calls NetConDefault, and unchecking
		            // does nothing.
		            if (isChecked) {  
		            	try{
		            		NetConDefault(address_arr.getJSONObject(position).getString("aid"));
		            	}catch(JSONException e){
		            		e.printStackTrace();
		            	}
		            }
		        }  
		    });			
			return view;
		}
		
		/**
		 * A reply that is not a JSON array is logged, and the old list is kept.
		 */
		public void setdata(String result){
			try {
				address_arr = new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloading here also covers first display, since onResume follows onCreate, and the return
	 * from the add or edit screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NetCon();
	}

	private void NetCon(){

        NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
            public void onSuccess(String result) {

			    			   myAddressListAdapter.setdata(result);
			    			   // Needed so the ListView calls getCount again after the array is
			    			   // replaced.
			    			   myAddressListAdapter.notifyDataSetChanged();
                
                
            }
        };
        // 请求失败回调
        NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
            // Failures are ignored, and the list keeps its previous contents.
            public void onFail() {
                
            }
        };
        new NetConnection(
                "https://www.shop.example/home/Api/manageopenapi?action=address&json=1&uid="+ Config.getCachedID(getApplicationContext()),
                HttpMethod.GET,
                successCallback,
                failCallback
                );
    
	}
	/**
	 * On success the whole list is fetched again instead of the row being removed locally.
	 */
	private void NetConDel(String aid){

        NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
            public void onSuccess(String result) {

                   AtyMyaddress.this.NetCon();
                
                
            }
        };
        // 请求失败回调
        NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
            public void onFail() {
                
            }
        };
        new NetConnection(
                "https://www.shop.example/home/Api/manageopenapi?action=delroute&json=1&aid=" + aid ,
                HttpMethod.GET,
                successCallback,
                failCallback
                );
    
	}
	/**
	 * Sends the chosen aid with the cached uid; on success the list is reloaded, so the default
	 * flags come from the server.
	 */
	private void NetConDefault(String aid){

        NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
            public void onSuccess(String result) {

                AtyMyaddress.this.NetCon();
                
                
            }
        };
        // 请求失败回调
        NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
            public void onFail() {
                
            }
        };
        new NetConnection(
                "https://www.shop.example/home/Api/manageopenapi?action=shiftroute&json=1&aid="+ aid + "&uid=" + Config.getCachedID(getApplicationContext()),
                HttpMethod.GET,
                successCallback,
                failCallback
                );
    
	}
}
