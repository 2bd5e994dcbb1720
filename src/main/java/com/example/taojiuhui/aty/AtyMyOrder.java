/*
 * Shows the user's orders on four swipeable pages, each a ListView with its own adapter, under
 * four tab labels that follow the current page. Opening the screen, or landing on a page, calls
 * NetCon for that page index. NetCon maps the index to a server status, sends a GET, and passes
 * the JSON array reply to ViewPagerAdapter.setdata, which hands it to the list adapter with the
 * same index. Tapping a row opens the order details, and unpaid rows also offer a payment screen.
 * Tab clicks only move the pager; the page-change listener then fetches the page and highlights
 * its tab.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.MD5Tool;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AtyMyOrder extends Activity{
	private static final String TAG = "AtyMyOrder";
	
	/**
	 * Created in onCreate and also used by the inner list adapters to inflate each row.
	 */
	private LayoutInflater inflater;
	private ViewPager order_vp;
	/**
	 * Holds the activity so inner listeners can start activities with it.
	 */
	private Context context;
	private TextView select_text1,select_text2,select_text3,select_text4;
	private View select_view1,select_view2,select_view3,select_view4;
	
	
	/**
	 * The four page views in tab order; ViewPagerAdapter keeps this same list and pairs index i
	 * with the i-th OrderListAdapter.
	 */
	private ArrayList<View> listViews;
	private ViewPagerAdapter viewPagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		
		select_text1 = (TextView) findViewById(R.id.select_text1);
		select_text2 = (TextView) findViewById(R.id.select_text2);
		select_text3 = (TextView) findViewById(R.id.select_text3);
		select_text4 = (TextView) findViewById(R.id.select_text4);

		select_view1 = findViewById(R.id.select_view1);
		select_view2 = findViewById(R.id.select_view2);
		select_view3 = findViewById(R.id.select_view3);
		select_view4 = findViewById(R.id.select_view4);
		
		context = this;
		inflater = LayoutInflater.from(this);
    	
        order_vp = (ViewPager) findViewById(R.id.order_view_pager);
        // Four copies of one page layout, one per tab; each must contain the my_order_list
        // ListView, which the adapter constructor looks up.
        listViews = new ArrayList<View>();
        listViews.add(inflater.inflate(R.layout.my_order_item, null));
        listViews.add(inflater.inflate(R.layout.my_order_item, null));
        listViews.add(inflater.inflate(R.layout.my_order_item, null));
        listViews.add(inflater.inflate(R.layout.my_order_item, null));
    	// Built only after all four pages exist, because its constructor attaches a list adapter
    	// to each page's ListView.
    	viewPagerAdapter = new ViewPagerAdapter(listViews);
        order_vp.setAdapter(viewPagerAdapter);
        
        // The extra "id" is expected to be a String holding a page index from 0 to 3; it drives
        // the first fetch, the tab highlight and the starting page.
        NetCon(Integer.parseInt(getIntent().getExtras().getString("id")));
        ChangeItem(Integer.parseInt(getIntent().getExtras().getString("id")));
        order_vp.setCurrentItem(Integer.parseInt(getIntent().getExtras().getString("id")));
        // The listener is attached after setCurrentItem, so the initial jump to the starting page
        // does not trigger a second fetch for the same page.
        order_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Every page change fetches that page again, so revisiting a tab replaces its list
				// with a fresh reply.
				NetCon(position);
				ChangeItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        // Tab clicks only move the pager; fetching and highlighting happen in onPageSelected.
        select_text1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_vp.setCurrentItem(0);
				
			}
		});
        select_text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_vp.setCurrentItem(1);
				
			}
		});
        select_text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_vp.setCurrentItem(2);
				
			}
		});
        select_text4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_vp.setCurrentItem(3);
				
			}
		});
	}
	/**
	 * Resets all four tabs to the default look, then highlights only the tab for index i; an index
	 * outside 0 to 3 leaves every tab unhighlighted.
	 */
	private void ChangeItem(int i){
		ClearColor();
		switch(i){
			case 0:
				select_text1.setTextColor(0xffd27b7a);
				select_view1.setBackgroundColor(0xffd27b7a);
				break;
			case 1:
				select_text2.setTextColor(0xffd27b7a);
				select_view2.setBackgroundColor(0xffd27b7a);
				break;
			case 2:
				select_text3.setTextColor(0xffd27b7a);
				select_view3.setBackgroundColor(0xffd27b7a);
				break;
			case 3:
				select_text4.setTextColor(0xffd27b7a);
				select_view4.setBackgroundColor(0xffd27b7a);
				break;
		}
	}
	private void ClearColor(){
		// Default tab look, which ChangeItem restores on every tab before it highlights one.
		select_text1.setTextColor(0xff000000);
		select_text2.setTextColor(0xff000000);
		select_text3.setTextColor(0xff000000);
		select_text4.setTextColor(0xff000000);

		select_view1.setBackgroundColor(0xffd8d8d8);
		select_view2.setBackgroundColor(0xffd8d8d8);
		select_view3.setBackgroundColor(0xffd8d8d8);
		select_view4.setBackgroundColor(0xffd8d8d8);
	}
	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void back(View view){
		finish();
	}
	
    /**
     * Pairs the fixed page views with one OrderListAdapter each; pages are inflated once in
     * onCreate and are then only added to or removed from the pager.
     */
    public class ViewPagerAdapter extends PagerAdapter{               
        public List<View> mListViews; 
        
        /**
         * Same size and order as mListViews; setdata uses the page index to pick the adapter.
         */
        public List<OrderListAdapter> mListViewsAdapter;
    	private class OrderListAdapter extends BaseAdapter{

    		/**
    		 * Null until the first reply arrives for this page.
    		 */
    		private JSONArray order_arr;
    		
    		@Override
    		public int getCount() {
    			// Before any data arrives, order_arr is null; the exception from length() is
    			// swallowed, so the list reports 0 rows.
    			int count = 0;

    	    	try{
    	    		count = order_arr.length();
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
    			// A new row is inflated on every call and convertView is not reused, so each row
    			// gets fresh listeners bound to its own position.
    			View view = inflater.inflate(R.layout.order_item, null);
    			// Tapping the row opens AtyOrderInfo with this row's orderid.
    			view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
			            try{
			    			startActivity(MyTools.getStartIntent(order_arr.getJSONObject(position).getString("orderid"),context, AtyOrderInfo.class));
			               }catch(JSONException e){
			                            e.printStackTrace();
		                }

						
					}
				});
    			// pay_price is divided by 100 for display, so 1250 shows as 合计：￥12.5. A missing
    			// field stops the rest of the binding for this row; fields already set stay, and
    			// the row is still returned.
    			try{
	    			((TextView)view.findViewById(R.id.order_list_order_id)).setText("订单号：" + order_arr.getJSONObject(position).getString("orderid"));
	    			((TextView)view.findViewById(R.id.order_list_title)).setText(order_arr.getJSONObject(position).getString("title"));
	    			((TextView)view.findViewById(R.id.order_list_price)).setText("合计：￥" + order_arr.getJSONObject(position).getDouble("pay_price")/100);
	    			// Status sets the row's label and button: 1 offers payment, 3 shows a receipt
	    			// code, and 4 hides the button; any other status keeps the layout's own text.
	    			switch(order_arr.getJSONObject(position).getInt("status")){
	    			case 1:
	    				((TextView)view.findViewById(R.id.order_list_status)).setText("未付款");
	    				((TextView)view.findViewById(R.id.order_btn)).setText("去付款");
	    				// The payment button opens AtyOrderPost with the orderid, using the
	    				// application context.
	    				view.findViewById(R.id.order_btn).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
					            try{
					    			startActivity(MyTools.getStartIntent(order_arr.getJSONObject(position).getString("orderid"),getApplicationContext(), AtyOrderPost.class));
					               }catch(JSONException e){
					                            e.printStackTrace();
				                }

								
							}
						});
	    				break;
	    				// The code shown is the four characters at indexes 5 to 8 of MD5Tool.md5
	    				// applied to the orderid, so it is computed on the device, not read from
	    				// the reply.
	    				case 3:
		    				((TextView)view.findViewById(R.id.order_list_status)).setText("已发货");
		    				((TextView)view.findViewById(R.id.order_btn)).setText("收货密码:" + MD5Tool.md5(order_arr.getJSONObject(position).getString("orderid")).substring(5,9));
		    				
		    				break;
		    			case 4:
		    				((TextView)view.findViewById(R.id.order_list_status)).setText("已完成");
		    				view.findViewById(R.id.order_btn).setVisibility(View.GONE);
		    				
		    				break;
	    			}
    			
    			}catch(JSONException e){
                    e.printStackTrace();
                }
    			
    			return view;
    		}
    		
    		/**
    		 * If the reply is not a JSON array, the exception is logged and the previous order_arr
    		 * stays in place.
    		 */
    		public void setdata(String result){
    			try {
					order_arr = new JSONArray(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
        /**
         * Looks up the my_order_list ListView in each page and attaches a new adapter, keeping the
         * adapters in page order.
         */
        public ViewPagerAdapter (List<View> mListViews) {
            this.mListViews = mListViews;
            mListViewsAdapter = new ArrayList<OrderListAdapter>();
            for(int i=0;i<mListViews.size();i++){
            	OrderListAdapter adapter = new OrderListAdapter();
            	((ListView)mListViews.get(i).findViewById(R.id.my_order_list)).setAdapter(adapter);
    			mListViewsAdapter.add(adapter);
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {                        
                ((ViewPager)container).removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {                
            return  mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {                
                ((ViewPager)container).addView(mListViews.get(position), 0);
                return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {                
                return view==(object);
        }
        
        /**
         * position must be a valid page index; the adapter is told to redraw after its data is
         * replaced.
         */
        public void setdata(String result,int position){
        	mListViewsAdapter.get(position).setdata(result);
        	mListViewsAdapter.get(position).notifyDataSetChanged();
        }
	}

    /**
     * status arrives as the page index, not yet as the server status.
     */
    private void NetCon(final int status){
        String statuss ="";
        Log.e(TAG, "获取订单列表");
        
        // 页码大于1时跳过状态2
        if(status > 1){
        	statuss = (status+1) + "";
        }else{
        	statuss = status + "";
        }

        NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
            public void onSuccess(String result) {
            	Log.e(TAG, result);
    				    // The reply goes to the page it was requested for, through the captured
    				    // status, even if the user has swiped away since.
    				    AtyMyOrder.this.viewPagerAdapter.setdata(result, status);
                
                
            }
        };
        // 请求失败回调
        NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
            // Failures are ignored, so the page keeps whatever list it showed before.
            public void onFail() {
                
            }
        };
        // The cached uid from Config.getCachedID and the mapped status are sent in the query
        // string.
        new NetConnection(
                "https://www.shop.example/home/Api/manageopenapi?action=order&json=1&uid="+ Config.getCachedID(getApplicationContext()) + "&agentid=1"
                + "&status=" + statuss,
                HttpMethod.GET,
                successCallback,
                failCallback
                );
	}
}
