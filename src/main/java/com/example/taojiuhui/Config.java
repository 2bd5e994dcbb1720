/*
 * Holds app-wide constants and a few helpers that persist small session values. The constants are
 * navigation codes for moving between screens, endpoint URLs whose action query parameter selects
 * the server operation, and request and response key names with status codes. Every cache pair
 * reads and writes one key in a single private SharedPreferences file named by APP_ID. A value
 * saved by a cacheX method can therefore be read back by the matching getCachedX from any activity
 * and after a restart. getphoneIEMI reads the device identifier from the telephony service.
 */
package com.example.taojiuhui;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class Config {
	/**
	 * Twelve distinct codes, 0 through 11, so a switch or request code built on them can tell
	 * every target screen apart; a new screen needs a value not yet taken.
	 */
	public static final int GO_ATY_ABOUT = 0;
	public static final int GO_ATY_MY_FAVORATE = 1;
	public static final int GO_ATY_MY_ADDRESS = 2;
	public static final int GO_ATY_MY_ACTION = 3;
	public static final int GO_ATY_MY_ACCOUNTS = 4;
	public static final int GO_ATY_MY_ORDERS = 5;
	public static final int GO_ATY_GOODS_INFO = 6;
	public static final int GO_ATY_LOGIN = 7;
	public static final int GO_ATY_ORDER_INFO = 8;
	public static final int GO_ATY_CATE_GOODS = 9;
	public static final int GO_ATY_PARTEN_CATE_GOODS = 10;
	public static final int GO_ATY_REGION = 11;
	
	/**
	 * Besides naming the app, this string is the name of the SharedPreferences file used by every
	 * cache method below, so changing it leaves previously cached token, ID, phone and region
	 * values unreadable.
	 */
	public static final String APP_ID = "com.jikexueyuan.secret";
	public static final int USER_ID = -1;
	public static final String VERSION = "1.0";
	public static final String CHARSET = "UTF-8";

	/**
	 * Every endpoint already carries a query string after the question mark, so any extra
	 * parameters must be appended with an ampersand, not a second question mark.
	 */
	public static final String SERVER_URL_LOGIN = "https://www.shop-api.example/home/Api/manageopenapi?action=login";
	public static final String SERVER_URL_USER = "https://www.shop-api.example/home/Api/manageopenapi?action=mine&json=1";
	public static final String SERVER_URL_MY_ADDRESS_LIST = "https://www.shop-api.example/home/Api/manageopenapi?action=address&json=1";
	public static final String SERVER_URL_NEW_ADDRESS = "https://www.shop-api.example/home/Api/manageopenapi?action=creroute";
	public static final String SERVER_URL_EDIT_ADDRESS = "https://www.shop-api.example/home/Api/manageopenapi?action=editroute";
	public static final String SERVER_URL_DEL_ADDRESS = "https://www.shop-api.example/home/Api/manageopenapi?action=delroute&json=1";
	public static final String SERVER_URL_DEFAULT_ADDRESS="https://www.shop-api.example/home/Api/manageopenapi?action=shiftroute&json=1";
	public static final String SERVER_URL_Index="https://www.shop-api.example/home/Api/manageopenapi?action=home_goods&json=1&agentid=1";//首页
	public static final String SERVER_URL_Index_GoodInfo="https://www.shop-api.example/home/Api/manageopenapi?action=detail&gid=1&json=1"; //首页中商品信息
	public static final String SERVER_URL_Index_IMG="https://www.shop-api.example/home/Api/manageopenapi?action=home_act&json=1"; //首页中得图片
	public static final String SERVER_URL_Index_LUNBO_IMG="https://www.shop-api.example/home/Api/manageopenapi?action=home_focus&json=1";//首页轮播得图片
	public static final String SERVER_URL_SHOPCAR="https://www.shop-api.example/home/Api/manageopenapi?action=cart&json=1&agentid=1";//获取购物车内容
	public static final String SERVER_URL_GOODINFO="https://www.shop-api.example/home/Api/manageopenapi?action=detail&json=1&agentid=1";//获取商品详情
	public static final String SERVER_URL_ADD_SHOP_CAR="https://www.shop-api.example/home/Api/manageopenapi?action=add_cart&json=1";//添加到购物车
	public static final String SERVER_URL_NEWORDER="https://www.shop-api.example/home/Api/manageopenapi?action=checkout&agentid=1&json=1";//购物车提交订单页
	public static final String SERVER_URL_POST_ORDER="https://www.shop-api.example/home/Api/manageopenapi?action=checkout_detail&json=1";//提交订单
	public static final String SERVER_URL_GETMYORDER="https://www.shop-api.example/home/Api/manageopenapi?action=order&json=1";//获取我的订单信息
	public static final String SERVER_URL_CATEGORY="https://www.shop-api.example/home/Api/manageopenapi?action=getparentid&json=1";//商品类别
	public static final String SERVER_URL_GETCATEGOOD="https://www.shop-api.example/home/Api/manageopenapi?action=search";//通过点击商品类别获取到的商品列表
	public static final String SERVER_URL_ORDER_INFO="https://www.shop-api.example/home/Api/manageopenapi?action=order_detail&json=1";//订单详情
	public static final String SERVER_URL_CHOOES_SHOPCAR_GOOD="https://www.shop-api.example/home/Api/manageopenapi?action=choosen&agentid=1";//选择了购物车中的商品
	public static final String SERVER_URL_CHOOES_ALL_SHOPCAR_GOOD="https://www.shop-api.example/home/Api/manageopenapi?action=choosen_all&agentid=1";//购物车中的全选按钮
	public static final String SERVER_URL_CHANGE_SHOP_CAR_NUM="https://www.shop-api.example/home/Api/manageopenapi?action=updatecart";//选择购物车中商品数量
	public static final String SERVER_URL_GET_USER_INFO="https://www.shop-api.example/home/Api/manageopenapi?action=getuserinfo";//获取账号信息
	public static final String SERVER_URL_UP_USER_INFO="https://www.shop-api.example/home/Api/manageopenapi?action=updateuserinfo";//提交个人信息
	public static final String SERVER_URL_GETADDRESS="https://www.shop-api.example/home/Api/manageopenapi?action=getregionarea";//获取地址信息
	/**
	 * Unlike SERVER_URL_GETCODEMESSAGE, this variant already contains empty verfitycode and mobile
	 * parameters together with json=1.
	 */
	public static final String SERVER_URL_GETCODE="https://www.shop-api.example/home/Api/manageopenapi?action=getsmscode&verfitycode=&mobile=&json=1";
	public static final String SERVER_URL_GETCODEMESSAGE="https://www.shop-api.example/home/Api/manageopenapi?action=getsmscode";
	/**
	 * This address lives under a different path from the other endpoints and fixes the width and
	 * height parameters at 230 and 100.
	 */
	public static final String SERVER_URL_GETCODEIMG="https://www.shop-api.example/home/home/verfitycode?wei=230&hei=100";
	/**
	 * action value
	 */
	public static final String ACTION_UPLOAD_CONTACTS = "upload_contacts";
	public static final String ACTION_GET_COMMENT = "get_comment";
	public static final String ACTION_PUB_COMMENT = "pub_comment";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_GET_CODE = "send_pass";
	public static final String ACTION_TIMELINE = "timeline";
	public static final String ACTION_PUBLISH = "publish";
	/**
	 * key constant
	 */
	public static final String KEY_PHONE_MD5 = "phone_md5";
	public static final String KEY_PHONE_NUM = "phone";
	public static final String KEY_MSG = "msg";
	public static final String KEY_TIMELINE = "items";
	/**
	 * Uses the same "items" string as KEY_TIMELINE, so both names read the same field of a
	 * response.
	 */
	public static final String KEY_COMMENTS = "items";
	public static final String KEY_ACTION = "action";
	public static final String KEY_CODE = "code";
	public static final String KEY_STATUS = "status";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_ID = "ID";
	/**
	 * The string value is spelled "contatcs" and must match the server's field exactly, whatever
	 * the constant name suggests.
	 */
	public static final String KEY_CONTACTS = "contatcs";
	public static final String KEY_MSG_ID = "msgId";
	//首页搜索
	public static final String KEY_REGION = "region";
	public static final String KEY_SHOP_CART="shop_cart";
	public static final String KEY_REGION_NAME = "region_name";

	/**
	 * status value
	 */
	public static final int RESULT_STATUS_SUCCESS = 1;
	public static final int RESULT_STATUS_FAIL = 0;
	/**
	 * Three distinct status codes: 1, 0 and 2.
	 */
	public static final int RESULT_STATUS_INVALID_TOKEN = 2;

	public static final String KEY_PAGE = "page";
	public static final String KEY_PERPAGE = "perpage";

	/**
	 * At 10000 it sits far above the 0 to 11 navigation codes, so it cannot be mistaken for one of
	 * them when both are used as request or result codes.
	 */
	public static final int ACTIVITY_RESULT_NEED_REFRESH = 10000;

	/**
	 * getDeviceId needs the READ_PHONE_STATE permission and throws a SecurityException without it;
	 * on devices without telephony it can return null, which is passed straight to the caller.
	 */
	public static String getphoneIEMI(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei=tm.getDeviceId();
		return imei;
	}
	/**
	 * for token cache
	 */
	public static String getCachedToken(Context context) {
		// Returns null until cacheToken has stored a value; storing null through putString removes
		// the key, so the getter returns null again afterwards.
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		return sp.getString(KEY_TOKEN, null);
	}
	public static void cacheToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_TOKEN, token);
		// commit writes to disk synchronously on the calling thread, so the token is persisted by
		// the time this method returns, at the cost of blocking I/O.
		editor.commit();

	}
	public static String getCachedID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		// Keys are case-sensitive, so the upper-case "ID" key is distinct from any lower-case "id"
		// stored elsewhere.
		return sp.getString(KEY_ID, null);
	}
	public static void cacheID(Context context, String ID) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ID, ID);
		editor.commit();

	}
	/**
	 * Returns null when no phone number has been cached yet.
	 */
	public static String getCachedPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		return sp.getString(KEY_PHONE_NUM, null);
	}

	public static void cachePhone(Context context,String phoneNum) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_PHONE_NUM, phoneNum);
		editor.commit();
	}
	
	/**
	 * Reads the "region" key, which is separate from the "region_name" key behind
	 * getCachedSeachstr; each needs its own setter.
	 */
	public static String getCachedREGION(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		return sp.getString(KEY_REGION, null);
	}
	public static void cacheREGION(Context context, String region) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_REGION, region);
		editor.commit();

	}
	/**
	 * Despite the name, this reads KEY_REGION_NAME, so cacheSeachstr and cacheREGION never
	 * overwrite each other.
	 */
	public static String getCachedSeachstr(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		return sp.getString(KEY_REGION_NAME, null);
	}
	public static void cacheSeachstr(Context context, String region_name) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_REGION_NAME, region_name);
		// Synchronous commit, as in the other setters, so a following getCachedSeachstr sees the
		// new value.
		editor.commit();

	}
}
