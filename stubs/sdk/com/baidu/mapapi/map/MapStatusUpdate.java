/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): the map service can't be had here. It
 * draws no map; it keeps what the app gives it.
 */
package com.baidu.mapapi.map;

/**
 * A change of map status, applied by BaiduMap.setMapStatus.
 */
public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
