/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the location device stands in as the
 * system property "baidu.location", given as "lat,lng,city".
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
