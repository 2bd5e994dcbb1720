/*
 * Acts as the common parent of the app's tab fragments. Each lifecycle callback defers to the
 * support Fragment and then writes a debug line under the tag BaseFragment, so subclasses that
 * call super get lifecycle tracing. The static newInstance maps a tag string to one of four
 * fragment subclasses by comparing it with string resources.
 */
package com.example.taojiuhui.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.taojiuhui.MainActivity;
import com.example.taojiuhui.R;

public class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	/**
	 * Copied once from MainActivity.curFragmentTag when this class is initialized. Later
	 * assignments to the MainActivity field, such as those in the subclasses' onResume, do not
	 * change it.
	 */
	public static String curFragmentTag = MainActivity.curFragmentTag;
	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;

	// 当Fragment与Activity发生关联时调用
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach------");
	}

	// 创建Fragment时调用
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate------");

	}

	// 为Fragment加载布局时调用
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView-------");
		// kindsFragment and shopcarFragment override this without calling super, so this line is
		// not logged for them.
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	// 根据标签创建对应的Fragment,未匹配时返回null
	public static BaseFragment newInstance(Context context, String tag) {
		// Stays null when the tag matches none of the four resource strings, including a null tag,
		// since TextUtils.equals treats null as equal only to null. For example, a tag equal to
		// the kinds_fg string yields a new kindsFragment.
		BaseFragment nFragment = null;
		if (TextUtils.equals(tag, context.getString(R.string.home_fg))) {
			nFragment = new homeFragment();
		} else if (TextUtils.equals(tag, context.getString(R.string.kinds_fg))) {
			nFragment = new kindsFragment();
		} else if (TextUtils
				.equals(tag, context.getString(R.string.shopcar_fg))) {
			nFragment = new shopcarFragment();
		} else if (TextUtils.equals(tag, context.getString(R.string.user_fg))) {
			nFragment = new userFragment();
		}

		return nFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated------");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart------");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume------");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause------");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop------");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView------");
	}

	// 销毁Fragment时调用
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy------");
	}

	// 当Fragment与Activity解除关联时调用
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}

}
