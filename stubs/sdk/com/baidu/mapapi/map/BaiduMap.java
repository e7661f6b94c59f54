/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): the map service can't be had here. It
 * draws no map; it keeps what the app gives it.
 */
package com.baidu.mapapi.map;

public class BaiduMap {
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MapStatus mapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}
}
