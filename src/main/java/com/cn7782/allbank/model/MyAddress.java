/*
 * Stores a location as latitude and longitude with a full address, a short address and a boxed
 * Long date. Each of the three constructors leaves the object in a different state, so which
 * fields can be null depends on the constructor used.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;

public class MyAddress implements Serializable {
	private double lat;
	private double lng;
	private String address;
	private String shortAddr;
	/**
	 * A boxed Long, so it is null until setDate is called, whichever constructor was used.
	 */
	private Long date;
	
	
	
	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getShortAddr() {
		return shortAddr;
	}

	public void setShortAddr(String shortAddr) {
		this.shortAddr = shortAddr;
	}

	/**
	 * Sets the coordinates to 0.0 and both address strings to "", but leaves date null.
	 */
	public MyAddress() {
		super();
		this.lat = 0.0;
		this.lng = 0.0;
		this.address = "";
		this.shortAddr = "";
	}

	/**
	 * Only the coordinates are set. address and shortAddr stay null here, unlike with the no-arg
	 * constructor, which sets them to "".
	 */
	public MyAddress(double lat, double lng) {
		super();
		this.lat = lat;
		this.lng = lng;
	}

	/**
	 * Sets everything except date, which stays null.
	 */
	public MyAddress(double lat, double lng, String address, String shortAddr) {
		super();
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.shortAddr = shortAddr;
	}

	
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
