/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): the map service can't be had here. It
 * draws no map; it keeps what the app gives it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	// No map engine to start.
	public static void initialize(Context context) {
	}
}
