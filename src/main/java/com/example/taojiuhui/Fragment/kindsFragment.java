/*
 * Shows a two-level category browser built from two ListViews. Creating the view starts a GET for
 * parent_id 0, whose JSON array fills the parent list and is kept in parent_arr; the children of
 * its first entry are then fetched automatically. Tapping a parent row fetches that row's children
 * by category_id and records its name in parent_kind_name, and tapping a child row opens
 * AtyGoodList with the text childName#parentName. NetConGetChildkind stores the last requested id
 * in child_parent_id, so replies for earlier requests are dropped.
 */
package com.example.taojiuhui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.taojiuhui.MainActivity;
import com.example.taojiuhui.MyTools;
import com.example.taojiuhui.R;
import com.example.taojiuhui.aty.AtyGoodList;
import com.example.taojiuhui.net.HttpMethod;
import com.example.taojiuhui.net.NetConnection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *	商品分类
 */
public class kindsFragment extends BaseFragment{

	private static final String TAG = "kindsFragment";
	/* 界面变量 */

	/* 加载 */
	private LayoutInflater inflater;
	/* 控件 */
	private ListView kindlist;
	/* 控件 */
	private ListView child_kind_list;
	/** 变量 */
	private kindsAdapter kindsAdapter;
	private kindsChildAdapter kindsChildAdapter;
	/* 逻辑变量 */
	Context context;
	/**
	 * Same array the parent adapter displays, set only by kindsAdapter.setdata. Item clicks index
	 * it by list position, and it stays null until the first parent list parses.
	 */
	private JSONArray parent_arr;
	private String parent_kind_name;
	/**
	 * Id of the most recent child request. Each child response compares its own id with this, so
	 * only the latest one is shown.
	 */
	private String child_parent_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载视图
		View Layout = inflater.inflate(R.layout.kinds, container, false);
		// 初始化数据
		init(Layout);
		return Layout;
	}

	/**
	 * 初始化数据 过程
	 */
	private void init(View Layout) {
		/* 获取上下文 */
		context = getActivity();
		/* 获取加载容器 */
		inflater = LayoutInflater.from(context);
		/* 控件寻址 */
		{
			kindlist = (ListView) Layout.findViewById(R.id.kind_list);
			child_kind_list = (ListView) Layout.findViewById(R.id.child_kinds_list);
		}
		/* 变量关联 */
		{	
			kindsAdapter = new kindsAdapter();
			kindsChildAdapter = new kindsChildAdapter();
			child_kind_list.setAdapter(kindsChildAdapter);
			kindlist.setAdapter(kindsAdapter);
			kindlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					try {
						// Rows exist only once parent_arr is set, because getCount returns 0 while
						// the array is null, so position indexes a loaded entry.
						NetConGetChildkind(parent_arr.getJSONObject(position).getString("category_id"));
						parent_kind_name = parent_arr.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		/* 开始 */
		{
			// 获取主分类
			NetCon("0");
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		kindlist.requestFocusFromTouch();
		// Focuses the parent list in touch mode and selects its second row; the current tab tag is
		// then published in MainActivity.curFragmentTag.
		kindlist.setSelection(1);
		MainActivity.curFragmentTag = getString(R.string.kinds_fg);
	}

	private void NetCon(String parent_id) {
		Log.e(TAG, "获取主分类");
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {

				kindsAdapter.setdata(str);
				kindsAdapter.notifyDataSetChanged();
				try {
					// Loads the children of the first parent so the child list is filled without a
					// tap. An empty reply makes getJSONObject(0) throw, which is caught, leaving
					// the child list unchanged.
					NetConGetChildkind(new JSONArray(str).getJSONObject(0).getString("category_id"));
					parent_kind_name =  new JSONArray(str).getJSONObject(0).getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			// Failures change nothing; both lists keep their current rows.
			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=getparentid&json=1&parent_id="
				+ parent_id, HttpMethod.GET,
				successCallback, failCallback);

	}
	
	private void NetConGetChildkind(final String parent_id) {
		Log.e(TAG, "获取子分类");
		child_parent_id = parent_id;
		NetConnection.SuccessCallback successCallback = new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String str) {
				// only the children of the last chosen parent, whose name the clicks pair them with
				if (parent_id.equals(child_parent_id)) {
					kindsChildAdapter.setdata(str);
					kindsChildAdapter.notifyDataSetChanged();
				}
			}
		};

		NetConnection.FailCallback failCallback = new NetConnection.FailCallback() {

			@Override
			public void onFail() {
			}
		};
		new NetConnection("https://www.shop.example/home/Api/manageopenapi?action=getparentid&json=1&parent_id="
				+ parent_id, HttpMethod.GET,
				successCallback, failCallback);

	}
	/**
	 * 	主分类列表adapter
	 */
	private class kindsAdapter extends BaseAdapter {
		/** 变量 */
		private JSONArray net_json_arr;

		public void setdata(String net_str) {
			try {
				net_json_arr = new JSONArray(net_str);
				// Parent rows and click handling share this array. It is replaced only when
				// parsing succeeds, so bad input keeps the previous list.
				parent_arr = net_json_arr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			int count = 0;
			try {
				// A null array before the first reply throws here and is caught, giving 0 rows.
				count = net_json_arr.length();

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

		/**
		 * Inflates a new kinds_item row on every call without reusing convertView, and shows the
		 * entry's name field.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 加载视图
			View kindsView = inflater.inflate(R.layout.kinds_item, null);
			try {
				((TextView) kindsView.findViewById(R.id.parent_kinds_text))
						.setText(net_json_arr.getJSONObject(position).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return kindsView;
		}

	}
	/**
	 * 	子分类列表adapter
	 */
	private class kindsChildAdapter extends BaseAdapter {
		/** 变量 */
		private JSONArray net_json_arr;

		public void setdata(String net_str) {
			try {
				net_json_arr = new JSONArray(net_str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			int count = 0;
			try {
				count = net_json_arr.length();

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// 加载视图
			View kindsView = inflater.inflate(R.layout.kinds_item, null);
			try {
				final String s = net_json_arr.getJSONObject(position).getString("name");
				((TextView) kindsView.findViewById(R.id.parent_kinds_text))
						.setText(s);
				kindsView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// parent_kind_name is read when the row is tapped, so the intent pairs the
						// child's name with the latest chosen parent. For example, child A under
						// parent B sends A#B.
						startActivity(MyTools.getStartIntent(s + "#" + parent_kind_name, getActivity(),AtyGoodList.class));
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return kindsView;
		}

	}

}
