/*
 * Image-loading options for rounded pictures: a copy of Constants.IM_IMAGE_OPTIONS whose displayer
 * rounds the corners with radius 20.
 */
package com.example.taojiuhui;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CircleConstants {
	/** 圆角图片加载选项（首页活动图） */
	public static final DisplayImageOptions IM_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cloneFrom(Constants.IM_IMAGE_OPTIONS)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
}
