/*
 * Builds one Universal Image Loader configuration in the constructor and hands it out through
 * getImageLoaderConfig, to be passed to the loader's initialisation before any image loads.
 */
package com.example.taojiuhui;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderConfig {
	Context context;
	ImageLoaderConfiguration config;
	public ImageLoaderConfig(Context context){
		this.context = context;
		// 对Universal image loader 初始化
		//Imageloader需要初始化，然后才能正常使用
		File fileDirectory = StorageUtils.getOwnCacheDirectory(context, "taojiuhui/cache/");
		Log.e("fileDirectory",fileDirectory.getPath());
		//初始化imagelloader配置信息
		config = new ImageLoaderConfiguration.Builder(context)
			    .threadPoolSize(3)
			    .threadPriority(Thread.NORM_PRIORITY - 2)
			    .denyCacheImageMultipleSizesInMemory()
			    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
			    .discCacheFileNameGenerator(new Md5FileNameGenerator())
			    .discCacheFileCount(100)
			    .discCache(new UnlimitedDiscCache(fileDirectory))
			    .defaultDisplayImageOptions(Constants.IM_IMAGE_OPTIONS)
			    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
			    .writeDebugLogs()
			    .build();
	}
	
	/**
	 * Returns the configuration built in the constructor. It uses three download threads at
	 * priority NORM_PRIORITY minus 2, a 2 MB frequency-limited memory cache holding one size per
	 * image, MD5-named disc files, 5 s connect and 30 s read timeouts.
	 */
	public ImageLoaderConfiguration getImageLoaderConfig(){
		return config;
	}
}
