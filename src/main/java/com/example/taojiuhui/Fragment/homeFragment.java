/*
 * Builds a home screen with an auto-advancing banner carousel, four promo images, and a four-tab
 * row of category pages of goods. Layout lookups happen in initview and listeners are wired in
 * setOnClick, both from onCreateView. Four GET requests fill the screen. The banner request runs
 * in onActivityCreated and builds the carousel only after it replies. The promo-image request runs
 * on every onStart. The goods request runs on onResume until a response has been cached in the
 * static net_str. The carousel timer is restarted in onStart and stopped in onStop, and tab
 * highlights and the goods pager are kept in step from both directions.
 */
package com.example.taojiuhui.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.CircleConstants;
import com.example.taojiuhui.Config;
import com.example.taojiuhui.Constants;
import com.example.taojiuhui.ImageLoaderConfig;
import com.example.taojiuhui.MainActivity;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.aty.AtyGoodInfo;
import com.example.taojiuhui.aty.AtyLocation;
import com.example.taojiuhui.aty.AtySeach;
import com.example.taojiuhui.aty.AtyWebView;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;
import com.example.taojiuhui.view.viewpager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class homeFragment extends BaseFragment {
	
	private static final String TAG = "homeFragment";
	private LayoutInflater inflater;
	private Context context;
	private ImageView img1,img2,img3,img4;
	private ImageView kinds_img1,kinds_img2,kinds_img3,kinds_img4;
	private TextView kinds_text1,kinds_text2,kinds_text3,kinds_text4;
	private View kinds_selected1,kinds_selected2,kinds_selected3,kinds_selected4;
	/**
	 * Banner pager, created inside lunbo.init; it stays null until the banner request has
	 * returned.
	 */
	private viewpager vp;
	private LinearLayout viewpager_layout;
	/**
	 * Dot indicator images, one per banner URL, filled by lunbo.init and read by the timer task
	 * and the dot listener.
	 */
	private List<ImageView> imgViewList;
	/**
	 * Banner image URLs: four defaults set in initview, replaced by LunboNetCon when its response
	 * parses.
	 */
	private List<String> imgUrlList;
	/**
	 * Carousel view, null until the banner response arrives; onStart and onStop check it before
	 * touching the timer.
	 */
	private lunbo lunbo;
	private LinearLayout seach_layout,saoma,location_layout,kind_layout1,kind_layout2,kind_layout3,kind_layout4;
	private MainActivity mMainActivity;
	/**
	 * Raw home-goods response, static so it outlives this fragment instance; onResume reuses it
	 * instead of fetching again.
	 */
	private static String net_str = "";
	private ViewPager good_vp;
	/**
	 * Four goods pages, one per category tab, owned by the adapter and filled in place by setdata.
	 */
	private ArrayList<View> listViews;
	private ViewPagerAdapter viewPagerAdapter;
	private LinearLayout test_layout_goodlist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View Layout = inflater.inflate(R.layout.home, container, false);
		Log.d(TAG, "onCreateView---->");
		mMainActivity = (MainActivity) getActivity();
		mFragmentManager = getActivity().getSupportFragmentManager();
		
		// initview must run before setOnClick, because setOnClick attaches listeners to the fields
		// that initview assigns.
		initview(Layout);
		setOnClick();
		return Layout;
	}

	/**
	 * Configures the shared ImageLoader, looks up every view the fragment uses, and installs a
	 * goods pager with four empty pages; content comes later from the network callbacks.
	 */
	public void initview(View Layout) {
		ImageLoader.getInstance().init(new ImageLoaderConfig(
								getActivity()).getImageLoaderConfig());
		
		viewpager_layout = (LinearLayout)Layout.findViewById(R.id.home_viewpager);
		
		imgViewList = new ArrayList<ImageView>();
		imgUrlList = new ArrayList<String>();
		// Defaults used if the banner response fails to parse before the list is replaced.
		imgUrlList.add("https://www.shop.example/upload/2015-10-04/5610e1ae57b90.jpg");
		imgUrlList.add("https://www.shop.example/upload/2015-09-28/5608ec14cb38a.jpg");
		imgUrlList.add("https://www.shop.example/upload/2015-09-28/56088f739e2af.jpg");
		imgUrlList.add("https://www.shop.example/upload/2015-09-28/56088f88b5b6b.jpg");
		context = getActivity();
		inflater = LayoutInflater.from(context);
		img1 = (ImageView) Layout.findViewById(R.id.img1);
		img2 = (ImageView) Layout.findViewById(R.id.img2);
		img3 = (ImageView) Layout.findViewById(R.id.img3);
		img4 = (ImageView) Layout.findViewById(R.id.img4);
		kinds_img1 = (ImageView) Layout.findViewById(R.id.kind1_img);
		kinds_img2 = (ImageView) Layout.findViewById(R.id.kind2_img);
		kinds_img3 = (ImageView) Layout.findViewById(R.id.kind3_img);
		kinds_img4 = (ImageView) Layout.findViewById(R.id.kind4_img);
		kinds_text1 = (TextView) Layout.findViewById(R.id.kind1_text);
		kinds_text2 = (TextView) Layout.findViewById(R.id.kind2_text);
		kinds_text3 = (TextView) Layout.findViewById(R.id.kind3_text);
		kinds_text4 = (TextView) Layout.findViewById(R.id.kind4_text);
		kinds_selected1 = Layout.findViewById(R.id.kind1_selected);
		kinds_selected2 = Layout.findViewById(R.id.kind2_selected);
		kinds_selected3 = Layout.findViewById(R.id.kind3_selected);
		kinds_selected4 = Layout.findViewById(R.id.kind4_selected);
		
		// Starts with the first tab highlighted, matching the goods pager's initial page 0.
		clearViewSelectedBk();
		kinds_selected1.setBackgroundColor(0xFFCD0000);
		
		location_layout = (LinearLayout) Layout.findViewById(R.id.layout_location);
		kind_layout1 = (LinearLayout)Layout.findViewById(R.id.kind_layout1);
		kind_layout2 = (LinearLayout)Layout.findViewById(R.id.kind_layout2);
		kind_layout3 = (LinearLayout)Layout.findViewById(R.id.kind_layout3);
		kind_layout4 = (LinearLayout)Layout.findViewById(R.id.kind_layout4);
		seach_layout = (LinearLayout)Layout.findViewById(R.id.seach_layout);
		saoma = (LinearLayout) Layout.findViewById(R.id.saoma);
		good_vp = (ViewPager)Layout.findViewById(R.id.home_good_viewpager);
		
		// All four pages share one layout; page index k pairs with kind_layout(k+1),
		// kinds_selected(k+1) and JSON key "k+1" in the goods response.
		listViews = new ArrayList<View>();
		listViews.add(inflater.inflate(R.layout.home_good, null));
		listViews.add(inflater.inflate(R.layout.home_good, null));
		listViews.add(inflater.inflate(R.layout.home_good, null));
		listViews.add(inflater.inflate(R.layout.home_good, null));
		viewPagerAdapter = new ViewPagerAdapter(listViews);
		good_vp.setAdapter(viewPagerAdapter);
		
	}
	
	/**
	 * Wires navigation: location, search and scan open their activities, promo images open the web
	 * view, and the tab row drives the goods pager.
	 */
	public void setOnClick(){
		location_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,AtyLocation.class));
			}
		});
		
		// Tab click: clear all underlines, mark this tab, then move the pager to the matching page
		// (tabs 1–4 map to pages 0–3).
		kind_layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearViewSelectedBk();
				kinds_selected1.setBackgroundColor(0xFFCD0000);
				good_vp.setCurrentItem(0);
			}
		});
		
		kind_layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearViewSelectedBk();
				kinds_selected2.setBackgroundColor(0xFFCD0000);
				good_vp.setCurrentItem(1);
			}
		});
		
		kind_layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearViewSelectedBk();
				kinds_selected3.setBackgroundColor(0xFFCD0000);
				good_vp.setCurrentItem(2);
			}
		});
		
		kind_layout4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearViewSelectedBk();
				kinds_selected4.setBackgroundColor(0xFFCD0000);
				good_vp.setCurrentItem(3);
			}
		});
		
		seach_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,AtySeach.class));
			}
		});
		
		
		// Syncs the highlight when the user swipes the goods pager, so a swipe to page 2
		// underlines tab 3, the same as clicking it; positions outside 0–3 change nothing.
		good_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					clearViewSelectedBk();
					kinds_selected1.setBackgroundColor(0xFFCD0000);
					break;
				case 1:
					clearViewSelectedBk();
					kinds_selected2.setBackgroundColor(0xFFCD0000);
					break;
				case 2:
					clearViewSelectedBk();
					kinds_selected3.setBackgroundColor(0xFFCD0000);
					break;
				case 3:
					clearViewSelectedBk();
					kinds_selected4.setBackgroundColor(0xFFCD0000);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Each promo image opens the web view activity through MyTools with an empty string as the
		// first argument.
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyTools.getStartIntent("",getActivity(),AtyWebView.class));
			}
		});
		
		img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyTools.getStartIntent("",getActivity(),AtyWebView.class));
			}
		});
		
		img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyTools.getStartIntent("",getActivity(),AtyWebView.class));
			}
		});
		
		img4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyTools.getStartIntent("",getActivity(),AtyWebView.class));
			}
		});
		
		// The scan entry opens CaptureActivity through the same MyTools helper.
		saoma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyTools.getStartIntent("", getActivity(), CaptureActivity.class));
			}
		});
	}
	
	/**
	 * Paints all four tab underlines opaque white; callers then colour the one selected tab.
	 */
	private void clearViewSelectedBk(){
		kinds_selected1.setBackgroundColor(0xFFFFFFFF);
		kinds_selected2.setBackgroundColor(0xFFFFFFFF);
		kinds_selected3.setBackgroundColor(0xFFFFFFFF);
		kinds_selected4.setBackgroundColor(0xFFFFFFFF);
	}

	/**
	 * Banner carousel: a RelativeLayout holding the banner pager with a row of dots pinned to its
	 * bottom, plus a Handler timer that moves one page forward every 5000 ms.
	 */
	public class lunbo extends RelativeLayout {
		private Handler mHandler = new Handler();

		/**
		 * Checked after each advance; once set, the task does not post itself again, even if it is
		 * already running when stopImageTimerTask is called.
		 */
		private Boolean isStop = false;

		/**
		 * Advances the banner by one page, then re-posts itself for another 5000 ms unless
		 * stopped, so it keeps cycling from a single start.
		 */
		private Runnable mImageTimerTask = new Runnable() {
			@Override
			public void run() {
				if (imgViewList != null) {
					vp.setCurrentItem(vp.getCurrentItem() + 1);
					if (!isStop) {
						mHandler.postDelayed(mImageTimerTask, 5000);
					}
				}
			}
		};

		public lunbo(Context context) {
			super(context);
			init(context);
		}

		public lunbo(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public lunbo(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		/**
		 * Builds the pager from the current imgUrlList, adds the dot row, hooks the dot listener
		 * and starts the timer; imgUrlList must already hold the final URLs when a lunbo is
		 * constructed.
		 */
		private void init(Context context) {
			Log.e("homeFragment--------4","添加轮播"+imgUrlList.toString());
			// 滑动页
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
			Log.e("homeFragment--------5","");
			// Assigns the outer field vp, which the timer task and dot listener read through the
			// enclosing instance.
			vp = new viewpager(context,imgUrlList,true);
			Log.e("homeFragment--------6","");
			addView(vp);
			// Starts far from index 0; with 4 URLs the start is 4000, and 4000 % 4 = 0 matches the
			// dot focused below.
			vp.setCurrentItem(imgUrlList.size()* 1000);
			Log.e("homeFragment--------7","");
			// 轮播点
			LinearLayout dot_layout = new LinearLayout(context);
			dot_layout.setOrientation(LinearLayout.HORIZONTAL);

			// The params object used for the carousel is reused here, changed to bottom-aligned
			// with wrap-content height for the dot row.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.height = LayoutParams.WRAP_CONTENT;
			dot_layout.setLayoutParams(params);
			dot_layout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 10, 10, 10);
			// One dot per URL, each with 10 px margins on every side, added both to the row and to
			// imgViewList in the same order.
			for (int i = 0; i < imgUrlList.size(); i++) {
				ImageView dot_img = new ImageView(context);
				dot_img.setImageResource(R.drawable.banner_dian_blur);
				dot_img.setLayoutParams(lp);
				dot_layout.addView(dot_img);
				imgViewList.add(dot_img);
			}
			// Focuses the first dot, matching the start index chosen above.
			if (!imgViewList.isEmpty()) {
				imgViewList.get(0).setImageResource(R.drawable.banner_dian_focus);
			}

			addView(dot_layout);
			vp.setOnPageChangeListener(new GuidePageChangeListener());
			// Starts the timer as the last step, after vp and every dot exist.
			startImageTimerTask();
		}

		/**
		 * Clears the stop flag and queues the first advance 5000 ms out; onStart also calls this
		 * to resume after onStop.
		 */
		private void startImageTimerTask() {
			isStop = false;
			mHandler.postDelayed(mImageTimerTask, 5000);
		}

		/**
		 * Sets the flag and drops any queued advance, so the banner stays still while the fragment
		 * is stopped.
		 */
		public void stopImageTimerTask() {
			isStop = true;
			mHandler.removeCallbacks(mImageTimerTask);
		}

		private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			/**
			 * Resets every dot, then focuses the one for vp's current item taken modulo the dot
			 * count.
			 */
			@Override
			public void onPageSelected(int position) {
				Log.e("homeFragment", position + "");
				for (int i = 0; i < imgViewList.size(); i++) {
					imgViewList.get(i).setImageResource(R.drawable.banner_dian_blur);
				}
				// Example: with 4 dots, item 4001 gives 4001 % 4 = 1, the second dot.
				imgViewList.get(vp.getCurrentItem()
						% imgViewList.size()).setImageResource(R.drawable.banner_dian_focus);
			}
		}
	}
	
	/**
	 * Sends an add-to-cart request for one unit of goods gid for the cached user ID, showing a
	 * toast on success and another on network failure; the response body is not inspected.
	 */
	private void NetConAddshopcar(String gid)
	{
		Log.e("aaaaaaaaaaaa","aaaaaaaaaaaaaaa");
		NetConnection.SuccessCallback success = new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				Toast.makeText(context, "已添加商品到购物车", Toast.LENGTH_SHORT).show();
			}
		};
		
		NetConnection.FailCallback fail = new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
		
		// Query carries gid, agentid 1, count 1 and the uid from Config.getCachedID.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=add_cart&json=1&gid=" + gid + "&agentid=1" + "&count=" + "1" + "&uid=" + Config.getCachedID(getActivity()),HttpMethod.GET,success,fail);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e("homeFragment","onAttach-----");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("homeFragment","onCreate------");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("homeFragment","onActivityCreated-------");
		// The banner request is made here, so the carousel is built once per activity creation
		// rather than on each start.
		LunboNetCon();
	}
		
	
	
	/**
	 * Fetches the banner list, rebuilds imgUrlList from its "ads" object, then creates the
	 * carousel and adds it to the banner container.
	 */
	private void LunboNetCon(){
		Log.e(TAG,"获取首页焦点图片");
		NetConnection.SuccessCallback success = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("homeFragment--------2",new JSONObject(result).getJSONObject("ads").length()+"qqqqqqqqqqqqqqqqq");
					// The old list is replaced before the loop, so a failure inside the loop keeps
					// only the URLs already added; a failure in the log line above keeps the four
					// defaults.
					imgUrlList = new ArrayList<String>();
					// Entries are keyed "0", "1", … up to the object's length; each URL is the
					// base plus the entry's path followed by its src.
					for (int i = 0; i < new JSONObject(result).getJSONObject("ads").length(); i++) {
						imgUrlList.add("https://www.shop.example/" + new JSONObject(result).getJSONObject("ads").getJSONObject(i + "").getString("path") + new JSONObject(result).getJSONObject("ads").getJSONObject(i + "").getString("src"));
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the carousel is still built below with
					// whatever list remains.
					Log.e(TAG, e.getMessage());
					Log.e("homeFragment--------3",imgUrlList.size() + "");
				}
				
				// Built only after imgUrlList has its final contents, because lunbo.init reads the
				// list immediately.
				lunbo = new lunbo(context);
				viewpager_layout.addView(lunbo);
				
			}
		};

		NetConnection.FailCallback fail = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};

		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=home_focus&json=1", HttpMethod.GET, success, fail);
	}
	
	/**
	 * Reloads the promo images on every start and resumes the carousel timer if the carousel
	 * already exists.
	 */
	@Override
	public void onStart() {
		super.onStart();
		NetConGetImg();
		// the carousel stopped at onStop goes on again
		if (lunbo != null) {
			lunbo.startImageTimerTask();
		}
		Log.e("homeFragment", "onStart----->");
	}
	
	/**
	 * Records this fragment as current in MainActivity, then fills the tab titles and goods pages
	 * from the cached response, or fetches it when none is cached yet.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("homeFragment", "onresume---->");
		MainActivity.curFragmentTag = getString(R.string.home_fg);
		// Fetch branch while no home-goods response has been stored in net_str.
		if(net_str == ""){
			NetCon();
		}else {
			try {
				kinds_text1.setText(new JSONObject(net_str).getJSONObject("1").get("title").toString());
				kinds_text2.setText(new JSONObject(net_str).getJSONObject("2").get("title").toString());
				kinds_text3.setText(new JSONObject(net_str).getJSONObject("3").get("title").toString());
				kinds_text4.setText(new JSONObject(net_str).getJSONObject("4").get("title").toString());
				viewPagerAdapter.setdata(net_str);
	      		viewPagerAdapter.notifyDataSetChanged();
			} catch (JSONException e1) {
				Log.e("homeFragment",e1.getMessage());
			}
		}
		
	}

	/**
	 * Fetches the home goods; keys "1" to "4" give the tab titles and feed setdata for the four
	 * pages.
	 */
	private void NetCon(){
		Log.e(TAG,"获取首页信息");
		NetConnection.SuccessCallback success = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				// Cached before parsing, so even a response that fails to parse is kept, and later
				// resumes re-parse it instead of fetching again.
				net_str = result;
				try {
					Log.e("homeFragment--------1", new JSONObject(result).getJSONObject("1").get("title").toString());
					kinds_text1.setText(new JSONObject(result).getJSONObject("1").get("title").toString());
					kinds_text2.setText(new JSONObject(result).getJSONObject("2").get("title").toString());
					kinds_text3.setText(new JSONObject(result).getJSONObject("3").get("title").toString());
					kinds_text4.setText(new JSONObject(result).getJSONObject("4").get("title").toString());
					viewPagerAdapter.setdata(result);
		      		viewPagerAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					Log.e(TAG,e.getMessage());
				}

			}
		};

		NetConnection.FailCallback fail = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				
			}
		};

		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=home_goods&json=1&agentid=1", HttpMethod.GET, success, fail);
	}
	
	/**
	 * Fetches the promo section and loads sale.image1 to image4 into img1 to img4.
	 */
	private void NetConGetImg(){
		Log.e(TAG,"获取首页活动专区图片");
		NetConnection.SuccessCallback success = new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(final String result) {
				// Each load is posted to its ImageView, so it runs on the UI thread; the JSON is
				// parsed separately in each runnable, so one missing image does not stop the
				// others.
				img1.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							ImageLoader.getInstance().displayImage("https://www.shop.example/"+new JSONObject(result).getJSONObject("sale").getJSONObject("image1").getString("src"), img1, CircleConstants.IM_IMAGE_OPTIONS);
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
						}
					}
				});
				
				img2.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							ImageLoader.getInstance().displayImage("https://www.shop.example/"+new JSONObject(result).getJSONObject("sale").getJSONObject("image2").getString("src"), img2, CircleConstants.IM_IMAGE_OPTIONS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				img3.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							ImageLoader.getInstance().displayImage("https://www.shop.example/"+new JSONObject(result).getJSONObject("sale").getJSONObject("image3").getString("src"), img3, CircleConstants.IM_IMAGE_OPTIONS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				img4.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							ImageLoader.getInstance().displayImage("https://www.shop.example/"+new JSONObject(result).getJSONObject("sale").getJSONObject("image4").getString("src"), img4, CircleConstants.IM_IMAGE_OPTIONS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}; 

		NetConnection.FailCallback fail = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				
			}
		};

		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=home_act&json=1", HttpMethod.GET, success, fail);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onpause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
		// the carousel only exists once the focus images have loaded
		if (lunbo != null) {
			lunbo.stopImageTimerTask();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "ondestoryView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG,"onDetach------");
	}
	
	
	/**
	 * Pager adapter over a fixed list of pre-inflated pages; pages are detached and re-attached
	 * rather than recreated, so text and listeners set by setdata stay on them.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		//界面列表
		public List<View> mListViews;
	
		public ViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page from the container but keeps it in mListViews for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Inserts the page at child index 0 and returns the view itself as the key that
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mListViews.get(position), 0);
				return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * For each page i, reads JSON object "i+1" and fills six goods slots from categorylist
		 * entries 0–5 with title, price, image and click handlers.
		 */
		public void setdata(final String result){
			for (int i = 0; i < mListViews.size(); i++) {
				final View v = mListViews.get(i);
				final int j = i;
				// Prices are stored in hundredths: a price of 1999 is shown as ￥19.99 after
				// division by 100. Any missing field throws and skips the rest of this page only.
				try {
					((TextView)v.findViewById(R.id.good_text1)).setText(new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(0).get("title").toString());
					((TextView)v.findViewById(R.id.good_text2)).setText(new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(1).get("title").toString());
					((TextView)v.findViewById(R.id.good_text3)).setText(new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(2).get("title").toString());
					((TextView)v.findViewById(R.id.good_text4)).setText(new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(3).get("title").toString());
					((TextView)v.findViewById(R.id.good_text5)).setText(new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(4).get("title").toString());
					((TextView)v.findViewById(R.id.good_text6)).setText(new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(5).get("title").toString());
					
					((TextView)v.findViewById(R.id.good_price1)).setText("￥"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(0).getDouble("price")/100);
					((TextView)v.findViewById(R.id.good_price2)).setText("￥"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(1).getDouble("price")/100);
					((TextView)v.findViewById(R.id.good_price3)).setText("￥"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(2).getDouble("price")/100);
					((TextView)v.findViewById(R.id.good_price4)).setText("￥"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(3).getDouble("price")/100);
					((TextView)v.findViewById(R.id.good_price5)).setText("￥"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(4).getDouble("price")/100);
					((TextView)v.findViewById(R.id.good_price6)).setText("￥"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(5).getDouble("price")/100);
					
					// Image paths are relative to the upload directory under the base URL.
					ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(0).get("image1").toString(), (ImageView)v.findViewById(R.id.good_img1), Constants.IM_IMAGE_OPTIONS);
					ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(1).get("image1").toString(), (ImageView)v.findViewById(R.id.good_img2), Constants.IM_IMAGE_OPTIONS);
					ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(2).get("image1").toString(), (ImageView)v.findViewById(R.id.good_img3), Constants.IM_IMAGE_OPTIONS);
					ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(3).get("image1").toString(), (ImageView)v.findViewById(R.id.good_img4), Constants.IM_IMAGE_OPTIONS);
					ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(4).get("image1").toString(), (ImageView)v.findViewById(R.id.good_img5), Constants.IM_IMAGE_OPTIONS);
					ImageLoader.getInstance().displayImage("https://www.shop.example/upload/"+new JSONObject(result).getJSONObject(""+(i+1)).getJSONArray("categorylist").getJSONObject(5).get("image1").toString(), (ImageView)v.findViewById(R.id.good_img6), Constants.IM_IMAGE_OPTIONS);
					
					// Handlers re-parse result at click time, using the captured page index j, and
					// open the goods detail activity for the slot's gid.
					v.findViewById(R.id.good_layout1).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								startActivity(MyTools.getStartIntent(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(0).get("gid").toString(), context, AtyGoodInfo.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					v.findViewById(R.id.good_layout2).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								startActivity(MyTools.getStartIntent(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(1).get("gid").toString(), context, AtyGoodInfo.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					v.findViewById(R.id.good_layout3).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								startActivity(MyTools.getStartIntent(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(2).get("gid").toString(), context, AtyGoodInfo.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					v.findViewById(R.id.good_layout4).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								startActivity(MyTools.getStartIntent(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(3).get("gid").toString(), context, AtyGoodInfo.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					v.findViewById(R.id.good_layout5).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								startActivity(MyTools.getStartIntent(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(4).get("gid").toString(), context, AtyGoodInfo.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					v.findViewById(R.id.good_layout6).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								startActivity(MyTools.getStartIntent(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(5).get("gid").toString(), context, AtyGoodInfo.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					// Buy buttons need a non-null, non-empty cached ID; otherwise they show a
					// login-prompt toast instead of sending the cart request.
					v.findViewById(R.id.buy_good1).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ((Config.getCachedID(getActivity()) != null) && (Config.getCachedID(getActivity()).length() != 0)) {
							try {
								NetConAddshopcar(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(0).get("gid").toString());
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						}
							
						}
					});
					
					v.findViewById(R.id.buy_good2).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ((Config.getCachedID(getActivity()) != null) && (Config.getCachedID(getActivity()).length() != 0)) {
							try {
								NetConAddshopcar(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(1).get("gid").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						}
						}
					});
					
					v.findViewById(R.id.buy_good3).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ((Config.getCachedID(getActivity()) != null) && (Config.getCachedID(getActivity()).length() != 0)) {
							try {
								NetConAddshopcar(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(2).get("gid").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						}
						}
					});
					
					v.findViewById(R.id.buy_good4).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ((Config.getCachedID(getActivity()) != null) && (Config.getCachedID(getActivity()).length() != 0)) {
							try {
								NetConAddshopcar(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(3).get("gid").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						}
						}
					});
					
					v.findViewById(R.id.buy_good5).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ((Config.getCachedID(getActivity()) != null) && (Config.getCachedID(getActivity()).length() != 0)) {
							try {
								NetConAddshopcar(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(4).get("gid").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						}
						}
					});
					
					v.findViewById(R.id.buy_good6).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ((Config.getCachedID(getActivity()) != null) && (Config.getCachedID(getActivity()).length() != 0)) {
							try {
								NetConAddshopcar(new JSONObject(result).getJSONObject(""+(j+1)).getJSONArray("categorylist").getJSONObject(5).get("gid").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						}
						}
					});
					
				} catch (JSONException e) {
					// A failure on one page is printed, and the loop moves on to the next page.
					e.printStackTrace();
				}
			} 
				
		}

	}
	
}
