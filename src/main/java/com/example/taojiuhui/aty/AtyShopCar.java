/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list and keeps it in step with the
 * server. Each cart change (one item's selection, select-all, or raising or lowering a count) is
 * sent as a request whose success callback calls NetCon. NetCon refetches the cart, hands the JSON
 * array to the adapter and writes the total of the selected items into money. The adapter holds
 * the only copy of the cart data and draws a header row above the items. The select-all box and
 * the checkout button first check the cached user ID and open the login screen when it is null or
 * empty; onResume makes the same check but only shows a toast.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Intent;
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
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 购物车页面
 */
public class AtyShopCar extends Activity {

	private static final String TAG = null;

	/** 下拉刷新列表 */
	private PullToRefreshListView shopcarlist;
	/**
	 * Built from the application context in onCreate and used by the adapter to inflate every row,
	 * so it must be set before the list first draws.
	 */
	private LayoutInflater inflater;

	private ShopCarListAdapter shopCarListAdapter;

	/**
	 * Holds the total price of the selected items, rewritten each time NetCon succeeds.
	 */
	private TextView money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcar);
		inflater = LayoutInflater.from(getApplicationContext());
		shopcarlist = (PullToRefreshListView) findViewById(R.id.shop_car_list);

		shopCarListAdapter = new ShopCarListAdapter();
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		// Both pull directions are enabled, but only a pull from the start refetches the cart (see
		// GetDataTask).
		shopcarlist.setMode(PullToRefreshBase.Mode.BOTH);

		shopcarlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with the current date and time as its
						// last-updated label.
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});
		shopcarlist.setAdapter(shopCarListAdapter);

		money = (TextView) findViewById(R.id.money);

		CheckBox choose_all = (CheckBox) findViewById(R.id.select_all);
		choose_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A null or empty cached ID counts as logged out, so the select-all
						// request is not sent; nothing resets the box after the redirect.
						if (Config.getCachedID(AtyShopCar.this
								.getApplicationContext()) == null
								|| Config.getCachedID(
										getApplicationContext()).length() == 0) {
							Toast.makeText(getApplicationContext(), "请登录",
									Toast.LENGTH_SHORT).show();
							startActivity(new Intent(getApplicationContext(),
									AtyLogin.class));
						} else {
							NetConChooseAllGood(isChecked);
						}

					}
				});

		TextView balance = (TextView) findViewById(R.id.aty_shopcar_balance);
		balance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.getCachedID(AtyShopCar.this
						.getApplicationContext()) == null
						|| Config
								.getCachedID(getApplicationContext())
								.length() == 0) {
					Toast.makeText(getApplicationContext(), "请登录",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(),
							AtyLogin.class));
				} else {
					NetConPostOrder();
				}
			}
		});
	}
	
	public void back(View v) {
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The cart is reloaded every time the screen comes to the front, including the first time
		// after onCreate, so changes made on other screens show up here.
		if (Config.getCachedID(AtyShopCar.this
				.getApplicationContext()) == null
				|| Config
						.getCachedID(getApplicationContext())
						.length() == 0) {
			Toast.makeText(getApplicationContext(), "请登录",
					Toast.LENGTH_SHORT).show();
		} else {
			NetCon();
		}
	};

	/**
	 * Runs after a pull gesture: it waits about a second off the main thread, then finishes the
	 * refresh on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "Added after refresh...I add";
		}

		@Override
		protected void onPostExecute(String result) {
			// A pull from the end does not fetch anything; it only redraws the current data and
			// closes the indicator.
			if (shopcarlist.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				// 下拉时重新获取购物车
				NetCon();
			}
			// 刷新
			shopCarListAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			shopcarlist.onRefreshComplete();
			// onRefreshComplete must run on both paths or the pull indicator stays visible.
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取购物车
	 */
	private void NetCon() {
		Log.e(TAG, "获取购物车");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				// The adapter is updated before the total, so the list still redraws even if the
				// total below fails to parse.
				shopCarListAdapter.setdata(result);
				shopCarListAdapter.notifyDataSetChanged();
				try {
					JSONArray data_json_arr = new JSONArray(result);
					// Prices are integers scaled by 100; for example price 1250 with count 2 adds
					// 2500, which is shown as "25.00".
					long price = 0;
					for (int i = 0; i < data_json_arr.length(); i++) {
						// Only rows whose status is exactly "1" count toward the total, so
						// unselected items are left out.
						if (data_json_arr.getJSONObject(i)
								.getString("status").equals("1")) {
							price = price
									+ data_json_arr.getJSONObject(i)
											.getLong("price")
									* data_json_arr.getJSONObject(i)
											.getInt("count");
						}

					}
					money.setText(String.format("%.2f", price / 100.0));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		// The user ID is appended as uid; json=1 appears in the query string, and the whole
		// response body is parsed as a JSON array.
		new NetConnection("https://www.shop.example/home"
				+ "/Api/manageopenapi?action=cart&json=1&agentid=1&uid="
				+ Config.getCachedID(getApplicationContext()), HttpMethod.GET,
				successCallback, failCallback);
	}

	/**
	 * 选中或取消选中购物车中的一件商品
	 * 
	 * @param carId
	 * @param isChecked
	 */
	private void NetConChooseGood(String carId, Boolean isChecked) {
		Log.e(TAG, carId + "------------------------" + isChecked);
		// The server's selection flag is "1" for selected and "0" for not selected; the Boolean
		// comes from a primitive callback argument, so it is never null here.
		String status = "0";
		if (isChecked) {
			status = "1";
		}
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				// Reloading the whole cart after the change updates both the check boxes and the
				// total from the server's state.
				NetCon();
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home"
				+ "/Api/manageopenapi?action=choosen&agentid=1&cartid="
				+ carId + "&status=" + status, HttpMethod.GET, successCallback,
				failCallback);
	}

	/**
	 * 全选或取消全选购物车商品
	 * 
	 * @param isChecked
	 */
	private void NetConChooseAllGood(Boolean isChecked) {
		Log.e(TAG, "------------------------" + isChecked);
		String status = "0";
		if (isChecked) {
			status = "1";
		}

		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				NetCon();
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		// Selection applies to the whole cart of the user given by uid rather than to one cartid.
		new NetConnection("https://www.shop.example/home"
				+ "/Api/manageopenapi?action=choosen_all&agentid=1&status="
				+ status + "&uid="
				+ Config.getCachedID(getApplicationContext()), HttpMethod.GET,
				successCallback, failCallback);
	}

	/**
	 * 购物车下单
	 */
	private void NetConPostOrder() {
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				// A body of exactly "-1" means the cart is empty; any other body is passed to
				// MyTools.getStartIntent to start the order page.
				if (result.equals("-1")) {
					Log.e("55555555555555555555", "5555555555555");
					Toast.makeText(getApplicationContext(), "购物车无商品",
							Toast.LENGTH_SHORT).show();
				} else {
					startActivity(MyTools.getStartIntent(result,
							getApplicationContext(), AtyOrderPost.class));
				}

			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		new NetConnection(
				"https://www.shop.example/home"
						+ "/Api/manageopenapi?action=checkout&agentid=1&json=1&uid="
						+ Config.getCachedID(getApplicationContext()),
				HttpMethod.GET, successCallback, failCallback);
	}

	/**
	 * 修改购物车商品数量
	 * 
	 * @param statue "1" 加一，"0" 减一
	 * @param id
	 */
	private void NetConChangeNum(String statue, String id) {
		Log.e(TAG, id + "------------------------" + statue);

		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				NetCon();
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		// Arguments after the callbacks are POST fields in key/value pairs: json=1, cartid=id and
		// act=statue.
		new NetConnection("https://www.shop.example/home"
				+ "/Api/manageopenapi?action=updatecart", HttpMethod.POST,
				successCallback, failCallback, "json", "1", "cartid", id,
				"act", statue);
	}

	/**
	 * 购物车列表适配器
	 */
	private class ShopCarListAdapter extends BaseAdapter {
		/**
		 * Null until the first successful setdata, and replaced wholesale on each reload.
		 */
		private JSONArray data_json_arr;

		public void setdata(String net_str) {
			try {
				// If parsing fails, the previous array is kept, so the list keeps showing the last
				// good data.
				data_json_arr = new JSONArray(net_str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			int i = 0;
			// Before the first load the array is null, and the caught exception makes the count 0.
			try {
				// 有商品时多出一行顶部条目
				if (data_json_arr.length() == 0) {
					i = data_json_arr.length();
				} else {
					i = data_json_arr.length() + 1;
				}
			} catch (Exception e) {
			}
			return i;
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
			Log.e("333333333333333333", data_json_arr.length() + "");
			View view = null;
			// Row 0 is the header; row n shows item n-1, so position 2 shows the second item in
			// the array.
			if (position == 0) {
				view = inflater.inflate(R.layout.shop_car_item_top, null);
			} else {
				view = inflater.inflate(R.layout.shop_car_item, null);

				try {
					((TextView) view.findViewById(R.id.shop_car_good_name))
							.setText(data_json_arr
									.getJSONObject(position - 1).getString(
											"title"));
					((TextView) view.findViewById(R.id.shop_car_price_text))
							.setText("￥"
									+ (data_json_arr
											.getJSONObject(position - 1)
											.getDouble("price")) / 100);
					((TextView) view.findViewById(R.id.shop_car_good_num))
							.setText(data_json_arr
									.getJSONObject(position - 1).getString(
											"count"));
					ImageLoader.getInstance().displayImage(
							"https://www.shop.example"
									+ "/upload/"
									+ data_json_arr.getJSONObject(
											position - 1).getString("image"),
							(ImageView) view.findViewById(R.id.shop_car_good_img),
							Constants.IM_IMAGE_OPTIONS);
					// Any status other than "0" shows as checked; the state is set before the
					// listener below is attached, so drawing a row sends no request.
					if (data_json_arr.getJSONObject(position - 1)
							.getString("status").equals("0")) {
						((CheckBox) view.findViewById(R.id.shop_car_choose_good))
								.setChecked(false);
					} else {
						((CheckBox) view.findViewById(R.id.shop_car_choose_good))
								.setChecked(true);
					}

					((CheckBox) view.findViewById(R.id.shop_car_choose_good))
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// The cartid is read when the box is toggled, using the array
									// held at that moment and the row's captured position.
									try {
										String carId = data_json_arr
												.getJSONObject(position - 1)
												.getString("cartid");
										NetConChooseGood(carId, isChecked);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
					
					// Plus sends act "1"; the server changes the count and the success callback
					// reloads the cart.
					view.findViewById(R.id.add)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Log.e(TAG, "0000000000000000");
								NetConChangeNum(
										"1",
										data_json_arr.getJSONObject(
												position - 1).getString(
												"cartid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

			// Minus sends act "0" for the same cartid.
			view.findViewById(R.id.subtract)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Log.e(TAG, "0000000000000000");
								NetConChangeNum(
										"0",
										data_json_arr.getJSONObject(
												position - 1).getString(
												"cartid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A fresh view is inflated on every call and convertView is not used, so no listener
			// from another row carries over.
			return view;
		}

	}
}
