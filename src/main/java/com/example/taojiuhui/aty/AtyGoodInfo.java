/*
 * Shows one product's detail page and lets the user add it to the cart. onCreate reads the product
 * id from the launching intent, init wires the click handlers, and every onResume refetches the
 * detail by that id. A successful fetch fills the name and price, rebuilds the image pager from
 * image1 to image4, rebuilds the description images, and then stores the raw response in net_str,
 * which the cart button treats as its loaded flag. The cart button sends the add request only when
 * a user id is cached and the detail has loaded. After an add succeeds, is_add makes later taps
 * open the cart instead.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.Constants;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.example.taojiuhui.view.viewpager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyGoodInfo extends Activity {
	private static final String TAG = "AtyGoodInfo";

	/**
	 * Set in onCreate after init. The listeners and onResume read it only later, so it is already
	 * set when NetCon first runs.
	 */
	private String gid;//商品id

	private List<String> imgUrlList;
	private TextView good_name;
	private View GraphicView;
	private TextView good_price;
	private ImageView add_favorate;
	private TextView favorite_text;
	private LinearLayout viewpager_layout;
	private LinearLayout good_describe;
	private LinearLayout favorite_lout;
	private LinearLayout Graphic_details;
	private JSONArray goods_detail_image_arr;
	private LinearLayout Valuation;
	private View ValuationView;
	private LinearLayout go_shop_car;
	/**
	 * Stays empty until a detail response parses past its required fields. The cart button will
	 * not send an add request while it is empty.
	 */
	private String net_str="";

	/**
	 * title, price (the raw value, before the /100 shown on screen) and img (the bare name of
	 * image1) are filled from the detail response.
	 */
	private String title="";
	private String price="";
	private String img="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info);
		init();
		// The launching intent must carry extras with an "id" string.
		gid=getIntent().getExtras().getString("id");
	};

	private void init()
	{
		viewpager_layout=(LinearLayout) findViewById(R.id.good_img_viewpager);
		good_name = (TextView) findViewById(R.id.good_name);
		good_price = (TextView) findViewById(R.id.good_price);
		favorite_text=(TextView) findViewById(R.id.favorite_text);
		add_favorate=(ImageView) findViewById(R.id.add_favorate);
		good_describe=(LinearLayout) findViewById(R.id.good_describe);
		favorite_lout=(LinearLayout) findViewById(R.id.favorite_lout);
		Graphic_details=(LinearLayout) findViewById(R.id.Graphic_details);
		Valuation=(LinearLayout) findViewById(R.id.Valuation);
		go_shop_car=(LinearLayout) findViewById(R.id.go_shop_car);
		GraphicView=findViewById(R.id.GraphicView);
		ValuationView=findViewById(R.id.ValuationView);
		add_shop_car=(TextView) findViewById(R.id.shop_cart_btn);
		add_shop_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty cached id counts as logged out, so the tap sends the user to the
				// login screen instead of adding the product.
				if (Config.getCachedID(getApplicationContext())==null||Config.getCachedID(getApplicationContext()).length()==0)
				{
					Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(), AtyLogin.class));
				}
				else
				{
					// Only a successful add request sets is_add. The reload in onResume does not
					// reset it, so for the rest of this activity the button opens the cart.
					if (is_add)
					{
						startActivity(new Intent(getApplicationContext(), AtyShopCar.class));
					}
					else
					{
						// net_str is still empty if the detail request has not returned yet or its
						// response failed to parse.
						if (net_str.equals(""))
						{
							Toast.makeText(getApplicationContext(), "商品没有加载", Toast.LENGTH_SHORT).show();
						}
						else
						{
							NetConAddshopcar();
						}
					}
					
				}
			}
		});
		
		
		Valuation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two tabs swap which indicator view shows the highlight colour. The other
				// view gets 0x00FFFFFF, whose zero alpha makes it transparent. These handlers
				// change only the indicator colours.
				ValuationView.setBackgroundColor(0xFFDB726F);
				GraphicView.setBackgroundColor(0x00FFFFFF);
				
			}
		});
		Graphic_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ValuationView.setBackgroundColor(0x00FFFFFF);
				GraphicView.setBackgroundColor(0xFFDB726F);
			}
		});
		favorite_lout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changes only the icon and the label; no request is sent.
				add_favorate.setImageResource(R.drawable.guanzhu1);
				favorite_text.setText("已关注");

			}
		});
		go_shop_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AtyShopCar.class));
			}
		});

	}

	private void addViewPager(JSONObject goodinfo_obj) {
		// Each call builds a fresh list. Because viewpager_layout is cleared below, a reload in
		// onResume replaces the pager instead of adding a second one.
		imgUrlList = new ArrayList<String>();
		// A missing imageN key makes getString throw, which skips the later keys. The pager is
		// still built from the URLs gathered so far; for example, a missing image3 gives a
		// two-image pager.
		try {
			imgUrlList.add("https://www.shop.example/upload/"+goodinfo_obj.getString("image1"));
			img=goodinfo_obj.getString("image1");
			imgUrlList.add("https://www.shop.example/upload/"+goodinfo_obj.getString("image2"));
			imgUrlList.add("https://www.shop.example/upload/"+goodinfo_obj.getString("image3"));
			imgUrlList.add("https://www.shop.example/upload/"+goodinfo_obj.getString("image4"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewpager viewpager = new viewpager(this, imgUrlList, false);
		viewpager_layout.removeAllViews();
		viewpager_layout.addView(viewpager);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first show and on every return to the page, so the detail is refetched each
		// time.
		NetCon();

	}
	private void NetCon() {
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					// result is parsed twice: once here for the goods_info object and once below
					// for the goods_detail_image array.
					JSONObject goodinfo_obj = new JSONObject(result).getJSONObject("goods_info");
					good_name.setText(goodinfo_obj.getString("title"));				
					// Price arrives in hundredths and is printed as a double: 1999 becomes
					// "￥19.99", and 2000 becomes "￥20.0".
					good_price.setText("￥"+goodinfo_obj.getDouble("price") / 100);
					title=goodinfo_obj.getString("title");
					price=goodinfo_obj.getString("price");
					goods_detail_image_arr = new JSONObject(result).getJSONArray("goods_detail_image");

					addViewPager(goodinfo_obj);
					addimg();
					// net_str is set last. If title, price or goods_detail_image is missing, it
					// stays empty and the cart button keeps reporting the product as not loaded.
					net_str=result;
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
		// gid is appended to the query as is, with no URL encoding.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=detail&json=1&agentid=1&gid="+gid, HttpMethod.GET, successCallback, failCallback);

	}

	private void NetConAddshopcar()
	{
		Log.e("aaaaaaaaaaaa", "aaaaaaaaaaaaaaa");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				// The label and is_add change only on success. A failure shows a network-error
				// toast and leaves the next tap to send the request again.
				add_shop_car.setText("去购物车结算");
				is_add=true;
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
		// The cached user id and count=1 are sent in the query string.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=add_cart&json=1&gid="+gid+"&agentid=1&count=1&uid="+Config.getCachedID(getApplicationContext()), HttpMethod.GET, successCallback, failCallback);
	}
	private TextView add_shop_car;
	private boolean is_add=false;
	/**
	 * Rebuilds the description area with one full-width image per entry in goods_detail_image_arr,
	 * using each entry's "title" field as the image URL. Any exception, such as a missing title,
	 * silently ends the loop, and the images already added stay.
	 */
	public void addimg()
	{
		try {
			// Cleared first so the refetch in onResume does not add duplicate images.
			good_describe.removeAllViews();
			for(int i=0;i<goods_detail_image_arr.length();i++)
			{
				ImageView img=new ImageView(getApplicationContext());
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// FIT_XY stretches each image to the view's bounds and ignores its aspect ratio.
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				Log.e(TAG, goods_detail_image_arr.getJSONObject(i).getString("title"));
				ImageLoader.getInstance().displayImage(goods_detail_image_arr.getJSONObject(i).getString("title"), img, Constants.IM_IMAGE_OPTIONS);
				good_describe.addView(img);
			}
			
		} catch (Exception e) {
		}
	}
}
