/*
 * Pairs an IP address with a list of LocationInfo records; only setters are declared.
 */
package com.pritatia.android.data;

import java.util.List;

public class GeoLocation {
	private String ip_address;
	private List<LocationInfo> location;
	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}
	public void setLocation(List<LocationInfo> location) {
		this.location = location;
	}
}
