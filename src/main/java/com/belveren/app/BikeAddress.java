package com.belveren.app;

/**
 * One bicycle station of the station file; dist is the distance in metres from the current
 * position, set by the home screen before it sorts the list.
 */
public class BikeAddress {
	private String name;
	private String address;
	private double lng;
	private double lat;
	private double dist;

	public BikeAddress(String name, String address, double lng, double lat) {
		this.name = name;
		this.address = address;
		this.lng = lng;
		this.lat = lat;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}
}
