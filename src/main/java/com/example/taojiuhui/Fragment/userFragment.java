/*
 * Shows the user's profile tab: it inflates the layout, looks up its rows and wires click handlers
 * that open the feedback, settings, address, account and order screens. Every row except feedback
 * and settings first checks the ID cached in Config and sends the user to AtyLogin when that ID is
 * null or empty. On each resume the header is reset to zero values and a login prompt when no ID
 * is cached. Otherwise NetCon fetches the profile with a GET request and fills balance, points and
 * phone from the JSON reply. init must run before setonclick and onResume, since both use the
 * views it finds.
 */
package com.example.taojiuhui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.MainActivity;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.aty.AtyAccount;
import com.example.taojiuhui.aty.AtyFeedback;
import com.example.taojiuhui.aty.AtyLogin;
import com.example.taojiuhui.aty.AtyMyOrder;
import com.example.taojiuhui.aty.AtyMyaddress;
import com.example.taojiuhui.aty.AtySetting;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class userFragment extends BaseFragment {

	private LinearLayout setting_layout, feedback;
	private LinearLayout myaddress_layout;
	private LinearLayout my_account, my_order;
	private LinearLayout dfk, dfh, ywc;
	private TextView phone_text;
	private TextView balance_text;
	private TextView integral_text;

	/**
	 * Activity captured in init and used as the Intent source for every screen launched from this
	 * tab.
	 */
	private Context context;
	private final static String TAG = "userFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View Layout = inflater.inflate(R.layout.user, container, false);

		// init must run before setonclick, which calls methods on the views that init looks up.
		init(Layout);
		setonclick();

		return Layout;
	}

	public void init(View Layout) {
		context = getActivity();
		feedback = (LinearLayout) Layout.findViewById(R.id.layout_feedback);
		setting_layout = (LinearLayout) Layout.findViewById(R.id.layout_setting);
		myaddress_layout = (LinearLayout) Layout
				.findViewById(R.id.layout_myaddress);
		phone_text = (TextView) Layout.findViewById(R.id.user_phone);

		my_account = (LinearLayout) Layout.findViewById(R.id.my_account_layout);
		dfk = (LinearLayout) Layout.findViewById(R.id.layout_dfk);
		dfh = (LinearLayout) Layout.findViewById(R.id.layout_dfh);
		ywc = (LinearLayout) Layout.findViewById(R.id.layout_ywc);
		my_order = (LinearLayout) Layout.findViewById(R.id.my_order_layout);

		balance_text = (TextView) Layout.findViewById(R.id.balance_text);
		integral_text = (TextView) Layout.findViewById(R.id.integral_text);

	}

	private void setonclick() {

		feedback.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, AtyFeedback.class);
				startActivity(in);
			}
		});

		setting_layout.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, AtySetting.class);
				startActivity(in);
			}
		});

		myaddress_layout.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in test shared by all handlers below: a null or zero-length cached ID
				// counts as logged out, which is the state AtyAccount's logout leaves by caching
				// "".
				if (Config.getCachedID(getActivity()) == null || Config.getCachedID(getActivity()).length()==0) {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);
				} else {
					Intent in = new Intent(context, AtyMyaddress.class);
					startActivity(in);
				}
			}
		});

		my_account.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.getCachedID(getActivity()) == null || Config.getCachedID(getActivity()).length()==0) {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);
				} else {
					Intent in = new Intent(context, AtyAccount.class);
					startActivity(in);
				}
			}
		});
		my_order.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.getCachedID(getActivity()) == null || Config.getCachedID(getActivity()).length()==0) {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);
				} else {
					// The order rows all open AtyMyOrder and differ only in the first argument to
					// MyTools.getStartIntent: my_order passes "0", dfk "1", dfh "2" and ywc "3".
					Intent in = MyTools.getStartIntent("0", context,
							AtyMyOrder.class);
					startActivity(in);
				}
			}
		});

		dfk.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.getCachedID(getActivity()) == null || Config.getCachedID(getActivity()).length()==0) {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);
				} else {
					Intent in = MyTools.getStartIntent("1", context,
							AtyMyOrder.class);
					startActivity(in);
				}
			}
		});

		dfh.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.getCachedID(getActivity()) == null || Config.getCachedID(getActivity()).length()==0) {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);
				} else {
					Intent in = MyTools.getStartIntent("2", context,
							AtyMyOrder.class);
					startActivity(in);
				}
				
			}
		});

		ywc.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.getCachedID(getActivity()) == null || Config.getCachedID(getActivity()).length()==0) {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);
				} else {
					Intent in = MyTools.getStartIntent("3", context,
							AtyMyOrder.class);
					startActivity(in);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-checked on every resume so the header follows a login or logout done in another
		// screen. For example, after AtyAccount caches an empty ID and finishes, returning here
		// shows the zero values and the login prompt.
		if (Config.getCachedID(getActivity()) == null||Config.getCachedID(getActivity()).length()==0) {
			balance_text.setText("余额：0");
			integral_text.setText("积分：0");
			phone_text.setText("登陆");
			
			phone_text.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, AtyLogin.class);
					startActivity(in);

				}
			});

		} else {
			// Clears the login listener left by an earlier logged-out resume, so tapping the phone
			// number no longer opens AtyLogin.
			phone_text.setOnClickListener(null);
			NetCon();

		}
		// Records this tab in MainActivity's static curFragmentTag on every resume.
		MainActivity.curFragmentTag = getString(R.string.user_fg);
	}

	/**
	 * Sends the cached ID as the uid query parameter; the result arrives through the callbacks
	 * rather than as a return value.
	 */
	private void NetCon() {
		Log.e(TAG, "获取个人中心");
		NetConnection.SuccessCallback sccb = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG + "--------1", result);

				try {
					// Both numbers are divided by 100 before display, so a balance of 1250 shows
					// as 12.5. A missing key throws JSONException at that step: views set before
					// it keep their new text and the later ones keep their old text.
					balance_text.setText("余额：" + new JSONObject(result).getDouble("balance")/100);
					integral_text.setText("积分：" + new JSONObject(result).getDouble("credit")/100);
					phone_text.setText(new JSONObject(result)
							.getString("telephone"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}

			}
		};

		NetConnection.FailCallback fcb = new NetConnection.FailCallback() {
			@Override
			public void onFail() {
			}
		};

		new NetConnection(
				"https://www.shop.example/home/Api/manageopenapi?action=mine&json=1&uid="
						+ Config.getCachedID(getActivity()), HttpMethod.GET, sccb, fcb);
	}

}
