/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): the map service can't be had here. It
 * draws no map; it keeps what the app gives it.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
