/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the location device stands in as the
 * system property "baidu.location", given as "lat,lng,city".
 */
package com.baidu.location;

/**
 * One fix. The radius (accuracy in metres) is 0 when the device gives none.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;

	BDLocation(double latitude, double longitude, float radius, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Null unless the address was asked for (LocationClientOption.setIsNeedAddress).
	 */
	public String getCity() {
		return city;
	}
}
