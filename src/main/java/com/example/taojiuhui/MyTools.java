/*
 * Builds an Intent for the given activity class, carrying the id as an extra.
 */
package com.example.taojiuhui;

import android.content.Context;
import android.content.Intent;

public class MyTools {
	public static Intent getStartIntent(String id, Context context, Class<?> cls) {
		Intent intent=new Intent(context, cls);
		intent.putExtra("id",id);
		return intent;
	}
}
