/*
 * Logs a user in with a phone number and an SMS code. Tapping get-code with an 11-character phone
 * disables that button and asks the server to send a code. A reply other than "0" is kept in id as
 * the verification id and starts a 60-second countdown, after which the button is re-enabled.
 * Login needs that id plus the typed code; on success it caches the returned userid through Config
 * and closes the screen. The code request and onDestroy both use the single timer field.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyLogin extends Activity {
	private static final String TAG = "AtyLogin";
	private EditText login_phone;
	private EditText login_code;
	private EditText img_code;
	private LinearLayout login_button;
	private TextView login_get_code;
	private ImageView code_img;
	/**
	 * Empty until a code request succeeds, and the login button refuses to submit while it is
	 * empty. Each new code request overwrites it.
	 */
	private String id = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_code = (EditText) findViewById(R.id.login_code);
		img_code = (EditText) findViewById(R.id.img_code_text);
		login_button = (LinearLayout) findViewById(R.id.login_button);
		login_get_code = (TextView) findViewById(R.id.login_get_code);
		code_img = (ImageView) findViewById(R.id.img_code);
		login_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isEmpty test is implied by the length test. Only a length of 11 is checked,
				// not the characters themselves.
				if (!login_phone.getText().toString().isEmpty() && login_phone.getText().toString().length() == 11) {
					// Disabled here and re-enabled only by the timer's onFinish, which runs when
					// the countdown ends or is called directly on failure.
					login_get_code.setClickable(false);
					login_get_code.setTextColor(0xFFAAAAAA);
					NetConCode(login_phone.getText().toString());
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}

		});
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!login_phone.getText().toString().isEmpty() && login_phone.getText().toString().length() == 11) {
					if (id.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_SHORT).show();
					} else if (login_code.getText().toString().isEmpty()) {
						Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					} else {
						NetConLogin();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号并获取验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});

	};

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so that no tick updates the views of a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}

	private void NetConCode(String num) {
		Log.e(TAG, "获取短信验证码");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				// The server replies "0" when the send fails. Any other reply is the verification
				// id that login needs.
				if (result.equals("0")) {
					Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
					// Calling onFinish directly does not start the countdown. It only restores the
					// button's label, clickability and black text so the user can try again.
					timer.onFinish();
				} else {
					Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
					id = result;
					timer.start();
				}
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				Log.e(TAG, "获取短信验证码");
				// A network failure restores the button in the same way, so the user can retry at
				// once.
				timer.onFinish();
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=getsmscode", HttpMethod.POST, successCallback, failCallback, "device", "0", "telephone", num);
	}

	private void NetConLogin() {
		Log.e(TAG, "登陆");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				// "-1" means the code was wrong. Any other reply is parsed as JSON to read userid.
				if (result.equals("-1")) {
					Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
					try {
						Config.cacheID(getApplicationContext(), new JSONObject(result).getString("userid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Closes the screen and returns the user to whichever screen opened it.
					finish();
				}
			}
		};
		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				Log.e(TAG, "获取短信验证码");
			}
		};
		// The verification id from the code request is sent as verfityid along with the typed
		// code.
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=login", HttpMethod.POST, successCallback, failCallback, "code", login_code.getText().toString(), "verfityid", id, "json", "1");
	}

	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Counts down 60000 ms with a tick every 1000 ms. Integer division truncates, so 59800 ms
	 * remaining shows "59秒后可重发".
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			login_get_code.setText((millisUntilFinished / 1000) + "秒后可重发");
		}

		@Override
		public void onFinish() {
			login_get_code.setText("获取验证码");
			login_get_code.setClickable(true);
			login_get_code.setTextColor(0xFF000000);
		}
	};
}
