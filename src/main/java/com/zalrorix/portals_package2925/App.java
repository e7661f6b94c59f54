/*
 * Sets up the process-wide image loader and network queue once, when the application is created;
 * queue stays null until onCreate runs.
 */
package com.zalrorix.portals_package2925;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时初始化 ImageLoader，所有 displayImage 都需要它；queue 是全应用共用的请求队列
 */
public class App extends Application {
	public static RequestQueue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		queue = Volley.newRequestQueue(this);
	}
}
