/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the location device stands in as the
 * system property "baidu.location", given as "lat,lng,city".
 */
package com.baidu.location;

/**
 * What a LocationClient asks of the device. Only the address request changes the fix here; the
 * GPS switch, coordinate type and scan span are kept as given.
 */
public class LocationClientOption {
	boolean needAddress;
	private boolean openGps;
	private String coorType;
	private int scanSpan;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
