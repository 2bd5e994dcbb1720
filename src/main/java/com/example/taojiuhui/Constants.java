/*
 * Shared image options: a placeholder while loading or for an empty URI, an error picture on
 * failure, and memory and disc caching.
 */
package com.example.taojiuhui;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Constants {
	/** 图片加载选项：加载中和失败时显示占位图，缓存到内存和磁盘 */
	public static final DisplayImageOptions IM_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_empty)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
}
