/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): the map service can't be had here. It
 * draws no map; it keeps what the app gives it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The map's centre and zoom level.
 */
public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(Builder builder) {
		target = builder.target;
		zoom = builder.zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(this);
		}
	}
}
