/*
 * One location entry of a GeoLocation: continent, country, city and coordinates. Latitude and
 * longitude are strings, so any numeric use needs parsing; only setters exist.
 */
package com.pritatia.android.data;

public class LocationInfo {
	private String continent_name;
	private String country;
	private String city;
	private String latitude;
	private String longitude;
	public void setContinent_name(String continent_name) {
		this.continent_name = continent_name;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
