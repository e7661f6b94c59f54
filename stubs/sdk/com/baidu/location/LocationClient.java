/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the location device stands in as the
 * system property "baidu.location", given as "lat,lng,city".
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each start() reads the device's fix once and hands it to every registered listener on the main
 * thread. With no fix (the property unset) the listeners hear nothing.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		String fix = System.getProperty("baidu.location");
		if (fix == null) {
			return;
		}
		String[] parts = fix.split(",", 3);
		final BDLocation location = new BDLocation(
				Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), 0,
				option.needAddress ? parts[2] : null);
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(
				listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * Ends the fixes. Each start() gives its one fix at once, so nothing is left running here.
	 */
	public void stop() {
	}
}
