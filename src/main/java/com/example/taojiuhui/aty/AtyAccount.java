/*
 * Lets a logged-in user view and edit their profile. onCreate finds the views, init wires the
 * logout row and the four edit rows, and NetCon posts the cached ID to fetch name, email, gender
 * and birthday. Each edit goes through NetConChange, which posts one field and its value with the
 * ID. On success it calls NetCon again, so the screen shows the server's current data. Birthdays
 * travel as seconds since the epoch and are converted with getStringToDate and getDateToString
 * using the pattern yyyy年MM月dd日.
 */
package com.example.taojiuhui.aty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.taojiuhui.Config;
import com.example.taojiuhui.R;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyAccount extends Activity {

	private final static String TAG = "AtyAccount";

	private LinearLayout change_email, change_name, change_sex, change_birthday;
	private TextView exit_btn;
	private TextView name, email, sex, birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);

		// These four text views must be assigned before NetCon runs, because its callback writes
		// into them.
		name = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		init();
		NetCon();
	}

	private void init() {

		exit_btn = (TextView) findViewById(R.id.exit_button);
		exit_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout is offered only when an ID is cached; a null or empty ID counts as not
				// logged in.
				if(Config.getCachedID(getApplicationContext())!=null&&Config.getCachedID(getApplicationContext()).length()!=0){
					new AlertDialog.Builder(AtyAccount.this).setTitle("系统提示")
					.setMessage("确认退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Caching an empty string is the logged-out state that the ID checks
							// here and in userFragment test for. finish then returns to the
							// previous screen.
							Config.cacheID(getApplicationContext(), "");
							finish();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}else{
					Toast.makeText(getApplicationContext(), "未登录账号",Toast.LENGTH_SHORT).show();
				}
					
				
				
				
			}
		});

		change_email = (LinearLayout) findViewById(R.id.change_email);
		change_email.setOnClickListener(new Button.OnClickListener() {
			EditText et = new EditText(getApplicationContext());
			@Override
			public void onClick(View v) {
				// A new EditText is made on each click so every dialog starts empty and holds its
				// own view, not one already placed in an earlier dialog.
				et = new EditText(getApplicationContext());
				et.setBackgroundColor(Color.WHITE);
				et.setTextColor(Color.BLACK);
				new AlertDialog.Builder(AtyAccount.this).setTitle("请输入邮箱")
						.setView(et)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// et is read when the button is pressed, so it holds what the user
								// typed.
								NetConChange("email",et.getText().toString());
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
			}
		});

		change_name = (LinearLayout) findViewById(R.id.change_name);
		change_name.setOnClickListener(new Button.OnClickListener() {
			EditText et = new EditText(getApplicationContext());
			@Override
			public void onClick(View v) {
				et = new EditText(getApplicationContext());
				et.setBackgroundColor(Color.WHITE);
				et.setTextColor(Color.BLACK);
				new AlertDialog.Builder(AtyAccount.this).setTitle("请输入昵称")
						.setView(et)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetConChange("name",et.getText().toString());
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
			}
		});

		change_sex = (LinearLayout) findViewById(R.id.change_sex);
		change_sex.setOnClickListener(new Button.OnClickListener() {
			EditText et = new EditText(getApplicationContext());
			@Override
			public void onClick(View v) {
				et.setBackgroundColor(Color.WHITE);
				String[] sw = { "男", "女", "保密" };
				new AlertDialog.Builder(AtyAccount.this).setTitle("请选择性别")
						.setItems(sw ,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list index 0, 1 or 2 is sent as 1, 2 or 3, the same codes
								// that NetCon's switch maps back to labels. For example, picking
								// the second item sends "2".
								NetConChange("gander",which+1 + "");
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
		});

		change_birthday = (LinearLayout) findViewById(R.id.change_birthday);
		change_birthday.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The picker opens on today's date.
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				
				new DatePickerDialog(AtyAccount.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, the date format expects 1-12
						Log.e("sssssssssss",getStringToDate(year+"年"+(monthOfYear+1)+ "月"+dayOfMonth+"日")/1000+"");
					// For year 1990, month index 4 and day 7 this builds "1990年5月7日", parses it to
					// milliseconds and divides by 1000 to send seconds, the unit NetCon multiplies
					// back by 1000.
					NetConChange("birthday",getStringToDate(year+"年"+(monthOfYear+1)+ "月"+dayOfMonth+"日")/1000+"");
					}
				}, mYear, mMonth, mDay).show();
			}
		});

	}

	/**
	 * Parses text in the yyyy年MM月dd日 pattern using the default time zone and returns milliseconds
	 * since the epoch. If parsing fails, the stack trace is printed and the current time is
	 * returned instead, because date starts as new Date().
	 */
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	/**
	 * Reverse of getStringToDate: formats milliseconds as yyyy年MM月dd日 for the birthday label.
	 */
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(d);
	}

	/**
	 * Posts uid plus one field name and value, for example type "email" with the typed address. On
	 * success it shows a toast and reloads the profile through NetCon; the failure callback takes
	 * no action.
	 */
	private void NetConChange(String type,String data) {
		Log.e(TAG, "修改个人信息" + type);
		NetConnection.SuccessCallback sccb = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				Toast.makeText(getApplicationContext(), "修改成功",Toast.LENGTH_SHORT).show();
				NetCon();
			}
		};

		NetConnection.FailCallback fcb = new NetConnection.FailCallback() {
			@Override
			public void onFail() {
			}
		};

		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=updateuserinfo",
				HttpMethod.POST, sccb, fcb, "uid", Config.getCachedID(getApplicationContext()),
				type,data);
	}
	private void NetCon() {
		Log.e(TAG, "获取个人信息");
		NetConnection.SuccessCallback sccb = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, result);
				try {

					JSONObject obj = new JSONObject(result);
					name.setText(obj.getString("name"));
					email.setText(obj.getString("email"));
					
					// Codes 1 to 3 match what change_sex sends; any other value leaves the sex
					// label unchanged.
					switch(obj.getInt("gander")){
					case 1:
						sex.setText("男");
						break;
					case 2:
						sex.setText("女");
						break;
					case 3:
						sex.setText("保密");
						break;
					}
					// The server value is in seconds, and multiplying by 1000 gives the
					// milliseconds that Date expects. A missing key earlier in this block throws
					// JSONException, which is printed, and the fields after it are not set.
					birthday.setText(getDateToString(obj.getLong("birthday")*1000));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		NetConnection.FailCallback fcb = new NetConnection.FailCallback() {
			@Override
			public void onFail() {
			}
		};

		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=getuserinfo",
				HttpMethod.POST, sccb, fcb, "uid", Config.getCachedID(getApplicationContext()),"json","1");
	}

	public void back(View v) {
		finish();
	}

}
