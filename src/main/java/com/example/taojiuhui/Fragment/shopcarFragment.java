/*
 * Shows the signed-in user's shopping cart and keeps it in step with the server. Each resume loads
 * the cart by the cached user id, and the success callback refills ShopCarListAdapter and
 * recomputes the total of selected lines. Each row action (select, select all, add, subtract)
 * sends its own request and, on success, calls NetCon again, so the screen redraws from server
 * data rather than local edits. The checkout label requests a checkout and opens AtyOrderPost with
 * the reply. Pull-to-refresh reloads the cart after a one-second delay when pulled from the top.
 */
package com.example.taojiuhui.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.Constants;
import com.example.taojiuhui.ImageLoaderConfig;
import com.example.taojiuhui.MainActivity;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.aty.AtyOrderPost;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class shopcarFragment extends BaseFragment {
	private static final String TAG = "shopcarFragment";
	/*界面变量*/
	/*加载*/
	private LayoutInflater inflater;
	/** 控件 */
	private PullToRefreshListView shopcarlist;
	private CheckBox choose_all;
	private TextView balance;
	private TextView money;
	/** 适配器 */
	private ShopCarListAdapter shopCarListAdapter;
	/*逻辑变量*/
	/** 当前上下文关联的activity */
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载视图
		View Layout = inflater.inflate(R.layout.shopcar, container, false);
		// 初始化数据
		init(Layout);
		return Layout;
	}

	/**
	 * 初始化数据
	 */
	public void init(View Layout) {
		/* 获取上下文 */
		context = getActivity();
		/*初始化图片加载器*/
		ImageLoader.getInstance().init(new ImageLoaderConfig(getActivity()).getImageLoaderConfig());
		/* 获取加载容器 */
		inflater = LayoutInflater.from(context);
		/*控件寻址*/
		{
			choose_all = (CheckBox) Layout.findViewById(R.id.select_all);
			choose_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Marks every cart line as selected or not on the server, then reloads the
					// cart.
					NetConChooseAllGood(isChecked);
				}
			});
			balance = (TextView) Layout.findViewById(R.id.aty_shopcar_balance);
			balance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NetConPostOrder();
				}
			});
			money = (TextView) Layout.findViewById(R.id.money);
			shopcarlist = (PullToRefreshListView) Layout.findViewById(R.id.shop_car_list);
			 // Set a listener to be invoked when the list should be refreshed.
            shopcarlist.setMode(PullToRefreshBase.Mode.BOTH); 
            // Mode BOTH lets the list be pulled from either end. The refresh label shows the
            // current date and time, and GetDataTask later decides whether to reload.
            shopcarlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    new GetDataTask().execute();
				}
			});
		}
		/* 关联变量 */
		{
			shopCarListAdapter = new ShopCarListAdapter();
			shopcarlist.setAdapter(shopCarListAdapter);
		}
	}
	/**
	 * 界面可见
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A null or empty cached id means no user is signed in, so no cart request is sent and a
		// login prompt is shown instead.
		if (Config.getCachedID(getActivity()) != null&& Config.getCachedID(getActivity()).length() !=0 )
		{
			NetCon();
		}
		else {
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
		}
		MainActivity.curFragmentTag = getString(R.string.shopcar_fg);

	}
	/**
	 * 购物车
	 */
	private void NetCon(){
		Log.e(TAG, "获取购物车");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {
				shopCarListAdapter.setdata(str);
				shopCarListAdapter.notifyDataSetChanged();
				// The total is a long in the price field's units, hundredths of the shown amount,
				// and only lines with status "1" count. For example, price 1250 × count 2 plus
				// price 399 × count 1 gives 2899, shown as 28.99.
				long sum = 0;
				try {
					JSONArray data_json_arr = new JSONArray(str);
					for(int i=0;i<data_json_arr.length();i++)
					{
						if (data_json_arr.getJSONObject(i).getString("status").equals("1")) {
							sum = sum + data_json_arr.getJSONObject(i).getLong("price") * data_json_arr.getJSONObject(i).getInt("count");
						}
					}
					// Not reached when the reply fails to parse, so money keeps its previous text.
					money.setText(String.format("%.2f", sum / 100.0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		// A failed cart request leaves the list and total as they were.
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=cart&json=1&agentid=1&uid="+Config.getCachedID(context),
				HttpMethod.GET, successCallback, failCallback);
	}
	/**
	 * 选中购物车
	 */
	private void NetConChooseGood(String id,Boolean b){
		// b is unboxed below, so it must be non-null. Status "1" selects the line and "0" clears
		// it, and the reload afterwards redraws the checkbox and total from the server.
		Log.e(TAG, id+"------------------------"+b);
		String status = "0";
		if (b) {
			status = "1";
		}
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {
				NetCon();
			}
		};
		
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=choosen&agentid=1&cartid="+id+"&status="+status,
				HttpMethod.GET, successCallback, failCallback);
	
	}
	/**
	 * 	选择所有商品
	 */
	private void NetConChooseAllGood(Boolean b){
		Log.e(TAG, "------------------------"+b);
		String status = "0";
		if (b) {
			status = "1";
		}
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {
				NetCon();
			}
		};
		
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
			}
		};
		// Uses the same status encoding as a single line, applied to all lines of the user given
		// by the cached id.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=choosen_all&agentid=1&status="+status+"&uid="+Config.getCachedID(getActivity()),
				HttpMethod.GET, successCallback, failCallback);
	
	}
	/**
	 * 	结算
	 */
	private void NetConPostOrder(){
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {
				// A reply of exactly -1 means the cart has no items; any other reply is passed
				// unchanged to AtyOrderPost.
				if (str.equals("-1")) {
					Log.e("55555555555555555555", "5555555555555");
					Toast.makeText(context, "购物车无商品", Toast.LENGTH_SHORT).show();
				}
				else {
					startActivity(MyTools.getStartIntent(
							str, context, AtyOrderPost.class));
				}
			}
		};
		
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=checkout&agentid=1&json=1&uid="+Config.getCachedID(getActivity()),
				HttpMethod.GET, successCallback, failCallback);
	
	}
	/**
	 * 	更改购物车数量
	 */
	private void NetConChangeNum(String statue,String id){
		// statue is sent as the act parameter: rows pass "1" from the add button and "0" from the
		// subtract button. The request is a POST with json=1 and the cart line id.
		Log.e(TAG, id+"------------------------"+statue);
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {
				NetCon();
			}
		};
		
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=updatecart",
				HttpMethod.POST, successCallback, failCallback,
            	"json","1",
            	"cartid",id,
            	"act",statue);
	
	}

	/**
	 * 购物车
	 * 
	 */
	private class ShopCarListAdapter extends BaseAdapter {
		/**
		 * Parsed cart lines. Row 0 of the list is a header, so list position p shows element p -
		 * 1.
		 */
		private JSONArray data_json_arr;

		public void setdata(String net_str) {
			try {

				data_json_arr = new JSONArray(net_str);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			int count = 0;
			try {
				count = data_json_arr.length();
				// 非空时多出一行作为顶部标题
				if (count != 0) {
					// For example, 3 cart lines give 4 rows; a null array throws and is caught,
					// giving 0 rows.
					count = count + 1;
				}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 加载视图
			
				Log.e("333333333333333333", data_json_arr.length()+"");
				View shopCarView = null;
				// Each call inflates a fresh view, so header and line layouts never need to be
				// told apart in convertView.
				if (position == 0) {
					shopCarView = inflater.inflate(R.layout.shop_car_item_top, null);
				} else {
					shopCarView = inflater.inflate(R.layout.shop_car_item, null);
					// Price is divided by 100 as a double and printed with Java's default
					// formatting, so 1250 shows as ￥12.5, unlike the two-decimal total.
					try {
						((TextView) shopCarView
								.findViewById(R.id.shop_car_good_name))
								.setText(data_json_arr.getJSONObject(position - 1).getString("title"));
						((TextView) shopCarView
								.findViewById(R.id.shop_car_price_text))
								.setText("￥"+(data_json_arr.getJSONObject(position - 1).getDouble("price")/100+""));
						((TextView) shopCarView
								.findViewById(R.id.shop_car_good_num))
								.setText(data_json_arr.getJSONObject(position - 1).getString("count"));
						
						ImageLoader.getInstance().displayImage(
								"https://www.shop.example/upload/"+data_json_arr.getJSONObject(position - 1).getString("image"),
								((ImageView) shopCarView.findViewById(R.id.shop_car_good_img)),
								Constants.IM_IMAGE_OPTIONS);
						// The checkbox state is set from the data before its listener is attached,
						// so drawing a row sends no selection request. Attaching the listener
						// first would send one and trigger a reload for every row drawn.
						if (data_json_arr.getJSONObject(position - 1).getString("status").equals("0")) {
							((CheckBox) shopCarView.findViewById(R.id.shop_car_choose_good)).setChecked(false);
						}
						else {
							((CheckBox) shopCarView.findViewById(R.id.shop_car_choose_good)).setChecked(true);
						}

						((CheckBox) shopCarView.findViewById(R.id.shop_car_choose_good)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								try {
									// Reads data_json_arr when toggled rather than when drawn, so
									// after a reload it reads the line at the same index in the
									// new data.
									NetConChooseGood(data_json_arr.getJSONObject(position - 1).getString("cartid"), isChecked);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						shopCarView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									Log.e(TAG, "0000000000000000");
									// Add sends act 1 for this line's cartid; the subtract button
									// below sends act 0.
									NetConChangeNum("1",data_json_arr.getJSONObject(position - 1).getString("cartid"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						shopCarView.findViewById(R.id.subtract).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									Log.e(TAG, "0000000000000000");
									NetConChangeNum("0",data_json_arr.getJSONObject(position - 1).getString("cartid"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			return shopCarView;
		}

	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		 
	        @Override
	        protected String doInBackground(Void... params) {
	            // Simulates a background job.
	            try {
	                // Only delays the refresh by one second; the returned string is not shown.
	                Thread.sleep(1000);
	            } catch (InterruptedException e) {
	            }
	            return "Added after refresh...I add";
	        }
	 
	        @Override
	        protected void onPostExecute(String result) {
	            	// Only a pull from the top reloads the cart; a pull from the bottom just
	            	// redraws the current data.
	            	if (shopcarlist.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
	            		NetCon();
	            	}
	            	
	            	shopCarListAdapter.notifyDataSetChanged();
	            
	 
	            // Call onRefreshComplete when the list has been refreshed.
	            shopcarlist.onRefreshComplete();
	            super.onPostExecute(result);
	        }
	    }

}
